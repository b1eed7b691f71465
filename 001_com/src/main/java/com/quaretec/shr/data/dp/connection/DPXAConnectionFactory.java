package com.quaretec.shr.data.dp.connection;

import com.quaretec.shr.data.dp.exception.DPException;

/**
 * This interface allows XA connections to be created for DP supported products.
 */
public interface DPXAConnectionFactory extends DPConnectionFactory
{


/**
 * Creates a new XA connection.
 * 
 * @return DPConnection
 */
public DPConnection getXAConnection() throws DPException;
}
