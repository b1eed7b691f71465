/*
 * Reads table, column and index names from a SQL Server database over one non-pooled JDBC
 * connection. The instance opens that connection in its constructor and keeps it until
 * finalization. The constructor first checks that the four connection properties are present, so a
 * missing key fails with an EpiException before any connection is attempted. Each query method
 * opens a statement on the shared connection, fills a fresh map and closes the statement in a
 * finally block, so the methods may be called in any order.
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
 * This is a SQL Server specific catalog
 */
public class SQLCatalog implements IDBCatalog
{
	/**
	 * Lists only base tables, so views are left out.
	 */
	private static final String SQL_TABLENAMES = "select table_name from INFORMATION_SCHEMA.TABLES where table_type = 'BASE TABLE'";
	/**
	 * getColumnNames appends the table name after this prefix as a single-quoted literal.
	 */
	private static final String SQL_COLUMNNAMES = "select column_name from INFORMATION_SCHEMA.columns where table_name = ";
	/**
	 * T-SQL batch: ?TTT is replaced by the escaped table name, the table's id is looked up among
	 * user objects (xtype 'U'), and each index key is joined to its column, giving one row per
	 * index id and column ordered by index id.
	 */
	private static final String SQL_INDEXNAMES = "declare @tbl_id int \n" + 
												 "select @tbl_id = id from sysobjects where xtype = 'U' and name = \'?TTT\'\n" +
 												 "select k.indid, c.name from sysindexkeys k, syscolumns c\n" +
												 "where \n" +
												 "    k.id = @tbl_id\n" +
												 "    and c.id  = @tbl_id\n" +
												 "    and k.colid = c.colid\n" +
												 "order by indid\n";
    
	/**
	 * Owned by this instance: opened in the constructor and closed only in finalize.
	 */
	private Connection _conn;
	
	protected SQLCatalog(String driver_type, Properties properties) throws SQLException, EpiException
	{
    	validateProperties(properties);
		_conn = DBFactory.getInstance().getNonPooledConnection(DBFactory.getConnectionType(driver_type), properties);
	}
   
    /**
     * Releases the connection when the object is garbage-collected; super.finalize still runs if
     * closing throws.
     */
    protected void finalize() throws Throwable
    {
        try {
            SQLFactory.safeClose(_conn);
        } finally {
            super.finalize();
        }
    }
    
	/**
	 * Collects every missing key rather than stopping at the first; substring(1) drops only the
	 * leading comma, so missing serverName and databaseUser give the argument " serverName,
	 * databaseUser".
	 */
	private void validateProperties(Properties p) throws EpiException
	{
		StringBuffer sb = new StringBuffer(500);
		if (!p.containsKey("serverName")) 			sb.append(", serverName");
		if (!p.containsKey("databaseName")) 		sb.append(", databaseName");
		if (!p.containsKey("databaseUser")) 		sb.append(", databaseUser");
		if (!p.containsKey("databasePassword")) 	sb.append(", databasePassword");
		if (sb.length() != 0)
		{
			throw new EpiException("EXP_SQLCATELOG_PROPERTIES_MISSING", "Following SQL Database properties {0} are missing.", 
								   0L, new Object[]{sb.toString().substring(1)});
		}
	}

	// escapes a value for use inside a single-quoted SQL string literal
	private static String quote(String value)
	{
		// Doubles each single quote, e.g. O'Hara becomes O''Hara, so the name stays inside the
		// literal; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	public Map getTableNames() throws EpiException, SQLException
	{
		Statement stmt = null;
		try
		{
	        stmt = _conn.createStatement();
			ResultSet rs = stmt.executeQuery(SQL_TABLENAMES);
			HashMap m = new HashMap(500);
			while (rs.next())
			{
				// Keys are upper-cased and values keep the stored spelling, e.g. Orders is stored
				// under ORDERS, so callers can compare names without regard to case.
				m.put(rs.getString(1).toUpperCase(), rs.getString(1));
			}
			return m;
		}
		finally
		{
			// Closing the statement also closes its result set under JDBC.
			SQLFactory.safeClose(stmt);
		}
	}
	
    public Map getColumnNames(String table_name) throws EpiException, SQLException
	{
		Statement stmt = null;
		try
		{
	        stmt = _conn.createStatement();
			ResultSet rs = stmt.executeQuery(new StringBuffer().append(SQL_COLUMNNAMES).append("\'").append(quote(table_name)).append("\'").toString());
			HashMap m = new HashMap(500);
			while (rs.next())
			{
				m.put(rs.getString(1).toUpperCase(), rs.getString(1));
			}
			return m;
		}
		finally
		{
			SQLFactory.safeClose(stmt);
		}
	}

    // returned value will be map ==> map(index_number, vector(column name))
    public Map getIndexNames(String table_name) throws EpiException, SQLException
	{
		Statement stmt = null;
		try
		{
            // Only the first ?TTT is substituted; the text before and after it is kept unchanged.
            int idx = SQL_INDEXNAMES.indexOf("?TTT");
            String sql = new StringBuffer(SQL_INDEXNAMES.substring(0, idx)).append(quote(table_name)).append(SQL_INDEXNAMES.substring(idx + "?TTT".length(), SQL_INDEXNAMES.length())).toString();
	        stmt = _conn.createStatement();    
			ResultSet rs = stmt.executeQuery(sql);
			HashMap m = new HashMap(500);
			while (rs.next())
			{
                // Rows are grouped by index id, so rows (1,id), (2,name), (2,date) yield {"1":
                // [ID], "2": [NAME, DATE]}, with columns in result order.
                if (!m.containsKey(rs.getString(1).toUpperCase()))
                    m.put(rs.getString(1).toUpperCase(), new Vector(5));
                Vector v = (Vector)m.get(rs.getString(1).toUpperCase());
				v.add(rs.getString(2).toUpperCase());
			}
			return m;
		}
		finally
		{
			SQLFactory.safeClose(stmt);
		}
	}

}
