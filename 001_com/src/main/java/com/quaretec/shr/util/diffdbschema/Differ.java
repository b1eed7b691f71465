/*
 * Compares two databases and reports the tables, columns and indexes found in the current
 * (customized) database that the original lacks. main turns command-line flags into two Properties
 * sets, fills gaps from named data sources, and can create the original database first. It then
 * opens an IDBCatalog for each set and passes both to process. process walks the current catalog's
 * tables, columns and index key lists, records every unmatched item in a DiffResult, and main
 * prints that result. A column or index key that differs from the original only by the _UP suffix
 * can count as matching.
 */
package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The tool to reports the differences of two databases.
 * 
 */
public class Differ {

	/**
	 * Suffix that marks a shadow column. With -ignoreShadowCol, a column X_UP is not reported when
	 * X exists in the original table. Index matching accepts the suffix added or removed whatever
	 * that flag says.
	 */
	public static final String SHADOW_SUFFIX = 	"_UP";
	
	/********************************************************************
	 * Command line arguments
	 ***********************************************************************/
	public static final String[] ARG_OPTIONS = 	{"-origSType", "-origSName", 
												"-origSPort", "-origDBName", 
												"-origDBUser", "-origDBPwd", 
												"-SType", "-SName", "-SPort", 
												"-DBName", "-DBUser", "-DBPwd", 
												"-createOrig", "-dbPath",
												"-origDS", "-origDBScripts", "-DS", 
												"-ignoreShadowCol", "-origURL", "-URL",
												"-help", "-?"};
	
	/**
	 * Prints the usage text held in the named properties resource.
	 */
	private static void printUsage() {
		CommandLineParser.printUsage("usages/dbdifftool.properties");
	}
	
