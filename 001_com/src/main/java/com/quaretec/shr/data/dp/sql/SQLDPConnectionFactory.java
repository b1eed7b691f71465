package com.quaretec.shr.data.dp.sql;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPXAConnectionFactory;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.db.DBFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Creates the connections of a SQL data source. The data source's properties (serverType,
 * serverName, serverPort, databaseName, databaseUser, databasePassword, and for the generic
 * sql92_jdbc type driverClassName and URL; dataSourceName and isClusterDSName for a pool of the
 * application server) are handed to DBFactory, which opens the connection or takes it from the
 * pool.
 */
public class SQLDPConnectionFactory implements DPXAConnectionFactory
{
	public static final String SERVER_TYPE = "serverType";
	public static final String DATA_SOURCE_NAME = "dataSourceName";

	protected DataSource _dataSource;
	protected DBFactory.DriverType _driverType;
	protected Properties _props;

	/**
	 * Reads the connection settings of the data source. Must be called before getConnection.
	 */
	public void init(DataSource inDataSource) throws DPException
	{
		_dataSource = inDataSource;

		String serverType = inDataSource.getPropertyAsString(SERVER_TYPE);
		_driverType = DBFactory.getConnectionType(serverType);
		if (_driverType == null) {
			throw new DPException("EXP_SQL_CONNECTION_UNKNOWN_SERVERTYPE",
			                      "Unknown serverType {0} of the sql data source {1}",
			                      new String[] { serverType, inDataSource.getDataSourceName() });
		}

		// Properties takes no null values: unset properties are left out.
		_props = new Properties();
		Map all = inDataSource.getAllProperties();
		if (all != null) {
			for (Iterator it = all.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				if (e.getKey() != null && e.getValue() != null) {
					_props.put(e.getKey().toString(), e.getValue().toString());
				}
			}
		}
	}

	/**
	 * A new connection (pooled inside an application server) for the data source.
	 */
	public DPConnection getConnection() throws DPException
	{
		return new SQLDPConnection(_driverType, _props);
	}

	/**
	 * A connection from the application server's (XA) data source that the property
	 * dataSourceName names, so that it takes part in the container's distributed transaction.
	 */
	public DPConnection getXAConnection() throws DPException
	{
		String name = _props.getProperty(DATA_SOURCE_NAME, _dataSource.getDataSourceName());
		return new SQLDPConnection(name);
	}
}
