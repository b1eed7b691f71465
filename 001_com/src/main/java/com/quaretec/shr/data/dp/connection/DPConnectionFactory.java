package com.quaretec.shr.data.dp.connection;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;

/**
 * Factory interface used to create a connection. 
 */
public interface DPConnectionFactory
{

	/**
	 * @param inDataSource the data source to create connections for
	 * @exception com.quaretec.shr.data.dp.exception.DPException
	 */
	public void init(DataSource inDataSource) throws DPException;

	/**
	 * Creates a new connection.
	 * 
	 * @return DPConnection
	 */
	public DPConnection getConnection() throws DPException;
}
