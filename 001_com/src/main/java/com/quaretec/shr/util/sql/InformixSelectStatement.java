/*
 * Runs Informix select queries. executeQuery builds the SQL text and swaps the first COUNT(1) for
 * COUNT(*). It then either runs the SQL on the plain Statement, or prepares it and binds FROM
 * values before WHERE values by 1-based position. executeWithRetry re-runs the query when the
 * driver reports the configured dead-lock error code. The result can then be wrapped in a
 * SortedResultSet ordered by the statement's order-by clause. Timing feeds PerfMonitor and decides
 * whether the SQL is logged as a long query, at info level or at debug level. addCOALESCE
 * separately builds nested NVL expressions from a comma-separated column list.
 */
package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Timer;
import com.quaretec.shr.util.db.OrderByClause;
import com.quaretec.shr.util.db.SortedResultSet;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Select statement for Informix databases.
 * <P>
 * If external sort is enabled,
 * sorts the ResultSet based on the order by clause.
 */
public class InformixSelectStatement extends SelectStatement
{
    protected InformixSelectStatement()
    {
    }

    /**Initialize the internals.
     * @param stmt a Statement needs to be set before the query execution
     * @param fullSelect a FullSelect is the argument
     * @param sqlFactory an SQLFactory is set
     * @see FullSelect
     * @see SQLFactory
     */
    protected void initialize(Statement stmt, FullSelect fullSelect, SQLFactory sqlFactory)
    {
        super.initialize(stmt, fullSelect, sqlFactory);
    }

