/*
 * Runs Informix updates. executeUpdate first lets preProcessLobs work on the connection. Then,
 * when there are columns to set, it either executes the SQL text directly or prepares it and binds
 * the SET values from _inputStreamList followed by the WHERE values, in one running 1-based
 * position. Stream values are read fully into byte arrays and bound as binary streams of known
 * length; the original streams are closed after a successful execution. postProcessLobs runs
 * afterwards, SQL, I/O and EpiException failures are wrapped in EpiSQLException, and slow updates
 * are logged at info level.
 */
package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.Timer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Update statement for Informix databases.
 */
public class InformixUpdateStatement extends com.quaretec.shr.util.sql.UpdateStatement
{
    protected InformixUpdateStatement()
    {
    }

    /**Sets up the internals.
     * @param stmt a Statement for the query execution
     * @param sqlFactory an SQLFactory.
     * @see SQLFactory
     */
    protected void initialize(Statement stmt, SQLFactory sqlFactory)
    {
        super.initialize(stmt, sqlFactory);
    }

    /**Releases the internals of UpdateStatement
     * @see #initialize
     */
    protected void releaseInternals()
    {
        // Skips the superclass release when _releasedInternals is already set.
        if (_releasedInternals) return;
        super.releaseInternals();
    }


    /**
     * Executes the update.
     * @return Returns the number of rows affected.
     *  <P>
     *
     * @throws EpiSQLException if something goes wrong either with the database or within this class.
     */
    public int executeUpdate()
        throws EpiSQLException
    {
        int retval = 0;

        Timer timer = new Timer();
        int tthnld;

        String sql = preprocessSQL(toSQLString());

        // The event is keyed on the UpdateStatement class, cached in updateStatementClass, and
        // receives the SQL at start. The handle is -1 when monitoring is off.
        tthnld = PerfMonitor.isEnabled()?PerfMonitor.startEvent(updateStatementClass == null ?
                (updateStatementClass = ClassLiteral("com.quaretec.shr.util.sql.UpdateStatement")) :
                updateStatementClass,sql):-1;

        try {
            Connection con = _stmt.getConnection();
            // This LOB pre-processing result is what the method returns when _colList is empty;
            // otherwise it is replaced by the update count.
            retval = preProcessLobs(con);

            if (_colList.size() > 0)
            {
                // Without stream or WHERE values, the SQL runs on the plain Statement. The timer
                // is started only inside these two branches, so it never starts when _colList is
                // empty.
                if (_inputStreamList.isEmpty() && _inputValueListForWhere.isEmpty() )  // no values to bind
                {
                    timer.start();
                    retval = _stmt.executeUpdate(sql);
                    timer.stop();
                }
                else
                {   // have at least one value to bind
                    timer.start();
                    _pstmt = con.prepareStatement(sql);

                    InputStream tempIP = null;
                    String tempStr = "";
                    Object insertObj = null;
                    int iCount = 0;
                    int colCounter = 1;

                    setNCharOptions(_pstmt);

                    // SET values come first, starting at position 1. Streams are read to their end
                    // and rebound from the byte copy, GUIDs use getStringForInsert, and anything
                    // else is cast to String.
                    for (iCount = 0; iCount < _inputStreamList.size(); iCount++)
                    {
                        insertObj = _inputStreamList.get(iCount);
                        if (insertObj instanceof InputStream)
                        {

                            byte[] data = Algorithms.getBytesFromStream((InputStream) insertObj, -1);
                            tempIP = new ByteArrayInputStream(data);
                            // The stream is read in full, so its length is the number of bytes read.
                            _pstmt.setBinaryStream(colCounter, tempIP, data.length);
                        }
                        else
                        {

                            if (insertObj instanceof GUID) {

                                setPreparedString(_pstmt,colCounter,((GUID)insertObj).getStringForInsert());
                            }
                            else  {
                                setPreparedString(_pstmt, colCounter, (String)insertObj);
                            }
                        }

                        colCounter++;
                    }

                    // WHERE values continue from colCounter, so with 2 SET values the first WHERE
                    // value binds at position 3. Byte arrays bind as bytes, GUIDs via
                    // getStringForInsert, and other values are cast to String.
                    for (iCount = 0; iCount < _inputValueListForWhere.size(); iCount++)
                    {

                       insertObj =  _inputValueListForWhere.get(iCount);

                        if (insertObj instanceof GUID) {
                             _pstmt.setString(colCounter,((GUID)insertObj).getStringForInsert());
                            }
                            else if (insertObj instanceof byte[]) {
                                _pstmt.setBytes(colCounter,(byte[])insertObj);
                            }
                            else {
                                _pstmt.setString(colCounter,(String)insertObj);
                            }
                        colCounter++;
                    }



                    retval = _pstmt.executeUpdate();
                    timer.stop();

                    insertObj = null;
                    // The caller's original streams are closed here, only after executeUpdate has
                    // succeeded.
                    for (iCount = 0; iCount < _inputStreamList.size(); iCount++)
                    {
                        if (_inputStreamList.get(iCount) instanceof InputStream)
                            ((InputStream) _inputStreamList.get(iCount)).close();
                    }

                }
            }

            // Runs after the main update, and also when _colList is empty and nothing else was
            // executed.
            postProcessLobs(con);

        } 
        catch (SQLException ex)
        {
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
                _sqlFactory.getDbProductName(), toSQLWithParamString());
        }
        catch (IOException ex)
        {
            // IOException can come, for example, from closing the bound streams.
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
                _sqlFactory.getDbProductName(), toSQLWithParamString());
        }
        catch (EpiException ex)
        {
            throw new EpiSQLException (ex, _sqlFactory.getDbURL(_stmt),
                _sqlFactory.getDbProductName(),toSQLWithParamString());
        } finally {
            // Closes the PerfMonitor event on both success and failure.
            PerfMonitor.stopEvent(tthnld,null,null);
        }
        // With a positive SQLFactory.queryTime, updates slower than it are logged at info and
        // return early; all others are passed to the debug log.
        if (SQLFactory.queryTime > 0)  // log only if time > queryTime
            if (timer.getDuration() > SQLFactory.queryTime)  // log only if time > queryTime
            {
                _log.info("LOG_UPDATESTATEMENTEXECUTEUPDATERETURNED",
                          "Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {4}",
                          4,
                          new String[]{_sqlFactory.getDbURL(_stmt),
                                       _sqlFactory.getDbProductName(),
                                       timer.getPrettyDuration2(0),
                                       sql,
                                       Thread.currentThread().toString()});
                return retval;
            }


       _log.debug("LOG_UPDATESTATEMENTEXECUTEUPDATERETURNED",
                  "Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {4}",
                  4,
                  new String[]{_sqlFactory.getDbURL(_stmt),
                               _sqlFactory.getDbProductName(),
                               timer.getPrettyDuration2(0),
                               sql,
                               Thread.currentThread().toString()});
       return retval;
    }

    /**
     * Lazily filled by executeUpdate with the UpdateStatement class used as the PerfMonitor event
     * key.
     */
    static Class updateStatementClass;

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
