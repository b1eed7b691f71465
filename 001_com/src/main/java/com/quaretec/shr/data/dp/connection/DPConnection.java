package com.quaretec.shr.data.dp.connection;

import com.quaretec.shr.data.dp.exception.DPException;

/**
 * Interface for connections to DP supported products.
 * Transactions are supported through DPTransactionSupport.
 * XA connections are created by a DPXAConnectionFactory.
 */
public interface DPConnection
{

	/**
	 * This method closes a connection.
	 */
	public void close() throws DPException;

	/**
	 * This method returns a connection property.
	 * @param name the property name.
	 * @return the property value.
	 */
	public Object getProperty(String name);

	/**
	 * This method returns true if the connection contains the property.
	 */
	public boolean containsProperty(String name);
}
