package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The catalog of the generic database type (sql92_jdbc): the tables, columns and indexes of the
 * database its URL names, as JDBC's DatabaseMetaData lists them. The maps are those of the other
 * catalogs: upper-cased name to name, and index name to its upper-cased columns in order.
 */
public class JDBCCatalog implements IDBCatalog
{
	private Connection _conn;

	protected JDBCCatalog(String driver_type, Properties properties) throws SQLException, EpiException
	{
		_conn = DBFactory.getInstance().getNonPooledConnection(DBFactory.getConnectionType(driver_type), properties);
	}

	protected void finalize() throws Throwable
	{
		try {
			SQLFactory.safeClose(_conn);
		} finally {
			super.finalize();
		}
	}

	private Map names(ResultSet rs, String column) throws SQLException
	{
		HashMap m = new HashMap(500);
		try {
			while (rs.next())
				m.put(rs.getString(column).toUpperCase(), rs.getString(column));
		} finally {
			rs.close();
		}
		return m;
	}

	public Map getTableNames() throws EpiException, SQLException
	{
		return names(_conn.getMetaData().getTables(_conn.getCatalog(), null, "%", new String[] {"TABLE"}), "TABLE_NAME");
	}

	public Map getColumnNames(String table_name) throws EpiException, SQLException
	{
		return names(_conn.getMetaData().getColumns(_conn.getCatalog(), null, table_name, "%"), "COLUMN_NAME");
	}

	public Map getIndexNames(String table_name) throws EpiException, SQLException
	{
		DatabaseMetaData md = _conn.getMetaData();
		ResultSet rs = md.getIndexInfo(_conn.getCatalog(), null, table_name, false, false);
		HashMap m = new HashMap(50);
		try {
			while (rs.next()) {
				String index = rs.getString("INDEX_NAME");
				if (index == null || rs.getString("COLUMN_NAME") == null)
					continue;
				if (!m.containsKey(index.toUpperCase()))
					m.put(index.toUpperCase(), new Vector(5));
				((Vector) m.get(index.toUpperCase())).add(rs.getString("COLUMN_NAME").toUpperCase());
			}
		} finally {
			rs.close();
		}
		return m;
	}
}
