/*
 * Expands the templates of the definition file. %x gives the argument stored under the one
 * character x, %% gives one %, and %{name} gives the attribute name of the element being
 * expanded. A missing argument or attribute gives empty text.
 */
package com.fn.dbgen;

import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

//Macros processor for the templates of the definition file
public class Macros
{
	//Expand all macros of the rule for the element with the arguments
	public static String processMacroses(String rule, Element element, Map args)
	throws DgException
	{
		StringBuffer result = new StringBuffer();
		int len = rule.length();
		
		for (int i = 0; i < len; i++) {
			char c = rule.charAt(i);
			if (c != '%') {
				result.append(c);
				continue;
			}
			if (++i >= len)
				throw new DgException("Invalid macro at the end of '" + rule + "'");
			c = rule.charAt(i);
			if (c == '%') {
				result.append('%');
			} else if (c == '{') {
				int end = rule.indexOf('}', i);
				if (end < 0)
					throw new DgException("Unclosed %{ in '" + rule + "'");
				result.append(element.getAttribute(rule.substring(i + 1, end)));
				i = end;
			} else {
				Object value = args.get(String.valueOf(c));
				if (value != null)
					result.append(value);
			}
		}
		return result.toString();
	}
	
	//Quote each name of the comma-separated field list
	public static String processFieldList(String list)
	{
		StringBuffer result = new StringBuffer();
		StringTokenizer st = new StringTokenizer(list, ",");
		
		while (st.hasMoreTokens()) {
			if (result.length() > 0)
				result.append(", ");
			result.append('"').append(st.nextToken().trim()).append('"');
		}
		return result.toString();
	}
}
