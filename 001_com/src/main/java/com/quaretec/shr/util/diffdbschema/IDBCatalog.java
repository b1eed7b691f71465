/*
 * Defines how schema is read for comparison: all table names, then the column names and index key
 * columns of one table, each returned as a Map.
 */
package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.SQLException;
import java.util.Map;

/**
 * The database catalog interface.
 */

public interface IDBCatalog {

	/**
	 * Placeholders that implementations replace inside SQL templates with the table name and the
	 * database user.
	 */
	public static final String TABLE_TOKEN = 	"?TTT";
	public static final String DBUSER_TOKEN = 	"?DBUSER";
	
	public Map getTableNames() throws EpiException, SQLException;
	public Map getColumnNames(String table_name) throws EpiException, SQLException;
	public Map getIndexNames(String table_name) throws EpiException, SQLException;	
}
