package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Timer;
import com.quaretec.shr.util.db.DBStatement;
import com.quaretec.shr.util.db.OrderByClause;
import com.quaretec.shr.util.db.SortedResultSet;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Builds and executes SQL SELECTs. It allows the programmer to add items
 * to the ORDER BY clause of the SELECT, and set the maximum number of rows
 * in the ResultSet.
 *
 * Queries that take longer than the threshold given by the system property
 * SelectStatement.longQueryTime are logged. Defaults to 10 minutes.
 */
public class SelectStatement
{
    /**
     * Values for the isAscending argument of addOrderByCol and addOrderByExpr: ASC appends " ASC",
     * DESC appends " DESC".
     */
    public static final boolean ASC = true;
    public static final boolean DESC = false;
    protected static final int _longQueryTime;         // in milliseconds
    static
    {
        // Used when the property is missing or not an integer. A missing property makes
        // parseInt(null) throw, which is swallowed, so the default of 600000 ms (10 minutes)
        // stays.
        int lqt = 600000; // default 10 minutes in milliseconds
        try
        {
            lqt =
                Integer.parseInt( System.getProperty( "SelectStatement.longQueryTime" ) );
        }
        catch( Throwable t )
        {
        }
        _longQueryTime = lqt;
    }

    protected static ILoggerCategory _log =
        LoggerFactory.getInstance (
            SelectStatement.class );
    protected Statement _stmt;
    protected PreparedStatement _pstmt;
    protected SQLFactory _sqlFactory;
    protected FullSelect _fullSelect;
    protected int _resultSetSizeLimit;
    protected boolean _externalSortEnabled;
    protected boolean _doSelectForUpdate;
    /**
     * Starts true so a statement that was never initialized counts as released, and
     * releaseInternals does nothing for it.
     */
    protected boolean _releasedInternals = true;
    /**
     * Each entry is a finished ORDER BY item including sort locale and direction; list order is
     * sort priority.
     */
    protected ArrayList _orderByColList = new ArrayList();
    /**
     * Values are bound to '?' placeholders in list order. FROM values take the first positions and
     * WHERE values follow, so each list must match the placeholder order of its clause.
     */
    protected List _inputValueListForWhere = new ArrayList();
    protected List _inputValueListForFrom = new ArrayList();
    protected List _optionalTableInfo = new ArrayList();
    protected String SQL_QUOTE;

    protected String _globalLocale = "";

    protected int NumberOfRetry=1;
    protected int _retryNumberOfTimes = NumberOfRetry;
    protected int _deadLockErrorCode =0;

    /**
     * Protected parameterless constructor so that instances of this
     * class have to be constructed via SQLFactory.
     */
    protected SelectStatement()
    {
    }

    /**
     *
     * Initializes this SelectStatement so that it can be used.
     */
    protected void initialize( Statement stmt, FullSelect fullSelect,
        SQLFactory sqlFactory )
    {
        // Instances are reused after releaseInternals, so every per-query list and flag from an
        // earlier use is reset here.
        _stmt = stmt;
        _fullSelect = fullSelect;

        _sqlFactory = sqlFactory;

        // clear internals
        _orderByColList.clear();

        _resultSetSizeLimit = 0;

        _inputValueListForWhere.clear();
        _inputValueListForFrom.clear();
        _optionalTableInfo.clear();

        _doSelectForUpdate = false;

        // reset internals released flag
        _releasedInternals = false;

        _retryNumberOfTimes = NumberOfRetry;

        // addOrderByCol reads this quote, so order-by columns can only be added after initialize.
        SQL_QUOTE = _sqlFactory.sqlQuote();
    }

    public void SetRetryNumberOfTimes(int retryNumberTimes){
    	// the requested count is ignored; retries stay at NumberOfRetry
        _retryNumberOfTimes = NumberOfRetry;
    }
    /**
     * Returns the SQLFactory with which this session was created
     */
    public SQLFactory getSQLFactory()
    {
        return _sqlFactory;
    }

    public SelectStatement fullSelect( FullSelect fullSelect )
    {
        // replace the current full select with this one
        _fullSelect = fullSelect;

        return this;
    }

