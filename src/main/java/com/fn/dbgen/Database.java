package com.fn.dbgen;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//This class is for representation of the database file
//(file with tables and data)
public class Database
{
	private List objects = new LinkedList();

	//Parse the database file
	public Database(String fileName, DbDefenition def)
	throws DgException
	{
		parse(fileName, def);	
	}
	
	//Parse the database file
	private void parse(String fileName, DbDefenition def)
	throws DgException
	{
		Document doc;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setIgnoringComments(true);
			dbf.setIgnoringElementContentWhitespace(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new File(fileName));
		} catch (SAXException sxe) {
			Exception x = sxe;
			if (sxe.getException() != null)
				x = sxe.getException();			
			throw new DgException("Error parsing database: "
				+ x.getMessage());
		} catch (ParserConfigurationException pce) {
			throw new DgException("Parser with specified options can't be built");
		} catch (IOException ioe) {
			throw new DgException("Error reading database '" + fileName + "'");
		} catch (Exception e) {
			throw new DgException("Unknown exception in database parser: "
				+ e.getMessage());
		}

		Element root = doc.getDocumentElement();
		if (!root.getNodeName().equals("database")) {
			throw new DgException("<database> expected but '"
				+ root.getNodeName() + "' found");
		}

		NodeList children = root.getChildNodes();
		int count = children.getLength();
		
		for (int i = 0; i < count; i++) {
			Node cur = children.item(i);
			switch (cur.getNodeType()) {
			case Node.ELEMENT_NODE:
				processElement((Element) cur, def);
				break;
			case Node.TEXT_NODE:
				if (XMLUtils.isBlankText(cur.getNodeValue()))
					break;
			default:
				throw new DgException("Error in definition file: unexpected element");
			}
		}
	}
	
	//Process element of the database file
	private void processElement(Element element, DbDefenition def)
	throws DgException
	{
		String name = element.getNodeName();
		if (name.equals("table")) {					//<table>
			objects.add(new Table(element, def));
		} else if (name.equals("data")) {				//<data>
			processData(element, def);
		} else if (name.equals("if")) {					//<if>
			processIf(element, def);
		} else if (name.equals("plaintext")) {		//<plaintext>
			processPlaintext(element);
		} else {
			throw new DgException("Invalid definition element '" + name + "'");
		}
	}
	
	//Process <if> element
	private void processIf(Element element, DbDefenition def)
	throws DgException
	{
		//Get type of database
		String type = element.getAttribute("type");
		if (!type.equals(def.getName()))
			return;				//Skip this element
		
		//Process children
		NodeList children = element.getChildNodes();
		int count = children.getLength();
		
		for (int i = 0; i < count; i++) {
			Node cur = children.item(i);
			switch (cur.getNodeType()) {
			case Node.ELEMENT_NODE:
				processElement((Element) cur, def);
				break;
			case Node.TEXT_NODE:
				if (XMLUtils.isBlankText(cur.getNodeValue()))
					break;
			default:
				throw new DgException("Error in definition file: unexpected element");
			}
		}
	}
	
	//Process <plaintext> element
	private void processPlaintext(Element element)
	throws DgException
	{
		objects.add(XMLUtils.getTrimmedData(element) + "\n");	
	}
	
	//Process <data> element
	private void processData(Element element, DbDefenition def)
	throws DgException
	{
		String table = element.getAttribute("table");
		
		NodeList children = element.getChildNodes();
		int count = children.getLength();
		
		for (int i = 0; i < count; i++) {
			Node cur = children.item(i);
			switch (cur.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) cur; 
				if (!e.getTagName().equals("record")) {
					throw new DgException("<record> expected but <" + e.getTagName() + "> found");	
				}
				objects.add(def.getInsertDef().generateInsert(e, table));
				break;
			case Node.TEXT_NODE:
				if (XMLUtils.isBlankText(cur.getNodeValue()))
					break;
			default:
				throw new DgException("Error in database file: unexpected element");
			}
		}
	}
	
	//Dump all tables and data to the writer
	public void dump(Writer w)
	throws DgException
	{
		try {
			w.write("-- Generated file - DO NOT EDIT!\n\n");
		} catch (IOException ioe) {
			throw new DgException("Error writing output file");
		}
		
		Iterator iter = objects.iterator();
		while (iter.hasNext()) {
			Object cur = iter.next();
			if (cur instanceof Table) {
				Table table = (Table) cur;
				table.dump(w);	
			} else if (cur instanceof String) {
				try {
					w.write((String) cur);
					w.write("\n");
				} catch (IOException ioe) {
					throw new DgException("Error writing output file");
				}
			} else {
				throw new DgException("Unknown object in generated database");
			}
		}
	}
}
