/*
 * Command-line tool that connects with the driver_class and url read from metatool.prop in the
 * working directory. It reads every row of every table and counts, per column, the values whose
 * text equals the argument, ignoring case. main opens the connection with getConnection, checks
 * for the argument, runs findStringValue and prints the elapsed time. qualifiedName quotes each
 * table name and qualifies it with its schema and catalog, using the driver's metadata.
 */
package com.quaretec.shr.metadata.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Searches every table of a database for values equal (ignoring case)
 * to a given string and prints the count found per column.
 */
public class FindInDB {
		/**
		 * Property keys that getConnection reads from metatool.prop.
		 */
		public static String DRIVER_CLASS = "driver_class";
		public static String URL = "url";
		
		public static void main(String[] args) throws Throwable
		{
			Connection conn = getConnection();
			if (args.length==0) {
				printCommandInfoAndExit();
			}
			long t = System.currentTimeMillis();
			findStringValue(conn, args[0]);
			System.out.println("took "+(System.currentTimeMillis()-t)+" ms");
		}

		/**
		 * Loads each table in full with select *, so the run time grows with the size of the whole
		 * database. Counts are kept per table and printed after that table's rows are read, and a
		 * table with no match prints nothing.
		 */
		public static void findStringValue(Connection c, String val) throws SQLException
		{
			System.out.println("Searching for '"+val+"'...");
			DatabaseMetaData meta = c.getMetaData();
			ResultSet rs = meta.getTables(null, null, "%", new String[]{"TABLE"});
			while (rs.next()) {
				String table = rs.getString(3);
				Statement st = c.createStatement();
				ResultSet data = st.executeQuery("select * from "+qualifiedName(meta, rs.getString(1), rs.getString(2), table));
				ResultSetMetaData rsMeta = data.getMetaData();
				try {
					HashMap countsPerCol = new HashMap();
					while (data.next()) {
						for (int i=0;i<rsMeta.getColumnCount();i++) {
							Object v = data.getObject(i+1);
							// Compares the toString of each non-null value, so a number or a guid
							// matches by its text, e.g. 42 matches "42".
							if (v!=null && val.equalsIgnoreCase(v.toString())) {
								String col = rsMeta.getColumnName(i+1);
								Integer num = (Integer)countsPerCol.get(col);
								if (num==null) {
									countsPerCol.put(col,new Integer(1));
								} else {
									countsPerCol.put(col,new Integer(num.intValue()+1));
								}
							}
						}
					}
					Iterator it=countsPerCol.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry e = (Map.Entry) it.next();
						System.out.println("Found "+e.getValue()+" in "+table+"."+e.getKey());
					}
				} finally {
					st.close();
					data.close();
				}
			}
			rs.close();
		}

		/**
		 * Builds the full table reference: with quote '"', catalog "meta", schema "dbo" and the
		 * catalog at the start, table t gives "meta"."dbo"."t". The catalog separator defaults to
		 * "." when the driver reports none.
		 */
		private static String qualifiedName(DatabaseMetaData meta, String catalog, String schema, String table) throws SQLException
		{
			String q = meta.getIdentifierQuoteString();
			// A blank quote string means names are used as they are, without quoting.
			if (q == null || q.trim().length() == 0) {
				q = "";
			}
			String name = quoteIdentifier(q, table);
			if (schema != null && schema.length() > 0) {
				name = quoteIdentifier(q, schema) + "." + name;
			}
			if (catalog != null && catalog.length() > 0) {
				String sep = meta.getCatalogSeparator();
				if (sep == null || sep.length() == 0) {
					sep = ".";
				}
				name = meta.isCatalogAtStart() ? quoteIdentifier(q, catalog) + sep + name : name + sep + quoteIdentifier(q, catalog);
			}
			return name;
		}

		private static String quoteIdentifier(String q, String id)
		{
			if (q.length() == 0) {
				return id;
			}
			// Doubles any quote character inside the name: with quote '"', a"b becomes "a""b".
			return q + id.replace(q, q + q) + q;
		}
		
		public static Connection getConnection() throws IOException, SQLException, ClassNotFoundException
		{
			Properties p = new Properties();
			File f = new File("metatool.prop");
			if (!f.exists()) {
				printConnectionHelpAndExit();
			}
			p.load(new FileInputStream(f));
			Class.forName(p.getProperty(DRIVER_CLASS));
			Connection c = DriverManager.getConnection(p.getProperty(URL));
			// Auto-commit is turned off; the tool only runs queries.
			c.setAutoCommit(false);
			return c;
		}
		
		public static void printCommandInfoAndExit()
		{
			System.out.println("Pass in one argument:  the string form of the guid or anything that you are looking for.");
			System.exit(1);
		}
		
		public static void printConnectionHelpAndExit()
		{
			System.out.println("Use this tool, create a file called 'metatool.prop' in local dir with params driver_class & url");
			System.out.println("e.g.");
			System.out.println("driver_class=net.sourceforge.jtds.jdbc.Driver");
			System.out.println("url=jdbc:jtds:sqlserver://dbhost.example/meta;user=sa;password=<password>");
			System.exit(1);
		}
}
