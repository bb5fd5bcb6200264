/*
 * Loads the definition XML, whose root must be <definition>, into the per-database rules used
 * during generation. These are a map of field types keyed by name plus one each of PrimaryDef,
 * UniqueDef, IndexDef, ForeignDef, TableDef and InsertDef. The constructor parses everything at
 * once, so every getter reflects the file as read and returns null for any part the file never
 * declared. Database code looks these parts up while turning the database file into SQL, and
 * getName is what <if type=...> blocks are compared against.
 */
package com.fn.dbgen;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//This is the main class for database definition
//such as field types, primary key fields, etc...
public class DbDefenition
{
	//List of types of fields
	private Map fieldsDefs = new HashMap();
	
	//Some definitions
	private PrimaryDef primaryDef;
	private UniqueDef uniqueDef;
	private IndexDef indexDef;
	private ForeignDef foreignDef;
	
	//Name of the defenition
	private String name;
	private TableDef tableDef;
	private InsertDef insertDef;
	
	//Allow NULLs in all fields by default
	private boolean allowNull;
	
	//Read the definition file
	public DbDefenition(String fileName)
	throws DgException
	{
		// All work happens in the constructor, so a parse failure means the caller never receives
		// a partly built object.
		parse(fileName);	
	}
	
	private void parse(String fileName)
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
			// Unwrap the exception wrapped inside the SAXException, if any, so the reported
			// message shows the underlying error.
			Exception x = sxe;
			if (sxe.getException() != null)
				x = sxe.getException();			
			throw new DgException("Error parsing defenition: "
				+ x.getMessage());
		} catch (ParserConfigurationException pce) {
			throw new DgException("Parser with specified options can't be built");
		} catch (IOException ioe) {
			throw new DgException("Error reading defenition '" + fileName + "'");
		} catch (Exception e) {
			throw new DgException("Unknown exception in defenition parser: "
				+ e.getMessage());
		}
		
		Element root = doc.getDocumentElement();
		if (!root.getNodeName().equals("definition")) {
			throw new DgException("<definition> expected but '"
				+ root.getNodeName() + "' found");
		}
		
		name = root.getAttribute("name");
		// Document-wide NULL setting, read with true passed to getTagAttrib; FieldDef consults it
		// to choose between NULL and an empty null clause.
		allowNull = XMLUtils.getTagAttrib(root, "null", true);
		
		NodeList children = root.getChildNodes();
		int count = children.getLength();
		
		for (int i = 0; i < count; i++) {
			Node cur = children.item(i);
			switch (cur.getNodeType()) {
			case Node.ELEMENT_NODE:
				processElement((Element) cur);
				break;
			case Node.TEXT_NODE:
				// Blank text breaks out of the switch; non-blank text falls through to default and
				// is rejected like every other non-element node.
				if (XMLUtils.isBlankText(cur.getNodeValue()))
					break;
			default:
				throw new DgException("Error in definition file: unexpected element");
			}
		}
	}
	
	private void processElement(Element element)
	throws DgException
	{
		String name = element.getNodeName();
		if (name.equals("fieldtype")) {					//<fieldtype>
			FieldDef fd = new FieldDef(element);
			// Field types are keyed by their name attribute, so a second <fieldtype> with the same
			// name replaces the first.
			fieldsDefs.put(fd.getType(), fd);	
		} else if (name.equals("primary")) {		//<primary>
			// These single definitions may each appear more than once in the file; the last one in
			// document order is kept.
			primaryDef = new PrimaryDef(element);	
		} else if (name.equals("unique")) {			//<unique>
			uniqueDef = new UniqueDef(element);	
		} else if (name.equals("index")) {			//<index>
			indexDef = new IndexDef(element);	
		} else if (name.equals("foreign")) {			//<foreign>
			foreignDef = new ForeignDef(element);	
		} else if (name.equals("table")) {				//<table>
			tableDef = new TableDef(element);	
		} else if (name.equals("insert")) {			//<insert>
			insertDef = new InsertDef(element);	
		} else {
			throw new DgException("Invalid definition element '" + name + "'");
		}
	}
	
	//Return FieldDef which corresponds to specified field type
	public FieldDef getFieldDef(String fieldType)
	{
		// Returns null for a type never declared by a <fieldtype> element, so callers must handle
		// that case.
		return (FieldDef) fieldsDefs.get(fieldType);
	}

	//Return primary key definition
	public PrimaryDef getPrimaryDef()
	{
		return primaryDef;
	}
	
	//Return unique key definition
	public UniqueDef getUniqueDef()
	{
		return uniqueDef;
	}
	
	//Return index definition
	public IndexDef getIndexDef()
	{
		return indexDef;
	}
	
	//Return foreign key definition
	public ForeignDef getForeignDef()
	{
		return foreignDef;
	}
	
	//Get name of definition
	public String getName()
	{
		// Compared with the type attribute of each <if> in the database file to decide whether
		// that block's contents are processed.
		return name;
	}

	//Get table definition
	public TableDef getTableDef()
	{
		return tableDef;
	}
	
	//Get INSERT definition
	public InsertDef getInsertDef()
	{
		return insertDef;
	}

	//Return allow nulls
	public boolean getNull()
	{
		return allowNull;	
	}
}