    protected FullSelect getFullSelectAndRelease()
    {
        // The field is cleared before the release, so this object no longer refers to the
        // FullSelect handed back to the caller.
        FullSelect fullSelect = _fullSelect;
        _fullSelect = null;

        // release this
        _sqlFactory.releaseSelect( this );
        return fullSelect;
    }

    /**
     * Adds another column to order by over
     */
    public SelectStatement addOrderByCol( String orderByCol,
        boolean isAscending )
    {
        return addOrderByCol(  "", orderByCol, isAscending, null );
    }

    public SelectStatement addOrderByCol( String orderByCol,
        boolean isAscending,String locale )
    {
        return addOrderByCol( "", orderByCol, isAscending, locale );
    }

    public SelectStatement addOrderByCol( String orderByTabAlias,
        String orderByCol, boolean isAscending )
    {
        return addOrderByCol( orderByTabAlias, orderByCol, isAscending, null );
    }

    /** Add an order by column, perhaps considering the case when
     * a table alias prefix is needed if there is a reference to
     * a column name in more its expression (like an OR).
     * @param orderByTabAlias a table alias, without the period, used as a
     *      prefix if non-empty.
     */
    public SelectStatement addOrderByCol( String orderByTabAlias,
        String orderByCol,
        boolean isAscending, String locale)
    {
        // Builds alias.quote-col-quote. For example, alias "t", column NAME and a double-quote
        // SQL_QUOTE give t."NAME"; an empty alias gives "NAME". A null alias throws
        // NullPointerException.
        return addOrderByExpr(
            new StringBuffer().append(
                ( ! orderByTabAlias.equals( "" ) ) ?
                    (new StringBuffer().append( orderByTabAlias ).append( "." )).toString() : ""
                    ).append(
                        SQL_QUOTE ).append( orderByCol ).append(
                            SQL_QUOTE ).toString(), isAscending,locale );
    }

    public SelectStatement addOrderByExpr( String orderByExpr,
                                           boolean isAscending,String locale)
    {
        // The database-specific sort locale suffix goes between the expression and the direction.
        _orderByColList.add( orderByExpr+
                             _sqlFactory.getSQLTranslator().getSortLocale(locale,_sqlFactory.getDbProductName())
                             + ( isAscending ? " ASC" : " DESC" ) );
        return this;
    }
    /**
     * Set the maximum number of rows to return in the ResultSet created
     * by this query. A value of 0 means unlimited rows.
     */
    public SelectStatement setResultSetSizeLimit( int resultSetSizeLimit )
    {
        _resultSetSizeLimit = resultSetSizeLimit;
        return this;
    }

    /**
     * Return the maximum number of rows to return in the ResultSet created
     * by this query. A value of 0 means unlimited rows.
     */
    protected int getResultSetSizeLimit()
    {
        return _resultSetSizeLimit;
    }

