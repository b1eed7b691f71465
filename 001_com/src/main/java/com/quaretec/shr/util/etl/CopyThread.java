/*
 * Copies tables from a DBSource into a destination through a DBImport, one table at a time. It can
 * run as its own thread, where run() calls copyTables(true), or be called directly with
 * copyTables(). The loop asks the source for the next table's result set over the source
 * connection and hands it to the importer with the staging table prefix. It stops when the source
 * returns null. If run() fails, the exception is stored in _e and the source is told through
 * notifyFailure().
 */
package com.quaretec.shr.util.etl;

import com.quaretec.shr.sf.perf.server.PerfTimer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * This is to run in its own VM or thread, to copy over
 * rows from our data warehouse database.
 * <p>
 * Usage:
 * <ol>
 * <li>Create it<br>
 * <li>Set the source which holds all the tables to copy over (in a DBSource).<br>
 * <li>Set the destination to import into (in a DBImport).<br>
 * <li>Specify the name of the temporary table prefix to use for staging.<br>
 * <li>Call <code>copyTables()</code> to copy over the tables into the staging area.<br>
 * </ol>
 */
public class CopyThread extends Thread {
  // Log
  private static ILoggerCategory _log = LoggerFactory.getInstance(CopyThread.class);
  /**
   * Rows fetched per round trip on the source statement; it is set once, when that statement is
   * created.
   */
  static int FETCH_SIZE = 200;
  /**
   * Holds the exception that ended run(), or null if run() finished normally; callers can read it
   * once the thread has ended.
   */
  public Exception _e = null;
  DBImport _dbImport = null;
  DBSource _source = null;
  /**
   * Table currently being copied, kept so the failure log in run() can name it; it is still null
   * if the failure comes before the first table.
   */
  String _table = null;
  String _threadUID = null;
  Connection _destConn = null;
  Connection _srcConn = null;
  String _tableNamePrefix = null;
  String _sliceId = null;
  
  protected CopyThread() {
    
  }
  
  public CopyThread(String pSliceId, DBSource pSource, Connection pSrcConn, DBImport pDestImport, Connection pDestConn, String pTableNamePrefix) {
    // Hash-code identifier used only to tell threads apart in log messages.
    _threadUID = hashCode() + "";
    _source = pSource;
    _dbImport = pDestImport;
    _destConn = pDestConn;
    _srcConn = pSrcConn;
    _tableNamePrefix = pTableNamePrefix;
    _sliceId = pSliceId;
  }
  
  /**
   * Acts only when the importer is a SQLBulkImport: it logs the totals, then each table whose
   * dat-file or bulk-insert time is over 1500.
   */
  public void printStats() {
    if (_dbImport instanceof SQLBulkImport) {
      SQLBulkImport sqlBI = (SQLBulkImport)_dbImport;
      _log.info("LOG_COPYTHREADDATFILE", "Dat file: " + ((SQLBulkImport)_dbImport)._totalDatFile, 0);
      _log.info("LOG_COPYTHREADDATFILE2", "BI : " + ((SQLBulkImport)_dbImport)._totalBI, 0);
      Iterator it = sqlBI._biTimes.keySet().iterator();
      while (it.hasNext()) {
        String table = (String)it.next();
        Long datFileTime = (Long)sqlBI._datFileTimes.get(table);
        Long BITime = (Long)sqlBI._biTimes.get(table);
        if (datFileTime > 1500 || BITime > 1500)
          _log.info("LOG_COPYTHREADDATFILE3", "" + table + ":  dat= " + sqlBI._datFileTimes.get(table) + " bi=" + sqlBI._biTimes.get(table), 0);
      }
    }
  }
  
  public void run() {
    try {
      copyTables(true);
    }
    catch(Exception e) {
      // The exception is stored rather than rethrown, so the thread ends normally and the owner
      // must check _e.
      _e = e;
      _log.info("LOG_COPYTHREADERROR", "Thread{0}:  encountered"
        + " error while " 
        + "copying table {1}.", 0, new Object[] {_threadUID, _table});
      _e.printStackTrace();
      notifyFailure();
    }
  }
  
  /**
   * Entry point for copying on the caller's thread; exceptions reach the caller instead of _e.
   */
  public void copyTables() throws SQLException, EpiException {
    copyTables(false);
  }

  void copyTables(boolean pSync) throws SQLException, EpiException {
    ResultSet rs = null;
    TableResultSet tblRS = null;
    Statement destStmt = null;
    Statement srcStmt = null;
    long elapsed = 0;
    PerfTimer timer = null;
    try {
      // The initializer creates both statements once and sets the fetch size; the empty condition
      // loops until the null-table break, reusing the statements for every table.
      for (srcStmt = _srcConn.createStatement(), 
           DBQueryUtils.setFetchSize(srcStmt, FETCH_SIZE), 
           destStmt = _destConn.createStatement();;
           ) {
      
        timer = new PerfTimer();
        tblRS = _source.next(srcStmt);
        // The timer is not reset, so this measures only the source query, while the second reading
        // also includes the import.
        elapsed = timer.getElapsedTime();
    
        if (tblRS == null) {
          _log.debug("LOG_COPYTHREAD_NOMORETABLES", "{0} Thread {1} no more tables to copy", 0, new Object[]{_sliceId, _threadUID});
          break;
        }
        
        _log.debug("LOG_COPYTHREAD_EXECUTEINSTRUCTION", "{0} Thread {1} took {2} ms to execute slice instruction on table {3}.", 0, new Object[]{_sliceId, _threadUID, new Long(elapsed), tblRS.getTableName()});
         
        rs = tblRS.getRS();
        _table = tblRS.getTableName();
       
        _dbImport.importRS(destStmt, rs, _tableNamePrefix, tblRS.getTableName(), tblRS.getTableNamePostfix(), false);
        
        elapsed = timer.getElapsedTime();
        _log.debug("LOG_COPYTHREAD_TIMEELAPSED", "{0} Thread {1} took {2} ms to copy table {3}.", 0, new Object[]{_sliceId, _threadUID, new Long(elapsed), tblRS.getTableName()});
        
        // Closes each table's result set before the next is fetched; the finally block closes it
        // again in case the import threw before this line.
        SQLFactory.safeClose(rs);
      }
    }
    finally {
      SQLFactory.safeClose(rs);
      SQLFactory.safeClose(destStmt);
      SQLFactory.safeClose(srcStmt);
    }
  }

  void notifyFailure() {
    _source.clear();
  }
}
