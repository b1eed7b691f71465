/*
 * Helpers that run SQL through a JDBC Statement and read back a flag, the first cell, the first
 * column or the column names, closing each result set in a finally block. They build INSERT and
 * UPDATE text from Java values rendered as SQL literals. They also execute script text after
 * stripping comments, turning a custom "CALL name count [type@,@value]" form into a prepared call.
 * On Informix, inserts touching CLOB or BLOB columns are parsed and handed to a DBLoader instead.
 * Informix detection runs once and is cached in two static fields shared by every later call.
 */
package com.quaretec.shr.util.sql;

import com.quaretec.shr.metadata.tools.DBHelper;
import com.quaretec.shr.metadata.tools.DBLoader;
import com.quaretec.shr.metadata.tools.DefaultDBLoader;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/** Utilities to handle general SQL related tasks
 */
public class SQLUtils
{

    /**
     * Cached result of the product check; meaningful only after isInfCached is true.
     */
    static boolean isInformix = false;
    /**
     * Set true after the first chkIsInformix call and never reset here, so every later statement
     * gets the same answer, whatever its connection.
     */
    static boolean isInfCached = false;
    private static ILoggerCategory _log = LoggerFactory.getInstance(SQLUtils.class);

    /** Private constructor so it can't be instantiated */
    private SQLUtils()
    {}



    /** Return true if the SQL statement returns at least one row
     * @param stmt - the statement to execute with
     * @param sql - the SQL to evaluate
     * @return boolean
     * @throws SQLException
     */
    public static boolean returnsRow( Statement stmt, String sql ) throws SQLException
    {
        // Starts null so the finally block can close whatever was opened, even when executeQuery
        // throws.
        ResultSet rs = null;
        try
        {
            rs = stmt.executeQuery( sql );
            return rs.next();
        }
        finally
        {
            SQLFactory.safeClose( rs );
        }
    }

    /**
     * Returns the first column of the first row as a string, or null when there are no rows; a SQL
     * NULL in that cell also gives null.
     */
    public static String getFirstColumnFirstRowString( Statement stmt, String sql ) throws SQLException
    {
        ResultSet rs = null;
        try
        {
            rs = stmt.executeQuery( sql );
            if( rs.next() ) return rs.getString( 1 );
            else return null;
        }
        finally
        {
            SQLFactory.safeClose( rs );
        }
    }



    /** Return a list of all values in the first column of the query result
     */
    public static ArrayList getFirstColumn( Statement stmt, String sql ) throws SQLException
    {
        ResultSet rs = null;
        try
        {
            // Values keep the JDBC type that getObject returns, with null for SQL NULL; the list
            // is empty when the query returns no rows.
            ArrayList res = new ArrayList();
            rs = stmt.executeQuery( sql );
            while( rs.next() )
            {
                res.add( rs.getObject( 1 ) );
            }
            return res;
        }
        finally
        {
            SQLFactory.safeClose( rs );
        }
    }



    /** get the column names for a table
     */
    public static String[] getColumnNames( Statement stmt, String tableName ) throws SQLException
    {
        ResultSet rs = null;
        try
        {
            // The always-false condition returns no rows, but the result set metadata still
            // describes every column; the table name is concatenated as given.
            rs = stmt.executeQuery( "SELECT * FROM "+tableName+" WHERE 1 = 0" );
            return getColumnNames( rs );
        }
        finally
        {
            SQLFactory.safeClose( rs );
        }
    }



    /** Get the column names (lower case) from a ResultSet
     * @param rs ResultSet to extract columns from
     */
    public static String[] getColumnNames( ResultSet rs ) throws SQLException
    {
        ResultSetMetaData meta = rs.getMetaData();
        int numColumns = meta.getColumnCount();
        String[] res = new String[numColumns];
        for( int i = 0; i < numColumns; i++ )
        {
            // JDBC column indexes are 1-based, hence i+1; names are lower-cased so callers can
            // compare them without regard to case.
            res[i] = meta.getColumnName( i+1 ).toLowerCase();
        }
        return res;
    }



