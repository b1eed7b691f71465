/*
 * Builds the text of a CREATE VIEW statement interactively and prints it. begin resets all state,
 * adds the base table and prints its columns with numbers. join and joinOuter follow foreign-key
 * columns, chosen by those numbers, to their target tables or substitute views. sel and
 * selStandard pick output columns, and reveal prints the result. Tables are kept in parallel
 * lists, and a column's overall number counts columns table by table in the order the tables were
 * added, so begin must come first. updateAppModule and testUpdate instead use a connection held in
 * fields and opened and closed around each call.
 */
package com.quaretec.shr.metadata.utils;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.itest.ISerServerTest;
import com.quaretec.shr.qa.itest.InteractiveTest;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/** Helper fn for creating views based on tables
  */
public class ViewMaker extends InteractiveTest implements ISerServerTest {
	
	// Table-driven parallel arrays, one entry for each table
	private ArrayList _tables;
	/**
	 * Entry k of _aliases (alias string), _columns (String[] of names) and _columnNullability
	 * (matching boolean[]) belongs to the kth entry of _tables.
	 */
	private ArrayList _aliases;
	private ArrayList _columns;
	private ArrayList _columnNullability;

	// Maps for marking which FK indexes have been joined or which columns selected already
	// Maps FK index -> Boolean.TRUE
	private HashMap _haveJoined;
	// Maps lower-cased column name -> Boolean.TRUE
	private HashMap _haveSelectedByName;

	/**
	 * Each clause starts empty, and addSel, addFrom and addWhere use that emptiness to choose
	 * between writing the keyword and writing a separator.
	 */
	private StringBuffer _selClause;
	private StringBuffer _whereClause;
	private StringBuffer _fromClause;
	/**
	 * Application name passed to DBFactory for every connection; zSetAppName replaces it.
	 */
	private String _appName = "SERENGETI_DEFAULT";

	/**
	 * Lower-cased _id column names that the id pass of selStandard leaves out.
	 */
	private static HashMap SEL_ID_EXCEPTIONS;
	static {
		SEL_ID_EXCEPTIONS = new HashMap();

		regSelIDException("app_module_id");
	}

	/**
	 * Lower-cased table name -> view used in its place when a foreign key points at that table.
	 */
	private static HashMap USE_THESE_VIEWS_INSTEAD;
	static {
		USE_THESE_VIEWS_INSTEAD = new HashMap();
		regUseTheseViewsInstead("bio_display_attribute", "bio_display_attribute_view");
		regUseTheseViewsInstead("attribute_domain", "attribute_domain_view");
	}

	/**
	 * Held only between openConn and closeConn.
	 */
	private Connection _conn;
	private Statement _stmt;

	public boolean zSetAppName(String appName) {
		_appName =	appName;
		return true;
    }

