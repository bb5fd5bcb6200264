/*
 * Command-line entry point: parses switches into input, output, definition and encoding settings,
 * loads the definition, then the database file against it, and writes the generated SQL. The
 * definition must be read first because the database parser needs it for <if>, field types and
 * inserts. Every failure is printed as a message on standard output, with a stack trace when -g
 * was given, and ends the program with exit status 1.
 */
package com.fn.dbgen;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

//Database generator main class
public class Main
{
	//Command line parameters
	private String inputFile = null;
	private String outputFile = null;
	private String defFile = null;
	private String encoding = null;
	
	//Enable debug mode
	private static boolean enableDebug = false;

	public Main(String args[])
	throws DgException
	{
		parseArgs(args);
		if (inputFile == null)
			throw new DgException("Input file not specified");
		if (outputFile == null)
			throw new DgException("Output file not specified");
		if (defFile == null)
			throw new DgException("Definition file not specified");
	}

	private void parseArgs(String[] argv)
	throws DgException
	{
		int len = argv.length;
		
		for (int i = 0; i < len; i++) {
			// --help and --version exit at once, before the constructor checks that the required
			// files were given.
			if (argv[i].equals("--help")) {
				showHelp();
				System.exit(0);
			} else if (argv[i].equals("--version")) {
				showVersion();
				System.exit(0);
			} else if (argv[i].equals("-i")) {
				// The pre-increment both consumes the value argument and checks that it exists, so
				// -i as the last argument is rejected.
				if (++i >= len)
					throw new DgException("Invalid -i switch");
				inputFile = argv[i];
			} else if (argv[i].equals("-o")) {
				if (++i >= len)
					throw new DgException("Invalid -o switch");
				outputFile = argv[i];
			} else if (argv[i].equals("-d")) {
				if (++i >= len)
					throw new DgException("Invalid -d switch");
				defFile = argv[i];
			} else if (argv[i].equals("-g")) {
				// Kept static so main can still read it after the constructor throws, provided -g
				// came before the failing switch.
				enableDebug = true;
			} else if (argv[i].equals("-e")) {
				if (++i >= len)
					throw new DgException("Invalid -e switch");
				encoding = argv[i];
			} else {
				throw new DgException("Invalid switch '" + argv[i] + "'");
			}
		}
	}
	
	//Show version information
	private static void showVersion()
	{
		System.out.println("dbgen 1.0");
	}
	
	//Show help information
	private static void showHelp()
	{
		System.out.println("USAGE:");
		System.out.println("  -i < file>       input filename");
		System.out.println("  -o < file>       output filename");
		System.out.println("  -d < file>       database defenition file");
		System.out.println("  -g              enable debug messages");
		System.out.println("  -e <encoding>   output file encoding");
	}
	
	private void run()
	throws DgException
	{
		DbDefenition def = new DbDefenition(defFile);
		Database db = new Database(inputFile, def);
		
		Writer w;	
		try {
			// Without -e, or with an empty value, FileWriter uses the platform default encoding.
			// The encoding is looked up first, so an unknown one neither opens nor empties the file.
			if (encoding != null && encoding.length() > 0) {
				Charset cs = Charset.forName(encoding);
				w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), cs));
			} else {
				w = new BufferedWriter(new FileWriter(outputFile));
			}
		} catch (IOException | IllegalArgumentException e) {
			throw new DgException("Error opening output file: " + e.getMessage());
		}
		
		try {
			db.dump(w);
		} catch (DgException e) {
			// Close the file before reporting the write error, which stays the one reported.
			try {
				w.close();
			} catch (IOException ioe) {
			}
			throw e;
		}
		
		try {
			// Closing flushes the BufferedWriter; without it the buffered output would be lost.
			w.close();
		} catch (IOException e) {
			throw new DgException("Error closing output file");
		}
	}	
	
	public static void main(String[] args)
	{
		try {
			Main main = new Main(args);
			main.run();
		} catch (Exception e) {
			System.out.println("ERROR: " + e.getMessage());
			if (enableDebug)
				e.printStackTrace();
			System.exit(1);
		}
	}
}
