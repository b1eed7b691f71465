/*
 * Reads every table of a metadata database into memory as Row objects, indexes them by primary-key
 * value, and groups them by the module named in each row's app_module_id column. loadMeta drives
 * the sequence: list the tables through JDBC metadata, load app_module first to build the module
 * map, then load and process every other table, and finally let each module compute its outgoing
 * modules from the finished index. guidToRow and allModules are the shared state, so getRow and
 * getModules give complete answers only after loadMeta has run.
 */
package com.quaretec.shr.metadata.tools;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * Metadata structure and related logic.
 *
 */
public class Meta {
	public static final String APP_MODULE_TABLE = "app_module";
	public static final String APP_MODULE_KEY = "app_module_id";
	/**
	 * Keyed by each row's primary-key value; a later row with the same value replaces the earlier
	 * one.
	 */
	HashMap guidToRow = new HashMap();
	/**
	 * When true, studio modules are filtered both in the app_module query and while processing
	 * rows.
	 */
	boolean excludeStudioModules = true;
	/**
	 * Kept as a quoted, comma-separated list so it can be pasted into an SQL IN clause and also
	 * searched as a substring for a quoted value.
	 */
	final static String STUDIO_MODULES_STR = "'STUDIO','System Macros', 'SYSTEM_MESSAGES', 'UNASSIGNED'";
	/**
	 * Maps module id to Module; stays null until initModules runs.
	 */
	Map allModules;
	
	// need to handle tables that have a different naming convention for the PK column
	// maps tablename to column.  tables not in this list simply have a PK that is
	// the table name + "_id".  e.g.:  xec_execution_log => xec_execution_log_id
	static HashMap HARDCODED_PK = new HashMap();
	
	/**
	 * Tables that loadMeta skips entirely; names are matched by exact, case-sensitive String
	 * equality.
	 */
	static HashSet DONT_LOAD_TABLES = new HashSet();
	
	static {
		HARDCODED_PK.put("bio_reference_type", "bio_reference_type");
		HARDCODED_PK.put("dp_impl_class_type", "data_provider_impl_class_id");
		HARDCODED_PK.put("export_file_extn_lookup", "export_file_extn_name");
		HARDCODED_PK.put("indirect_field_mad", "ifmad_id");
		HARDCODED_PK.put("indirect_field_mapped_attr", "ifma_id");
		HARDCODED_PK.put("label_type_lookup", "label_type_lookup_id");
		HARDCODED_PK.put("merge_operation_lookup", "merge_op_lookup_type");
		HARDCODED_PK.put("metadata_manager", "classname");
		HARDCODED_PK.put("mi_default_factory_lookup", "mi_default_factory_name");
		HARDCODED_PK.put("navigation_type_lookup", "navigation_type_lookup_id");
		HARDCODED_PK.put("param_trans_type_lookup", "param_translation_type");
		HARDCODED_PK.put("sync_direction_lookup", "sync_direction_id");
		HARDCODED_PK.put("sync_filter_operator_lookup", "sync_filter_operator_id");
		HARDCODED_PK.put("sync_property", "sync_property_name");
		HARDCODED_PK.put("sync_replay_limitation_lookup", "sync_replay_limitation_id");
		HARDCODED_PK.put("tsy_dbsync", "database_id");
		HARDCODED_PK.put("version", "version_name");
		HARDCODED_PK.put("web_page_resource_type", "web_page_resource_type");
		HARDCODED_PK.put("wf_exec_location_lookup", "exec_location");
		
		
		DONT_LOAD_TABLES.add("object_type_dependent");
		DONT_LOAD_TABLES.add("replica");
		DONT_LOAD_TABLES.add("tsy_dbsync");
		DONT_LOAD_TABLES.add("tsy_groups");
		DONT_LOAD_TABLES.add("tsy_properties");
		DONT_LOAD_TABLES.add("tsy_transactions");
		DONT_LOAD_TABLES.add("tsy_users");
		DONT_LOAD_TABLES.add("tsy_users_groups");
		DONT_LOAD_TABLES.add("value_lookup");
		DONT_LOAD_TABLES.add("xec_bucket_keys");
		DONT_LOAD_TABLES.add("xec_buckets");
		DONT_LOAD_TABLES.add("scrutiny_pre_sql");
		DONT_LOAD_TABLES.add("scrutiny_query_type");
		DONT_LOAD_TABLES.add("scrutiny_result");
		DONT_LOAD_TABLES.add("scrutiny_sql_type_lookup");
		DONT_LOAD_TABLES.add("scrutiny_type_lookup");
		DONT_LOAD_TABLES.add("scrutiny_validation_query");
		DONT_LOAD_TABLES.add("scrutiny_validation_sql");
		DONT_LOAD_TABLES.add("scrutiny_validation_sql");
	}
	

	public Meta() {
	}

	public Meta(boolean excludeStudio) {
		this.excludeStudioModules = excludeStudio;
	}

	public Row getRow(Object guidString) {
		return (Row) guidToRow.get(guidString);
	}
	
	public Map getModules() {
		return allModules;
	}

