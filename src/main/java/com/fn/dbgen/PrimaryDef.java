/*
 * Holds the <primary> templates from the definition and expands them for a table's primary key
 * element. Unlike index and foreign keys, the field list is the element's trimmed text. It is
 * stored under macro key f after optional quoting by Macros.processFieldList, and each non-empty
 * template then goes to the table body, before it or after it.
 */
package com.fn.dbgen;

import java.util.Map;

import org.w3c.dom.Element;

//Class for representing primary key definition for table
public class PrimaryDef
{
	private String beforeTable;
	private String tableDef;
	private String afterTable;
	private boolean quotes;
	
	public PrimaryDef(Element element)
	throws DgException
	{
		quotes = XMLUtils.getTagAttrib(element, "quotes", true);
		beforeTable = XMLUtils.getTrimmedSubtagData(element, "beforetable");
		tableDef = XMLUtils.getTrimmedSubtagData(element, "tabledef");
		afterTable = XMLUtils.getTrimmedSubtagData(element, "aftertable");
	}

	//Generate content of primary key tag in the table
	public void generateField(Element field, Table table)
	throws DgException
	{
		String fields = (quotes
				? Macros.processFieldList(XMLUtils.getTrimmedData(field))
				: XMLUtils.getTrimmedData(field));
	
		// Only f is added here; any other macro keys come from the table's parameter map.
		Map args = table.getParams();
		args.put("f", fields);
		
		if (tableDef != null && tableDef.length() > 0)
			table.addDef(Macros.processMacroses(tableDef, field, args));

		if (beforeTable != null && beforeTable.length() > 0)
			table.addBefore(Macros.processMacroses(beforeTable, field, args));

		if (afterTable != null && afterTable.length() > 0)
			table.addAfter(Macros.processMacroses(afterTable, field, args));
	}	
};
