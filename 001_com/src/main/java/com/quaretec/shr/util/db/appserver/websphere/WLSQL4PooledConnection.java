package com.quaretec.shr.util.db.appserver.websphere;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 ** represents a connection which may be used as a connection pooling mechanism.
 ** A <code>PooledConnection</code> object is a connection object which provides
 ** hooks for Connection Pool Management.  
 ** <p>A <code>PooledConnection</code> object may be produced directly from a
 ** <code>ConnectionPoolDataSource</code>.
 **
 */
public class WLSQL4PooledConnection implements PooledConnection
{
	private Connection 					conn;
	private Vector						listeners;
	/**
	 * Only the most recently issued handle is tracked. Issuing a new one auto-closes the previous
	 * one, so at most one handle per physical connection is open.
	 */
	private WLSQL4ConnectionHandle	lastConnectionCreated;
	
	
	WLSQL4PooledConnection(Connection conn)
	{
		this.conn = conn;
	}
	
	
	/* ********************************************************************
	 ** For javadoc on the following see the PooledConnection interface.
	 */

	public Connection getConnection() throws SQLException
	{
		// If a connection is already open, we call autoClose on it, 
		// closing it without connectionClosed() being called.
		if (lastConnectionCreated != null)
		{
			lastConnectionCreated.autoClose();
		}
		
		// The earlier handle is dropped here without a connectionClosed event, so listeners see no
		// close for it.
		lastConnectionCreated = new WLSQL4ConnectionHandle(this);
		return lastConnectionCreated;
	}


	public void close() throws SQLException
	{
		// This closes the physical connection. Open handles keep closed == false, and no listener
		// is notified.
		conn.close();
	}


	public void addConnectionEventListener(ConnectionEventListener listener)
	{
		if (listeners == null)
		{
			// The list is created lazily, and null means no listeners. Duplicates are not checked,
			// so adding a listener twice notifies it twice.
			listeners = new Vector(); 
		}
			
		listeners.addElement(listener);
	}


	public void removeConnectionEventListener(ConnectionEventListener listener)
	{
		if (listeners == null)
		{
			return;
		}
			
		listeners.remove(listener);
	}
	
	//---------------------------------------------------------------------
	
	/**
	 * Gets the real connection which this object wraps.
	 */
	Connection getUnderlyingConnection()
	{
		return this.conn;
	}
	
	
	/**
	 * Informs the connection pool that an exception occurred for the
	 * specified physical connection.  The application receives
	 * a logical handle which acts as a proxy.
	 */
	void exceptionOccurred(SQLException sqlex)
	{
		// ignore SQLWarnings since they are not errors
		if (sqlex instanceof SQLWarning) return;
		
		if (listeners != null)
		{
			// One event carries the exception to every listener, in registration order.
			ConnectionEvent event = new ConnectionEvent(this, sqlex);
			
			for (Enumeration en = listeners.elements(); en.hasMoreElements(); )
			{
				ConnectionEventListener lstn = (ConnectionEventListener)en.nextElement();
				lstn.connectionErrorOccurred(event);
			}
		}
	}
	
	
	/**
	 * Informs the connection pool that the logical connection is being
	 * closed (put back in the pool for use by another caller).
	 */
	void connectionHandleClosed()
	{
		if (listeners != null)
		{
			// An event without an exception signals a logical close only. The physical connection
			// remains open for reuse.
			ConnectionEvent event = new ConnectionEvent(this);
			
			for (Enumeration en = listeners.elements(); en.hasMoreElements(); )
			{
				ConnectionEventListener lstn = (ConnectionEventListener)en.nextElement();
				lstn.connectionClosed(event);
			}
		}
	}

    /**
     * Statement events are not supported.
     * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
     */
    public void addStatementEventListener(StatementEventListener listener) {
    }

    /**
     * Statement events are not supported.
     * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
     */
    public void removeStatementEventListener(StatementEventListener listener) {
    }
		
}
