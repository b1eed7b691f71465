package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * <b>DB2Catalog</b> class provides an implementation of IDBCatalog
 * to retrieve Database catalog information from a DB2 database.   
 * 
 * @see DBCatalogFactory
 *
 */
public class DB2Catalog implements IDBCatalog {

	private static final String SQL_TABLENAMES 
	= "select tabname from syscat.tables where type = 'T' and tabschema = ";
	
	private static final String SQL_COLUMNNAMES 
	= "select colname  from syscat.columns where tabname = ? and tabschema = ?";
	
	/**
	 * The second branch adds the primary key indexes that DB2 names and keeps under SYSIBM rather
	 * than the user's schema. ?TTT and ?DBUSER occur twice each; getIndexNames replaces them.
	 */
	private static final String SQL_INDEXNAMES 
	= "select key.indname, key.colname\n"
	+ "from syscat.indexcoluse key\n"
	+ "join syscat.indexes ind\n"
	+ "   on  ind.indschema = '?DBUSER'\n"
	+ "   and key.indschema = ind.indschema\n"
	+ "   and ind.indname = key.indname\n"
	+ "   and ind.tabname = '?TTT'\n"
	+ "union\n"
	+ "select key.indname, key.colname\n"
	+ "from syscat.indexcoluse key\n"
	+ "join syscat.indexes ind on\n"
	+ "   ind.indschema = 'SYSIBM'\n"
	+ "   and key.indschema = ind.indschema\n"
	+ "   and ind.indname = key.indname\n"
	+ "   and ind.UNIQUERULE = 'P'\n"
	+ "   and ind.tabschema = '?DBUSER'\n"
	+ "   and ind.tabname = '?TTT'\n";
	
	private java.sql.Connection _conn;
	
	private String _db_user = null;	//database user name for which database configs are to perform 
	
	
	protected DB2Catalog(String driver_type, Properties p) throws SQLException, EpiException {
		
		// Runs first so all missing properties are reported together, before any connection is
		// attempted.
		validateProperties(p);
		
		_db_user = p.getProperty("databaseUser");
		
		_conn = DBFactory.getInstance().getNonPooledConnection(
				DBFactory.getConnectionType(driver_type), p);
	}
	
	/**
	 * The connection is non-pooled and held for the object's lifetime, so it is closed here when
	 * the catalog is collected.
	 */
	protected void finalize() throws Throwable {
		try {
			SQLFactory.safeClose(_conn);
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Escapes single quotes so a value can be embedded in a quoted SQL literal.
	 */
	private static String escapeLiteral(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * List all the user table names from the current database.  The map is
	 * keyed by the uppercase table name.
	 * 
	 * @return Returns map of table names available in the current database.
	 */
	public Map getTableNames() throws EpiException, SQLException {
		
		Statement stmt = null;
		
		try {
		
			stmt = _conn.createStatement();
			
			// The schema is matched in uppercase and quoted as a literal.
			ResultSet rs = stmt.executeQuery(new StringBuffer()
					.append(SQL_TABLENAMES).append("'").append(escapeLiteral(_db_user.toUpperCase())).append("'")
					.toString());
			
			HashMap m = new HashMap(500);
			
			while ( rs.next() ) {
				
				// Uppercase keys allow case-insensitive lookup, while each value keeps the
				// catalog's spelling.
				m.put(rs.getString(1).toUpperCase(), rs.getString(1));
			}
			
			return m;
		} finally {
			
			SQLFactory.safeClose(stmt);
		}
	}
	
	/**
	 * List all the column names from the given table.  The map is keyed by
	 * the uppercase column name.
	 * 
	 * @param table_name
	 * @return Returns a map of column names.
	 */
	public Map getColumnNames(String table_name) throws EpiException, SQLException {
		
		PreparedStatement stmt = null;
		
		try {
		
			stmt = _conn.prepareStatement(SQL_COLUMNNAMES);
			
			// Unlike the schema, the table name is passed unchanged, so its case must match the
			// catalog.
			stmt.setString(1, table_name);
			stmt.setString(2, _db_user.toUpperCase());
			ResultSet rs = stmt.executeQuery();
			
			HashMap m = new HashMap(500);
			
			while ( rs.next() ) {
				
				m.put(rs.getString(1).toUpperCase(), rs.getString(1));
			}
			
			return m;
		} finally {

			SQLFactory.safeClose(stmt);
		}
	}
	
	/**
	 * List all the index names, along with the column names included
	 * within a given index.  
	 * 
	 * @param table_name
	 * @return Returns a map of index names and each value in the map is 
	 * 		a Vector of column names included with an index.
	 */
	public Map getIndexNames(String table_name) throws EpiException, SQLException {
		
		Statement stmt = null;
		
		try {
		
			StringBuffer sb = new StringBuffer(2 * SQL_INDEXNAMES.length());
			int idx, start = 0;
			
			//first replace tokens from the SQL String - replace all ?TTT
			for ( idx = SQL_INDEXNAMES.indexOf("?TTT");
			   idx != -1;
			   idx = SQL_INDEXNAMES.indexOf("?TTT", start) ) {
				
				sb.append(
					new StringBuffer().append(
						SQL_INDEXNAMES.substring(start, idx))
						.append(escapeLiteral(table_name)).toString());
				
				start = idx + "?TTT".length();
			}
			// Copies the text after the last ?TTT.
			sb.append(
				SQL_INDEXNAMES.substring(
					start, SQL_INDEXNAMES.length()));
			
			String sql = sb.toString();
			
			//replace other tokens such as ?DBUSER
			String sql1 = sql.replace("?DBUSER", escapeLiteral(_db_user.toUpperCase()));
			
			stmt = _conn.createStatement();
			
			ResultSet rs = stmt.executeQuery(sql1);
			
			HashMap m = new HashMap(500);
			
			Vector v;
			
			// Rows for one index share a Vector in result order. Index and column names are
			// uppercased.
			while ( rs.next() ) {
				
				if ( !m.containsKey(rs.getString(1).toUpperCase()) ) {
				
					m.put(rs.getString(1).toUpperCase(), new Vector(5));
				}
				
				v = (Vector)m.get(rs.getString(1).toUpperCase());
				v.add(rs.getString(2).toUpperCase());
			}
			
			return m;
		} finally {

			SQLFactory.safeClose(stmt);
		}
	}
	
	private void validateProperties(Properties p) throws EpiException {
		
		StringBuffer sb = new StringBuffer(500);
		
		if ( ! p.containsKey("serverName") ) {
			
			sb.append(", serverName");
		}
		if ( ! p.containsKey("databaseName") ) {
			
			sb.append(", databaseName");
		}
		if ( ! p.containsKey("databaseUser") ) {
			
			sb.append(", databaseUser");
		}
		if ( ! p.containsKey("databasePassword") ) {
			
			sb.append(", databasePassword");
		}
		
		// The missing names are joined with leading commas, so substring(1) drops the first comma.
		// Missing serverName and databaseUser gives " serverName, databaseUser".
		if ( sb.length() != 0 ) {
			
			throw new EpiException(
					"EXP_SQLCATELOG_PROPERTIES_MISSING",
					"Following SQL Database properties {0} are missing.",
					0L,
					new Object[] {sb.toString().substring(1)});
		}
	}
}
