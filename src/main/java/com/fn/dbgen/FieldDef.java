/*
 * Holds one <fieldtype> from the definition: a required SQL column template plus optional
 * templates emitted before and after the table. generateField expands these for one field element,
 * filling macro arguments t (table name), f (field name) and n (null clause), and hands the
 * results to the Table.
 */
package com.fn.dbgen;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

//This class is to represent type of the field
public class FieldDef
{
	//Name of field type
	private String type;

	//Definition for different parts of <create table> statement
	private String sqltype;
	private String beforeTable;
	private String afterTable;

	public FieldDef(Element element)
	throws DgException
	{
		type = element.getAttribute("name");
		if (type.equals(""))
			throw new DgException("Invalid field type");

		//<sqlname>
		Element subTag = XMLUtils.getSubtag(element, "sqlname");
		if (subTag != null)
			sqltype = XMLUtils.getTrimmedData(subTag);
		
		// When subTag is null, sqltype was never assigned, and the || short-circuit keeps equals
		// from being called on it.
		if (subTag == null || sqltype.equals(""))
			throw new DgException("Invalid sqlname of fieldtype '"
				+ type + "'");
	
		//<beforetable>
		subTag = XMLUtils.getSubtag(element, "beforetable");
		if (subTag != null)
			beforeTable = XMLUtils.getTrimmedData(subTag);

		//<aftertable>
		subTag = XMLUtils.getSubtag(element, "aftertable");
		if (subTag != null)
			afterTable = XMLUtils.getTrimmedData(subTag);
	}
	
	public String getType()
	{
		return type;	
	}
	
	//Default parameters for macros:
	//t - table name
	private Map createMacrosArguments(Table table)
	{
		Map map = new HashMap();
		map.put("t", table.getName());
		return map;
	}
	
	//Generate field definition in the table
	public void generateField(Element field, Table table, DbDefenition def)
	throws DgException
	{
		boolean allowNull = XMLUtils.getTagAttrib(field, "null", true);
		String name = XMLUtils.getTrimmedData(field);
		Map args = createMacrosArguments(table);
		args.put("f", name);
		// Example: a field with null="false" gets NOT NULL; a field that allows NULL gets NULL
		// when the definition's null flag is true and an empty string otherwise.
		if (allowNull) {
			if (def.getNull())
				args.put("n", "NULL");
			else
				args.put("n", "");
		} else {
			args.put("n", "NOT NULL");
		}
		table.addDef(Macros.processMacroses(sqltype, field, args));

		if (beforeTable != null && beforeTable.length() > 0)
			table.addBefore(Macros.processMacroses(beforeTable, field, args));

		if (afterTable != null && afterTable.length() > 0)
			table.addAfter(Macros.processMacroses(afterTable, field, args));
	}
};
