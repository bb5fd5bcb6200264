/*
 * Holds the <index> templates from the definition and expands them for each index element of a
 * table. The macro n is the element's text, and f is its fields attribute, passed through
 * Macros.processFieldList when quotes is set. Each of the three templates is emitted only when
 * present and non-empty.
 */
package com.fn.dbgen;

import java.util.Map;

import org.w3c.dom.Element;

//Class for representing index definition for table
public class IndexDef
{
	private String beforeTable;
	private String tableDef;
	private String afterTable;
	private boolean quotes;
	
	public IndexDef(Element element)
	throws DgException
	{
		quotes = XMLUtils.getTagAttrib(element, "quotes", true);
		beforeTable = XMLUtils.getTrimmedSubtagData(element, "beforetable");
		tableDef = XMLUtils.getTrimmedSubtagData(element, "tabledef");
		afterTable = XMLUtils.getTrimmedSubtagData(element, "aftertable");
	}
	
	//Generate content of index tag in the table
	public void generateField(Element field, Table table)
	throws DgException
	{
		String name = XMLUtils.getTrimmedData(field);
		String fields = (quotes
				? Macros.processFieldList(field.getAttribute("fields"))
				: field.getAttribute("fields"));

		Map args = table.getParams();
		args.put("n", name);
		args.put("f", fields);

		// One index can therefore add to the CREATE TABLE body, to text before the table, to text
		// after it, or to any combination.
		if (tableDef != null && tableDef.length() > 0)
			table.addDef(Macros.processMacroses(tableDef, field, args));

		if (beforeTable != null && beforeTable.length() > 0)
			table.addBefore(Macros.processMacroses(beforeTable, field, args));

		if (afterTable != null && afterTable.length() > 0)
			table.addAfter(Macros.processMacroses(afterTable, field, args));
	}	
};
