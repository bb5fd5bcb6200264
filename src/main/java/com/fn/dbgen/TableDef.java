/*
 * Holds the create-table start and end templates. It expands them with the table's parameters and
 * adds them as the first and last pieces of the definition, which Table keeps free of commas.
 */
package com.fn.dbgen;

import java.util.Map;

import org.w3c.dom.Element;

public class TableDef
 {
   private String createStart, createEnd;

  public TableDef(Element d) throws DgException
   {
     // An absent subtag gives "" through getTrimmedSubtagData.
     createStart = XMLUtils.getTrimmedSubtagData(d, "start");
     createEnd = XMLUtils.getTrimmedSubtagData(d, "end");
   }

  public void startTable(Element e, Table tbl) throws DgException
   {
     Map macro = tbl.getParams();
     tbl.addDef(Macros.processMacroses(createStart, e, macro));
   }

  public void endTable(Element e, Table tbl) throws DgException
   {
     Map macro = tbl.getParams();
     tbl.addDef(Macros.processMacroses(createEnd, e, macro));
   }
 }