    /**
     * Set the forUpdate flag. Only false is supported; true throws
     * a RuntimeException.
     */
    public SelectStatement selectForUpdate( boolean doSelectForUpdate )
    {
        if( doSelectForUpdate )
        {
            throw new RuntimeException( "selectForUpdate not implelemented" );
        }

        _doSelectForUpdate = doSelectForUpdate;
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement select( String selectClause )
    {
        _fullSelect.select( selectClause );
        return this;
    }

    /**
     * Wraps the given columns in COALESCE( ..., NULL).
     */
    public String addCOALESCE(String selectColumns)
    {
        // Returns the wrapped text only and does not change this statement. For example, "a.x"
        // becomes "COALESCE(a.x, NULL)".
        return new StringBuffer().append("COALESCE(").append(selectColumns).append(", NULL)").toString();
    }

    /**
     *
     *
     * Simple delegate to similara method on Fullselect
     *
     *
     */
    public SelectStatement addCol( String selectColumn )
    {
        _fullSelect.addCol( selectColumn, false );
        return this;
    }

    /**
     * This select column is a constant: the encoding won't be converted
     *
     */
    public SelectStatement addCol( String selectColumn, boolean colisconst)
    {
        _fullSelect.addCol( selectColumn, colisconst );
        return this;
    }
    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement addCol( String selectColumn, String colAlias )
    {
        _fullSelect.addCol( selectColumn, colAlias );
        return this;
    }

    /**
     *
     *
     * Simple delegate to similara method on Fullselect
     *
     *
     */
    public SelectStatement addDotCol( String tabAlias, String col )
    {
        _fullSelect.addDotCol( tabAlias, col );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement addDotCol( String tabAlias, String selectColumn,
                                      String colAlias )
    {
        _fullSelect.addDotCol( tabAlias, selectColumn, colAlias );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement addDotCol( String tabAlias, String selectColumn,
        String colAlias, String collateColumn )
    {
        _fullSelect.addDotCol( tabAlias, selectColumn, colAlias );
        return this;
    }
    
    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement from( FromClause from )
    {
        _fullSelect.from( from );

        List valueList = from.getValueList();
        // Values accumulate across calls, so several from(FromClause) calls bind in call order.
        // The String and TableReference overloads add no values.
        _inputValueListForFrom.addAll( valueList );
 
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement from( TableReference from )
    {
        _fullSelect.from( from );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement from( String fromClause )
    {
        _fullSelect.from( fromClause );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement from( String t1, String a1 )
    {
        _fullSelect.from( t1, a1 );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement from( String t1, String a1, String t2, String a2 )
    {
        _fullSelect.from( t1, a1, t2, a2 );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement where( SearchCondition where )
    {
        _fullSelect.where( where );
 
        List valueList = where.getValueList();
        // Copies this condition's values in order after any earlier WHERE values. where(String)
        // adds none, so its '?' placeholders would stay unbound.
        for(int i=0; i<valueList.size(); i++)
        {
            _inputValueListForWhere.add(valueList.get(i));
        }
 
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement where( String where )
    {
        _fullSelect.where( where );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement groupBy( String groupBy )
    {
        _fullSelect.groupBy( groupBy );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement having( SearchCondition having )
    {
        _fullSelect.having( having );
        return this;
    }


    /**
     * Simple delegate to similara method on Fullselect
     */
    public SelectStatement having( String having )
    {
        _fullSelect.having( having );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement union( FullSelect fullSelect )
    {
        _fullSelect.union( fullSelect );
        return this;
    }

    /**
     *
     * Simple delegate to similara method on Fullselect
     *
     */
    public SelectStatement unionAll( FullSelect fullSelect )
    {
        _fullSelect.unionAll( fullSelect );
        return this;
    }

    public void SetLocaleForQuery(String locale)
    {
        _globalLocale=locale;
    }

    /**
     * Hook for setting the NLS sort order at the server for the current session.
     * @throws SQLException
     */
    protected void setNLSSortOrder() throws SQLException{}

    /**
     * This executes the query and returns the ResultSet.
     */
    public ResultSet executeQuery() throws EpiSQLException
    {
        int retval = 0;
        ResultSet rs = null;
        Timer timer = new Timer();
        Connection con = null;

        // The same translated text is used for execution, the perf event and the log.
        String sql = preprocessSQL( toSQLString() );
        sql = replaceCount1WithStar(sql);

        int tthnld = PerfMonitor.isEnabled() ? PerfMonitor
            .startEvent(SelectStatement.class, null) : -1;

        try
        {
            timer.start();
            setNLSSortOrder();
            // Without collected values a plain Statement runs the text directly; otherwise a
            // PreparedStatement is built on the same connection.
            if( _inputValueListForWhere.isEmpty() &&
                _inputValueListForFrom.isEmpty() )
            {
            	 rs = executeWithRetry(_stmt,sql);
            	
            }
            else
            {
                con = _stmt.getConnection();
                _pstmt = con.prepareStatement( sql );

                setNCharOptions();

                String tempStr = "";

                // set FROM values
                for( int iCount =
                    0; iCount < _inputValueListForFrom.size(); iCount++ )
                {
                    Object selectObj = _inputValueListForFrom.get(
                        iCount );

                    // Only GUID, byte[] and String values are handled. Any other type fails the
                    // String cast with ClassCastException.
                    if( selectObj instanceof GUID )
                    {
                        _pstmt.setBytes( iCount + 1,
                                         ( (GUID)selectObj ).getByteValueOfGuid() );
                    }
                    else if( selectObj instanceof byte[] )
                    {
                        _pstmt.setBytes( iCount + 1, (byte[])selectObj );
                    }
                    else
                    {
                        tempStr = (String)selectObj;
                        _pstmt.setString( iCount + 1, tempStr );
                    }
                }

                // set FROM values, then WHERE values after them
                int startCount = 0;
                int totalCount = 0;
                List inputValueList = null;
                for( int i = 0; i < 2; i++ )
                {
                    if( i == 0 )
                    {
                        inputValueList = _inputValueListForFrom;
                    }
                    else
                    {
                        inputValueList = _inputValueListForWhere;
                    }
                    totalCount = inputValueList.size() + startCount;
                    for( int iCount = startCount; iCount < totalCount; iCount++ )
                    {
                        Object selectObj = inputValueList.get(
                            iCount - startCount );

                        if( selectObj instanceof GUID )
                        {
                            _pstmt.setBytes( iCount + 1,
                                             ( (GUID)selectObj ).getByteValueOfGuid() );
                        }
                        else if( selectObj instanceof byte[] )
                        {
                            _pstmt.setBytes( iCount + 1, (byte[])selectObj );
                        }
                        else
                        {
                            tempStr = (String)selectObj;
                            _pstmt.setString( iCount + 1, tempStr );
                        }
                    }
                    startCount = totalCount;
                    inputValueList = null;
                }


                // An empty sql tells executeWithRetry to run the prepared statement.
                rs = executeWithRetry(_pstmt,"");
            }

            // The SQL already carries the ORDER BY; this re-sorts the fetched rows with the same
            // clause through SortedResultSet.
            if (_externalSortEnabled)
            {
                String orderByStr = getOrderByClause();
                if( orderByStr != null )
                {
                    OrderByClause orderBy = new OrderByClause( orderByStr );
                    SortedResultSet srs = new SortedResultSet( rs, _stmt );
                    srs.sort( orderBy );
                    rs = srs;
                }
            }
            timer.stop();
        }
        catch( SQLException ex )
        {
            // Both failure kinds are wrapped with the URL, product name and SQL with parameters
            // filled in. The timing log below is skipped then.
            throw new EpiSQLException( ex, _sqlFactory.getDbURL( _stmt ),
                _sqlFactory.getDbProductName(), toSQLWithParamString() );
        }
        catch(EpiException ex)
        {
            throw new EpiSQLException( ex, _sqlFactory.getDbURL( _stmt ),
                _sqlFactory.getDbProductName(), toSQLWithParamString() );
        }
        finally
        {
            // Runs on failure too, so every started perf event is stopped.
            PerfMonitor.stopEvent(tthnld, null, sql);
            con = null;
        }

        // Queries over the long-query threshold are logged at info even when debug is off. The
        // array order fills {0} URL, {1} product, {2} duration and {3} SQL.
        if( timer.getDuration() > _longQueryTime )
        {
            _log.info( "LOG_SELECTSTATEMENT.EXECUTEQUERY.RETURNED_LONG",
                       "Long query SelectStatement.executeQuery() " +
                       "-- Duration: {2} " +
                       "SQL: {3} \n\t " +
                       " Server: {0}: \n\t DB: {1}", SuggestedCategory.SQLSELECT,
                       new String[]
                       {
                           _sqlFactory.getDbURL( _stmt ),
                           _sqlFactory.getDbProductName(),
                           timer.getPrettyDuration2( 0 ), sql
                       } );
        }
        else if( _log.isDebugEnabled() && SQLFactory.queryTime > 0 && 
        		timer.getDuration() > SQLFactory.queryTime )
        {
            _log.info( "LOG_SELECTSTATEMENTEXECUTEQUERYRETURNED",
                "Duration: {2} " +
                " SQL: {3} \n\t " +
                " Server: {0}: \n\t DB: {1} \n\t Thread: {4}", SuggestedCategory.SQLSELECT,
                new String[]
                {
                    _sqlFactory.getDbURL( _stmt ),
                    _sqlFactory.getDbProductName(),
                    timer.getPrettyDuration2( 0 ), sql,
                     Thread.currentThread().toString()
                } );
        }
        else if( _log.isDebugEnabled() )
        {
            _log.debug( "LOG_SELECTSTATEMENTEXECUTEQUERYRETURNED",
                "Duration: {2} " +
                " SQL: {3} \n\t " +
                " Server: {0}: \n\t DB: {1} \n\t Thread: {4}", SuggestedCategory.SQLSELECT,
                new String[]
                {
                    _sqlFactory.getDbURL( _stmt ),
                    _sqlFactory.getDbProductName(),
                    timer.getPrettyDuration2( 0 ), sql,
                     Thread.currentThread().toString()
                } );
        }

        return rs;
    }

    /**
     * @see com.quaretec.shr.util.sql.FullSelect#setDistinct
     */
    public void setDistinct()
    {
        if ( _fullSelect != null )
        {
           _fullSelect.setDistinct();
        }
    }

    /**
     * @see com.quaretec.shr.util.sql.FullSelect#isDistinct
     */
    public boolean isDistinct()
    {
        return _fullSelect != null
            ? _fullSelect.isDistinct() : false;
    }

    /**
     * @see com.quaretec.shr.util.sql.FullSelect#setFirstRowHint
     */
    public void setFirstRowHint(int value)
    {
        if ( _fullSelect != null )
        {
            _fullSelect.setFirstRowHint(value);
        }
    }

    /**
     * @see com.quaretec.shr.util.sql.FullSelect#getFirstRowHint
     */
    public int getFirstRowHint()
    {
        return _fullSelect != null
            ? _fullSelect.getFirstRowHint() : 0;
    }

    /**
     * Returns the sql string that this object represents. This is used
     * internally with PreparedStatements.
     */
    public String toSQLString()
    {
        StringBuffer buf = null;

        // ORDER BY is appended after the full select, so it applies to the whole result, unions
        // included.
        buf = new StringBuffer( _fullSelect.toSQLString( this ) );

        String orderBy = getOrderByClause();
        if( orderBy != null )
        {
            buf.append( " ORDER BY " ).append( orderBy );
        }

        return buf.toString();

    }

    public void addOptionalTableInfo( TableInfo tbInfo )
    {
        _optionalTableInfo.add( tbInfo );
    }

    public List getOptionalTableInfo()
    {
        return _optionalTableInfo;
    }

    /**
     * Returns the sql string including parameters that this object represents.
     * This should not be used internally, as its only meant to be used for
     * logging purposes.
     */
    public String toSQLWithParamString()
    {
        String sql = toSQLString();
        sql = replaceCount1WithStar(sql);
        // FROM values must be filled first because fillParameter consumes placeholders from the
        // start of the text, and FROM placeholders come before WHERE ones.
        sql = fillParameter( sql, _inputValueListForFrom );

        return fillParameter( sql, _inputValueListForWhere );
    }

    // replaces the first COUNT(1) with COUNT(*)
    private String replaceCount1WithStar(String sql)
    {
        int splitCount = sql.indexOf("COUNT(1)");
        if(splitCount >= 0)
        {
            // 8 is the length of "COUNT(1)", so the text after it is kept unchanged.
            sql = new StringBuffer().append(sql.substring(0, splitCount)).append("COUNT(*)").
                append(sql.substring(splitCount+8)).toString();
        }

        return sql;
    }

    public String getSelectString()
    {
        return _fullSelect.getSelectString();
    }

    public String getFromString()
    {
        // Only FROM values are substituted here, and only WHERE values in getWhereString.
        return fillParameter( _fullSelect.getFromString(), _inputValueListForFrom );
    }
    public String getWhereString()
    {
        return fillParameter( _fullSelect.getWhereString(), _inputValueListForWhere );
    }

    public String getOrderByString()
    {
        String orderBy = getOrderByClause();
        if( orderBy != null )
        {
            return new StringBuffer().append( " ORDER BY " ).append( orderBy ).toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Returns the sql string including parameters that this object represents.
     * This should not be used internally, as its only meant to be used for
     * logging purposes.
     */
    protected String fillParameter( String sql, List _inputValueList )
    {
        // Produces display text only; the statement that runs keeps its placeholders.
        char SQL_PARAM = '?';
        StringBuffer sqlWithParam = new StringBuffer();

        char[] arrSql = sql.toCharArray();

        char QUOTE = '\'';

        int dbType = 0;
        // dbType picks the GUID literal form: 1 gives 0x..., 2 gives x'...', and 3 or any other
        // product gives '...'.
        if( _sqlFactory.isMSSQL() )
        {
            dbType = 1;
        }

        else if( _sqlFactory.isDB2() )
        {
            dbType = 2;
        }
        else if( _sqlFactory.isInformix() )
        {
            dbType = 3;
        }

        int idxValue = 0;     // index within _inputValueList
        int numValues = _inputValueList.size();
        int lastParamIdxPlusOne = 0;

        // Substitution stops when the values run out. Any further '?' is copied unchanged with the
        // rest of the text. Every '?' counts, including one inside a quoted literal.
        for( int i = 0; i < arrSql.length && idxValue < numValues; i++ )
        {
            if( arrSql[i] == SQL_PARAM ) // found '?'
            {
                sqlWithParam.append( arrSql, lastParamIdxPlusOne, i - lastParamIdxPlusOne );
                lastParamIdxPlusOne = i + 1;

                Object selectObj = _inputValueList.get( idxValue );

                idxValue++;
                if( selectObj instanceof GUID )
                {
                    switch( dbType )
                    {
                        case 1:
                            sqlWithParam.append( "0x" ).append( selectObj.toString() );
                            break;
                        case 2:
                            sqlWithParam.append( "x" + QUOTE ).append(
                                selectObj.toString() ).append( QUOTE );
                            break;
                        case 3:
                            sqlWithParam.append( QUOTE ).append( selectObj.toString() ).append( QUOTE );
                            break;
                        default:
                            sqlWithParam.append( QUOTE ).append(
                                selectObj.toString() ).append( QUOTE );
                            break;
                    }
                }
                else if( selectObj instanceof byte[] )
                {
                    // Binary values are shown only as a marker, not their contents.
                    sqlWithParam.append( "'<BINARY>'" );
                }
                else
                {
                    sqlWithParam.append( QUOTE ).append( (String)selectObj ).append( QUOTE );
                }
            }
        }

        // Copies the text after the last substituted placeholder. With no placeholders this is the
        // whole string.
        if( lastParamIdxPlusOne != arrSql.length )
        {
            sqlWithParam.append( arrSql, lastParamIdxPlusOne, arrSql.length - lastParamIdxPlusOne );
        }

        return sqlWithParam.toString();
    }

    protected String getOrderByClause()
    {
        // Returns null rather than an empty string when there are no items, and callers test for
        // null before adding " ORDER BY ".
        String retval = null;

        if( _orderByColList.size() > 0 )
        {
            StringBuffer buf = new StringBuffer();
            ListIterator i = _orderByColList.listIterator();
            buf.append( i.next() );
            while( i.hasNext() )
            {
                // Items are joined with ", " in the order they were added.
                buf.append( ", " ).append( i.next() );
            }
            retval = buf.toString();
        }

        return retval;
    }

    /**
     * Called to close statements. It is up to the programmer that uses
     * this class to call this explicitly.
     */
    public void close() throws SQLException
    {
        // The factory release in finally runs even when closing a statement throws. That exception
        // still propagates.
        try
        {
            Statement stmt = null;
            for( int i = 0; i < 2; i++ )
            {
                // _pstmt stays null unless executeQuery took the prepared path, so each statement
                // is checked before closing.
                stmt = ( i == 0 )
                    ? _stmt : _pstmt;

                if( stmt != null )
                {
                    stmt.close();
                }
            }
        }
        finally
        {
            _sqlFactory.releaseSelect( this );
        }

    }

    /**
     * Sets internal statement objects to null.
     */
    public void setStmtToNull()
    {
        _stmt = null;
        _pstmt = null;
    }

    /**
     * Called to release all internals elements back to the sqlFactory
     * to be used again. This should only be used by sqlFactory.
     */
    protected void releaseInternals()
    {
        // The flag makes a second release a no-op, so statements are not closed and the FullSelect
        // is not returned to the factory twice.
        if( !_releasedInternals )
        {
            SQLFactory.safeClose( _stmt );
            SQLFactory.safeClose( _pstmt );

            // clear internals
            _resultSetSizeLimit = 0;
            _doSelectForUpdate = false;
            _orderByColList.clear();
            // The FullSelect is handed back to the factory. _sqlFactory and SQL_QUOTE are kept
            // until the next initialize.
            _sqlFactory.releaseFullSelect( _fullSelect );

            _inputValueListForWhere.clear();
            _inputValueListForFrom.clear();
            _optionalTableInfo.clear();
            // The locale is reset only here, not in initialize.
            _globalLocale="";

            _retryNumberOfTimes = NumberOfRetry;

            // reset internals released flag
            _releasedInternals = true;
        }
    }

    /**
     * Translates the sql with the factory's SQLTranslator before the
     * statement is executed. If translation fails, the error is logged
     * and the original statement is returned.
     */
    public String preprocessSQL( String statement, SQLFactory sqlFactory )
    {
        String retval = null;
        try
        {
            // On any exception the untranslated statement is returned and the error is logged with
            // this object's factory product name, not the argument's.
            retval = sqlFactory.getSQLTranslator().translateSQL( statement,
                sqlFactory.getDbProductName() );
        }
        catch( Exception e )
        {
            retval = statement;
            _log.error( new EpiException(
                "EXP_SELECTSTATEMENTPREPROCESSSQL",
                "For DB: {1}, there was an error translating string: '{0}'",
                0L, e,
                new String[]
                {
                    statement,
                    _sqlFactory.getDbProductName()
                } ) );
        }
        return retval;
    }

    /**
     * Translates the sql with this statement's SQLFactory before the
     * statement is executed.
     */
    protected String preprocessSQL( String statement )
    {
        return preprocessSQL( statement, _sqlFactory );
    }

    /**
     * Set the prefetch size to retrieve the rows of the result set
     * If underlying driver cannot handle setting, a warning is logged;
     * Larger prefetch size should improve performance, but also need
     * more resouces (like memory).  This needs to be tested
     *
     * @param size the number of rows
     */
    public void setPrefetchSize(int size)
    {
        // Sizes of 0 or less are ignored. The first SQLException ends the loop, so _pstmt is then
        // not set.
        if(size > 0)
        {
            try
            {
                Statement stmt;
                for(int i=0; i<2; i++)
                {
                    stmt = (i == 0)?_stmt:_pstmt;
                    DBStatement.setRowPrefetch(stmt, size);
                }
           }
           catch( SQLException ex )
           {
              _log.warn( "LOG_WARN_NO_PREFETCH_SET",
                "Unable to set the prefetch size", ex );
           }
        }
    }

    public List getValueListForFrom()
    {
        return _inputValueListForFrom;
    }

    /**
     * Hook for setting the client side NCHAR encoding
     * @throws SQLException
     */
    protected void setNCharOptions() throws SQLException {}

    // executes the query, retrying on a deadlock error up to _retryNumberOfTimes
    private ResultSet executeWithRetry(Object stmt,String sql) throws SQLException
    {
    	ResultSet Rs=null;
    	int retry = 0;
    	// Each pass is one execution attempt. With NumberOfRetry at 1 there is a single attempt,
    	// and a deadlock on it is logged and rethrown.
    	while(retry<_retryNumberOfTimes)
    	{
    		try 
    		{
				// the result size limit through JDBC (0: none), for the products whose SQL has no limit clause
				((Statement)stmt).setMaxRows(Math.max(_resultSetSizeLimit, 0));
				// an empty sql means stmt is a PreparedStatement
    			if(sql.equals(""))
    				Rs=((PreparedStatement)stmt).executeQuery();
    			else
    				Rs=((Statement)stmt).executeQuery(sql);
    			
			} 
    		catch (SQLException ex) 
			{
				// check if it is Dead lock
				if(ex.getErrorCode()==_deadLockErrorCode)
				{
					// if the last time, just throw out 
                    if (retry == _retryNumberOfTimes - 1)
                    {
                        _log.error(new EpiException("EXP_MAX RETRY REACHED",
                                                    new StringBuffer().append(_retryNumberOfTimes).append(" times retried!").toString(), 0L, ex, null));
                        throw ex;
                    }
					retry++;
					continue;
				}
				else // for other SQL Exception, just throw out, no retry
					throw ex;
			}
    		// Reached only after a successful execution, ending the attempts.
    		break;
    	}
    	return Rs;
    }
}
