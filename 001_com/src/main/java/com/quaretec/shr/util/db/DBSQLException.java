/*
 * Wraps a driver SQLException together with the SQL text that failed. Error code, SQL state, the
 * next-exception chain and stack traces come from the wrapped exception. getMessage,
 * getLocalizedMessage and toString build a report that walks the whole chain and ends with the
 * SQL.
 */
package com.quaretec.shr.util.db;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

public class DBSQLException extends SQLException {
    private final SQLException  _sqlException;
    private final String        _failedSQL;

    public DBSQLException(SQLException sourceException, String failedSQL) {
        // The superclass gets no message or cause, so every detail is read from _sqlException
        // through the overrides below.
        super ();
        _sqlException = sourceException;
        _failedSQL = failedSQL;
    }
    
    public int getErrorCode() {
        return _sqlException.getErrorCode();
    }
    
    public SQLException getNextException() {
        return _sqlException.getNextException();
    }
    
    public String getSQLState() {
        return _sqlException.getSQLState();
    }

    public void setNextException(SQLException ex) {
        // Appends to the wrapped chain, so the added exception also appears in later messages.
        _sqlException.setNextException(ex);
    }
    
    public String getMessage() {
        return getMessage(false);
    }

    public String getLocalizedMessage() {
        return getMessage(true);
    }
    
    /**
     * For a chain of two exceptions the report holds blocks "Exception 1" and "Exception 2", each
     * giving message, SQLState and error code on its own line, then "SQL:" and the text when
     * _failedSQL is not null, and a final line separator.
     */
    private String getMessage(boolean localized) {
        StringBuffer    res;
        SQLException    ex;
        int             i;
        String          newLine;
        
        res = new StringBuffer(2048);
        newLine = System.getProperty("line.separator");

        i = 1;
        ex = _sqlException;
        while (ex != null) {
            res.append(newLine).append("Exception " + i);
            res.append(newLine).append("  Message        :").append(
                    (localized ? ex.getLocalizedMessage() : ex.getMessage()));
            res.append(newLine).append("  SQLState       :").append(ex.getSQLState());
            res.append(newLine).append("  SQL Error code :").append(ex.getErrorCode());
            
            i++;
            ex = ex.getNextException();
        }
        
        if (_failedSQL != null) {
            res.append(newLine).append("SQL:").append(newLine);
            res.append(_failedSQL);
        }
        
        res.append(newLine);

        return res.toString();
    }

    public void printStackTrace() {
        // The trace printed is the wrapped exception's, showing where the driver threw rather than
        // where this wrapper was made.
        _sqlException.printStackTrace();
    }
    
    public void printStackTrace(PrintWriter p) {
        _sqlException.printStackTrace(p);
    }
    
    public void printStackTrace(PrintStream p) {
        _sqlException.printStackTrace(p);
    }
    
    public String toString() {
        return new StringBuffer().append("SQLException: ").append(getMessage()).toString();
    }
}
