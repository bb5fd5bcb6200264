/*
 * Turns each <record> of a database <data> block into SQL by expanding the <insert> template with
 * t (table), f (column list) and v (value list). Column names come from the record's child tag
 * names and values from their trimmed text, both gathered in one map.
 */
package com.fn.dbgen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//Class to represent <insert> tag
public class InsertDef
{
	//Definition of SQL rule
	private String insertRule;
	
	//Quote field names?
	private boolean quotes;

	public InsertDef(Element element)
	throws DgException
	{
		insertRule = XMLUtils.getTrimmedData(element);
		quotes = XMLUtils.getTagAttrib(element, "quotes", true);
	}
	
	//Build values map for <record>
	private Map buildValuesMap(Element element)
	throws DgException
	{
		Map map = new HashMap();
		
		NodeList children = element.getChildNodes();
		int count = children.getLength();
		
		for (int i = 0; i < count; i++) {
			Node cur = children.item(i);
			switch (cur.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) cur;
				// A repeated tag name overwrites the earlier value, so only the last occurrence
				// reaches the statement.
				map.put(e.getTagName(), XMLUtils.getTrimmedData(e));
				break;
			case Node.TEXT_NODE:
				if (XMLUtils.isBlankText(cur.getNodeValue()))
					break;
			default:
				throw new DgException("Error in database file: unexpected element");
			}
		}
		
		return map;
	}
	
	//Convert <record> to INSERT statement using 'insert rule' specified in definition file
	public String generateInsert(Element element, String table)
	throws DgException
	{
		Map args = new HashMap();
		args.put("t", table);
		
		Map values = buildValuesMap(element);
		
		boolean firstVal = true;
		StringBuffer fields = new StringBuffer();
		// The map is unchanged between this pass and the values pass below, so both walk the keys
		// in the same order and each column lines up with its value. Example:
		// <id>1</id><name>'x'</name> with quotes gives f as "id", "name" and v as 1, 'x', in the
		// map's order.
		Iterator iter = values.keySet().iterator();
		while (iter.hasNext()) {
			String cur = (String) iter.next();
			if (!firstVal) {
				fields.append(", ");
			} else {
				firstVal = false;
			}
			if (quotes)
				fields.append('"');
			fields.append(cur);
			if (quotes)
				fields.append('"');
		}
		args.put("f", fields.toString());
		
		fields = new StringBuffer();
		firstVal = true;
		iter = values.keySet().iterator();
		while (iter.hasNext()) {
			String cur = (String) iter.next();
			if (!firstVal) {
				fields.append(", ");
			} else {
				firstVal = false;
			}
			fields.append(values.get(cur));
		}
		args.put("v", fields.toString());
		
		return Macros.processMacroses(insertRule, element, args);
	}
};
