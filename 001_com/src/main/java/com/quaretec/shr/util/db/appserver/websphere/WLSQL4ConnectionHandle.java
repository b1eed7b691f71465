/*
 * Gives callers a logical JDBC connection that forwards every call to the physical connection
 * owned by a WLSQL4PooledConnection. Most methods first reject use once this handle is closed.
 * They then ask the pooled connection for its current physical connection on every call, run the
 * call there, and report any SQLException back before rethrowing it. The only state of its own is
 * the closed flag. close() sets it and tells the pooled connection, which notifies its listeners,
 * while autoClose() sets it silently when the pooled connection hands out a newer handle. Closing
 * a handle never closes the physical connection.
 */
package com.quaretec.shr.util.db.appserver.websphere;

import com.quaretec.shr.util.db.DBConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;

/**
 ** wrapper connection for a <code>Connection</code> object, reporting
 ** critical exceptions to the referencing pool connection.
 ** <p>
 **
 */
public class WLSQL4ConnectionHandle extends DBConnection implements Connection
{	
	/**
	 ** Reference to the associated pooled connection which opened this handle.
	 */
	private WLSQL4PooledConnection   pooledConn;
	
	/**
	 ** Flag whether this connection has already been closed.
	 */
	private boolean				closed = false;
	
	
	/**
	 ** constructor, to initialize the connection handle
	 */
	WLSQL4ConnectionHandle(WLSQL4PooledConnection pooledConn)
	{
		// Only the owner is stored, never the physical connection itself, so each call reaches
		// whatever connection the pooled connection holds at that moment.
		this.pooledConn = pooledConn;	
	}
	
	
	/* ********************************************************************
	 ** For javadoc on the following see the Connection interface.
	 */

	public Statement createStatement() throws SQLException
	{
		// The check comes first so a closed or auto-closed handle fails before it reaches the
		// physical connection, which may now be serving a newer handle from the same pooled
		// connection.
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			// The driver's own Statement is returned unwrapped, so SQLExceptions later thrown by
			// the statement itself are not passed through exceptionOccurred here.
			return pooledConn.getUnderlyingConnection().createStatement();
		}
		catch(SQLException e)
		{
			// Reporting before rethrowing lets the pooled connection fire connectionErrorOccurred
			// to its listeners (SQLWarnings excluded) while the caller still receives the original
			// exception object.
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	}


	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().prepareStatement(sql);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public CallableStatement prepareCall(String sql) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().prepareCall(sql);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public String nativeSQL(String sql) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().nativeSQL(sql);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			// The setting is made on the shared physical connection, not on this handle, so it
			// remains after this handle closes unless something resets it.
			pooledConn.getUnderlyingConnection().setAutoCommit(autoCommit);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public boolean getAutoCommit() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().getAutoCommit();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public void commit() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			pooledConn.getUnderlyingConnection().commit();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public void rollback() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			pooledConn.getUnderlyingConnection().rollback();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	/**
	 * A second close, or a close after autoClose, throws instead of doing nothing, so the pool is
	 * told at most once per handle.
	 */
	public void close() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		// The flag is set before listeners are notified, so any listener that inspects this handle
		// already sees it as closed.
		closed = true;
		pooledConn.connectionHandleClosed();
	}


	/**
	 * No closed check is made here, so this works after close or autoClose. It reports only this
	 * handle's flag, not whether the physical connection is open.
	 */
	public boolean isClosed() throws SQLException
	{
		return closed;
	}


	public DatabaseMetaData getMetaData() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().getMetaData();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public void setReadOnly(boolean readOnly) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			pooledConn.getUnderlyingConnection().setReadOnly(readOnly);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public boolean isReadOnly() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().isReadOnly();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public void setCatalog(String catalog) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			pooledConn.getUnderlyingConnection().setCatalog(catalog);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public String getCatalog() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().getCatalog();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	/**
	 * The level is passed through unchecked, so an unsupported value is rejected by the driver and
	 * that SQLException is reported like any other.
	 */
	public void setTransactionIsolation(int level) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			pooledConn.getUnderlyingConnection().setTransactionIsolation(level);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public int getTransactionIsolation() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().getTransactionIsolation();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public SQLWarning getWarnings() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			// Warnings are returned, not thrown. If the driver did throw an SQLWarning,
			// exceptionOccurred ignores it and it is only rethrown.
			return pooledConn.getUnderlyingConnection().getWarnings();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}

	
	}


	public void clearWarnings() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			pooledConn.getUnderlyingConnection().clearWarnings();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}
	}

	public Statement createStatement(int resultSetType,
									  int resultSetConcurrency) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
	
		try
		{
			// Result set type and concurrency are forwarded unchanged, and the driver decides
			// whether the combination is supported.
			return pooledConn.getUnderlyingConnection().createStatement(resultSetType, 
																			 resultSetConcurrency);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}
	
	}


	public PreparedStatement prepareStatement(String sql,
													   int resultSetType,
													   int resultSetConcurrency) throws SQLException
	{	
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().prepareStatement(sql, 
																	 resultSetType, 
																	 resultSetConcurrency);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}
	
	}


	public CallableStatement prepareCall(String sql,
											  int resultSetType,
											  int resultSetConcurrency) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{
			return pooledConn.getUnderlyingConnection().prepareCall(sql, 
																	resultSetType, 
																	resultSetConcurrency);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}
	
	}


	public Map getTypeMap() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{	
			// The raw Map returned by the driver is handed back as is, with no copy made here.
			return pooledConn.getUnderlyingConnection().getTypeMap();
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}
	}


	public void setTypeMap(Map typeMap) throws SQLException
	{
		if (closed)
		{
			throw new SQLException("Connection already closed");
		}
		
		try
		{	
			pooledConn.getUnderlyingConnection().setTypeMap(typeMap);
		}
		catch(SQLException e)
		{
			pooledConn.exceptionOccurred(e);
			throw e;
		}
	
	}

	/**
	 * Called when the pooled connection is to be closed by another call
	 * to getConnection.
	 */
	void autoClose()
	{
		// Unlike close, this sends no connectionClosed event, so listeners hear nothing when a
		// handle is replaced. Any later call on this handle, close included, throws "Connection
		// already closed".
		closed = true;
	}

}
