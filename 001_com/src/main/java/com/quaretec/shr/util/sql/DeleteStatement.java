package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Timer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: Encapsulates access to a DELETE statment as well as information
 * used to execute that statement. Exists as Wrappers to JDBC statements.
 * </p>
 * 
 */

public class DeleteStatement {

    protected static ILoggerCategory _log = LoggerFactory
                .getInstance(DeleteStatement.class);

    /**
     * True from construction or release until the next initialize. It keeps releaseInternals from
     * closing and clearing twice.
     */
    protected boolean _releasedInternals = true;
    protected Statement _stmt;				// JDBC statement
    protected PreparedStatement _pstmt;
    protected SQLFactory _sqlFactory;
    protected String _table;
    protected String _alias;
    protected String _searchConditionStr;
    protected SearchCondition _searchCondition;
    /**
     * Values bound to the "?" placeholders in order: value i goes to parameter i+1. Cleared on
     * initialize and on release.
     */
    protected List _inputValueListForWhere = new ArrayList();
    protected boolean _enforceRowLock=false;
    
    protected DeleteStatement() {
        // will be instantiated only by SQLFactory.
    }

    /**
     * Initializes this object.
     * Stores information passed in this operation and resets the row lock flag.
     * 
     * @param stmt the JDBC statement to use to issue this statement..
     * @param sqlFactory the SQL factory used to create this object.
     */
    protected void initialize( Statement stmt, 
                               SQLFactory sqlFactory ) {
        _stmt = stmt;
        _sqlFactory = sqlFactory;
        _table = null;
        _alias = null;
        _searchConditionStr = null;
        _searchCondition = null;
        // Pooled objects are reused, so values left from the previous use must not be bound again.
        _inputValueListForWhere.clear();
        _enforceRowLock=false;
        _releasedInternals = false;
    }

    /**
     * Sets whether row locking is requested for this statement.
     * 
     * @param enforcedRowLock
     */
    public void SetEnforceRowLock(boolean enforcedRowLock) {
    	_enforceRowLock=enforcedRowLock;
    }
    /**
     * Returns the SQL factory that created this object.
     * 
     * @return the SQL factory that created this object.
     */
    public SQLFactory getSQLFactory() {
        return _sqlFactory;
    }

    /**
     * Sets the single table reference for the DELETE statement.
     * 
     * @param table is a non-nullable String referencing the table.
     * @param alias is a non-nullable String referencing the table alias.
     * @return this statament
     */
    public DeleteStatement table( String table, String alias ) {
        _table = table;
        _alias = alias;
        
        return this;
    }
    
    /**
     * Sets the search condition for this statement.
     * 
     * @param searchCondition is a non-nullable search condition expression.
     * @return this statement
     */
    public DeleteStatement where( SearchCondition searchCondition ) {
        _searchConditionStr = null;
        _searchCondition = searchCondition;
        // A null condition throws NullPointerException here. Values are appended to any already
        // collected. Only initialize and releaseInternals clear the list.
        List valueList = searchCondition.getValueList();
        for (int i=0; i< valueList.size(); i++)
	        _inputValueListForWhere.add( valueList.get(i));
        return this;
    }
    
    /**
     * Sets the search condition for this statement.
     * 
     * @param searchCondition is a non-nullable String containing a 
     *        search condition.
     * @return this statement
     */
    public DeleteStatement where( String searchCondition ) {
        // A string condition adds no bind values and clears the SearchCondition, so
        // evaluateClauses keeps this text.
        _searchCondition = null;
        _searchConditionStr = searchCondition;
        return this;
    }
    
