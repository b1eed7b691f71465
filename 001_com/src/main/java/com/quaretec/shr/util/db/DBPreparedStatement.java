/*
 * Wraps a driver PreparedStatement and forwards nearly every call to it. Result sets from
 * executeQuery and getResultSet go through the factory's newDBResultSet together with this
 * statement. The variants that take SQL text rethrow any SQLException as a DBSQLException carrying
 * that text. close marks the wrapper closed; finalize warns about and closes any statement that
 * was never closed, using a stack trace captured at construction when
 * DBStatement.RECORD_CREATOR_STACK_TRACE is set.
 */
package com.quaretec.shr.util.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class DBPreparedStatement extends JDK14PreparedStatement implements PreparedStatement 
{

// THREAD-SAFETY NOTE CONCERNING DELEGATION: DBPreparedStatement is not thread-safe;
// the _internal reference is used without any synchronization.
	protected final PreparedStatement	_internal;
	
	/**
	 * getConnection returns this stored reference, not _internal.getConnection(), so callers get
	 * back the connection object that was passed to the constructor.
	 */
	private final Connection _con;
	
	/**
	 * Fetched once per instance when the field is initialised; it is used only to wrap result sets
	 * from executeQuery and getResultSet.
	 */
	private final DBFactory _factory = DBFactory.getInstance();

	/**
	 * Null unless stack-trace recording was on when this statement was built; finalize passes it
	 * to DBStatement.warnAboutNoClose either way.
	 */
	protected final Throwable _creatorStackTrace;
	
	/**
	 * Set only inside close; finalize reads it to decide whether a warning and a late close are
	 * needed.
	 */
	private boolean _isClosed = false;
	
	/**
	 * Both arguments are stored as given, with no null check, and neither can be swapped later
	 * because the fields are final.
	 */
	protected DBPreparedStatement(PreparedStatement stmt, Connection con)
	{
		_internal = stmt;
		_con = con;
		// A Throwable built here holds the constructor's call stack; skipping it when the flag is
		// off avoids that cost for every statement.
		_creatorStackTrace = (DBStatement.RECORD_CREATOR_STACK_TRACE) ? new Throwable() : null;
	}	
	
	/**
	 * Closes database resources embedded in the statement if the 
	 * statement hasn't been explicitly closed, which would be the
	 * more common case.
	 * 
	 * Overrides finalize method, which could cause a negative impact
	 * on performance.
	 */
	protected void finalize()
			throws Throwable
	{
		try
		{
			// A statement that was closed, even by a close whose driver call failed, skips the
			// warning and is not closed a second time.
			if ( ! _isClosed )
			{
				DBStatement.warnAboutNoClose(_creatorStackTrace);
				try
				{
				    // A SQLException here is swallowed so finalization goes on; any other
				    // exception from close leaves the try, but super.finalize still runs from the
				    // finally block.
				    close();
				}
				catch ( SQLException ex )
				{
					// do nothing to suppress the cause of this exception
				}
			}
		}
		finally
		{
			super.finalize();
		}
	}
	
	// all delegated methods remaining in this class
	
	public ResultSet executeQuery()
			throws SQLException
	{
		// The parameterless execute methods have no SQL text, so driver exceptions from them pass
		// through unchanged rather than being wrapped in DBSQLException.
		return _factory.newDBResultSet(_internal.executeQuery(), this);
	}

	public int executeUpdate()
			throws SQLException
	{
		return _internal.executeUpdate();
	}

	public void setNull(int parameterIndex, int sqlType)
			throws SQLException
	{
		_internal.setNull(parameterIndex, sqlType);
	}

	public void setBoolean(int parameterIndex, boolean x)
			throws SQLException
	{
		_internal.setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x)
			throws SQLException
	{
		_internal.setByte(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x)
			throws SQLException
	{
		_internal.setShort(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x)
			throws SQLException
	{
		_internal.setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x)
			throws SQLException
	{
		_internal.setLong(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x)
			throws SQLException
	{
		_internal.setFloat(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x)
			throws SQLException
	{
		_internal.setDouble(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException
	{
		_internal.setBigDecimal(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x)
			throws SQLException
	{
		_internal.setString(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x)
			throws SQLException
	{
		_internal.setBytes(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x)
			throws SQLException
	{
		_internal.setDate(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x)
			throws SQLException
	{
		_internal.setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException
	{
		_internal.setTimestamp(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException
	{
		_internal.setAsciiStream(parameterIndex, x, length);
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException
	{
		_internal.setUnicodeStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x,
			int length) throws SQLException
	{
		_internal.setBinaryStream(parameterIndex, x, length);
	}

	public void clearParameters()
			throws SQLException
	{
		_internal.clearParameters();
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException
	{
		_internal.setObject(parameterIndex, x, targetSqlType, scale);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException
	{
		_internal.setObject(parameterIndex, x, targetSqlType);
	}

	public void setObject(int parameterIndex, Object x)
			throws SQLException
	{
		_internal.setObject(parameterIndex, x);
	}

	public boolean execute()
			throws SQLException
	{
		return _internal.execute();
	}

	public void addBatch()
			throws SQLException
	{
		_internal.addBatch();
	}

	public void setCharacterStream(int parameterIndex, Reader reader,
			int length) throws SQLException
	{
		_internal.setCharacterStream(parameterIndex, reader, length);
	}

	public void setRef(int i, Ref x)
			throws SQLException
	{
		_internal.setRef(i, x);
	}

	public void setBlob(int i, Blob x)
			throws SQLException
	{
		_internal.setBlob(i, x);
	}

	public void setClob(int i, Clob x)
			throws SQLException
	{
		_internal.setClob(i, x);
	}

	public void setArray(int i, Array x)
			throws SQLException
	{
		_internal.setArray(i, x);
	}

	public ResultSetMetaData getMetaData()
			throws SQLException
	{
		return _internal.getMetaData();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException
	{
		_internal.setDate(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException
	{
		_internal.setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException
	{
		_internal.setTimestamp(parameterIndex, x, cal);
	}

	public void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException
	{
		_internal.setNull(paramIndex, sqlType, typeName);
	}

	public ResultSet executeQuery(String sql)
			throws SQLException
	{
		try
		{
		    // The SQL-text variant wraps its result the same way as executeQuery().
		    return _factory.newDBResultSet(_internal.executeQuery(sql), this);
		}
		catch ( SQLException ex )
		{
		    // The new exception carries both the driver's exception and the SQL string that
		    // failed, so the caller can see which statement caused it.
		    throw new DBSQLException(ex, sql);
		}
	}

	public int executeUpdate(String sql)
			throws SQLException
	{
		try
		{
		    // Like executeQuery(String), a failure is reported together with its SQL text.
		    return _internal.executeUpdate(sql);
		}
		catch ( SQLException ex )
		{
		    throw new DBSQLException(ex, sql);
		}
	}

	public void close()
			throws SQLException
	{
		try
		{
		    // If the driver's close throws, the exception still reaches the caller after the flag
		    // below is set.
		    _internal.close();
		}
		finally
		{
			// Set in finally so a failing driver close still counts as closed; finalize will then
			// neither warn nor try closing again.
			_isClosed = true;
		}
	}

	public int getMaxFieldSize()
			throws SQLException
	{
		return _internal.getMaxFieldSize();
	}

	public void setMaxFieldSize(int max)
			throws SQLException
	{
		_internal.setMaxFieldSize(max);
	}

	public int getMaxRows()
			throws SQLException
	{
		return _internal.getMaxRows();
	}

	public void setMaxRows(int max)
			throws SQLException
	{
		_internal.setMaxRows(max);
	}

	public void setEscapeProcessing(boolean enable)
			throws SQLException
	{
		_internal.setEscapeProcessing(enable);
	}

	public int getQueryTimeout()
			throws SQLException
	{
		return _internal.getQueryTimeout();
	}

	public void setQueryTimeout(int seconds)
			throws SQLException
	{
		_internal.setQueryTimeout(seconds);
	}

	public void cancel()
			throws SQLException
	{
		_internal.cancel();
	}

	public SQLWarning getWarnings()
			throws SQLException
	{
		return _internal.getWarnings();
	}

	public void clearWarnings()
			throws SQLException
	{
		_internal.clearWarnings();
	}

	public void setCursorName(String name)
			throws SQLException
	{
		_internal.setCursorName(name);
	}

	public boolean execute(String sql)
			throws SQLException
	{
		try
		{
		    // Same wrapping rule as the other methods that take SQL text.
		    return _internal.execute(sql);
		}
		catch ( SQLException ex )
		{
		    throw new DBSQLException(ex, sql);
		}
	}

	public ResultSet getResultSet()
			throws SQLException
	{
		// The result set passes through the factory in the same way as in executeQuery, so callers
		// get the same kind of object both ways.
		return _factory.newDBResultSet(_internal.getResultSet(), this);
	}

	public int getUpdateCount()
			throws SQLException
	{
		return _internal.getUpdateCount();
	}

	public boolean getMoreResults()
			throws SQLException
	{
		return _internal.getMoreResults();
	}

	public void setFetchDirection(int direction)
			throws SQLException
	{
		_internal.setFetchDirection(direction);
	}

	public int getFetchDirection()
			throws SQLException
	{
		return _internal.getFetchDirection();
	}

	public void setFetchSize(int rows)
			throws SQLException
	{
		_internal.setFetchSize(rows);
	}

	public int getFetchSize()
			throws SQLException
	{
		return _internal.getFetchSize();
	}

	public int getResultSetConcurrency()
			throws SQLException
	{
		return _internal.getResultSetConcurrency();
	}

	public int getResultSetType()
			throws SQLException
	{
		return _internal.getResultSetType();
	}

	/**
	 * Batched SQL text is not wrapped on failure; errors from executeBatch reach the caller as the
	 * driver throws them.
	 */
	public void addBatch(String sql)
			throws SQLException
	{
		_internal.addBatch(sql);
	}

	public void clearBatch()
			throws SQLException
	{
		_internal.clearBatch();
	}

	public int[] executeBatch()
			throws SQLException
	{
		return _internal.executeBatch();
	}
	
	public Connection getConnection()
			throws SQLException
	{
		// Ignores the driver statement's own connection and never throws, despite the declared
		// SQLException.
		return _con;
	}

	// Developer API
	public PreparedStatement getPreparedStatement()
			throws SQLException
	{
		// Hands out the raw driver statement; result sets read through it are not wrapped, and
		// closing it directly leaves _isClosed false, so finalize will still warn and call close.
		return _internal;
	}
	
	// Equality is delegated to the wrapped statement.
	public boolean equals(Object obj)
	{
		if ( obj instanceof DBPreparedStatement )
		{
			// Unwrapping lets two wrappers around the same driver statement compare equal; the
			// final comparison is done by the driver statement's own equals.
			obj = ((DBPreparedStatement) obj)._internal;
		}
		return _internal.equals(obj);
	}
	
	// See comment for equals(Object) method.
	public int hashCode()
	{
		// Uses the driver statement's hash so that it stays consistent with equals, which also
		// compares driver statements.
		return _internal.hashCode();
	}
	
	public PreparedStatement getSqlPreparedStmt()
	{
	    // Returns the same driver statement as getPreparedStatement, without the declared
	    // SQLException.
	    return _internal;
	}

    /**
     * The driver statement that the inherited JDK14 methods are passed to.
     */
    protected java.sql.Statement jdk14Delegate() {
        // The inherited JDK14 methods act on the same driver statement as the methods above, so
        // both sets of calls share its state.
        return _internal;
    }
}