    /** Build and execute an INSERT statement for the given columns and values
    */
    public static int insert( Statement stmt, String table, String[] columnNames, Object[] values ) throws SQLException
    {
        // A null product name means string values never get the N prefix.
        return insert( stmt, null, table, columnNames, values );

    }
    public static int insert( Statement stmt, String dbProductName, String table, String[] columnNames, Object[] values ) throws SQLException
    {
        StringBuffer buf = new StringBuffer( 1000 );
        buf.append( "INSERT INTO " ).append( table ).append( "\n" );

        buf.append( "( " );
        // Column names are passed to Algorithms.join with ", " as the separator; their count is
        // not checked against the number of values.
        Algorithms.join( columnNames, ", ", buf );
        buf.append( " )\n" );

        buf.append( " VALUES (" );
        // Values are rendered in array order, so values[i] must match columnNames[i]; for {"x'y",
        // 3} this gives VALUES ('x''y', 3).
        for( int i = 0; i < values.length; i++ )
        {
            if( i > 0 ) buf.append( ", " );
            valueAppend( buf, values[i], dbProductName );
        }
        buf.append( ')' );

        String sql = buf.toString();
        // Returns the driver's update count for the single INSERT.
        return stmt.executeUpdate( sql );

    }



    /**
     * Renders one Java value as a SQL literal: null becomes null, a String is quoted with inner
     * quotes doubled, a Number uses its toString, a GUID is quoted from getStringForInsert, and a
     * Boolean becomes 1 or 0. Any other type is passed to Assert.assertCondition with a false
     * condition, and nothing is appended here.
     */
    private static void valueAppend( StringBuffer buf, Object val, String dbProductName )
    {
        if( val == null ) buf.append( "null" );
        else if( val instanceof String )
        {
            if( DBDatabaseMetaData.MSSQL_PRODUCT_NAME.equals( dbProductName ) ) buf.append( 'N' ); // prefix for unicode support in sql server
            buf.append("'").append( stringValueEncode( (String) val ) ).append("'" );
        }
        else if( val instanceof Number ) buf.append( val );

        else if( val instanceof GUID ) buf.append( "'" + ( (GUID) val ).getStringForInsert() + "'" );

        else if( val instanceof Boolean ) buf.append( ( (Boolean) val ).booleanValue() == true ? "1" : "0" );

        else Assert.assertCondition( false, "value to insert is of type " + val.getClass().getName() + ", which is not supported" );

    }



    /** Translate a string to get things that need to be prepended with an apostraphe to be allowed in a varchar field
     * translate "My 'Love'" to "My ''Love''" so that it will be valid SQL (Do NOT wrap in '' to be executed)
     */
    public static String stringValueEncode( String s )
    {
        // Fast path: with no apostrophe the same string is returned, without copying.
        int index = s.indexOf( "'" );
        if( index == -1 ) return s;

        final int len = s.length();
        // The extra 5 is only an initial capacity; the buffer grows if more quotes need doubling.
        final StringBuffer b = new StringBuffer( len + 5 );
        for( int i = 0; i < len; i++ )
        {
            final char ch = s.charAt( i );
            b.append( ch );
            // Each apostrophe is written twice, so "it's" becomes "it''s".
            if( ch == '\'' ) b.append( '\'' );
        }
        return b.toString();
    }



    /** check if a table exists in the DB
     */
    public static boolean tableExists( Statement stmt, String tabName ) throws SQLException
    {
        // The name is quote-escaped and matched against SQL Server's sysobjects catalog,
        // restricted to xtype 'u' (user tables).
        return returnsRow( stmt, "SELECT 1 FROM sysobjects\n"+
               "WHERE name = '" + stringValueEncode( tabName ) + "'\n"+
               "  AND xtype='u'" );
    }



    /** Read all results returned by a statement.
     */
    public static void readAllResults( Statement stmt, boolean resultOfExecuteCall ) throws SQLException
    {
        // The flag says whether the current result is a ResultSet, as reported by execute or
        // getMoreResults. Result sets are closed and update counts are skipped until neither kind
        // is left.
        while( true )
        {
            if( resultOfExecuteCall )
            {
                // close result sets as they are returned
                ResultSet rs = stmt.getResultSet( );
                // A null result set while the flag is true also ends the loop.
                if( rs == null ) break;
                rs.close();
            }
            else
            {
                int count = stmt.getUpdateCount( );
                // -1 from getUpdateCount after a non-ResultSet result means there are no more
                // results.
                if( count == -1 ) break;
            }
            // Moves to the next result and reports whether it is a ResultSet, which drives the
            // next pass of the loop.
            resultOfExecuteCall = stmt.getMoreResults();
        }
    }