	/**
	 * Steps run in a fixed order: parse flags, apply the original data source, default the
	 * database names, optionally create the original DB, apply the current data source, default
	 * the passwords, then compare. Values set by explicit flags are never replaced by data-source
	 * values.
	 */
	public static void main(String[] args) throws EpiException, SQLException{

		Properties p = new Properties();
		Properties p_orig = new Properties();
		String driver_type = null;
		String driver_type_orig = null;
		String dbPath = null;
		
		boolean create_orig_flag = false;		
		boolean ignore_shadow_col_flag = false;
		String origDS = null;
		String DS = null;		
		String orig_app_name = null;
		
		//Convert command args into properties		
		for(int idx=0; idx < args.length; ){
			// Original db properties
			if(args[idx].equalsIgnoreCase("-origSType")){
				// Each flag that takes a value reads the next argument and advances idx by two.
				// The boolean flags -createOrig and -ignoreShadowCol advance by one.
				driver_type_orig = args[idx + 1];
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-origSName")){
				// The property keys used here (serverName, serverPort, databaseName, databaseUser,
				// databasePassword, URL) are the names the catalogs and creators read, e.g.
				// OracleCatalog.validateProperties.
				p_orig.put("serverName", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-origSPort")){
				p_orig.put("serverPort", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-origDBName")){
				p_orig.put("databaseName", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-origDBUser")){
				p_orig.put("databaseUser", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-origDBPwd")){
				p_orig.put("databasePassword", args[idx + 1]);
				idx = idx + 2;
			}
			
			// Current(to clean up) db properties
			else if(args[idx].equalsIgnoreCase("-SType")){
				driver_type = args[idx + 1];
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-SName")){
				p.put("serverName", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-SPort")){
				p.put("serverPort", args[idx + 1]);
				idx = idx + 2;
			}
			// the JDBC URLs of the generic database type (sql92_jdbc)
			else if(args[idx].equalsIgnoreCase("-origURL")){
				// Used for the generic JDBC type, where one URL replaces server, port and database
				// settings.
				p_orig.put("URL", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-URL")){
				p.put("URL", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-DBName")){
				p.put("databaseName", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-DBUser")){
				p.put("databaseUser", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-DBPwd")){
				p.put("databasePassword", args[idx + 1]);
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-createOrig")){
				create_orig_flag = true;
				idx++;
			}
			else if(args[idx].equalsIgnoreCase("-dbPath")){
				dbPath = args[idx + 1];
				idx = idx + 2;
			}
			// Datasource
			else if(args[idx].equalsIgnoreCase("-DS")){
				DS = args[idx + 1];
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-ignoreShadowCol")){
				ignore_shadow_col_flag = true;
				idx++;
			}
			else if(args[idx].equalsIgnoreCase("-origDS")){
				origDS = args[idx + 1];
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-origDBScripts")){
				orig_app_name = args[idx + 1];
				idx = idx + 2;
			}
			else if(args[idx].equalsIgnoreCase("-help")
					|| args[idx].equalsIgnoreCase("-?")){
				// Help stops the run at once, before any database work, even if other flags came
				// first.
				printUsage();
				return;
			} 
			else {
				// An unknown token is reported and skipped on its own. If it was meant to take a
				// value, that value is then read as the next flag and reported too.
				System.out.println("The command line argument id not recognizable; " + args[idx]);
				idx++;
			}
		}

		// When data souce is provided, properties are from the data sources.
		Metadata md = null;
		// Original DB
		if(origDS != null){
			// Metadata is loaded only when a data source is named. The instance is kept in md and
			// reused for -DS.
			md = Metadata.getInstance();
			DataSource ds = md.getMetaFactory().getDataSourceFactory().getByName(origDS);
			if(ds == null)
				throw new EpiException("EXP_DIFFER_DATASOURCE_ISNOT_DEFINED", "Please define data source {0}.",
								0L, new Object[]{origDS});
			
			// Only keys still absent are filled. An explicit -origSType wins over the data
			// source's serverType.
			String tmp_type = getPropertiesFromDS(p_orig, ds);
			if(driver_type_orig == null)
				driver_type_orig = tmp_type; 
				

		}		
		// Set default database 'diff', if no database is specified.
		if(!p_orig.containsKey("databaseName") 
				|| ((String)p_orig.get("databaseName")).equalsIgnoreCase("master")){
			// A missing name or "master" becomes "diff", the name IDBCreator defines as the
			// created database's default.
			p_orig.put("databaseName", "diff");
		}		
		if(!p.containsKey("databaseName") 
				|| ((String)p.get("databaseName")).equalsIgnoreCase("master")){
			p.put("databaseName", "diff");
		}		
		
		// Create original db
		if(create_orig_flag){
			// The original DB is created before any catalog is opened, so the comparison reads the
			// new database.
			IDBCreator creator = DBCreatorFactory.getDBCreator(driver_type_orig, p_orig);
			
			// SQL creators also need the database file location and the driver type, which the
			// factory call does not pass.
			if(creator instanceof SQLDBCreator){
				((SQLDBCreator)creator).setDBFilePath(dbPath);
				((SQLDBCreator)creator).setDriverType(driver_type_orig);
			}	
							
			creator.createOperationalDB(orig_app_name);
		}
		
		// Current(to clean up) DB
		if(DS != null){
			if(md == null) md = Metadata.getInstance();
			
			DataSource ds = md.getMetaFactory().getDataSourceFactory().getByName(DS);
			if(ds == null)
				throw new EpiException("EXP_PRIMARY_DATASOURCE_ISNOT_DEFINED", "Please define data source {0}.",
						0L, new Object[]{DS});
			
			// This runs after the "diff" default above, so the current DB's databaseName is
			// already set and is not taken from the data source.
			String tmp_type = getPropertiesFromDS(p, ds);
			if(driver_type == null)
				driver_type = tmp_type; 
		}
		
		// Sets the password to 0-length string for some null password.		
		if(!p.containsKey("databasePassword")) p.put("databasePassword", "");
		// An absent password becomes an empty string, so checks that require databasePassword to
		// be present, as in OracleCatalog.validateProperties, pass.
		if(!p_orig.containsKey("databasePassword")) p_orig.put("databasePassword", "");
		
		// Prints out the database settings
		printDBSettings("Original DB", p_orig);
		printDBSettings("Customized DB", p);			
		
		// Compare the databases
		try{
			// The original catalog is the reference. Only items present in the current catalog and
			// missing from the original are reported, never the other way round.
			IDBCatalog catelog_orig = DBCatalogFactory.getDBCategory(driver_type_orig, p_orig);
			IDBCatalog catelog = DBCatalogFactory.getDBCategory(driver_type, p);
		
			DiffResult dr = new DiffResult();
		
			process(catelog_orig, catelog, dr, ignore_shadow_col_flag);
		
			System.out.println(dr.toString());
		} catch(Throwable t){
			// Failures during comparison are printed and main returns normally. Exceptions thrown
			// before this try block propagate out of main.
			t.printStackTrace();
		}

	}
	
	/**
	 * Lists every property except the password (matched case-insensitively), one per line. The
	 * order follows the Properties hash iteration.
	 */
	private static void printDBSettings(String startline, Properties p){
		
		System.out.println(startline);
		
		Iterator it = p.keySet().iterator();

		// Do not print out password
		while(it.hasNext()){
			String key = (String)it.next();
			String val = p.getProperty(key);
			
			if (!key.equalsIgnoreCase("databasePassword")) {
				System.out.println("\t" + key + ": " + val);
			}
		}
	}
	
	/**
	 * Copies server, port, user, password and database settings from the data source into p, but
	 * only where p lacks the key and the value is not null. Returns the data source's serverType
	 * as the driver type. Example: an Oracle thin source with databaseName APP gives
	 * schemaName=APP and leaves databaseName untouched.
	 */
	private static String getPropertiesFromDS(Properties p, DataSource ds){
		
		String server_name = ds.getPropertyAsString("serverName");
		String server_port =  ds.getPropertyAsString("serverPort");
		String dbname = ds.getPropertyAsString("databaseName");
		String dbuser = ds.getPropertyAsString("databaseUser");
		String dbpwd = ds.getPropertyAsString("databasePassword");
		// A blank or null password is normalized to "", so the password is always copied when p
		// lacks it.
		if(dbpwd == null || dbpwd.trim().equals(""))
			dbpwd = "";
		String driver_type = ds.getPropertyAsString("serverType");
	
		if(!p.containsKey("serverName") && server_name != null) 
			p.put("serverName", server_name);
		if(!p.containsKey("serverPort") && server_port != null) 
			p.put("serverPort", server_port);
		if(!p.containsKey("databaseUser") && dbuser != null) 
			p.put("databaseUser", dbuser);		
		if(!p.containsKey("databasePassword") && dbpwd != null) 
			p.put("databasePassword", dbpwd);
				
		if(!driver_type.equals(DBFactory.DriverType.ORACLE_THIN.getType())
				&& !driver_type.equals(DBFactory.DriverType.ORACLE_OCI.getType()))
			if(!p.containsKey("databaseName") && dbname != null)
				p.put("databaseName", dbname);
		
		// For Oracle the database name is used as the schema name
		if(driver_type.equals(DBFactory.DriverType.ORACLE_THIN.getType())
		|| driver_type.equals(DBFactory.DriverType.ORACLE_OCI.getType()))
			if(!p.containsKey("schemaName") && dbname != null) {
				p.put("schemaName", dbname);
			}
			
		
		return driver_type;
	}
	
	/**
	 * Table and column maps are matched on their keys (OracleCatalog uses upper-cased names),
	 * while queries use the stored spelling from the values. A table missing from the original is
	 * recorded once, and its columns and indexes are not examined. For shared tables, current
	 * columns absent from the original are recorded, and then indexes are matched by their
	 * key-column lists, not by index name.
	 */
	private static void process(IDBCatalog orig_cat, IDBCatalog cat, DiffResult dr, boolean ignore_shadow_col_flag)
											throws SQLException, EpiException{

		int i = 0, j = 0, k = 0;
		Map orig_tbl_names = orig_cat.getTableNames();
	
		Map tbl_names = cat.getTableNames();
		Iterator it = tbl_names.keySet().iterator();
		// Compare tables
		while(it.hasNext()){
			String tbl_name_key = (String)it.next();
			String tbl_name = (String)tbl_names.get(tbl_name_key);
			if(!orig_tbl_names.containsKey(tbl_name_key)){
				dr.recordNewTable(tbl_name);	
			}
			else{
				String tbl_name_orig = (String)orig_tbl_names.get(tbl_name_key);

				// compare columns
				Map orig_cols = orig_cat.getColumnNames(tbl_name_orig);
				Map cols = cat.getColumnNames(tbl_name);
				Iterator col_it = cols.keySet().iterator();	
	
				while(col_it.hasNext()){
					String col_name_key = (String)col_it.next();
					// Example with the ignore flag: the current table has AMOUNT_UP and the
					// original has AMOUNT, so it is skipped. If the original lacks AMOUNT too,
					// AMOUNT_UP is reported.
					if(!orig_cols.containsKey(col_name_key)){
						// a *_UP shadow column whose base column exists in the
						// original DB is ignored when requested
                        boolean ignore = ignore_shadow_col_flag && 
                                                col_name_key.endsWith(SHADOW_SUFFIX) && 
                                                orig_cols.containsKey(col_name_key.substring(0,(col_name_key.length() - SHADOW_SUFFIX.length()))); 
                        
                        // true new column addition
                        if (!ignore) {
                            dr.recordNewColumn(tbl_name, col_name_key);
                        }
                            
					}
				}
				
				// compare indexes
				Map orig_indexes = orig_cat.getIndexNames(tbl_name_orig);
				Map indexes = cat.getIndexNames(tbl_name);
				// Each value is the Vector of key column names of one index, as built by
				// getIndexNames. Index names are dropped.
				Object[] indexes_keys = indexes.values().toArray();
				Object[] orig_indexes_keys = orig_indexes.values().toArray();

				// For every index appears in the current/to clean up DB,
				// checks whether it can be matched by any one in the original DB.
				for(i=0; i<indexes_keys.length; i++){
					Vector index_keys = (Vector)indexes_keys[i];
					boolean found = false;
					// Try to find it in the original DB
					for(j=0; j<orig_indexes_keys.length; j++){
						Vector orig_index_keys = (Vector)orig_indexes_keys[j];

						// if number of index keys are different, must be different index
						if(orig_index_keys.size() != index_keys.size())
							continue;
						
						// if index keys are both same but different order, must be same index
						if(orig_index_keys.containsAll(index_keys)){
							found = true;
							break;
						}
						
						// otherwise the index still matches when every differing key
						// differs only by the _UP suffix

						boolean found_withup = true;
						// Each original key must appear in the current index either as-is or with
						// _UP toggled. Example: original [A,B] against current [A,B_UP]. B is
						// absent, B_UP is present, so the indexes match. Likewise original [A_UP]
						// matches current [A], because the suffix is stripped to A.
						for (k = 0; k < orig_index_keys.size(); k++) {

							String orig_index_key = (String) orig_index_keys.get(k);
							if (!index_keys.contains(orig_index_key)) {
								// *_UP suffix *_UP^X
								String alt_orig_index_key = null;
								boolean withup = orig_index_key.endsWith(SHADOW_SUFFIX);
								
								if (withup)
									alt_orig_index_key = orig_index_key.substring(0, 
											orig_index_key.length() - SHADOW_SUFFIX.length());
								else
									alt_orig_index_key = orig_index_key + SHADOW_SUFFIX;
								
								if (!index_keys.contains(alt_orig_index_key)) {
									found_withup = false;
									break;									
								}
							}

						}
		
						if (found_withup) {
							found = true;
							break;
						}
						
					}

					if(!found){
						// The current index matched no original index by size, same keys, or _UP
						// variants, so it is reported under its table.
						dr.recordNewIndex(tbl_name, index_keys);
					}
				}
			}
		}
	}
	
	/**
	 * Accumulates the differences. new_tables keeps names in insertion order. new_columns and
	 * new_indexes map a table name to a Vector of column names or of key-column Vectors.
	 */
	public static class DiffResult {
		private Vector new_tables = new Vector(500);
		private Map new_columns = new HashMap(500);
		private Map new_indexes = new HashMap(500);
		
		public void recordNewTable(String name){
			new_tables.add(name);
		}
		
		/**
		 * Creates the table's Vector on first use and then appends, so repeated calls for one
		 * table collect under one entry.
		 */
		public void recordNewColumn(String tbl_name, String col_name){
			if(!new_columns.containsKey(tbl_name))
				new_columns.put(tbl_name, new Vector(5));
				
			Vector v = (Vector)new_columns.get(tbl_name);
			v.add(col_name);
			new_columns.put(tbl_name, v);
		}
		
		public void recordNewIndex(String tbl_name, Vector index_keys){
			if(!new_indexes.containsKey(tbl_name))
				new_indexes.put(tbl_name, new Vector(5));
			
			Vector v = (Vector)new_indexes.get(tbl_name);
			v.add(index_keys);
			new_indexes.put(tbl_name, v);
		}
		
		/**
		 * When all three collections are empty, a single message is returned. Otherwise all three
		 * headings are printed, even for empty sections, and the tables in the column and index
		 * sections follow HashMap order.
		 */
		public String toString(){
			if(new_tables.size() == 0
			&& new_columns.size() == 0
			&& new_indexes.size() == 0)
				return "There is no new table, column or index detected.";
			
			StringBuffer sb = new StringBuffer(5000);
			sb.append("\n ----------\n NEW TABLES\n ----------\n");
			int i = 0;
			for(i = 0; i < new_tables.size(); i++){
				sb.append("\t" + new_tables.get(i) + "\n ");
			}
			
			sb.append("\n-------------\n NEW COLUMNS\n-------------\n");
			Iterator it = new_columns.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				Vector val = (Vector)new_columns.get(key);
				
				sb.append("\tTABLE " + key + "\n");
				
				for(i = 0; i < val.size(); i++){
					sb.append("\t\t" + val.get(i) + "\n ");
				}
			}
			
			sb.append("\n-------------\n NEW INDEXES\n-------------\n");
			it = new_indexes.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				Vector val = (Vector)new_indexes.get(key);
				
				sb.append("\tTABLE " + key + "\n");
				
				for(i = 0; i < val.size(); i++){
					sb.append("\t\tIndex Keys\n ");
					Vector keys = (Vector)val.get(i);					
					for(int j = 0; j < keys.size(); j++){
						sb.append("\t\t\t" + keys.get(j) + "\n ");						
					}
				}
			}
			
			
			return sb.toString();
		}
		
		
		
	}

}
