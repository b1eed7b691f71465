/*
 * Renders a SQL Server UPDATE as the table and alias, an optional ROWLOCK hint, the SET
 * assignments, and a WHERE clause only when one exists.
 */
package com.quaretec.shr.util.sql;

/**
 * 
 * This is the SQL server implementation of the update statement.
 * 
 * 
 */
 public class MSSQLUpdateStatement extends UpdateStatement {

	protected MSSQLUpdateStatement() {
	}

    public String toSQLString() {  
        evaluateClauses();
        StringBuffer buf = getCustomStringBuffer();
        buf.append("UPDATE ")
            .append(_table)
            .append(' ')
            .append(_alias);
        
        if(_enforceRowLock) {
            buf.append(" WITH (ROWLOCK) ");
        }
        
        buf.append(" SET ")
            .append(_assignments);
        // A null or empty where string drops WHERE, so every row of the table is updated.
        if (_whereStr != null && _whereStr.length() > 0) {
         buf.append(" WHERE ").append(_whereStr);
        }
        return buf.toString();
    }

}
