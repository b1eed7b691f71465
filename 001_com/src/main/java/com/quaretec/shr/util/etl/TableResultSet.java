package com.quaretec.shr.util.etl;

import java.sql.ResultSet;

/**
	Holds a table's resultset together with its table name and postfix.
 */
public class TableResultSet {
	ResultSet _rs;
	String _tableName;
      String _tableNamePostfix;  // used only to generate unique DAT file names.

	public TableResultSet(ResultSet rs, String tableName, String tableNamePostfix) {
		_rs = rs;
		_tableName = tableName;
              _tableNamePostfix = tableNamePostfix;
	}
	
	
	public  ResultSet getRS() {
		return _rs;
	}
	
	/**
	 * Package-private, unlike the other getters, so only classes in this package can read the
	 * table name.
	 */
	String getTableName() {
		return _tableName;
	}

	public String getTableNamePostfix() {
		return _tableNamePostfix;
	}
	
}
