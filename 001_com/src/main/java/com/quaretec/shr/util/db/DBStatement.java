/*
 * Wraps a JDBC driver statement so that queries return result sets built by DBFactory, SQL
 * failures are rethrown as DBSQLException carrying the statement text, and getConnection returns
 * the connection given at construction. Most Statement methods forward straight to the wrapped
 * statement, which jdk14Delegate also hands to the inherited JDK14Statement methods. execute()
 * cleans the SQL and can route INSERTs on Informix through SQLUtils, while finalize() logs and
 * closes a statement that was never closed. Static helpers reach through DBStatement and
 * DBPreparedStatement wrappers to an Oracle statement to read or set its row prefetch.
 */
package com.quaretec.shr.util.db;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import oracle.jdbc.OracleStatement;

public class DBStatement extends JDK14Statement implements Statement {
	/**
	 * The driver statement that calls are forwarded to; equals, hashCode and the Oracle lookup
	 * also unwrap to it.
	 */
	protected final Statement _internal;
	/**
	 * Returned by getConnection instead of asking the driver, so callers see the connection passed
	 * in at construction.
	 */
	private final Connection _con;
	private final DBFactory _factory = DBFactory.getInstance();
  private static ILoggerCategory _log = LoggerFactory.getInstance(DBStatement.class);
	
  /**
   * Read once at class load: only when the system property epi_fast_load is exactly "true" does
   * each new statement capture its creation stack.
   */
  protected final static boolean RECORD_CREATOR_STACK_TRACE = "true".equals(System.getProperty("epi_fast_load"));
  protected final Throwable _creatorStackTrace;
  private boolean _isClosed = false;
  
	protected DBStatement(Statement stmt, Connection con) {
		_internal = stmt;
		_con = con;
    // The Throwable is created here so its stack shows who built this statement; only
    // warnAboutNoClose prints it.
    _creatorStackTrace = RECORD_CREATOR_STACK_TRACE ? new Throwable() : null;
	}
	
  protected static void warnAboutNoClose(Throwable creatorStackTrace) {
    // No warning is logged on a mobile server, but finalize still closes the statement afterwards.
    if (!ConfigService.getInstance().isMobileServer()) {
      DBFactory.getInstance();
      DBFactory._log.warn("LOG_GARBAGECOLLECTIONWITHOUTCLOSECALLEDFIRST2", 
                          "Garbage collection of a statement has occurred, but close was never called.  The statement will be closed.\nCreation stack trace (if available) : {0}", SuggestedCategory.DB_CONNECTION, creatorStackTrace == null ? ("null") : EpiException.getStackTrace(creatorStackTrace));     
    }
  }
  
  protected void finalize() throws Throwable {
    try {
      // _isClosed is set by close() even when the driver close fails, so a failed explicit close
      // is not retried here.
      if (!_isClosed) {
        warnAboutNoClose(_creatorStackTrace);
        try {
          // A failure here is swallowed, and super.finalize still runs through the finally block.
          close();
        } catch (SQLException ex) {
          // ignore
        } // end of try-catch
      } // end of if ()
    } finally {
      super.finalize();
    } // end of try-finally
  }
  
	public ResultSet executeQuery(String sql) throws SQLException {
		_log.debug("LOG_DBSTATEMENT_EXECUTEQUERY_SQL", "Executing SQL: {0}", SuggestedCategory.METADATA, new Object[]{sql});

		try {
			// The raw result set is wrapped with this statement as its owner; a driver failure is
			// rethrown with the SQL text attached.
			return _factory.newDBResultSet(_internal.executeQuery(sql), this);
		} catch (SQLException ex) {
			throw new DBSQLException(ex, sql);
		}
	}

	public int executeUpdate(String sql) throws SQLException {
		try {
			return _internal.executeUpdate(sql);
		} catch (SQLException ex) {
			throw new DBSQLException(ex, sql);
		}
	}

	public void close() throws SQLException {
    try {
  		_internal.close();
    } finally {
      // Set in finally so the statement counts as closed even if the driver throws, which keeps
      // finalize from warning or closing it again.
      _isClosed = true;
    } // end of try-finally
	}

	public int getMaxFieldSize() throws SQLException {
		return _internal.getMaxFieldSize();
	}

	public void setMaxFieldSize(int max) throws SQLException {
		_internal.setMaxFieldSize(max);
	}

	public int getMaxRows() throws SQLException {
		return _internal.getMaxRows();
	}