    /** do an update SQL statement already set up with Table, column names, data and where clause 
     */
    public static int update( Statement stmt, String table, String[] colNames, Object[] newValues, String whereClause ) throws SQLException
    {
        // Builds one "col = literal" line per column, with a comma after every line but the last.
        // For columns {a, b} and values {1, null} the text is "\ta = 1,\n\tb = null\n". newValues
        // must have at least as many entries as colNames.
        StringBuffer buf = new StringBuffer( 1000 );
        buf.append( "UPDATE " ).append( table ).append( "\n" );
        buf.append( "SET\n" );
        for( int i = 0; i < colNames.length; i++ )
        {
            buf.append( "\t" ).append( colNames[i] ).append( " = " );
            // No product name is passed, so string values never get the N prefix here.
            valueAppend( buf, newValues[i], null );
            if( i < colNames.length - 1 ) buf.append( "," );
            buf.append( "\n" );
        }
        // The where clause is appended verbatim and must contain its own WHERE keyword; with null,
        // every row of the table is updated.
        if( whereClause != null ) buf.append( whereClause );

        String sql = buf.toString();
        return stmt.executeUpdate( sql );
    }

    /** execute a single parameter store procedure to delete data. Store proc MUST be formed as follows
     *  CREATE PROCEDURE DZ005RMS_DEL_SA (@PARTY_GUID VARCHAR(25)) AS BEGIN END
     */
    public static void cascadeDelete( Connection con, String oneParam, String storedProc )throws EpiException
    {
        java.sql.CallableStatement callStmt = null;
        try
        {
            // JDBC escape syntax for a procedure with exactly one input parameter.
            String sql = "{call " + storedProc + "(?)}";
            callStmt = con.prepareCall( sql );
            callStmt.setString( 1, oneParam );
            callStmt.execute();
        }
        catch( SQLException e )
        {
            // Any SQLException is wrapped in an EpiException carrying the procedure name and
            // driver message; the statement is closed in the finally block either way.
            throw new EpiException( "EXP_SQL_EXCEPTION_STORE_PROC_CALL_SHOWERR",
                                    "An error occurred while calling stored procedure: {0}, error is {1}",
                                    e, new String[]{storedProc, e.getMessage()} );
        }
        finally
        {
            SQLFactory.safeClose( callStmt );
        }
    }



