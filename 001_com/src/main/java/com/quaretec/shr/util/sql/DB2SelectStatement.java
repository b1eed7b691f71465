/*
 * DB2 select statement that sets its own deadlock error code and retry count, and renders the full
 * select followed by ORDER BY, an optional row limit and FOR FETCH ONLY.
 */
package com.quaretec.shr.util.sql;

import java.sql.Statement;

public class DB2SelectStatement extends SelectStatement {
    protected int NumberOfRetry = 10;
    
    protected DB2SelectStatement() {
    }
    
    protected void initialize( Statement stmt, 
                               FullSelect fullSelect, 
                               SQLFactory sqlFactory ) {
        super.initialize( stmt, fullSelect, sqlFactory );
        // These values are set after super.initialize, so they override anything the parent
        // assigns. Each time the statement is initialized, the retry count resets to
        // NumberOfRetry, which is 10 by default.
        _deadLockErrorCode = -911;
        _retryNumberOfTimes = NumberOfRetry;
    }
    
    public void SetRetryNumberOfTimes(int retryNumberTimes) {
        _retryNumberOfTimes = retryNumberTimes;
    }

    // Wraps the given columns in COALESCE( ... )
    public String addCOALESCE(String selectColumns) {
        return new StringBuffer().append("COALESCE(").append(
                selectColumns).append(")").toString(); 
    }

    // Appends ORDER BY, the DB2 row limit and FOR FETCH ONLY to the full select
    public String toSQLString() {
        StringBuffer buf = null;
        buf = new StringBuffer( _fullSelect.toSQLString( this ) );
        
        String orderBy = getOrderByClause();
        if (orderBy != null) buf.append(" ORDER BY ").append(orderBy);
        
        // A limit of 5 adds " FETCH FIRST 5 ROWS ONLY". A limit of zero or below adds no row
        // limit.
        if (_resultSetSizeLimit > 0) buf.append(" FETCH FIRST ").append(_resultSetSizeLimit).append(" ROWS ONLY");

       	// This is added in every case, ahead of the returned text, and leaves a trailing space.
       	buf.append(" FOR FETCH ONLY ");
        
        return buf.toString();
    }      
}
