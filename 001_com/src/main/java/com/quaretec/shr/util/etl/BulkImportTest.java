/*
 * Command-line utility that moves table data between MSSQL databases and files through one action
 * chosen by flags. main parses the arguments, checks the parameters that action needs, opens a
 * source connection for the table-level actions, and fills in the table list from the database
 * when no -table was given. It then generates format or dat files, bulk loads, copies or inspects
 * each table. packageDB and unpackageDB form a pair: the first zips a folder of data files and the
 * application's scripts into a jar, and the second extracts it, rebuilds the _meta and _source
 * databases with createDB, bulk loads them and then applies the index scripts. Connections come
 * from the getConnection helpers.
 */
package com.quaretec.shr.util.etl;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

public class BulkImportTest {

   private static ILoggerCategory _log = LoggerFactory.getInstance(BulkImportTest.class);


   /**
    * Pattern for day, abbreviated month name and four-digit year, then the time down to
    * milliseconds.
    */
   private static final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss.SSS";
	/**
	 * Public static formatter built from DATE_FORMAT; all callers share the one instance.
	 */
	public static final SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);

   /**
    * Key given to the application's getScripts to fetch the scripts that build the metadata
    * database; createDB and packageDB both use it.
    */
   public static final String SLICE_META_SCRIPTS = "SliceMetadataTables";
   /**
    * Key for the business-data script set, which runs against the _source database.
    */
   public static final String SLICE_OP_SCRIPTS = "SliceBusinessDataTables";

	/**	Cmd Ln Usage:
	 		SliceTest -genFormatFile -server <servername> -dbName <dbName> -table <tableName> -folder <folderName>
          SliceTest -genDatFile -server <servername> -dbName <dbName> -table <tableName> -folder <folderName>
          SliceTest -createDB -server <servername> -dbName <dbName> -folder <folderName>
          SliceTest -packageDB -folder <folderName> -packageFileName <fileName>
          SliceTest -unpackageDB -server <servername> -dbName <dbName> -folder <folderName (logical)> -mappedFolder <folderName (physical)> -packageFileName <fileName>
          SliceTest -genDatFileJDBC -server <servername> -dbName <dbName> -table <tableName> -folder <folderName>
          SliceTest -jdbcCopy -server <servername> -dbName <dbName> -destServer <servername> -destdbName <dbName> -table <tableName>
			 SliceTest -bulkInsert -server <servername> -dbName <dbName> -table <tableName> -folder <folderName>

          If no "table" parameter is specified, an attempt will be made to obtain a list of all
          tables in the specified database, and format or dat files will be generated for each table.
          If files already exists, they will be overwritten.

          E.g., to create the format files in a folder /Temp on a local SQL Server named .\MSSQLSERVER
          (the default local instance), and a db named <dbName>:

          SliceTest -genFormatFile -server .\MSSQLSERVER -dbName <dbName> -folder /Temp
	    */
	public static void main (String[] args)
		throws Exception {

		Connection conn = null;
		Statement stmt = null;

      Connection destConn = null;
      Statement destStmt = null;

		ResultSet rs = null;

		// Action codes. Each action flag overwrites action, so only the last action flag on the
		// command line counts.
		final int GEN_FORMAT_FILE = 1;
		final int GEN_DAT_FILE = 2;
		final int BULK_INSERT = 3;
      final int GEN_DAT_FILE_JDBC = 4;
      final int PACKAGEDB = 5;
      final int UNPACKAGEDB = 6;
      final int CREATEDB = 7;
      final int JDBCCOPY = 8;
      final int FINDNONUNICODE = 9;

      String server = null;
		String dbName = null;

      String destServer = null;
      String destDbName = null;

		// Filled by each -table flag in order. If it is still empty once a connection is open, it
		// is replaced by the table names the database lists.
		List tables = new ArrayList(5);
		String folder = null;
      String mappedFolder = null;
      String pkgFileName = null;

		int action = 0;
      String prefix = ""; // optional prefix for the generated file names

		// Flags match case-insensitively. Each value flag reads the argument after it by advancing
		// i, so '-table A -table B' adds A and then B. Arguments that match no flag are skipped.
		for (int i=0; i<args.length; i++) {
			if (args[i].equalsIgnoreCase("-genFormatFile")) 			action = GEN_FORMAT_FILE;
			else if (args[i].equalsIgnoreCase("-genDatFile")) 			action = GEN_DAT_FILE;
         else if (args[i].equalsIgnoreCase("-createDB"))             action = CREATEDB;
			else if (args[i].equalsIgnoreCase("-bulkInsert")) 			action = BULK_INSERT;
         else if (args[i].equalsIgnoreCase("-genDatFileJDBC"))       action = GEN_DAT_FILE_JDBC;
         else if (args[i].equalsIgnoreCase("-jdbcCopy"))             action = JDBCCOPY;
         else if (args[i].equalsIgnoreCase("-findNonUnicode"))       action = FINDNONUNICODE;
         else if (args[i].equalsIgnoreCase("-packageDB"))            action = PACKAGEDB;
         else if (args[i].equalsIgnoreCase("-unpackageDB"))          action = UNPACKAGEDB;
			else if (args[i].equalsIgnoreCase("-server")) 					server = args[++i];
         else if (args[i].equalsIgnoreCase("-destServer"))               destServer = args[++i];
			else if (args[i].equalsIgnoreCase("-dbName"))					dbName = args[++i];
         else if (args[i].equalsIgnoreCase("-destDbName"))               destDbName = args[++i];
			else if (args[i].equalsIgnoreCase("-table"))   					tables.add(args[++i]);
			else if (args[i].equalsIgnoreCase("-folder"))   				folder = args[++i];
         else if (args[i].equalsIgnoreCase("-mappedFolder"))				mappedFolder = args[++i];
         else if (args[i].equalsIgnoreCase("-packageFileName")) 			pkgFileName = args[++i];
         else if (args[i].equalsIgnoreCase("-prefix")) 		            prefix = args[++i];

		}

		// With no action flag, prints the usage line and the character codes of carriage return,
		// line feed and tab (13, 10, 9), then returns without touching a database.
		if (action == 0) {
			System.out.println("Usage:  slicetest [-genFormatFile|-genDatFile|-genDatFileJDBC|createDB] -server <servername> -dbName <dbName> " +
								   "-table <tableName> -folder <folderName>");
         char r = '\r';
         char n = '\n';
         char t = '\t';
         System.out.println("value for \\r is " + ((int) r));
         System.out.println("value for \\n is " + ((int) n));
         System.out.println("value for \\t is " + ((int) t));
			return;
		}

		try {
			// Rules per action: packaging needs only folder and packageFileName, unpackaging needs
			// server, dbName, folder and packageFileName, jdbcCopy needs both servers and
			// databases but no folder, and findNonUnicode needs no folder.
			if (action != PACKAGEDB) {
				checkParam("server", server);
				checkParam("dbName", dbName);
			}

         if ((action == PACKAGEDB) || (action == UNPACKAGEDB))
            checkParam("packageFileName", pkgFileName);

         if ((action != JDBCCOPY) && (action != FINDNONUNICODE))
            checkParam("folder", folder);

         if (action == JDBCCOPY) {
            checkParam("destServer", destServer);
            checkParam("destDbName", destDbName);
         }

         // Only the table-level actions open a connection here; package, createDB and unpackage
         // build or open their own.
         if (action != PACKAGEDB && action != CREATEDB && action != UNPACKAGEDB) {
            // One fixed server name selects the Oracle helper; any other name goes through the
            // MSSQL helper.
            if (server.equals("oracle-db.example"))
               conn = getConnectionOracle(server, dbName);
            else
            conn = getConnection(server, dbName);
   			stmt = conn.createStatement();

   			// The JDBC dat-file action lists tables with a null second argument, while the other
   			// actions pass dbName.
   			if (action != UNPACKAGEDB && tables.isEmpty()) {
                  if (action == GEN_DAT_FILE_JDBC)
                     tables = DBQueryUtils.getDBTableNames(stmt, null);
                  else
                     tables = DBQueryUtils.getDBTableNames(stmt, dbName);
            }
         }

         // mappedFolder is the path written into BULK INSERT commands, and folder is where files
         // are written locally; without -mappedFolder the two are the same.
         if (mappedFolder == null)
            mappedFolder = folder;

			long start = 0;
			long totalTime = 0;

	  		switch (action) {
			 	case GEN_FORMAT_FILE:
					// A second statement is used because a JDBC Statement closes its open
					// ResultSet when it runs again, and stmt is handed to genFormatString while rs
					// is still in use.
					Statement stmt2 = null;
					try {
						stmt2 = conn.createStatement();
						for (Iterator i = tables.iterator(); i.hasNext(); ) {
							String table = (String) i.next();
	                  start = System.currentTimeMillis();
							System.out.println("Executing:  SELECT * FROM " + table + " WHERE 1=0");
							// WHERE 1=0 returns no rows but still yields the column metadata that
							// the format string is built from.
							rs = stmt2.executeQuery("SELECT * FROM " + table + " WHERE 1=0");
			      		StringBuffer fmtString = DBImportExportUtils.genFormatString(rs.getMetaData(), stmt, table, true, null);
							rs.close();
				      	// The prefix goes only into the file name, and saveToFile appends .fmt:
				      	// prefix meta and table T give metaT.fmt, the name form that unpackageDB
				      	// sorts on.
				      	saveToFile(folder, prefix + table, fmtString);
	                  totalTime += System.currentTimeMillis() - start;
						}
						System.out.println("Generated " + tables.size() + " format files in " + (double) totalTime/1000 + " s.");
					} finally {
						SQLFactory.safeClose(rs);
						SQLFactory.safeClose(stmt2);
					}
		  			break;

		  		// Each table is exported by an external bcp run that reads the format file from
		  		// the same folder, so format files must be generated first; no timing is
		  		// collected.
		  		case GEN_DAT_FILE:

		  			for (Iterator i = tables.iterator(); i.hasNext(); ) {
							String table = (String) i.next();
							genDatFile(server, dbName, table, folder);
					  	}
					  	break;

		  		case BULK_INSERT:
					for (Iterator i = tables.iterator(); i.hasNext(); ) {
						String table = (String) i.next();
					  	start = System.currentTimeMillis();
						// content_data, compared without case, is the only table loaded as
						// non-unicode.
						boolean unicode = !table.equalsIgnoreCase("content_data");
						SQLBulkImport.bulkInsertTable(stmt, table, getFormatFile(folder, table), getDatFile(folder, table), unicode);
	               // The timing covers only the load, not the row count printed after it.
	               totalTime += System.currentTimeMillis() - start;
						System.out.println("Bulk inserting into " + table + ": " + checkTable(stmt, table) + " rows.");
				  	}
					System.out.println("Bulk inserted " + tables.size() + " tables in " + (double) totalTime/1000 + " s.");
					break;

            case GEN_DAT_FILE_JDBC:
					for (Iterator i = tables.iterator(); i.hasNext(); ) {
						String table = (String) i.next();
						start = System.currentTimeMillis();
						// A null query makes genDatFile select every row of the table; the prefix
						// goes into the dat file name as it does for format files.
						int rows = genDatFile(stmt, null, table, folder, prefix);
                  totalTime += System.currentTimeMillis() - start;

						System.out.println("Generated " + rows + " rows for table " + table);
				  	}
						System.out.println("Generated " + tables.size() + " dat files (JDBC) in " + (double) totalTime/1000 + " s.");
				  	break;

            case PACKAGEDB:
               packageDB(folder, pkgFileName);
               break;

            case UNPACKAGEDB:

      				// totalTime is assigned rather than added, since this action runs once.
      				start = System.currentTimeMillis();
					int numTables = unpackageDB(server, dbName, folder, mappedFolder, pkgFileName);

               totalTime = System.currentTimeMillis() - start;
					System.out.println("Unpackaged and bulk inserted " + numTables + " files in " + (double) totalTime/1000 + " s.");

					break;


            case CREATEDB:
					createDB(server, dbName, folder);
				break;

            case JDBCCOPY:

               // The destination always goes through the MSSQL helper, whatever the source server
               // is.
               destConn = getConnection(destServer, destDbName);
               destStmt = destConn.createStatement();
               JDBCImport dbImport = new JDBCImport();
					for (Iterator i = tables.iterator(); i.hasNext(); ) {
						String table = (String) i.next();
                  start = System.currentTimeMillis();
                  rs = stmt.executeQuery("SELECT * FROM " + table);
                  dbImport.importRS(destStmt, rs, null, table, true);
                  totalTime += System.currentTimeMillis() - start;
                  // Each result set is closed before the next table's query runs on stmt.
                  SQLFactory.safeClose(rs);
					}
               System.out.println("JDBC Copied " + tables.size() + " files (JDBC) in " + (double) totalTime/1000 + " s.");
               break;

            case FINDNONUNICODE:

					for (Iterator i = tables.iterator(); i.hasNext(); ) {
						String table = (String) i.next();
                  // Only reports: tables without a unicode column are printed, and nothing is
                  // changed.
                  if (!DBImportExportUtils.getIsUnicode(stmt, table))
                     System.out.println("Table " + table + " has no unicode columns");
					}
               break;

        }
      } finally {
      	// rs may still be open if a case threw mid-loop; statements are closed before their
      	// connections.
      	SQLFactory.safeClose(rs);
      	SQLFactory.safeClose(stmt);

         SQLFactory.safeClose(destStmt);
         SQLFactory.safeClose(destConn);

      	SQLFactory.safeClose(conn);
      }

	}




   /**
    * Drops and recreates two databases named dbName_meta and dbName_source, each with its .mdf
    * file in folder and the same collation, then builds them from the application's two script
    * sets. For example, dbName X and folder /data give X_meta in /data/X_meta.mdf and X_source in
    * /data/X_source.mdf.
    */
   public static void createDB(String server, String dbName, String folder)
      throws EpiException, SQLException {

      if (!folder.endsWith(File.separator))
         folder = folder + File.separator;

      String metaDBName = dbName + "_meta";
      String sourceDBName = dbName + "_source";

      String dbFileName = folder + metaDBName + ".mdf";
      String collate = "Latin1_General_CI_AS";

      // Dropping first means an existing database of that name is replaced.
      DBAdminUtils.dropDatabase(DBFactory.DriverType.MSSQL_DATADIRECT, server, "1433", metaDBName, "sa", "YOUR_PASSWORD", null, null);
      DBAdminUtils.createSQLDatabase(DBFactory.DriverType.MSSQL_DATADIRECT, server, "1433", metaDBName, "sa", "YOUR_PASSWORD", dbFileName, collate, null, null);

      dbFileName = folder + sourceDBName + ".mdf";
      DBAdminUtils.dropDatabase(DBFactory.DriverType.MSSQL_DATADIRECT, server, "1433", sourceDBName, "sa", "YOUR_PASSWORD", null, null);
      DBAdminUtils.createSQLDatabase(DBFactory.DriverType.MSSQL_DATADIRECT, server, "1433", sourceDBName, "sa", "YOUR_PASSWORD", dbFileName, collate, null, null);


      // use application to retrieve script for this subapp
      MetadataLoaderAppInterface app = (MetadataLoaderAppInterface) ApplicationManager.getApplication(System.getProperty("application.name"));
      // The application is looked up through the application.name system property, and its script
      // sets are keyed by the two constants above.
      DBScripts.ScriptDescriptor[] sliceMetaScripts =
         app.getScripts(SLICE_META_SCRIPTS);

      DBScripts.ScriptDescriptor[] sliceSrcScripts = app.getScripts(SLICE_OP_SCRIPTS);


      Connection conn = null;
      Connection srcConn = null;

      try {
         conn = getConnection(server, metaDBName);
         DBAdminUtils.executeScripts(conn, null, sliceMetaScripts,
                                     DBFactory.DriverType.MSSQL_DATADIRECT, false);

         // The translator is built on the metadata connection after the meta scripts have run, and
         // it is then used for the business scripts, so the meta database must be filled first.
         ProvidesSQLTranslator translator = new
            ProvidesSQLTranslator(conn, 1);

         srcConn = getConnection(server, sourceDBName);

         DBAdminUtils.executeScripts(srcConn, translator, sliceSrcScripts,
                                     DBFactory.DriverType.MSSQL_DATADIRECT, false);

      } finally {
         SQLFactory.safeClose(conn);
         SQLFactory.safeClose(srcConn);
      }
   }


   /**
    * Drops and recreates a single database whose data file is folder plus dbName with no extension
    * added, and runs the script paths in list order. It returns the translator that was passed in,
    * or, if none was passed, one built on this database when an executeScript call returns true,
    * or null if no call does.
    */
   public static ProvidesSQLTranslator createDB(String server, String dbName,
                                                String folder,
                                                List scripts,
                                                ProvidesSQLTranslator translator)
      throws EpiException, SQLException {


      if (!folder.endsWith(File.separator))
         folder = folder + File.separator;


      String dbFileName = folder + dbName;
      System.out.println("Creating db " + dbName + " in file " + dbFileName);

      String collate = "Latin1_General_CI_AS";

      DBAdminUtils.dropDatabase(DBFactory.DriverType.MSSQL_DATADIRECT, server, "1433", dbName, "sa", "", null, null);
      DBAdminUtils.createSQLDatabase(DBFactory.DriverType.MSSQL_DATADIRECT, server, "1433", dbName, "sa", "", dbFileName, collate, null, null);


      Connection conn = null;

      try {
         conn = getConnection(server, dbName);

         for (Iterator i = scripts.iterator(); i.hasNext();) {
            String script = (String) i.next();

            boolean loadTranslationsWhenDone = DBAdminUtils.executeScript(conn, script, translator,
                                                                          DBFactory.DriverType.MSSQL_DATADIRECT);
            // Only the first script that asks for translations creates a translator, and later
            // scripts reuse it; a non-null argument is never replaced.
            if ((translator == null) && (loadTranslationsWhenDone)) {
               translator = new ProvidesSQLTranslator(conn, 1);
            }


         }

         return translator;
      } finally {
         SQLFactory.safeClose(conn);
      }
   }


   /**
    * Writes a jar at fileName. It holds every entry listFiles returns for folder under its bare
    * name, followed by the meta and business scripts, whose entry names get the prefix meta or
    * source. For example, a script path scripts/tables.sql becomes the entry metatables.sql, and
    * unpackageDB uses these prefixes to sort the scripts.
    */
   static void packageDB(String folder, String fileName)
      throws IOException, EpiException {


      File f = new File(fileName);
      JarOutputStream jarOut = JarUtil.createJar(fileName, null, 9);


      File folderDir = new File(folder);
      File[] files = folderDir.listFiles();

      // get list of scripts to package
      MetadataLoaderAppInterface app = (MetadataLoaderAppInterface) ApplicationManager.getApplication(System.getProperty("application.name"));

      DBScripts.ScriptDescriptor[] sliceMetaScripts =
         app.getScripts(SLICE_META_SCRIPTS);

      DBScripts.ScriptDescriptor[] sliceSrcScripts = app.getScripts(SLICE_OP_SCRIPTS);



      // Data files keep their own names, so their .dat and .fmt names must already start with meta
      // or source (see -prefix) for unpackageDB to route them.
      for (int i = 0; i<files.length; i++) {
         String entryName = files[i].getName();
         System.out.println("Adding entry " + entryName);
         JarUtil.addEntry(jarOut, files[i], entryName);
      }


      // add scripts

      for (int i = 0; i < sliceMetaScripts.length; i++) {
         String name = sliceMetaScripts[i]._name;
         f = new File(name);

         String entryName = "meta" + f.getName();
         JarUtil.addEntry(jarOut, f, entryName);

      }


      for (int i = 0; i < sliceSrcScripts.length; i++) {

         String name = sliceSrcScripts[i]._name;
         f = new File(name);

         String entryName = "source" + f.getName();
         JarUtil.addEntry(jarOut, f, entryName);
      }

      // Closing the stream writes the jar's central directory and finishes the archive.
      jarOut.close();
   }

   /**
    * Extracts every jar entry into folder. It builds one BULK INSERT per .dat entry, pointing at
    * mappedFolder, and collects the .sql entries as meta or source scripts. It then recreates
    * dbName_meta and dbName_source with createDB, loads them and runs their index scripts. It
    * returns the number of .dat entries.
    */
   static int unpackageDB(String server, String dbName,	String folder, String mappedFolder, String fileName)
   throws IOException, SQLException, EpiException
   {
      // folder here is target folder
      if (!folder.endsWith(File.separator))
         folder = folder + File.separator;
      // Both paths end with a separator so entry names can be appended directly.
      if (!mappedFolder.endsWith(File.separator))
         mappedFolder = mappedFolder + File.separator;

     System.out.println("Processing jar file  " + fileName);

		JarFile jarFile = JarUtil.getJarFile(fileName);

		List tables = new ArrayList();
		List sourceTables = new ArrayList();

		List bulkInsertCmds = new ArrayList();
		List srcBulkInsertCmds = new ArrayList();

		List sourceScripts = new ArrayList();
		List metaScripts = new ArrayList();

		// Every entry is written to folder; its name only decides whether it also yields a load
		// command or a script path.
		for (Iterator i = JarUtil.getJarEntries(jarFile, false); i.hasNext(); ) {
        	String entry = (String) i.next();

         File file = resolveEntryFile(folder, entry);

        	if (entry.endsWith("dat")) {
        		if (entry.startsWith("meta")) {
	        		// The root is the name up to the first dot, and the table is the root without
	        		// its four-character prefix: metaUSERS.dat gives root metaUSERS and table
	        		// USERS, loaded from metaUSERS.dat with format file metaUSERS.fmt.
	        		String fileNameRoot = entry.substring(0, entry.indexOf("."));
	        		String table = fileNameRoot.substring(4);
					tables.add(table);
					bulkInsertCmds.add(
                  "BULK INSERT " +table+" FROM '"+ mappedFolder + fileNameRoot + ".dat'" +
						" WITH (FORMATFILE='" + mappedFolder + fileNameRoot + ".fmt', TABLOCK)");
            } else {
	        	   // Any .dat entry not starting with meta counts as source data and loses its
	        	   // first six characters, the length of source: sourceORDERS.dat gives table
	        	   // ORDERS.
	        	   String fileNameRoot = entry.substring(0, entry.indexOf("."));
               String table = fileNameRoot.substring(6);
					sourceTables.add(table);
					srcBulkInsertCmds.add(
                  "BULK INSERT " +table+" FROM '"+ mappedFolder + fileNameRoot + ".dat'" +
						" WITH (FORMATFILE='" + mappedFolder + fileNameRoot + ".fmt', TABLOCK)");
        		}
        	}
         else if (entry.endsWith("sql")) {
         	// Script paths point at the extracted copies in folder and keep jar order, which is
         	// the order createDB runs them in.
         	if (entry.startsWith("meta"))
            	metaScripts.add(folder + entry);
            else
            	sourceScripts.add(folder + entry);
         }

         System.out.println("Storing jar entry " + entry);

	      InputStream jarEntry = JarUtil.getJarEntry(jarFile, entry);

         // A missing stream stops the unpack before any database is touched.
         if (jarEntry == null)
            throw new EpiException("EXP_SLICEINSTALL_NULLJARENTRY",
                                   "Got null jar entry for entry named {0}", 0L,
                                   new Object[] {entry});

         try {
            FileUtils.storeStreamIntoFile(jarEntry, file, -1);
         } finally {
            if (jarEntry != null) jarEntry.close();
         }

		}


      Connection conn = null;
   	Statement stmt = null;

   	Connection srcConn = null;
   	Statement srcStmt = null;

      ProvidesSQLTranslator translator = null;

      try {

         // The meta database goes first because its scripts may produce the translator that the
         // source database and both index scripts reuse.
         translator =
            createDB(server, dbName + "_meta", folder, metaScripts, translator);

         conn = getConnection(server, dbName + "_meta");
         stmt = conn.createStatement();

			// run all bulk insert commands
			for (Iterator metaCmdIt = bulkInsertCmds.iterator(); metaCmdIt.hasNext(); ) {
				// A failing metadata bulk insert propagates and stops the unpack.
				DBAdminUtils.executeSQL(stmt, (String) metaCmdIt.next());
         }

			// Indexes are created after the data is loaded; schema_idx.sql must be among the
			// extracted entries in folder.
			DBAdminUtils.executeScript(conn, folder + "schema_idx.sql",
                                 translator,
			                        DBFactory.DriverType.MSSQL_DATADIRECT);


         // The returned translator is not kept; the one from the meta database is passed in.
         createDB(server, dbName + "_source", folder, sourceScripts, translator);

			srcConn = getConnection(server, dbName + "_source");

			srcStmt = srcConn.createStatement();


         // A failing source bulk insert, unlike the meta loads, is printed and the loop moves on
         // to the next command.
         for (Iterator srcCmdIt = srcBulkInsertCmds.iterator(); srcCmdIt.hasNext(); ) {
            try {
               DBAdminUtils.executeSQL(srcStmt, (String) srcCmdIt.next());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }


         DBAdminUtils.executeScript(srcConn, folder + "business_data_indexes.sql",
                                 translator,
                                 DBFactory.DriverType.MSSQL_DATADIRECT);

      } finally {
        	SQLFactory.safeClose(stmt);
         SQLFactory.safeClose(conn);
       	SQLFactory.safeClose(srcStmt);
         SQLFactory.safeClose(srcConn);
      }
			// Counts every .dat entry seen, both meta and source, whether or not its load
			// succeeded.
			return tables.size() + sourceTables.size();


	}


	/**
	 * Builds folder plus entry and compares canonical paths. It throws IOException when the result
	 * does not lie under folder's canonical path plus a separator, so a name such as ../x is
	 * refused before anything is written.
	 */
	private static File resolveEntryFile(String folder, String entry) throws IOException {
		File file = new File(folder + entry);
		String basePath = new File(folder).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath))
			throw new IOException("Jar entry " + entry + " resolves outside folder " + folder);
		return file;
	}

	/**
	 * Runs the command line as a separate process and returns its standard output, with each line
	 * ended by a newline, after the process has finished.
	 */
	static String execBCP(String cmd) throws IOException, InterruptedException {

		Process p = Runtime.getRuntime().exec(cmd);

		String wholeString = "";
		BufferedReader is = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line = null;
		// Standard output is drained before waitFor, so a process that fills its output pipe is
		// not left blocked.
		while((line = is.readLine()) != null) {
			wholeString = wholeString + line + "\n";
		}
		is.close();

		p.waitFor();

		return wholeString;

	}

	/**
	 * For example, folder /tmp and table T give /tmp/T.fmt, and getDatFile gives /tmp/T.dat.
	 */
	static String getFormatFile(String folder, String table) {
		if (!folder.endsWith(File.separator))
			folder = folder + File.separator;

		return folder+table+".fmt";
	}

	static String getDatFile(String folder, String table) {
		if (!folder.endsWith(File.separator))
			folder = folder + File.separator;

		return folder+table+".dat";
	}

	/**
	 * Writes the format text to folder plus table plus .fmt, replacing any existing file of that
	 * name.
	 */
	static void saveToFile(String folder, String table, StringBuffer fmtString)
	throws IOException, FileNotFoundException {

		if (!folder.endsWith(File.separator))
			folder = folder + File.separator;

		File f = new File(folder+table+".fmt");
		// createNewFile does nothing when the file exists; the stream below then truncates and
		// overwrites it.
		f.createNewFile();

		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(f);
			// getBytes encodes with the platform default charset.
			fs.write(fmtString.toString().getBytes());
      } finally {
      	if (fs != null)
				fs.close();
		}
	}

	/**
	 * Exports one table by running bcp out against dbName.dbo.table, using the format file from
	 * folder and writing the dat file beside it.
	 */
	static void genDatFile(String server, String dbName, String table, String folder)
	throws IOException, InterruptedException {

		if (!folder.endsWith(File.separator))
			folder = folder + File.separator;

		String fmtFileName = getFormatFile(folder, table);
		String datFileName = getDatFile(folder, table);

		System.out.println("Generating dat file for " + table + " using format file " + fmtFileName + " and saving into dat file " + datFileName);

		// -T uses a trusted connection, -f applies the format file, and -e writes row errors to
		// errors.out in the process's working directory.
		String cmd = "bcp " + dbName + ".dbo." + table + " out " + datFileName+
							" -T -f " + fmtFileName + " -S " + server + " -e errors.out";
		System.out.println("Executing " + cmd);
		String output = execBCP(cmd);
		// The bcp output is printed only when it lacks the text 0 rows copied.
		if (output.indexOf("0 rows copied.") == -1)
			System.out.println(output);
	}


	/**
	 * Exports one table through JDBC into folder/prefix+table.dat. It runs the given query, or a
	 * full select when the query is null, and returns what DBImportExportUtils.genDatFile returns,
	 * which main prints as the row count.
	 */
	static int genDatFile(Statement stmt, String query, String table, String folder, String prefix)
	throws EpiException, SQLException, IOException {
		String datFileName = getDatFile(folder, prefix + table);
		File f = new File(datFileName);

      ResultSet rs = null;
		if (query == null)
			query = "SELECT * FROM " + table;

		try {
	      int FETCH_SIZE = 200;
         // The fetch size is set on the caller's Statement, so it stays in effect for later
         // queries on it.
         DBQueryUtils.setFetchSize(stmt, FETCH_SIZE);

			rs = stmt.executeQuery(query);
         boolean unicode = !table.equalsIgnoreCase("content_data");
			return DBImportExportUtils.genDatFile(rs, f, unicode);
		} finally {
			SQLFactory.safeClose(rs);
      }

	}

	/**
	 * Returns a pooled MSSQL connection as user sa; the password chosen depends on whether the
	 * server name contains msde.
	 */
	public static Connection getConnection(String server, String dbName)
	throws SQLException, EpiException {
		Properties props = new Properties();
		props.put("serverName", server);
		props.put("databaseUser", "sa");
		if (server.indexOf("msde") != -1) {
			props.put("databasePassword", "YOUR_MSDE_PASSWORD");
		} else {
			props.put("databasePassword", "");
		}
		props.put("databaseName", dbName);
		return DBFactory.getInstance().getConnection(DBFactory.DriverType.MSSQL_DATADIRECT, props);
	}


	/**
	 * Uses the same properties as getConnection but asks the factory for a non-pooled connection.
	 */
	public static Connection getNonPooledConnection(String server, String dbName)
	throws SQLException, EpiException {
		Properties props = new Properties();
		props.put("serverName", server);
		props.put("databaseUser", "sa");
		if (server.indexOf("msde") != -1) {
			props.put("databasePassword", "YOUR_MSDE_PASSWORD");
		} else {
			props.put("databasePassword", "");
		}
		props.put("databaseName", dbName);
		return DBFactory.getInstance().getNonPooledConnection(DBFactory.DriverType.MSSQL_DATADIRECT, props);
	}


   /**
    * Oracle OCI connection on port 1521, where dbName serves as user, database and schema name;
    * the password chosen depends on whether dbName contains meta.
    */
   static Connection getConnectionOracle(String server, String dbName)
      throws SQLException, EpiException {

      Properties props = new Properties();
      props.put("serverName", server);
      props.put("databaseUser", dbName);
      if (dbName.indexOf("meta") != -1) {
         props.put("databasePassword", "YOUR_META_PASSWORD");
      } else {
         props.put("databasePassword", "YOUR_SOURCE_PASSWORD");
      }
      props.put("databaseName", dbName);
      props.put("schemaName", dbName);
      props.put("serverPort", "1521");
      return DBFactory.getInstance().getConnection(DBFactory.DriverType.
         ORACLE_OCI, props);
   }


	/**
	 * Prints which parameter is missing and ends the process with status 1 on the first null
	 * value, so later checks never run.
	 */
	static void checkParam(String param, String value) {
		if (value == null) {
			System.out.println("Please provide " + param + " parameter");
			System.exit(1);
		}
	}

	/**
	 * Returns the table's row count from select count(*), or 0 if the query yields no row.
	 */
	static int checkTable(Statement stmt, String table)
	throws Exception {
		String cmd = "select count(*) from " + table;
      ResultSet rs = null;

		try {
			rs = stmt.executeQuery(cmd);
			if (!rs.next()) return 0;
				return rs.getInt(1);
      } finally {
      	SQLFactory.safeClose(rs);
      }
	}

}
