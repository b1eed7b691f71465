package com.quaretec.shr.data.dp.connection;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;

/**
 * This interface describes the methods implemented by stores that support transactions.
 */
public interface DPTransactionSupport extends DPPropertiesSupported
{
	/**
	 * The values do not rise with isolation strength: read uncommitted is 3 and read committed is
	 * 2. Compare them for equality only, never with < or >.
	 */
	int TRANSACTION_READ_UNCOMMITTED = 0x3;
	int TRANSACTION_READ_COMMITTED = 0x2;
	int TRANSACTION_REPEATABLE_READ = 0x4;
	int TRANSACTION_SERIALIZABLE = 0x5;

	/**
	 * This method starts a transaction on a connection.
	 */
	public void beginTransaction(DPConnection inDPConnection, int transactionIsolation) throws DPException;

	/**
	 * This method commits a transaction on a connection. 
	 */
	public void commitTransaction(DPConnection inDPConnection) throws DPException;

	/**
	 * This method rolls back a transaction on a connection. 
	 */
	public void rollbackTransaction(DPConnection inDPConnection) throws DPException;
}