    /** Execute a statement
     * if the statement is a prepared call it will be in the format:
     * CALL PROCEDURE_NAME <param count> [type@,@data]
     */
    public static boolean execute( Statement stmt, String sql ) throws SQLException
    {
        // Comments are stripped before the prefix checks, so a leading comment cannot hide INSERT
        // or CALL. Only all-upper or all-lower keywords are recognised.
        sql = removeComments( sql.trim() );
        // Informix inserts with LOB columns go through the loader
        boolean isExec = false;
        // When ifxInsert returns true the loader has already done the insert, so the statement is
        // not executed again.
        if( ( sql.startsWith( "INSERT" ) || sql.startsWith( "insert" ) ) && chkIsInformix( stmt ) )
            isExec = ifxInsert( stmt.getConnection(), stmt, sql );

        if( isExec ) return true;
        if( sql.startsWith( "CALL" ) || sql.startsWith( "call" ) )
        {

            CallableStatement cstmt = null;
            try
            {
                // For "CALL MYPROC 2 [INT@,@5][STR@,@'abc']", loc is the space after MYPROC, the
                // digit after it gives 2 parameters, and the text becomes "CALL MYPROC (?,?)".
                int loc = sql.indexOf( " ", 5 );
                StringBuffer newSQL = new StringBuffer( sql.substring( 0, loc ) );
                newSQL.append( " " );
                // The count is read from a single character, so at most 9 parameters can be
                // declared.
                int numberParms = Integer.decode( sql.substring( loc+1, loc+2 ) ).intValue();
                // Moves past the count digit so the bracket search starts after it.
                loc += 2;

                if( numberParms > 0 )
                {
                    newSQL.append( "(" ); // parameter placeholders are wrapped in parentheses
                    for( int i = 0; i < numberParms; i++ )
                    {
                        if( i > 0 ) newSQL.append( "," );
                        newSQL.append( "?" );
                    }
                    newSQL.append( ")" );
                }
                else newSQL.append( "()" );

                String newSQLStr = newSQL.toString();
                _log.debug( "LOG_SQLUTILS_PREPARE_CALL", "Prepare call is {0}", SuggestedCategory.DB_CONNECTION, new Object[]
                {
                    newSQLStr
                } );
                // Informix needs JDBC escape braces around the call
                if( chkIsInformix( stmt ) )
                {
                    // On Informix the same example becomes "{CALL MYPROC (?,?)}".
                    newSQLStr = "{" + newSQLStr + "}";
                }
                cstmt = stmt.getConnection().prepareCall( newSQLStr );

                if( numberParms > 0 )
                {
                    boolean firstParam = true;
                    int parmNumber = 1;
                    // After prepareCall, newSQL serves only as log text listing the parameter
                    // values.
                    newSQL.append( " -- param values:" );
                    int middle, end, begin;
                    // Each [type@,@value] group is bound in order to parameters 1, 2 and so on. A
                    // value ends at the first ']', and the number of groups is not checked against
                    // the declared count.
                    while( (begin = sql.indexOf( "[", loc )) != -1 )
                    {
                        middle = sql.indexOf( "@,@", begin );
                        end = sql.indexOf( "]", begin );
                        String type = sql.substring( begin+1, middle );
                        String value = sql.substring( middle+3, end );

                        // Surrounding apostrophes are removed only when both ends have one, so
                        // 'abc' binds as abc.
                        if( value.length() > 1 && value.charAt( 0 ) == '\'' &&
                                value.charAt( value.length()-1 ) == '\'' )
                        {
                            value = value.substring( 1, value.length()-1 );
                        }

                        if( firstParam ) firstParam = false;
                        else newSQL.append(", " );
                        newSQL.append( value );

                        // Type INT (any case) goes through Integer.decode, so "0x10" binds 16;
                        // every other type binds the trimmed text as a string.
                        if( type.equalsIgnoreCase( "INT" ) ) cstmt.setInt( parmNumber, Integer.decode( value ).intValue() );
                        else cstmt.setString( parmNumber, value.trim() );

                        // The next search starts after this group's closing bracket.
                        loc = end + 1;
                        parmNumber++;
                    }
                }
                _log.debug( "LOG_SQLUTILS_EXECUTE_PARAMS", "Parameters = {0}", SuggestedCategory.DB_CONNECTION, new Object[]
                {
                    newSQL.toString()
                } );

                return cstmt.execute();
            }
            finally
            {
                // Close errors are swallowed so they cannot replace the call's result or its
                // original exception.
                if( cstmt != null )
                {
                    try
                    {
                        cstmt.close();
                    }
                    catch( Exception e )
                    {}
                }
            }
        }
        else
        if( sql.length() == 0 ) return false;
        else
            return stmt.execute( sql );
    }



    /** Remove comments - should work for any SQL standard type comments
     * single quoted taken as occuring in strings
     * // -- single line comment
     * /*  multi line comment *  /
    */
    public static String removeComments( String sql )
    {
        // Null input gives null; otherwise the result is trimmed, so "a 'x--y' -- c" becomes "a
        // 'x--y'".
        if( sql == null ) return null;
        final int length = sql.length();
        final StringBuffer buf = new StringBuffer( length );

        int i = 0;
        while( i < length )
        {
            if( i < length-1 && sql.charAt( i ) == '\'' )
            {
                buf.append( sql.charAt( i ) );
                i++;
                while( i < length && sql.charAt( i ) != '\'' )
                {
                    buf.append( sql.charAt( i ) );
                    i++;
                }
                // copy the closing quote
                if( i < length )
                {
                    buf.append( sql.charAt( i ) );
                    i++;
                }
            }
            else if( i < length - 1 && sql.charAt( i ) == '/' && sql.charAt( i+1 ) == '*' )
            {
                i += 2;
                while( i < length-1 )
                {
                    if( sql.charAt( i ) == '*' && sql.charAt( i+1 ) == '/' ) break;
                    i++;
                }
                i += 2;
            }
            else if( i < length - 1 && sql.charAt( i ) == '-' && sql.charAt( i+1 ) == '-' )
            {
                // The line comment is dropped up to, but not including, the newline, which the
                // next pass copies.
                i += 2;
                while( i < length )
                {
                    if( sql.charAt( i ) == '\n' ) break;
                    i++;
                }
            }
            else
            {
                buf.append( sql.charAt( i ) );
                i++;
            }
        }
        return buf.toString().trim();
    }

