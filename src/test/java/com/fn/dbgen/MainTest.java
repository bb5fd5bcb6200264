/*
 * Tests of dbgen's jobs through Main, on small definition and database files written to a
 * temporary folder, and of the macro rules that every template rests on.
 */
package com.fn.dbgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class MainTest
{
	private static final String DEF = "<definition name='pg'>"
		+ "<fieldtype name='int'><sqlname>%f INT %n</sqlname></fieldtype>"
		+ "<fieldtype name='str'><sqlname>%f VARCHAR(%{size}) %n</sqlname>"
		+ "<beforetable>-- before %t.%f</beforetable><aftertable>-- after %t.%f</aftertable></fieldtype>"
		+ "<table><start>CREATE TABLE %t (</start><end>);</end></table>"
		+ "<primary><tabledef>PRIMARY KEY (%f)</tabledef></primary>"
		+ "<unique><tabledef>UNIQUE %n (%f)</tabledef></unique>"
		+ "<index quotes='no'><aftertable>CREATE INDEX %n ON %t (%f);</aftertable></index>"
		+ "<foreign><tabledef>FOREIGN KEY %n (%f) REFERENCES %T (%F)[%D][%U]</tabledef>"
		+ "<ondelete>ON DELETE %d</ondelete><onupdate>ON UPDATE %u</onupdate></foreign>"
		+ "<insert>INSERT INTO %t (%f) VALUES (%v);</insert></definition>";

	private static final String HEAD = "-- Generated file - DO NOT EDIT!\n\n";

	@TempDir
	Path dir;

	//Write a file into the temporary folder and return its path
	private String write(String name, String text)
	throws Exception
	{
		Path p = dir.resolve(name);
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		return p.toString();
	}

	//Run Main in a child java process, check its exit status and return what it printed
	private String runChild(int status, String... args)
	throws Exception
	{
		List cmd = new ArrayList(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "com.fn.dbgen.Main"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(status, p.waitFor());
		return out;
	}

	//Generate the script of the database body against the definition and return it
	private String generate(String def, String body)
	throws Exception
	{
		String out = dir.resolve("out.sql").toString();
		assertEquals("", runChild(0, "-i", write("db.xml", "<database>" + body + "</database>"),
			"-d", write("def.xml", def), "-o", out));
		return new String(Files.readAllBytes(Path.of(out)), StandardCharsets.UTF_8);
	}

	//Every part of a database file comes out in order, an <if> of another type skipped
	@Test
	public void generatesScript()
	throws Exception
	{
		String body = "<table name='a'><field type='int' null='no'>id</field><field type='str' size='9'>s</field>"
			+ "<primary>id</primary><unique fields='s, id'>u1</unique><index fields='s'>i1</index></table>"
			+ "<table name='b'><field type='int'>a_id</field>"
			+ "<foreign fields='a_id' references='a' rfields='id' ondelete='CASCADE'>fk</foreign></table>"
			+ "<data table='a'><record><id>1</id></record><record><id>2</id></record></data>"
			+ "<if type='pg'><plaintext>-- pg</plaintext></if><if type='my'><plaintext>-- my</plaintext></if>";
		assertEquals(HEAD
			+ "\n-- before a.s\nCREATE TABLE a (id INT NOT NULL,\ns VARCHAR(9) NULL,\nPRIMARY KEY (\"id\"),\n"
			+ "UNIQUE u1 (\"s\", \"id\"));\n-- after a.s\nCREATE INDEX i1 ON a (s);\n\n"
			+ "\nCREATE TABLE b (a_id INT NULL,\nFOREIGN KEY fk (\"a_id\") REFERENCES a (\"id\")[ON DELETE CASCADE][]);\n\n"
			+ "INSERT INTO a (\"id\") VALUES (1);\nINSERT INTO a (\"id\") VALUES (2);\n-- pg\n\n",
			generate(DEF, body));
	}

	//-e writes the script in the named encoding and rejects an unknown one
	@Test
	public void writesInNamedEncoding()
	throws Exception
	{
		String db = write("db.xml", "<database><plaintext>-- caf\u00e9</plaintext></database>");
		String def = write("def.xml", DEF);
		String out = dir.resolve("out.sql").toString();
		assertEquals("", runChild(0, "-i", db, "-d", def, "-o", out, "-e", "ISO-8859-1"));
		assertEquals(HEAD + "-- caf\u00e9\n\n", new String(Files.readAllBytes(Path.of(out)), StandardCharsets.ISO_8859_1));
		assertTrue(runChild(1, "-i", db, "-d", def, "-o", out, "-e", "NO-SUCH").startsWith("ERROR: Error opening output file: "));
	}

	//--help and --version print and exit
	@Test
	public void printsHelpAndVersion()
	throws Exception
	{
		assertEquals("dbgen 1.0", runChild(0, "--version").trim());
		assertTrue(runChild(0, "--help").startsWith("USAGE:"));
	}

	//A missing switch, a wrong definition root and an undeclared field type are reported with exit status 1
	@Test
	public void reportsErrors()
	throws Exception
	{
		String db = write("db.xml", "<database><table name='a'><field type='nope'>x</field></table></database>");
		String def = write("def.xml", DEF);
		assertEquals("ERROR: Output file not specified\n", runChild(1, "-i", db, "-d", def));
		String out = dir.resolve("out.sql").toString();
		assertEquals("ERROR: <definition> expected but 'foo' found\n", runChild(1, "-i", db, "-d", write("bad.xml", "<foo/>"), "-o", out));
		assertEquals("ERROR: Invalid field type 'nope'\n", runChild(1, "-i", db, "-d", def, "-o", out));
	}

	//The macro rules, their two errors and the quoting of a field list
	@Test
	public void expandsMacros()
	throws Exception
	{
		Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader("<x size='5'/>"))).getDocumentElement();
		Map args = new HashMap();
		args.put("t", "tbl");
		assertEquals("tbl(5)%[][]", Macros.processMacroses("%t(%{size})%%[%D][%{none}]", e, args));
		assertThrows(DgException.class, () -> Macros.processMacroses("a%", e, args));
		assertThrows(DgException.class, () -> Macros.processMacroses("%{size", e, args));
		assertEquals("\"id\", \"name\"", Macros.processFieldList(" id,name "));
	}

	//With the definition's null="no", a field that allows NULL gets an empty clause
	@Test
	public void choosesNullClause()
	throws Exception
	{
		String def = DEF.replace("name='pg'", "name='pg' null='no'");
		assertEquals(HEAD + "\nCREATE TABLE a (x INT NOT NULL,\ny INT );\n\n",
			generate(def, "<table name='a'><field type='int' null='no'>x</field><field type='int'>y</field></table>"));
	}

	//%D and %U are set only when the foreign key names the rule
	@Test
	public void addsForeignRulesOnlyWhenNamed()
	throws Exception
	{
		String body = "<table name='b'><foreign fields='x' references='a' rfields='y' onupdate='SET NULL'>f1</foreign>"
			+ "<foreign fields='x' references='a' rfields='y'>f2</foreign></table>";
		assertEquals(HEAD + "\nCREATE TABLE b (FOREIGN KEY f1 (\"x\") REFERENCES a (\"y\")[][ON UPDATE SET NULL],\n"
			+ "FOREIGN KEY f2 (\"x\") REFERENCES a (\"y\")[][]);\n\n", generate(DEF, body));
	}
}
