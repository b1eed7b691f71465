/*
 * Command-line tool that first parses a schema XML file with itself as the SAX handler, collecting
 * a "table:column" key for each column whose datatype is "id". It then parses each file ending in
 * "ebm" below a start directory with a MixedGuidFindingHandler, passing it that key set and a
 * shared results map. The whole run happens in the constructor: schema parse, directory search,
 * console listing by printResults, then writeGuidList to the output file. The results map each
 * string key to a set of location strings.
 */
package com.quaretec.shr.metadata.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Searches ebm files for guids that contain mixed case, using the id
 * columns read from a schema file.
 */
public class MixedCaseGuidFinder extends DefaultHandler {

	protected String _schemaFile = null;
	/**
	 * Keys such as "order:order_id", added by startElement and passed to every per-file handler.
	 */
	protected HashSet _tableColumnSet = new HashSet();
	/**
	 * Name from the most recent table element; each column is filed under it, so columns must come
	 * after their table in the schema. A column that comes before any table gets a key starting
	 * with "null:".
	 */
	protected String _curTable = null;
	
    /**
     * Reads the id columns from the schema file, searches the start directory
     * and writes the found guids to the output file.
     */
    public MixedCaseGuidFinder(String schemaFile, String startDir, String fOut) {
		
		_schemaFile = schemaFile;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External entities are turned off for the schema parse, as they are for each ebm
			// parse below, so parsing doesn't pull in content from outside the document.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			DefaultHandler handler = this;
			// Parse errors are only printed; the search then runs with whatever columns were
			// collected before the error.
			parser.parse(_schemaFile, handler);
		} 
        catch (FactoryConfigurationError e1) {
            e1.printStackTrace();
        }
        catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        }
        catch (SAXException e3) {
            e3.printStackTrace();
        }
        catch (IOException e4) {
            e4.printStackTrace();
        }
		
		File dir = new File(startDir);
		// The run ends with exit status 1 if the start path is not a directory.
		if (!dir.isDirectory())
		{
		    System.out.println(startDir + " is not a directory");
		    System.exit(1);
		}
		HashMap results = new HashMap();
		find(dir, results);
		printResults(results);
		try {
			FileOutputStream fos = new FileOutputStream(fOut);
			writeGuidList(results, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Writes one line per key: the key in double quotes followed by its locations separated by
     * spaces, e.g. "abc" loc1 loc2.
     */
    public void writeGuidList(HashMap results, OutputStream out)
    {
		PrintStream ps = new PrintStream(out);
		Iterator iter = results.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			
			Set locs = (Set) entry.getValue();
			Iterator locIter = locs.iterator();
			StringBuffer sb = new StringBuffer();
			sb.append("\"" + key + "\"");
			while (locIter.hasNext()) {
				sb.append(" ");
				sb.append((String) locIter.next());
			}
			ps.println(sb.toString());
		}
    }
	
    /**
     * Prints each key with its number of locations, then each location on its own indented line.
     */
    public void printResults(HashMap results)
    {
		Iterator iter = results.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int count = ((HashSet) entry.getValue()).size();
			System.out.println(entry.getKey() + "   Count=" + count);
			Iterator valIter = ((HashSet) entry.getValue()).iterator();
			while (valIter.hasNext())
				System.out.println("   " + (String) valIter.next());
		}
    }
    
    /**
     * Recursively parses every file ending in "ebm" below the given directory.
     * @param dir The top level directory.
     */
    public void find(File dir, HashMap results)
    {
    	System.out.println("Processing " + dir);
        // Only called on directories: the constructor checks the start path, and subdirectories
        // are recursed into before any file is parsed.
        File[] files = dir.listFiles();
        int i;
        for (i=0 ; i < files.length ; i++) {
            if (files[i].isDirectory()) 
                find(files[i], results);
            else if (files[i].getName().endsWith("ebm")) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser parser = factory.newSAXParser();
					// Each file gets a new parser and handler, but all of them share the column
					// set and the results map, so findings build up across files.
					DefaultHandler handler = new MixedGuidFindingHandler(_tableColumnSet, results);
					parser.parse(files[i], handler);
				}
                catch (FactoryConfigurationError e1) {
                    e1.printStackTrace();
                }
                catch (ParserConfigurationException e2) {
                    e2.printStackTrace();
                }
                catch (SAXException e3) {
                    e3.printStackTrace();
                }
                catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

        
    /**
     * @see org.xml.sax.ContentHandler#startElement(String,String,String,Attributes)
     */
    public void startElement(
    	String uri,
        String localName,
        String qName,
        Attributes attributes)
            throws SAXException {
       
        // Matches on the qualified name, so an element written with a namespace prefix, such as
        // "s:table", is not recognized.
        if (qName.equals("table")) {
			_curTable = attributes.getValue("name");
		}
		else if (qName.equals("column") && "id".equals(attributes.getValue("datatype"))) {
			String colName = attributes.getValue("name");
			String key = _curTable + ":" + colName;
			System.out.println(key);
			_tableColumnSet.add(key);
        }
        
    }

	/**
	 * 
	 * @param args The schema file, the directory to search and the output file.
	 */
	public static void main(String[] args) {
		// Exactly three arguments are required; otherwise a usage line is printed and nothing
		// runs.
		if(args.length != 3) {
			printSyntax();
			return;
		}
		new MixedCaseGuidFinder(args[0], args[1], args[2]);
	}

	public static void printSyntax()
	{
		System.out.println("Syntax:");
        System.out.println("findMixedCaseGuids <schemafile>");
    }
}