    /** check if informix DB is accessed
     */
    public static boolean chkIsInformix( Statement stmt ) throws SQLException
    {
        // Only the first call reads the connection metadata through SQLFactory; its answer is kept
        // in the static fields for all later calls.
        if( !isInfCached )
        {
            SQLFactory sqlFactory = SQLFactory.getInstance( stmt.getConnection().getMetaData() );
            String productName = sqlFactory.getDbProductName();
            if( productName.equals( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME ) ) isInformix = true;
            else isInformix = false;
            isInfCached = true;
        }
        return isInformix;
    }



    /** support informix inserts in eptoolkit
     */
    public static boolean ifxInsert( Connection conn, Statement stmt, String sql ) throws SQLException
    {
        // strip comments before parsing the statement
        sql = removeComments( sql );
        // Returns false without parsing when the database is not Informix; true means the loader
        // performed the insert.
        if( !chkIsInformix( stmt ) ) return false;

        if( sql.startsWith( "INSERT" ) || sql.startsWith( "insert" ) )

        {
            List colsLst = new ArrayList();
            List valsLst = new ArrayList();
            try
            {
                // The upper-cased copy is only searched, while columns and values are cut from the
                // original text so the case of literals is kept.
                String uppSql = sql.toUpperCase();
                int loc1 = uppSql.indexOf( '(' );
                int loc2 = uppSql.indexOf( ')' );

                // For "INSERT INTO T (a,b) VALUES (...)" the words before the first '(' are
                // INSERT, INTO and T, so index 2 holds the table name in upper case.
                StringTokenizer st = new StringTokenizer( uppSql.substring( 0, loc1 ), " " );
                List al = new ArrayList();
                while( st.hasMoreTokens() )
                {
                    al.add( st.nextToken() );
                }
                String tableName = al.get( 2 ).toString();
                String cols = "";
                String vals = "";
                int indxVals = loc1;


                // If VALUES comes before the first '(' there is no column list, so the names come
                // from the table's metadata and the values start at that first '('.
                if( !al.contains( "VALUES" ) )
                {

                    cols = sql.substring( loc1 + 1, loc2 ).trim();

                    // With a column list, the next '(' after it opens the values.
                    indxVals = uppSql.indexOf( '(', loc1 + 1 );

                    StringTokenizer st1 = new StringTokenizer( cols, "," );
                    while( st1.hasMoreTokens() )
                    {
                        String tempTok = st1.nextToken().trim();
                        colsLst.add( tempTok );
                    }
                }
                else
                {
                    String[] colNames = getColumnNames( stmt, tableName );
                    for( int i = 0; i < colNames.length; i++ )
                    {
                        colsLst.add( colNames[i] );
                    }
                }

                // DBHelper fills a shared table-and-column-to-type map; it is read and then reset,
                // so the next call starts with an empty map.
                DBHelper.getColumnTypeFast( tableName, colsLst.get( 0 ).toString(), stmt, colsLst );
                HashMap tableColTypes = DBHelper.getTableAndColToType();
                DBHelper.initTableAndColToType();

                // Without a CLOB or BLOB column the method returns false, and execute runs the
                // statement normally.
                if( !tableColTypes.values().contains( new Integer( Types.CLOB ) ) &&
                        !tableColTypes.values().contains( new Integer( Types.BLOB ) ) ) return false;

                // The values are taken from after the opening '(' up to, but not including, the
                // final character, which must be the closing ')'.
                vals = sql.substring( indxVals + 1, uppSql.length() - 1 ).trim();
                valsLst = getValuesList( vals );
                // Each value loses one enclosing single quote. Doubled quotes are then collapsed,
                // so "'It''s'" becomes "It's".
                for( int i = 0; i < valsLst.size(); i++ )
                {
                    String tempTok = valsLst.get( i ).toString().trim();
                    int startInd = 0;
                    int endInd = tempTok.length();
                    if( tempTok.startsWith( "'" ) ) startInd = 1;
                    if( tempTok.endsWith( "'" ) ) endInd = tempTok.length() - 1;
                    if( tempTok.indexOf( "''" ) != -1 )
                    {
                        tempTok = tempTok.substring( startInd, endInd );
                        valsLst.set( i, tempTok.replaceAll( "''", "'" ) );
                    }
                    else
                    {
                        valsLst.set( i, tempTok.substring( startInd, endInd ) );
                    }
                }

                DBLoader loader = new DefaultDBLoader();
                // The loader gets this connection and a factory from getInstance(false, false,
                // false, true), inserts one row, and is then closed.
                loader.init( conn, SQLFactory.getInstance( false, false, false, true ) );
                loader.insert( tableName, colsLst, valsLst, "", "" );
                loader.close();
                return true;
            }
            catch( Exception e )
            {
                // Any failure, from parsing indexes to the loader, prints the SQL and returns
                // false, so execute then runs the statement itself.
                System.out.println( " Exception at ::: " + sql );
                return false;
            }
        }

        return false;
    }