    /**
     * Runs the metadata translator ten times on a fixed string for MSSQL and discards the results.
     */
    public boolean trans() throws Exception {
		String sql = "Hey you!";

		SQLTranslator trans = Metadata.getInstance().getTranslator();

		for (int i = 0; i < 10; i++) {
			trans.translateSQL(sql, DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
		}

		return true;
	}

	/** sets the _ arrays with the given table and adds it to the from clause
	  */
	private void addTable(String tableName, char alias, boolean excludePKFromColList, String fkColToJoinOn, boolean isLOJ) throws SQLException, EpiException {
		// Lower-casing keeps _tables entries and alias prefixes in one case.
		tableName = tableName.toLowerCase();

	    Connection conn = null;
		Statement stmt = null;
		try {
			conn = DBFactory.getInstance().getConnectionForApplication(_appName);
			stmt = conn.createStatement();

			// The always-false condition returns no rows, only the metadata needed for column
			// names and nullability.
			ResultSet rs = stmt.executeQuery("SELECT * FROM " + tableName + " WHERE 1 = 0");
			ResultSetMetaData meta = rs.getMetaData();
			int numCols = meta.getColumnCount();
			String[] columns = new String[numCols];
			boolean[] nulls = new boolean[numCols];
			for (int i = 0; i < numCols; i++) {
				columns[i] = (meta.getColumnName(i + 1));
				int isNull = meta.isNullable(i + 1);
				// Unknown nullability fails the assertion rather than being guessed.
				Assert.assertCondition(isNull != ResultSetMetaData.columnNullableUnknown, "Could not figure nullability");
				nulls[i] = (isNull == ResultSetMetaData.columnNullable);
			}
			String pk = getPK(tableName);

			// A joined table drops its PK because the ON clause already equates it with the FK
			// column. The same slot is cut from nulls so both arrays stay aligned; e.g. columns
			// [a,b,c] with pk b at i=1 leave nulls [n0,n2].
			if (excludePKFromColList) {
				for (int i = 0; i < columns.length; i++) {
					if (columns[i].equalsIgnoreCase(pk)) {
						columns = (String[])Algorithms.removeFromArray(columns, i, String.class);
						boolean[] shorterNulls = new boolean[nulls.length - 1];
						System.arraycopy(nulls, 0, shorterNulls, 0, i);
						System.arraycopy(nulls, i + 1, shorterNulls, i, nulls.length - i - 1);
						nulls = shorterNulls;
						break;
					}
				}
			}

			// Get initial alias value
			if (alias == ' ') {
				alias = tableName.charAt(0);
			}

			// On a clash the alias grows by one letter of the table name until it has three, then
			// becomes the first three letters plus a counter. For "person" with p, pe and per
			// taken: p -> pe -> per -> per0.
			int aliasCounter = 0;
			String al = alias + "";
			while (_aliases.indexOf(al) != -1) {
				if (al.length() > 2) {
					al = tableName.substring(0, 3) + (aliasCounter++);
				} else {
					al = tableName.substring(0, al.length() + 1);
				}
			}

			_aliases.add(al);
			_tables.add(tableName);
			_columns.add(columns);
			_columnNullability.add(nulls);

			// A joined table is written as "table alias ON fk = alias.pk"; the base table only as
			// "table alias".
			if (fkColToJoinOn != null) {
				addFrom(isLOJ, tableName + " " + al + " ON " + fkColToJoinOn + " = " + al + "." + pk);
			} else {
				addFrom(false, tableName + " " + al);
			}

		} finally {
			SQLFactory.safeClose(null, stmt, conn);
		}

	}

	/**
	 * Each index is an overall number as printed by printColumns.
	 */
	public boolean sel(int[] indexes) {
		for (int i = 0; i < indexes.length; i++) {
			sel(indexes[i]);	
		}
		return true;
	}

	// Adds the ith column to the select list unless a column of that name is already selected
	private void sel(int i) {
		// Names are compared lower-cased, so a name already selected from any table is not added
		// again.
		if (!containsAddIfNotThere(_haveSelectedByName, getColumn(i).toLowerCase())) {
			addSel(getAliasedColumn(i));
		}
	}

	/**
	 * Same as join but with LEFT OUTER JOIN; both reprint the columns so the new tables' numbers
	 * can be seen.
	 */
	public boolean joinOuter(int[] indexes) throws Exception {
		for (int i = 0; i < indexes.length; i++) {
			join(indexes[i], true);	
		}
		printColumns();
		return true;
	}
	public boolean join(int[] indexes) throws Exception {
		for (int i = 0; i < indexes.length; i++) {
			join(indexes[i], false);	
		}
		printColumns();
		return true;
	}

	private boolean containsAddIfNotThere(HashMap map, int toTest) {
		return containsAddIfNotThere(map, new Integer(toTest));
	}

	/**
	 * Test-and-set: true if already marked, otherwise marks the key and returns false.
	 */
	private boolean containsAddIfNotThere(HashMap map, Object toTest) {
		if (map.containsKey(toTest)) {
			return true;
		} else {
			map.put(toTest, Boolean.TRUE);
			return false;
		}
	}

	private String getFKTargetTable(String fkColumn) {
		// The FK column name alone decides the target table, and the view substitution is applied
		// afterwards.
		String res = CheckForeignKeys.getFKTargetTable(fkColumn);
		String newRes = (String)USE_THESE_VIEWS_INSTEAD.get(res);
		return(newRes == null) ? res : newRes;
	}

	private boolean join(int index, boolean isLOJ) throws Exception {
		// Each index is joined at most once; begin marks the base PK in advance so it is never
		// followed.
		if (containsAddIfNotThere(_haveJoined, index)) {
			outln("Ignoring " + index + "..already entered");
			return true;
		}
		String col = getColumn(index);
		String otherTable = getFKTargetTable(col);
		// Only names not ending in "_view" are checked for existence.
		if (!otherTable.toLowerCase().endsWith("_view")) {
			if (!tableExists(otherTable)) {
				outln("Target table " + otherTable + " for FK " + col + " does not exist");
				return false;		
			}
		}
		// The target's columns get overall numbers after all existing ones, and the join is on
		// this column with its table's alias.
		addTable(otherTable, ' ', true, getAliasedColumn(index), isLOJ);
		return true;
	}

	/**
	 * Turns an overall number into table and column positions and reads the stored nullability.
	 */
	private boolean isNullable(int overallIndex) {
		// Need to find out if this index is nullable.  Find the table this index
		// comes from first
		int tableIndex = getTableIndex(overallIndex);
		int colIndex = getTableColIndex(overallIndex);
		Assert.assertCondition(tableIndex != -1 && colIndex != -1, "Overall index " + overallIndex + " is invalid");
		boolean[] nulls = (boolean[])_columnNullability.get(tableIndex);
		return nulls[colIndex];
	}

	/**
	 * E.g. alias "p" and column person_name give "p.person_name".
	 */
	private String getAliasedColumn(int overallIndex) {
		int tableIndex = getTableIndex(overallIndex);
		String srcAlias = (String)_aliases.get(tableIndex);
		return srcAlias + "." + getColumn(overallIndex);	
	}

	private String getColumn(int overallIndex) {
		int tableIndex = getTableIndex(overallIndex);
		int colIndex = getTableColIndex(overallIndex);
		Assert.assertCondition(tableIndex != -1 && colIndex != -1, "Overall index " + overallIndex + " is invalid");
		String[] cols = (String[])_columns.get(tableIndex);		
		return cols[colIndex];
	}

	/** @return true if a table with the given name exists 
	  */
	private boolean tableExists(String tableName) throws SQLException, EpiException {
	    Connection conn = null;
		Statement stmt = null;
		try {
			conn = DBFactory.getInstance().getConnectionForApplication(_appName);
			stmt = conn.createStatement();
			return SQLUtils.tableExists(stmt, tableName);
		} finally {
			SQLFactory.safeClose(null, stmt, conn);
		}
	}

	/**
	 * A "_view" suffix is removed so a view's PK is looked up under its base table, e.g.
	 * attribute_domain_view -> attribute_domain. The result is lower-cased, or null when none is
	 * known.
	 */
	private String getPK(String tableName) {
		String toGetPK = tableName.toLowerCase().endsWith("_view") ? 
			tableName.substring(0, tableName.length() - "_view".length()) : 
			tableName;
		String res = CheckForeignKeys.getPK(toGetPK);
		return res == null ? null : res.toLowerCase();
	}

	/** Does the setup: adds the given table, prints the column list for the added table 
	  */
	public boolean begin(String tableName) throws Exception {
		
		// If no PK is known, myPK is null and the comparison loop below throws
		// NullPointerException.
		String myPK = getPK(tableName);

		// Resetting every list and buffer here throws away any earlier view being built.
		_selClause =	new StringBuffer(1000);
		_fromClause =	new StringBuffer(1000);
		_whereClause =	new StringBuffer(1000);
		_tables =	new ArrayList();
		_aliases =	new ArrayList();
		_columns =	new ArrayList();
		_columnNullability = new ArrayList();
		_haveSelectedByName = new HashMap();
		_haveJoined = new HashMap();

		addTable(tableName, ' ', false, null, false);
		String[] cols = (String[])_columns.get(0);
		
		for(int i = 0; i < cols.length; i++) {
			if (myPK.equalsIgnoreCase(cols[i])) {
				_haveJoined.put(new Integer(i), Boolean.TRUE);
			}
		}

		printColumns();
		return true;
	}

	// NOT EFFICIENT, but who cares
	private int getTableColIndex(int overallIndex) {
		// Counts columns table by table. With tables of 3 and 4 columns, numbers 0-2 fall in table
		// 0 and 3-6 in table 1, so 4 gives column 1; past the end the result is -1.
		int index = 0;
		for (int tabIndex = 0; tabIndex < _tables.size(); tabIndex++) {
			String[] cols = (String[])_columns.get(tabIndex);
			for (int colIndex = 0; colIndex < cols.length; colIndex++) {
				if (index == overallIndex) {
					return colIndex;
				}
				index++;
			}
		}
		return -1;
	}

	// NOT EFFICIENT, but who cares
	private int getTableIndex(int overallIndex) {
		// Same walk as getTableColIndex; for number 4 in that example it returns table 1.
		int index = 0;
		for (int tabIndex = 0; tabIndex < _tables.size(); tabIndex++) {
			String[] cols = (String[])_columns.get(tabIndex);
			for (int colIndex = 0; colIndex < cols.length; colIndex++) {
				if (index == overallIndex) {
					return tabIndex;
				}
				index++;
			}
		}
		return -1;
	}

	/**
	 * The numbers printed here are the ones sel and join accept.
	 */
	private void printColumns() {
		int index = 0;
		for (int tabIndex = 0; tabIndex < _tables.size(); tabIndex++) {
			String alias = (String)_aliases.get(tabIndex);
			String[] cols = (String[])_columns.get(tabIndex);
			boolean[] nulls = (boolean[])_columnNullability.get(tabIndex);
			for (int colIndex = 0; colIndex < cols.length; colIndex++) {
				outln(index + ".  " + alias + "." + cols[colIndex] + "        " + (nulls[colIndex] ? "" : "NOT ") + "NULLABLE");
				index++;
			}					
		}
	}

	public boolean reveal() {
		// The view is named after the first added table plus "_view"; the where buffer is printed
		// even when empty.
		outln("CREATE VIEW " + ((String)_tables.get(0)).toLowerCase() + "_view AS");
		outln(_selClause.toString());
		outln(_fromClause.toString());
		outln(_whereClause.toString());
		outln("");
		outln("GO");
		return true;
	}
	private void addSel(String col) {
		// The first column writes SELECT and later ones a comma; each column goes on its own
		// indented CRLF line.
		if (_selClause.length() == 0) {
			_selClause.append("SELECT");
		} else {
			_selClause.append(",");
		}
		_selClause.append("\r\n   " + col);
	}
	private void addFrom(boolean isLOJ, String tableName) {
		// The first entry opens FROM, and each later one starts with the join keyword chosen by
		// isLOJ.
		if (_fromClause.length() == 0) {
			_fromClause.append("FROM\r\n   ");	
		} else {
			if (isLOJ) {
				_fromClause.append("   LEFT OUTER JOIN ");
			} else {
				_fromClause.append("   INNER JOIN ");
			}
		}			
		_fromClause.append(tableName + "\r\n");
	}

	private void addWhere(String where) {
		// Conditions after the first are joined with AND.
		if (_whereClause.length() == 0) {
			_whereClause.append("\r\nWHERE\r\n");	
		} else {
			_whereClause.append(" AND\r\n");
		}			
		_whereClause.append("   " + where);
	}

	public boolean selStandard() {
		// Three passes fix the order: _name columns, then columns that are neither _name nor _id,
		// then _id columns not listed as exceptions. For person_id, person_name and age the result
		// is person_name, age, person_id; sel drops repeated names.
		for (int mode = 0; mode < 3; mode++) {
			int index = 0;
			for (int tabIndex = 0; tabIndex < _tables.size(); tabIndex++) {
				String[] cols = (String[])_columns.get(tabIndex);
				for (int colIndex = 0; colIndex < cols.length; colIndex++) {
					String col = cols[colIndex].toLowerCase();
					switch (mode) {
						case 0:
							if (col.endsWith("_name")) sel(index);
						break;
						case 1:
							if (!col.endsWith("_name") && !col.endsWith("_id")) sel(index);
						break;
						case 2:
							if (col.endsWith("_id") && !SEL_ID_EXCEPTIONS.containsKey(col)) sel(index);
						break;
					}
					index++;
				}					
			}
		}
		return reveal();
	}

	/**
	 * Keys are lower-cased to match the lower-cased names used in lookups.
	 */
	private static void regSelIDException(String pkName) {
		SEL_ID_EXCEPTIONS.put(pkName.toLowerCase(), Boolean.TRUE);	
	}

	private static void regUseTheseViewsInstead(String tableName, String viewName) {
		USE_THESE_VIEWS_INSTEAD.put(tableName.toLowerCase(), viewName);
	}

	/**
	 * Inserts one fixed row into extension through the shared statement; the connection is closed
	 * even on failure.
	 */
	public boolean testUpdate() throws Exception {
		openConn();
		try {
			SQLUtils.insert(_stmt,
				"extension",
				new String[] {"extension_type", "extension_id"},
				new Object[] {"JAVA_POOPER", "DSADSASADSADA"});
		} finally {
			closeConn();
		}
		return true;
	}

	/**
	 * The shared connection stays open for the whole recursive update and is closed in finally.
	 */
	public boolean updateAppModule(String tableName, String idToUpdate, String newAppModuleID) throws Exception {
		openConn();
		try {
			updateAppModuleInternal(tableName, idToUpdate, newAppModuleID);
			return true;
		} finally {
			closeConn();
		}
	}

	private String[][] getChildTables(String tableName) {
		if (tableName == "service_instance") {
			// Must return an array of tableName, tableCol
			return null;
		} else {
			return null;
		}
	}

	// Doubles single quotes so the value can be embedded in a SQL string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * A row is updated only if its app_module_id differs, so zero rows (already set or no such id)
	 * stop the recursion. Otherwise every child row that refers to this id gets the same update,
	 * and rows already changed no longer match the <> condition.
	 */
	private void updateAppModuleInternal(String tableName, String idToUpdate, String newAppModuleID) 
		throws SQLException 
	{
		String pk = getPK(tableName);
		String whereClause = "WHERE " + pk + " = '" + escapeLiteral(idToUpdate) + "' AND app_module_id <> '" + escapeLiteral(newAppModuleID) + "'";
		int numUpdated = SQLUtils.update(_stmt,
			tableName,
			new String[] {"app_module_id"},
			new Object[] {newAppModuleID},
			whereClause);

		if (0 == numUpdated) {
			return;	
		}

		// Still here, need to update children
		String[][] childTables = getChildTables(tableName);

		// A null result from getChildTables counts as no children.
		int numKids = childTables == null ? 0 : childTables.length;
		for (int kiddyIndex = 0; kiddyIndex < numKids; kiddyIndex++) {
			String childTable = childTables[kiddyIndex][0];
			String childTableCol = childTables[kiddyIndex][1];
			ArrayList childIDs = SQLUtils.getFirstColumn(_stmt, 
				"SELECT " +	getPK(childTable) + "\n" +
				"FROM " + childTable + "\n" +
				"WHERE " + childTableCol + " = '" + escapeLiteral(idToUpdate) + "'");
			int numIDs = childIDs.size();
			for (int i = 0; i < numIDs; i++) {
				updateAppModuleInternal(childTable, (String)childIDs.get(i), newAppModuleID);
			}
		}

	}

	private void openConn() throws Exception {
		// The assertion stops a second open while a connection is still held.
		Assert.assertCondition(_conn == null);
		_conn = DBFactory.getInstance().getConnectionForApplication(_appName);
		_stmt = _conn.createStatement();
	}

	private void closeConn() throws Exception {
		// The fields are nulled so the next openConn passes its assertion.
		SQLFactory.safeClose(null, _stmt, _conn);
		_stmt = null;
		_conn = null;
	}


	/**
	 * Builds a GUID from fixed bytes, then prints its insert form and the debug string of its
	 * extensions.
	 */
	public boolean testDebugString() {
		GUID objectGUID = new GUID("DIALOG INVOKER BUTTON489631860  ".getBytes());
		outln("fun with " + objectGUID.getStringForInsert());
		outln(ExtensionManager.getExtensions(objectGUID, false).toDebugString());
		return true;
	}

}
