/*
 * Renders SELECT statements for SQL Server, wrapping each one so the session runs it at low
 * deadlock priority and then returns to normal, and sets the inherited deadlock error code and
 * retry count.
 */
package com.quaretec.shr.util.sql;

import java.sql.Statement;

/**
 * 
 * This is the Sql Server implementation of the SelectStatement
 * 
 * 
 */
 public class MSSQLSelectStatement extends SelectStatement {

	protected String preAppendSQL = "SET DEADLOCK_PRIORITY LOW;" ;
	protected String postAppendSQL = "; SET DEADLOCK_PRIORITY NORMAL;" ;

	protected int NumberOfRetry = 10;

	protected MSSQLSelectStatement() {
	}

	protected void initialize(Statement stmt, FullSelect fullSelect,
			SQLFactory sqlFactory) {
		super.initialize(stmt, fullSelect, sqlFactory);
		_deadLockErrorCode = 1205;
		// Copies NumberOfRetry, so a count set through SetRetryNumberOfTimes before initialize is
		// overwritten here.
		_retryNumberOfTimes = NumberOfRetry;

	}

	public void SetRetryNumberOfTimes(int retryNumberTimes) {
		_retryNumberOfTimes = retryNumberTimes;
	}

	/**
	 * @see SelectStatement#addDotCol(String,String,String,String)
	 */
	public SelectStatement addDotCol(String tabAlias, String selectColumn, String colAlias,
			String collateColumn) {
		// collateColumn must not be null; pass an empty string for no collation. For example,
		// collation "X" with alias "n" passes " COLLATE X n" as the alias.
		_fullSelect.addDotCol(tabAlias,selectColumn, (collateColumn.length() > 0 ? " COLLATE " + collateColumn + " " + colAlias : colAlias));
		return this;
	}

	/**
	 * @see com.quaretec.shr.util.sql.StatementBase#toSQLString()
	 */
	public String toSQLString() {
		StringBuffer buf = null;
		buf = new StringBuffer(_fullSelect.toSQLString(this));
		String orderBy = getOrderByClause();
		if (orderBy != null) {
			buf.append(" ORDER BY ").append(orderBy);
		}
		return preAppendSQL + buf.toString() + postAppendSQL ;
	}

}