    /**
     * Splits on commas, then joins pieces back together while a quoted literal is still open. "1,
     * 'a,b', 'c'" gives "1", " 'a,b'" and " 'c'", untrimmed. StringTokenizer skips empty pieces,
     * so ",," yields no empty value.
     */
    public static List getValuesList( String values )
    {
        List toks = new ArrayList();
        List actualToks = new ArrayList();

        // A space in quote means no literal is open; quotes counts the delimiter characters seen
        // in the open literal so far.
        char quote = ' ';
        int quotes = 0;
        StringBuffer tmpStr = new StringBuffer();
        StringTokenizer st = new StringTokenizer( values, "," );
        while( st.hasMoreTokens() )
        {
            toks.add( st.nextToken() );
        }

        for( int i = 0; i < toks.size(); i++ )
        {
            String tempTok = toks.get( i ).toString();
            String trmTok = tempTok;
            // A piece is trimmed only outside a literal, so spaces inside a continued literal
            // survive the tests below.
            if( quote == ' ' ) trmTok = tempTok.trim();
            // capture sql with single or multiple single or double quotes
            if( ( trmTok.startsWith( "'" ) && trmTok.endsWith( "'" ) &&
                    ( cntQuotes( trmTok, '\'' ) % 2 == 0 ) &&
                    ( quotes % 2 == 0 ) ) || ( trmTok.startsWith( "\"" ) && trmTok.endsWith( "\"" ) &&
                                               ( cntQuotes( trmTok, '"' ) % 2 == 0 ) &&
                                               ( quotes % 2 == 0 ) ) )
            {
                actualToks.add( tempTok );
                continue;
            }
            else if( ( quote == ' ' ) && ( trmTok.indexOf( '\'' ) == -1 ) &&
                     ( trmTok.indexOf( '"' ) == -1 ) && ( quotes % 2 == 0 ) )
            {
                actualToks.add( tempTok );
                continue;
            }
            else
            {
                int j = 0;
                int tokLen = tempTok.length();
                while( j < tokLen )
                {

                    // determine which quote will be used for token
                    while( quote == ' ' )
                    {
                        // Scans forward to the first quote character, which becomes the delimiter
                        // for this literal.
                        if( ( j < tokLen ) && ( tempTok.charAt( j ) == '\'' || tempTok.charAt( j ) == '"' ) )
                        {
                            quote = tempTok.charAt( j );
                        }
                        else if( j < tokLen )
                        {
                            j++;
                            continue;
                        }
                        break;
                    }

                    // Even totals mean the literal has closed, so doubled quotes such as '' pair
                    // off and do not end it early.
                    quotes += cntQuotes( tempTok, quote );
                    if( quotes % 2 == 0 )
                    {
                        tmpStr.append( tempTok );
                        // our comma seperated token ends here
                        actualToks.add( tmpStr.toString() );
                        tmpStr = new StringBuffer();
                        quote = ' ';
                        quotes = 0;
                        j = tokLen;
                        continue;
                    }
                    else
                    {
                        // The comma removed by the tokenizer is restored before the next piece is
                        // added to the open literal.
                        tmpStr.append( tempTok ).append( "," );
                        j = tokLen;
                    }
                    j++;
                }
            }
        }
        return actualToks;
    }



    /**
     * Counts every occurrence of c; for "'It''s'" and an apostrophe the count is 4.
     */
    public static int cntQuotes( String token, char c )
    {
        int cnt = 0;
        for( int i = 0; i < token.length(); i++ )
            if( token.charAt( i ) == c ) cnt++;
        return cnt;
    }


}