	public void loadMeta(Connection connection) throws SQLException {
		ArrayList tables = determineTables(connection);
		// Modules must be built before any other table is processed, because processTable attaches
		// each row to a module looked up in this map.
		initModules(connection);
		System.out.println("loading data...");
		for (int i=0; i<tables.size(); i++) {
			String table = (String) tables.get(i);
			if (table.equals(APP_MODULE_TABLE))
				continue;
			if (DONT_LOAD_TABLES.contains(table)) 
				continue;
			ArrayList data = loadTable(connection, table);
			// A runtime failure in one table is printed and the loop moves on, but an SQLException
			// from loadTable is not caught and ends the whole load.
			try {
				processTable(table, data);
			} catch (RuntimeException runtimeException) {
				System.out.println("Error when loading table: " + table);
				runtimeException.printStackTrace();
			}
		}
		System.out.println("analyzing modules...");
		// Runs only after every row is indexed, so each module can resolve references through
		// getRow.
		for (Iterator i = getModules().values().iterator(); i.hasNext(); ) {
			((Module)i.next()).determineOutModules(this);
		}
		System.out.println("done.");
	}
	
	private void processTable(String table, ArrayList data) {
		//process rows w/in a table
		String pkColumn = getPKColumn(table);
		// Index 0 holds the column names from loadTable and data rows start at index 1, so a table
		// with no rows adds nothing.
		String[] columns = (String[]) data.get(0);
		for (int i=1; i<data.size(); i++) {
			Object[] row = (Object[]) data.get(i);
			Row r = new Row(table, pkColumn, columns, row);
			// The value is wrapped in single quotes and searched for in the studio list: STUDIO
			// becomes 'STUDIO', which is found, so the row is dropped; a null value becomes 'null'
			// and the row is kept.
			if (!this.excludeStudioModules || STUDIO_MODULES_STR.indexOf("'" + (String) r.get(APP_MODULE_KEY) + "'") == -1) {
				Module m = (Module) getModules().get(r.get(APP_MODULE_KEY));
				// Rows whose module is not in the map, including modules left out by the
				// app_module query, are reported and not indexed.
				if (m == null) {
					System.out.println("WARNING: found no " + APP_MODULE_TABLE + " in " + r + " w/ " + APP_MODULE_KEY + " '" + r.get(APP_MODULE_KEY) + "'");
				} else {
					r.setModule(m);
					m.addRow(r);
					addRow(r);
				}
			}
		}
	}
	
	private void initModules(Connection connection) throws SQLException {
		// Modules are sorted by the system flag and then by name, and their rows are also indexed
		// in guidToRow like any other row.
		ArrayList data = loadTable(connection, APP_MODULE_TABLE, "order by is_system_module_flag, app_module_name");
		// Capacity equals the number of data rows, since the first entry is the header.
		allModules = new HashMap(data.size()-1);

		String[] columns = (String[]) data.get(0);
		for (int i=1; i<data.size(); i++) {
			Object[] row = (Object[]) data.get(i);
			Row r = new Row(APP_MODULE_TABLE, APP_MODULE_KEY, columns, row);
			Module m = new Module(r);
			r.setModule(m);
			allModules.put(m.getModuleID(), m);
			addRow(r);
		}
	}
	
	private void addRow(Row r) {
		Row old = (Row) guidToRow.get(r.getPKValue());
		if (old != null) {
			System.out.println("Warning!  trying to process row " + r + " but found another with same guid " + old);
		}
		guidToRow.put(r.getPKValue(), r);
	}

	/**
	 * Resolution order is the hardcoded map, then the _lookup suffix rule, then the default; for
	 * example foo_lookup yields foo and foo yields foo_id.
	 */
	private String getPKColumn(String table) {
		if (HARDCODED_PK.containsKey(table)) 
			return (String) HARDCODED_PK.get(table);
		if (table.endsWith("_lookup"))
			return table.substring(0, table.length()-7);
		return table + "_id";
	}
	
	private ArrayList loadTable(Connection connection, String table) throws SQLException {
		return loadTable(connection, table, null);
	}
	
	/**
	 * Returns a list whose first element is a String array of column names and whose remaining
	 * elements are Object arrays, one per row, in the same column order.
	 */
	private ArrayList loadTable(Connection connection, String table, String orderByString) throws SQLException {
		Statement statement = connection.createStatement();
		statement.setFetchSize(200);
		// The table name and orderByString are pasted into the SQL text unchanged.
		String query = "select * from " + table;
		if (table.equalsIgnoreCase(APP_MODULE_TABLE) && this.excludeStudioModules)
			query = query + " WHERE app_module_name NOT IN (" + STUDIO_MODULES_STR + ")";
		if (orderByString != null)
			query = query + " " + orderByString;
		ResultSet rs = statement.executeQuery(query);
		ResultSetMetaData meta = rs.getMetaData();
		
		int numColumns = meta.getColumnCount();
		String[] columns = new String[numColumns];
		for (int i=0; i<numColumns; i++) {
			columns[i] = meta.getColumnName(i+1);
		}
		ArrayList retValue = new ArrayList();
		retValue.add(columns);
		while (rs.next()) {
			Object[] row = new Object[numColumns];
			for (int i=0; i<numColumns; i++) {
				Object value = rs.getObject(i+1);
				row[i] = value;
			}
			retValue.add(row);
		}

		rs.close();
		statement.close();
		return retValue;
	}
	
	private ArrayList determineTables(Connection connection) throws SQLException {
		ArrayList tables = new ArrayList();
		DatabaseMetaData meta = connection.getMetaData();
		// The pattern % with type TABLE lists all ordinary tables; column 3 of the result is
		// TABLE_NAME in the JDBC getTables layout.
		ResultSet rs = meta.getTables(null, null, "%", new String[] {"TABLE"});
		while(rs.next()) {
			String tableName = rs.getString(3);
			tables.add(tableName);
		}
		return tables;
	}
}
