/*
 * Turns a unique element into SQL using up to three optional templates. The text goes into the
 * comma-joined table body, before the table, and after it.
 */
package com.fn.dbgen;

import java.util.Map;

import org.w3c.dom.Element;

public class UniqueDef
 {
   private String beforeTable, tableDef, afterTable;
   private boolean quotes;

  public UniqueDef(Element d) throws DgException
   {
     // Quoting of the field list is on unless the quotes attribute says otherwise.
     quotes = XMLUtils.getTagAttrib(d, "quotes", true);
     beforeTable = XMLUtils.getTrimmedSubtagData(d, "beforetable");
     tableDef = XMLUtils.getTrimmedSubtagData(d, "tabledef");
     afterTable = XMLUtils.getTrimmedSubtagData(d, "aftertable");
   }

  public void generateField(Element field, Table tbl) throws DgException
   {
     // The element's trimmed text is the constraint name, bound to macro "n". The field list is
     // bound to "f".
     String name = XMLUtils.getTrimmedData(field);
     String fieldList = (quotes?Macros.processFieldList(field.getAttribute("fields")):field.getAttribute("fields"));
     Map macro = tbl.getParams();
     macro.put("n", name); macro.put("f", fieldList);
     // A template that is empty or absent adds nothing, so any mix of the three may be configured.
     if (tableDef!=null && tableDef.length()>0) tbl.addDef(Macros.processMacroses(tableDef, field, macro));
     if (beforeTable!=null && beforeTable.length()>0) tbl.addBefore(Macros.processMacroses(beforeTable, field, macro));
     if (afterTable!=null && afterTable.length()>0) tbl.addAfter(Macros.processMacroses(afterTable, field, macro));
   }
 }
