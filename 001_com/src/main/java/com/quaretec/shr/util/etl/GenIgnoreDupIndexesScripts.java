/*
 * Reads SQL table definitions line by line and writes, for each PRIMARY KEY line, a CREATE UNIQUE
 * INDEX ... WITH ignore_dup_key statement to one writer and the matching DROP INDEX statement to
 * the other. The table name comes from the latest CREATE TABLE line read in the same call, so a
 * table's PRIMARY KEY line has to come after its CREATE TABLE line. main runs the generator over
 * two input files and writes both into the same pair of output scripts.
 */
package com.quaretec.shr.util.etl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/** 
 * Utility to generate two scripts:
 * 
 *  business_data_create_ignore_dup_indexes.sql
 *  business_data_drop_ignore_dup_indexes.sql
 * 
 * that create and drop WITH ignore_dup_key indexes.
 * 
 * This utility expects the files business_data.sql and
 * business_data_locked.sql as input along a path and
 * generates the two scripts at that path.
 */
public class GenIgnoreDupIndexesScripts {

	public GenIgnoreDupIndexesScripts()
	{
	}


	public void genIgnoreDupIndexesScripts(BufferedReader br, BufferedWriter bw1,
			BufferedWriter bw2) throws IOException 
	{
		boolean EOF = false;
		String tableName = null;
		String primaryKey = null;
		
		String line = br.readLine();
		
		while(line != null)
		{
			try {
				line = line.trim();
				
				if(line.startsWith("CREATE TABLE"))
				{
					// Takes the text between the keyword and the first "(", so "CREATE TABLE
					// orders (" gives "orders"; a CREATE TABLE line with no "(" makes substring
					// throw.
					tableName = line.substring("CREATE TABLE ".length(),line.indexOf("("));
					tableName = tableName.trim();
				}

				if(line.startsWith("PRIMARY KEY"))
				{
					// Takes the text inside the first pair of brackets, so "PRIMARY KEY (id)"
					// gives "id"; a composite key keeps its comma-separated list.
					primaryKey = line.substring(line.indexOf("(")+1,line.indexOf(")"));
					primaryKey = primaryKey.trim();
				}
				
				if(primaryKey != null)
				{
					bw1.write("CREATE UNIQUE INDEX uq_idx_"+tableName+"_id");
					bw1.write(" ON " + tableName +"("+primaryKey+")");
					bw1.write("WITH ignore_dup_key;\n\n");
					
					bw2.write("DROP INDEX "+tableName+".uq_idx_"+tableName+"_id\n\n");
					
					// Reset so that each PRIMARY KEY line produces exactly one create/drop pair.
					primaryKey = null;
				}
				
				line = br.readLine();
			}catch(EOFException e)
			{
				EOF = true;
			}
			
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Generating ignore dup indexes scripts ....");
		
		// args[0] is joined to the file names with no separator added, so it must end with one.
		String filePath = args[0];
		
		FileInputStream fis1 = new FileInputStream(filePath+"business_data.sql");
		BufferedReader br1 = new BufferedReader(new InputStreamReader(fis1));

		FileInputStream fis2 = new FileInputStream(filePath+"business_data_locked.sql");
		BufferedReader br2 = new BufferedReader(new InputStreamReader(fis2));
		
		FileOutputStream fos1 = new FileOutputStream(filePath+"business_data_create_ignore_dup_indexes.sql");
		BufferedWriter bw1 = new BufferedWriter(new OutputStreamWriter(fos1));
		
		FileOutputStream fos2 = new FileOutputStream(filePath+"business_data_drop_ignore_dup_indexes.sql");
		BufferedWriter bw2 = new BufferedWriter(new OutputStreamWriter(fos2));
		
		GenIgnoreDupIndexesScripts gen = new GenIgnoreDupIndexesScripts();
		
		// Both calls write to bw1 and bw2, so each output script holds the indexes for the first
		// input followed by those for the second.
		gen.genIgnoreDupIndexesScripts(br1,bw1,bw2);
		gen.genIgnoreDupIndexesScripts(br2,bw1,bw2);
		
		br1.close();
		br2.close();
		bw1.close();
		bw2.close();
	}

}
