package com.quaretec.shr.util.misc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/** Read a data file and generate object dependency inserts to
 *  a SQL script.  Be sure to check the relationship
 *  definition to make sure the parent object is pictured as the root
 *  of the relationship and the child as a child of the relationship.	
 * 	
 * This is set up to run for object meta data only.  If meta data is being
 * merged into some other table for some other type, just change the main for
 * other values. 
 */
public class ObjectDependencyGenerator {
	
	/**
	 * If shared.root is unset, the path starts with the text "null".
	 */
	private static final String LOC = System.getProperty("shared.root")+File.separator+"schema"+File.separator+"scripts"+File.separator;
	private static final String FILENAME = "parent_child_rel.csv";
	private static final String OUTFILE = "dependency.sql";
	private static final String INSERT_STR = "INSERT INTO object_type_dependent(object_type_dependent_id,object_type_id,child_object_type_id,migrated_attr_name,masked_attrs) VALUES(";
	public ObjectDependencyGenerator() {
		super();
	}

	/**
	 * Each input line needs at least four comma-separated fields: parent, child, id and attribute.
	 * Lines with fewer, such as blank lines, are skipped. Fields beyond the fourth are ignored. Adjacent commas count as one, so an empty field shifts
	 * the later ones.
	 */
	public static void main(String[] args) {
		ArrayList inserts = new ArrayList();
		String fileName = LOC+FILENAME;
		BufferedReader in =null;
		try {
			FileReader reader = new FileReader(fileName);
			in = new BufferedReader(reader);
			String line = in.readLine();
			while (line != null) {
				line = line.trim();
				StringTokenizer st = new StringTokenizer(line,",");
				if (st.countTokens() < 4) {
					line = in.readLine();
					continue;
				}
				String parent = "'"+st.nextToken()+"',";
				String child = "'"+st.nextToken()+"',";
				String id = "'"+st.nextToken()+"',";
				String attr = "'"+st.nextToken()+"',";
				String mask = "0)";
				// The id is moved to the front to match the column list, and masked_attrs is
				// always 0.
				String sql = INSERT_STR + id + parent + child + attr + mask;
				inserts.add(sql);
				line = in.readLine();
			}
		} catch (IOException ioex) {
			// If reading fails partway, the rows read so far are still written below. If the file
			// is missing, an empty script is written.
			ioex.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					//ignore failure on close
				}
			 }
		}
		
		String outFile = LOC+OUTFILE;
		BufferedWriter out = null;
		try {
			FileWriter fw = new FileWriter(outFile);
			out = new BufferedWriter(fw);
			for (int i=0;i<inserts.size();i++) {
				out.write(((String)inserts.get(i)));
				out.newLine();
				// Each insert is followed by a "go" batch separator and a blank line.
				out.write("go");
				out.newLine();
				out.newLine();
			}
		} catch (IOException iox) {
			iox.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
					//closed
				}
			}
		}
	}
}