    /**
     * Executes the query, retrying on dead locks.
     * @return Returns a ResultSet object that contains the data produced by the query.
     * @throws EpiSQLException If a database access failure occurs
     */
    public ResultSet executeQuery()
        throws EpiSQLException
    {
        int retval = 0;
        ResultSet rs = null;
        Timer timer = new Timer();
        Connection con = null;

        // The SQL is built once here, and this same string is executed, handed to PerfMonitor at
        // stop and logged, so the log shows the text that ran.
        String sql = preprocessSQL(toSQLString());
        sql = replaceCount1WithStar(sql);
        // A PerfMonitor event is opened only when monitoring is enabled; otherwise the handle is
        // -1. The event is keyed on the SelectStatement class, not on this subclass. That class is
        // loaded once and cached in selectStatementClass.
        int tthnld = PerfMonitor.isEnabled()?PerfMonitor.startEvent(selectStatementClass == null ?
                (selectStatementClass = ClassLiteral("com.quaretec.shr.util.sql.SelectStatement")) :
                selectStatementClass,null):-1;

        try
        {
            // Timing starts after the SQL is built. The measured duration therefore covers the NLS
            // setting, the execution with any retries and the optional external sort.
            timer.start();

            setNLSSortOrder();

            // With no bind values for either FROM or WHERE, the SQL text runs directly on the
            // plain Statement; otherwise a PreparedStatement is created on the statement's own
            // connection and kept in _pstmt.
            if (_inputValueListForWhere.isEmpty() && _inputValueListForFrom.isEmpty()) {
                rs = executeWithRetry(_stmt, sql);
            }
            else {
                con = _stmt.getConnection();

                _pstmt = con.prepareStatement(sql);

                setNCharOptions();


                String tempStr = "";
                int iCount = 0;
                // Binds FROM values at JDBC positions 1..n. GUIDs are bound as their toString text
                // and byte arrays as bytes. Anything else is cast to String, so a value of another
                // type fails with ClassCastException.
                for (iCount = 0 ; iCount < _inputValueListForFrom.size(); iCount++)
                {

                    Object selectObj =  _inputValueListForFrom.get(iCount);

                    if (selectObj instanceof GUID) {
                        tempStr = selectObj.toString();
                        _pstmt.setString(iCount + 1, tempStr);
                    }
                    else if (selectObj instanceof byte[]) {
                            _pstmt.setBytes(iCount + 1, (byte[])selectObj);
                    }
                    else {

                        tempStr = (String)selectObj;
                        _pstmt.setString(iCount + 1, tempStr);
                    }

                }

                int startCount = 0;
                int totalCount =0;
                List inputValueList = null;

                // Pass 0 binds the FROM list and pass 1 the WHERE list. startCount shifts the
                // positions so WHERE values follow the FROM values. For example, 2 FROM and 3
                // WHERE values land at positions 1-2 and 3-5.
                for (int i = 0; i < 2; i++) {

                    if (i == 0) {
                        inputValueList = _inputValueListForFrom;
                    }
                    else {
                        inputValueList = _inputValueListForWhere;
                    }
                    totalCount = inputValueList.size() + startCount;

                    for (iCount = startCount; iCount < totalCount; iCount++)
                    {

                        Object selectObj =  inputValueList.get(iCount - startCount);

                        if (selectObj instanceof GUID) {
                            tempStr = selectObj.toString();
                            _pstmt.setString(iCount + 1, tempStr);
                        }
                        else if (selectObj instanceof byte[]) {
                                _pstmt.setBytes(iCount + 1, (byte[])selectObj);
                        }
                        else {

                            tempStr = (String)selectObj;
                            _pstmt.setString(iCount + 1, tempStr);
                        }

                    }
                    startCount = totalCount;

                    inputValueList = null;

                }

                // The empty SQL string tells executeWithRetry to run _pstmt as a prepared
                // statement.
                rs = executeWithRetry(_pstmt,"");
            }

            // Sorting happens only when external sort is enabled and the statement has an order-by
            // clause. The ResultSet returned is then the sorted wrapper, not the driver's.
            if (_externalSortEnabled)
            {
                String orderByStr = getOrderByClause();

                if (orderByStr != null)
                {
                    OrderByClause orderBy = new OrderByClause(orderByStr);
                    SortedResultSet srs = new SortedResultSet(rs, _stmt);
                    srs.sort(orderBy);
                    rs = srs;
                }
            }

            timer.stop();

        }

        catch (SQLException ex)
        {
            // Each SQLException, including a dead lock left after the last retry, is wrapped with
            // the database URL, product name and the SQL with its parameters.
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
                _sqlFactory.getDbProductName(), toSQLWithParamString());
        } finally {
            // Runs on both success and failure, so the PerfMonitor event opened above is closed
            // either way.
            PerfMonitor.stopEvent(tthnld,null,sql);
            con = null;
        }
        // Queries slower than _longQueryTime are logged at info. Otherwise, with debug enabled, a
        // query slower than a positive SQLFactory.queryTime is logged at info and returned early,
        // and every other case is logged at debug.
        if (timer.getDuration() > _longQueryTime)
            _log.info("LOG_SELECTSTATEMENT.EXECUTEQUERY.RETURNED_LONG",
                                      "Long query SelectStatement.executeQuery() -- Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1}",
                                      1,
                                      new String[]{_sqlFactory.getDbURL(_stmt),
                                                   _sqlFactory.getDbProductName(),
                                                   timer.getPrettyDuration2(0),
                                                   sql});
        else
            if (_log.isDebugEnabled())
            {
                if (SQLFactory.queryTime > 0)  // log only if time > queryTime
                    if (timer.getDuration() > SQLFactory.queryTime) // log only if time > queryTime
                    {
                        _log.info("LOG_SELECTSTATEMENTEXECUTEQUERYRETURNED",
                                  "Duration: {2}  SQL: {3} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {4}",
                                  1,
                                  new String[]{_sqlFactory.getDbURL(_stmt),
                                               _sqlFactory.getDbProductName(),
                                               timer.getPrettyDuration2(0),
                                               sql,
                                               Thread.currentThread().toString()});
                        return rs;
                    }

                _log.debug("LOG_SELECTSTATEMENTEXECUTEQUERYRETURNED",
                           "Duration: {2}  SQL: {3} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {4}",
                           1,
                           new String[]{_sqlFactory.getDbURL(_stmt),
                                        _sqlFactory.getDbProductName(),
                                        timer.getPrettyDuration2(0),
                                        sql,
                                        Thread.currentThread().toString()});
            }
        return rs;
    }


    /**
     * This is a convenience method.
     * It replaces the first 'COUNT(1)' clause in the SQL statement with 'COUNT(*)' .
     * It does not matter replacing it even if doesn't exist.
     */
    private String replaceCount1WithStar(String sql)
    {
        final String COUNT_1_SQ_CLSE = "COUNT(1)" ;
        final String COUNT_STAR_CLSE = "COUNT(*)" ;

        // Only the first exact upper-case COUNT(1) is replaced. For example, 'SELECT COUNT(1) FROM
        // t' becomes 'SELECT COUNT(*) FROM t', and SQL without it comes back unchanged.
        int splitCount = sql.indexOf(COUNT_1_SQ_CLSE);

        if (splitCount>=0){
            sql = new StringBuffer().append(sql.substring(0, splitCount)).append(COUNT_STAR_CLSE)
                    .append(sql.substring(splitCount+COUNT_1_SQ_CLSE.length())).toString();
        }

        return sql;

    }

    /**
      * Execute the given sql and ResultSet, retrying a certain number of times if there is a dead lock.
      * An empty sql executes stmt as a prepared statement.
      */
    private ResultSet executeWithRetry(Object stmt, String sql)
      throws SQLException
    {
      // With _retryNumberOfTimes = 3, attempts run at retry 0, 1 and 2. A dead lock on attempt 0
      // or 1 is swallowed and the query re-run; one on attempt 2 is logged and rethrown. If
      // _retryNumberOfTimes is zero or less, the loop never runs and null is returned.
      for (int retry=0; retry<_retryNumberOfTimes; retry++)
           try
           {
              
                ResultSet Rs = null;

                // An empty sql selects the PreparedStatement path; any other string is run on a
                // plain Statement.
                if (sql.equals(""))
                    Rs = ((java.sql.PreparedStatement)stmt).executeQuery();
                else
                    Rs = ((java.sql.Statement)stmt).executeQuery(sql);

              return Rs; // everything is fine
            }
            catch (SQLException ex)
            {
              // Only the configured dead-lock error code is retried; any other SQLException
              // propagates on its first occurrence.
              if (ex.getErrorCode() == _deadLockErrorCode)
              {
                    if (retry==_retryNumberOfTimes-1)
                      {
                        _log.error(new EpiException("EXP_MAX RETRY REACHED",
                                                    new StringBuffer().append(_retryNumberOfTimes).append(" times retried!").toString(),
                                                    0L,
                                                    ex,
                                                    null));
                        throw ex;
                      }
              }
              else throw ex; // some other SQLException
            }
           return null;
     }

    /**
     * This is a convenience method.
     * It tokenizes the comma-separated selectColumns and wraps them in nested NVL calls.
     * @return String.
     */
    public String addCOALESCE(String selectColumns)  {

        String temp = "";
        StringTokenizer stringTokenizer =  new StringTokenizer(selectColumns,",");
        int columnCount = stringTokenizer.countTokens();


        // Two columns become a single call, so 'a,b' yields 'NVL(a,b)'.
        if (columnCount==2) {

            temp = new StringBuffer().append("NVL(").append(selectColumns).append(")").toString();

        }
        else {
            // For more columns, each token but the last opens a nested NVL, and the last one sits
            // in the innermost pair: 'a,b,c' gives 'NVL(a, NVL(b ,c) ) '. An empty list has no
            // first token, so nextToken throws NoSuchElementException.
            temp = new StringBuffer().append("NVL(").append(stringTokenizer.nextToken()).toString();
            int counter = 1;

            while (stringTokenizer.hasMoreTokens()) {
               temp = new StringBuffer().append(temp).append(",").append(" NVL(").append(stringTokenizer.nextToken()).toString();

               counter++;
               // When counter reaches columnCount - 1, the final token is consumed here, which
               // ends the while loop.
               if (counter == columnCount - 1)
                  temp = new StringBuffer().append(temp).append(" ,").append(stringTokenizer.nextToken()).toString();
            }


            // Appends one closing parenthesis per NVL opened, columnCount - 1 of them; for
            // 'a,b,c,d' that is three.
            for (int k=0; k<columnCount-1;k++) {

                temp = new StringBuffer().append(temp).append(") ").toString();
            }


        }

        return temp;
    }

    /**
     * Lazily filled by executeQuery with the SelectStatement class used as the PerfMonitor event
     * key.
     */
    static Class selectStatementClass;

    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError so callers
     * handle no checked exception.
     */
    static Class ClassLiteral(String targetClass) {
        try {
            return Class.forName(targetClass);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