    /**
     * Evaluates this DELETE statement as an UPDATE statement.
     * 
     * @return the number of rows modified
     */
    public int executeUpdate() throws EpiSQLException {
        int		retval=0;
        Timer	        timer;
        String	        sql;
        
        timer = new Timer();
        // Translation happens before the timer starts, so the logged duration covers only
        // execution.
        sql = preprocessSQL( toSQLString() );
        try {
            timer.start();
        	// Without values a plain Statement runs the SQL. Otherwise a PreparedStatement is made
        	// on the same connection and kept in _pstmt, so close and releaseInternals can close
        	// it.
        	if (_inputValueListForWhere.isEmpty())		
        		retval = _stmt.executeUpdate(sql);
        	else {
                    Connection con = _stmt.getConnection();
                    _pstmt = con.prepareStatement(sql);
                    // Runs after prepare and before any value is bound.
                    setNCharOptions();

                    String tempStr ="";
		    Object insertObj = null;
                    for (int iCount = 0; iCount < _inputValueListForWhere.size(); iCount++)
                    {
			insertObj = _inputValueListForWhere.get(iCount);
    		    	// A GUID binds as its bytes, a byte[] as bytes, and anything else is cast to
    		    	// String. Any other type throws ClassCastException, which neither catch below
    		    	// wraps.
    		    	if (insertObj instanceof GUID) {
		    		_pstmt.setBytes(iCount + 1, ((GUID) insertObj).getByteValueOfGuid());
		    	}
                        else if (insertObj instanceof byte[]) { 
                            _pstmt.setBytes(iCount + 1, (byte[])insertObj);
                        }
		    	else {
                            _pstmt.setString(iCount + 1, (String)insertObj);
			}
                    }
                    retval=_pstmt.executeUpdate();
        	}
            timer.stop();
        } catch ( SQLException ex ) {
            // The error carries the SQL with the values filled in for display, not the text sent
            // to the driver.
            throw new EpiSQLException( ex, 
                                 _sqlFactory.getDbURL( _stmt ), 
                                 _sqlFactory.getDbProductName(),
                                 toSQLWithParamString() );
        } catch ( EpiException ex ) {
            throw new EpiSQLException( ex, 
                                 _sqlFactory.getDbURL( _stmt ), 
                                 _sqlFactory.getDbProductName(),
                                 toSQLWithParamString() );
        }
        // A positive SQLFactory.queryTime turns on info logging for statements slower than it.
        // With 0 or less, every statement logs at debug.
        if (SQLFactory.queryTime > 0 && timer.getDuration() > SQLFactory.queryTime)
            _log.info( "LOG_DELETESTATEMENTEXECUTEUPDATERETURNED",
                "Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {4}", SuggestedCategory.SQLDELETE,
                new String[] { _sqlFactory.getDbURL( _stmt ),
                _sqlFactory.getDbProductName(), timer.getPrettyDuration2(0),sql, Thread.currentThread().toString() } );
        else
            _log.debug( "LOG_DELETESTATEMENTEXECUTEUPDATERETURNED",
                "Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {4}", SuggestedCategory.SQLDELETE,
                new String[] { _sqlFactory.getDbURL( _stmt ),
                _sqlFactory.getDbProductName(), timer.getPrettyDuration2(0),sql, Thread.currentThread().toString() } );
        
        return retval;
    }
    
    /**
     * Converts this statement to a SQL string.
     * 
     * @return a SQL string representation of this statement.
     */
    public String toSQLString()
    {
        StringBuffer buf;
        
        // Must run before the buffer is sized, so the text of a SearchCondition is counted and
        // appended.
        evaluateClauses();
        buf = getCustomStringBuffer();

        // Example: table "ORDERS", alias "o" and condition "o.ID = ?" give "DELETE FROM ORDERS o
        // WHERE o.ID = ?". An empty alias leaves a trailing space.
        buf.append( "DELETE FROM " ).append( _table ).append( ' ' ).append( _alias );
        
        // With no condition there is no WHERE, and every row of the table is deleted.
        if( _searchConditionStr != null && _searchConditionStr.length() > 0 )
            buf.append( " WHERE " ).append( _searchConditionStr );
       
        return buf.toString();
    }
    
    /**
     * Converts this statement to a SQL string with the parameter values
     * filled in for display.
     * 
     * @return a SQL string representation of this statement.
     */
    public String toSQLWithParamString()
    {
        // For display only. Each "?" is replaced in order by its value: a GUID as "0x" plus its
        // text, a byte[] as '<BINARY>', and others in single quotes without escaping. Example:
        // "... WHERE t.A = ? AND t.B = ?" with "x" and "y" gives "... WHERE t.A = 'x' AND t.B =
        // 'y'".
        String		SQL_PARAM="?";
		String	        sql = toSQLString();
		String	        sqlWithParam="";
		int		lastIndex=0;
		int		curIndex=0;
        String	        sValue = "";

        for (int i=0; i<_inputValueListForWhere.size(); i++)
        {
			// Needs at least as many "?" as values. Otherwise indexOf returns -1 and substring
			// throws StringIndexOutOfBoundsException.
			curIndex = sql.indexOf(SQL_PARAM, lastIndex);
            Object deleteObj = _inputValueListForWhere.get(i);
            if (deleteObj instanceof GUID) {
                sValue = (new StringBuffer()).append("0x").
                                              append(((GUID) deleteObj).toString()).toString();
            }
        	else if (deleteObj instanceof byte[]) {
            	sValue = "'<BINARY>'";    
            }
        	else {
                sValue = (new StringBuffer()).append("'").
                                              append((String) deleteObj).
                                              append("'").toString();
			}
			sqlWithParam = (new StringBuffer()).append(sqlWithParam).
											  append(sql.substring(lastIndex, curIndex)).
											  append(sValue).toString();
			// Skips the one-character "?" just replaced.
			lastIndex = curIndex + 1;
		}
		// Appends the text after the last "?". With no values, lastIndex is 0 and the whole SQL is
		// returned.
		if (lastIndex < sql.length())
			sqlWithParam = (new StringBuffer()).append(sqlWithParam).append(sql.substring(lastIndex, sql.length())).toString();
		return sqlWithParam;
    }
   
