package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPConnectionFactory;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;

/**
 * This class creates connections for a datasource.
 * Each connection is a new EAIDPConnection on the same data source.
 */
public class EAIDPConnectionFactory implements DPConnectionFactory
{
	private DataSource _dataSource;

	/**
	 * Stores the data source used for new connections.
	 * @param inDataSource
	 * @exception com.quaretec.shr.data.dp.exception.DPException
	 */
	public void init(DataSource inDataSource) throws DPException
	{
		// getConnection needs this to run first. Without it, EAIDPConnection fails on its first
		// property read of the null data source.
		_dataSource = inDataSource;
	}

	/**
	 * This method returns a new connection for this data source.
	 * 
	 * @return com.quaretec.shr.data.dp.connection.DPConnection
	 */
	public DPConnection getConnection() throws DPException
	{
		// There is no pooling. Each call re-reads all properties and instantiates a fresh
		// relationship type map.
		return new EAIDPConnection(_dataSource);
	}
}
