/*
 * Builds one table's SQL text from a table XML element and writes it out. The constructor adds the
 * opening text from TableDef, then hands each child element to the matching definition object,
 * then adds the closing text. Those objects call back into addBefore, addDef and addAfter. Lines
 * from addBefore and addAfter are kept apart from the comma-joined definition body. dump writes
 * the three parts in order.
 */
package com.fn.dbgen;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table
 {
   private String name;
   /**
    * Each entry already ends with a newline, so dump writes them back to back with no separator.
    */
   private List beforeTable, afterTable;
   private StringBuffer definition;
   /**
    * True means the next addDef adds no ",\n" in front of its text.
    */
   private boolean firstDef;

  public Table(Element tbl, DbDefenition defs) throws DgException
   {
     beforeTable = new LinkedList(); afterTable = new LinkedList();
     definition = new StringBuffer();
     name = tbl.getAttribute("name");
     if (name.equals("")) throw new DgException("Invalid table name");
     firstDef = true;
     defs.getTableDef().startTable(tbl, this);
     // The reset keeps a comma from going between the opening text and the first column, so start
     // "S" and fields "a", "b" give "Sa,\nb".
     firstDef = true;

     NodeList nl = tbl.getChildNodes();
     int len = nl.getLength();
     for (int i = 0; i < len; i++)
      {
        Node n = nl.item(i);
        switch (n.getNodeType())
         {
           case Node.ELEMENT_NODE:
            {
               processElement((Element)n, defs);
               break;
            }
           case Node.TEXT_NODE:
            {
               // A non-blank text node falls through to the default case and is rejected. Comments
               // and processing instructions are rejected the same way.
               if (XMLUtils.isBlankText(n.getNodeValue())) break;
            }
           default:
            throw new DgException("Error in definition file: unexpected element");
         }
      }

     // Reset again so the closing text "E" follows the last column with no comma. Continuing the
     // example, the body becomes "Sa,\nbE".
     firstDef = true;
     defs.getTableDef().endTable(tbl, this);
     definition.append('\n');
   }

  private void processElement(Element e, DbDefenition defs) throws DgException
   {
     String nodeName = e.getNodeName();
     if (nodeName.equals("field")) {
        String typeName = e.getAttribute("type");
        // The element's type attribute chooses the FieldDef. A type with no registered definition
        // stops the whole build.
        FieldDef fd = defs.getFieldDef(typeName);
        if (fd == null) throw new DgException("Invalid field type '"+typeName+"'");
        fd.generateField(e, this, defs);
     }
     else if (nodeName.equals("primary")) {
        defs.getPrimaryDef().generateField(e, this);
     }
     else if (nodeName.equals("index")) {
        defs.getIndexDef().generateField(e, this);
     }
     else if (nodeName.equals("unique")) {
        defs.getUniqueDef().generateField(e, this);
     }
     else if (nodeName.equals("foreign")) {
        defs.getForeignDef().generateField(e, this);
     }
     else throw new DgException("Invalid tag '"+nodeName+"' in table definition");
   }

  public void addBefore(String data)
   {
     beforeTable.add(data+"\n");
   }

  public void addAfter(String data)
   {
     afterTable.add(data+"\n");
   }

  public void addDef(String data)
   {
     if (!firstDef) definition.append(",\n");
     else firstDef = false;
     definition.append(data);
   }

  /**
   * Output order is a blank line, then the before lines, then the definition with its trailing
   * newline, then the after lines, then a final newline.
   */
  public void dump(Writer out) throws DgException
   {
     try {
        out.write("\n");
        Iterator i = beforeTable.iterator();
        while (i.hasNext()) out.write((String)i.next());
        out.write(definition.toString());
        i = afterTable.iterator();
        while(i.hasNext()) out.write((String)i.next());
        out.write("\n");
     }
     catch (IOException e) { throw new DgException("Error writing data to output file"); }
   }

  public String getName() { return name; }

  /**
   * A new map is made on each call, so callers can add their own keys without affecting later
   * calls. It starts with only the table name under "t".
   */
  public Map getParams()
   {
     Map v = new HashMap();
     v.put("t", getName());
     return v;
   }
 }