    /**
     * Closes this object and its underlying JDBC statement as well as
     * releases all objects owned by this object and used to build it.
     */
    public void close() throws SQLException    {
        try {
            // The prepared statement closes before the plain one. The finally block returns this
            // object to the factory even if a close throws.
            if( _pstmt != null )
                _pstmt.close();
            if ( _stmt != null )
                _stmt.close();
        } finally {
            _sqlFactory.releaseDelete( this );
        }
    }
   
    /**
     * Empties the values out of this deleteStatement object in anticipation
     * of it being return to the object pool.
     * This should only be called internally from the SQL Factory.
     */
    protected void releaseInternals()        {
        // The guard makes a second release do nothing until initialize runs again.
        if ( !_releasedInternals ) {
            SQLFactory.safeClose( _stmt );
            SQLFactory.safeClose( _pstmt );
            _table = null;
            _alias = null;
            _searchConditionStr=null;
            // The condition is handed back to the factory along with this statement.
            _sqlFactory.releaseSearch(_searchCondition);
            _inputValueListForWhere.clear();
            _enforceRowLock=false;
            _releasedInternals = true;
        }
    }     

    /**
     * Translates the passed SQL statement to the dialect used by the database.
     * 
     * @param statement a SQL statement in ANSI SQL.
     * @param sqlFactory is the SQLFactory that holds the context. 
     * @return a SQL statement in the dialect used by the database.  
     */
    public String preprocessSQL( String statement,
                                 SQLFactory sqlFactory ) {
        String retval = null;
        
        try {
            retval = sqlFactory.getSQLTranslator().translateSQL( statement, sqlFactory.getDbProductName() );
        } catch ( Exception e ) {
            // On any translation failure, the untranslated statement is used and the failure is
            // logged.
            retval = statement;
            _log.error( new EpiException( 
                                         "EXP_DELETESTATEMENT.PREPROCESSSQL",
                                         "For DB: {1}, there was an error translating string: '{0}'",
                                         0L, e, new String[] { statement, _sqlFactory.getDbProductName() } ) );
        }
        return retval;
    }

    /**
     * Translates the passed SQL statement to the dialect used by the database.
     * 
     * @param statement a SQL statement in ANSI SQL.
     * @return a SQL statement in the dialect used by the database.  
     */
    protected String preprocessSQL( String statement ) {
        return preprocessSQL( statement, _sqlFactory );
    }

    /**
     * Computes values for all clauses.
     */
    protected void evaluateClauses() {
        if( _searchCondition != null )
            _searchConditionStr = _searchCondition.toSQLString();
    }
    
    /**
     * Returns a StringBuffer sized to hold the DELETE statement built from
     * the table, alias and search condition.
     * 
     * @return a correctly initialized StringBuffer.
     */
    protected StringBuffer getCustomStringBuffer() {
        // 12 for "DELETE FROM ", 1 for the space before the alias, 7 for " WHERE ", plus 1 spare.
        // Example: "ORDERS", "o" and "o.ID = ?" give 21+6+1+8 = 36 for a 35-character statement.
        // This is only the starting capacity. A null table or alias throws NullPointerException
        // here.
        int length = 21; // "DELETE FROM " + " WHERE " + separators
         
        length += _table.length();
        length += _alias.length();
        
        if( _searchConditionStr != null )
            length += _searchConditionStr.length();
        
        return new StringBuffer( length );
    }

    /**
     *  Set the options in PreparedStatement to operate on NCHAR column 
     */
    protected void setNCharOptions() throws SQLException
    {
    }

}
