/*
 * Reads the table, column and index metadata of an Oracle user's schema over one non-pooled
 * connection, opened in the constructor and closed in finalize. Table and column maps key the
 * upper-cased name to the name as stored, so Differ matches them case-insensitively but queries
 * with the stored spelling. Index maps key the upper-cased index name to a Vector of upper-cased
 * key columns. The index query filters on the configured databaseUser as owner, while the table
 * and column queries use the connected user's own dictionary views.
 */
package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The Oracle implementation of IDBCatalog.
 */

public class OracleCatalog implements IDBCatalog {
	
	private static final String SQL_TABLENAMES =			"select table_name from user_tables";
	private static final String SQL_COLUMNNAMES =			"select column_name from user_tab_columns "
													+ "where table_name = ";
	private static final String SQL_INDEXNAMES = 			
												"select  INDEX_NAME, COLUMN_NAME\n"
												+"\n"
												+"from ALL_IND_COLUMNS\n"
												+"where TABLE_OWNER = '" + DBUSER_TOKEN + "'\n"
														+" and TABLE_NAME = '" + TABLE_TOKEN + "'\n"
														+" order by INDEX_NAME";
	
	private Connection _conn = null;
	private String _db_user = null;
	
	/**
	 * Properties are validated before connecting, so a missing setting fails with one message
	 * listing all gaps rather than a connection error. databaseUser is kept for the index query's
	 * owner filter.
	 */
	protected OracleCatalog(String driver_type, Properties p) throws SQLException, EpiException{
		super();
		
		validateProperties(p);
		
		_db_user = p.getProperty("databaseUser");		
		_conn = DBFactory.getInstance().getNonPooledConnection(DBFactory.getConnectionType(driver_type), p);
	}

	/**
	 * The connection is released only when the object is finalized. No other method closes it.
	 */
	protected void finalize() throws Throwable {
		try {
			SQLFactory.safeClose(_conn);
		} finally {
			super.finalize();
		}		
	}
	
	// Doubles single quotes so the value can be placed inside an SQL string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public Map getTableNames() throws EpiException, SQLException {

		Statement stmt = null;
		try{
			stmt = _conn.createStatement();		
			
			ResultSet rs = stmt.executeQuery(SQL_TABLENAMES);
		
			HashMap m = new HashMap(500);
		
			while(rs.next())
				m.put(rs.getString(1).toUpperCase(), rs.getString(1));
		
			return m;

		}finally{
			SQLFactory.safeClose(stmt);			
		}
	}
	
	public Map getColumnNames(String table_name) throws EpiException, SQLException {

		Statement stmt = null;
		
		try{
			stmt = _conn.createStatement();
		
			// The stored table name is quoted as a literal, so it must match the dictionary
			// spelling exactly, which is why callers pass the map value and not the upper-cased
			// key.
			ResultSet rs = stmt.executeQuery(SQL_COLUMNNAMES + "'" + escapeLiteral(table_name) + "'");
		
			HashMap m = new HashMap(500);
		
			while(rs.next())
				m.put(rs.getString(1).toUpperCase(), rs.getString(1));
		
			return m;
		} finally{
			SQLFactory.safeClose(stmt);			
		}
	}

	public Map getIndexNames(String table_name) throws EpiException, SQLException {

		Statement stmt = null;
		
		try{
			// The table token is replaced first, then the user token. Example: table ORDERS and
			// user scott give TABLE_OWNER = 'SCOTT' and TABLE_NAME = 'ORDERS'.
			int idx = SQL_INDEXNAMES.indexOf(TABLE_TOKEN);
			String sql = SQL_INDEXNAMES.substring(0, idx);
			sql += escapeLiteral(table_name);
			sql += SQL_INDEXNAMES.substring(idx + TABLE_TOKEN.length(), SQL_INDEXNAMES.length());
	
			idx = sql.indexOf(DBUSER_TOKEN);
			String sql1 = sql.substring(0, idx);
			sql1 += escapeLiteral(_db_user.toUpperCase());
			sql1 += sql.substring(idx + DBUSER_TOKEN.length(),sql.length());
		
			stmt = _conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql1);
		
			// Each row holds one index column, so a two-column index yields two rows and a Vector
			// such as [COL1, COL2]. The query orders rows only by index name, and Differ compares
			// key lists without regard to order.
			HashMap m = new HashMap(500);
		
			// Appends columns into vector
			while(rs.next()){
				// Creates the vector or retrieves existing one
				if(!m.containsKey(rs.getString(1).toUpperCase()))
					m.put(rs.getString(1).toUpperCase(), new Vector(5));
			
				Vector v = (Vector)m.get(rs.getString(1).toUpperCase());
				v.add(rs.getString(2).toUpperCase());
			}
		
			return m;
		} finally{
			SQLFactory.safeClose(stmt);			
		}
	}


	/**
	 * Checks every required key and collects all the missing names before throwing once.
	 * substring(1) drops the leading comma, so missing serverName and databaseUser give "
	 * serverName, databaseUser". Either databaseName or schemaName is enough.
	 */
	private void validateProperties(Properties p) throws EpiException {
		StringBuffer sb = new StringBuffer(500);
		if(!p.containsKey("serverName"))
			sb.append(", serverName");
		if(!p.containsKey("databaseName") && !p.containsKey("schemaName"))
			sb.append(", databaseName" + "or (schemaName)");
		if(!p.containsKey("databaseUser"))
			sb.append(", databaseUser");
		if(!p.containsKey("databasePassword"))
			sb.append(", databasePassword");
		
		if(sb.length() != 0)
			throw new EpiException("EXP_SQLCATELOG_PROPERTIES_MISSING", "Following SQL Database properties {0} are missing.",
							0L, new Object[]{sb.toString().substring(1)});		
	}
}