	public void setMaxRows(int max) throws SQLException {
		_internal.setMaxRows(max);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		_internal.setEscapeProcessing(enable);
	}

	public int getQueryTimeout() throws SQLException {
		return _internal.getQueryTimeout();
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		_internal.setQueryTimeout(seconds);
	}
	
	public void cancel() throws SQLException {
		_internal.cancel();
	}

	public SQLWarning getWarnings() throws SQLException {
		return _internal.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		_internal.clearWarnings();
	}

	public void setCursorName(String name) throws SQLException {
		_internal.setCursorName(name);
	}

	public boolean execute(String sql) throws SQLException {

		try {
			
			// Comments are stripped after trimming so the INSERT prefix test below sees the first
			// real keyword; this cleaned text is also what a DBSQLException reports.
			sql = SQLUtils.removeComments(sql.trim());
			
			boolean isExec = false;
			
			// Inserts on an Informix database go through a special path
			if ((sql.startsWith("INSERT") || sql.startsWith("insert"))
					&& SQLUtils.chkIsInformix(_internal)) {
				isExec = SQLUtils.ifxInsert(_internal.getConnection(),
						_internal, sql);
			}

			// When the Informix path reports success the driver execute is skipped; if it returns
			// false the same SQL falls through to the driver.
			if (isExec)
				return true;
			
			boolean res = _internal.execute(sql);
			if (!res)
				return false;
			else
				return true;

		} catch (SQLException ex) {
			throw new DBSQLException(ex, sql);
		}
	}

	/**
	 * Sends the SQL unchanged, without the comment removal or the Informix insert path that
	 * execute() applies.
	 */
	public boolean trueExecute(String sql) throws SQLException {
		try {
			return _internal.execute(sql);
		} catch (SQLException ex) {
			throw new DBSQLException(ex, sql);
		}
	}

	public ResultSet getResultSet() throws SQLException {
		// Wrapped like executeQuery, but a driver failure here is not converted to DBSQLException.
		return _factory.newDBResultSet(_internal.getResultSet(), this);
	}

	public int getUpdateCount() throws SQLException {
		return _internal.getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException {
		return _internal.getMoreResults();
	}

	public void setFetchDirection(int direction) throws SQLException {
		_internal.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException {
		return _internal.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException {
		_internal.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException {
		return _internal.getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException {
		return _internal.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException {
		return _internal.getResultSetType();
	}
	
  public void addBatch(String sql)   throws SQLException {
		_internal.addBatch(sql);
	}

  public void clearBatch()   throws SQLException {
		_internal.clearBatch();		
	}

  public int[] executeBatch()
    throws SQLException
	{
		return _internal.executeBatch();
	}	
  
	public Connection getConnection() throws SQLException {
		return _con;
	}

	/**
	 * Delegates to the wrapped statement; another DBStatement is unwrapped first.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DBStatement) {
			obj = ((DBStatement) obj)._internal;
		}
		return _internal.equals(obj);
	}

	/**
	 * Uses the wrapped statement's hash so it agrees with equals, which compares against the
	 * unwrapped statement.
	 */
	public int hashCode() {
		return _internal.hashCode();
	}

  public static void setRowPrefetch(Statement stmt, int size) throws SQLException { 
    OracleStatement ostmt = getOracleStatement(stmt);
    if (ostmt != null) {
      ostmt.setRowPrefetch(size);
    } // end of if ()
  }

  public static int getRowPrefetch(Statement stmt) throws SQLException {
    OracleStatement ostmt = getOracleStatement(stmt);
    // -1 signals that no Oracle statement was found beneath the wrappers.
    return ostmt != null ? ostmt.getRowPrefetch() : -1;
  }
  
  /**
   * Recurses through nested wrappers, e.g. a DBStatement around a DBPreparedStatement around an
   * OracleStatement, and returns null for any other driver statement.
   */
  protected static OracleStatement getOracleStatement(Statement stmt) { 
    if (stmt instanceof DBStatement) {
      return getOracleStatement(((DBStatement) stmt)._internal);
    } else if (stmt instanceof DBPreparedStatement) {
      return getOracleStatement(((DBPreparedStatement) stmt)._internal);
    } else if (stmt instanceof OracleStatement) {
      return (OracleStatement) stmt;
    } // end of else
    return null;
  }

    /**
     * The driver statement that the inherited JDK14 methods are passed to.
     */
    protected Statement jdk14Delegate() {
        return _internal;
    }
}
