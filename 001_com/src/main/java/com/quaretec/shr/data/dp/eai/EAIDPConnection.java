package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.connection.DPAsyncAccessSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.eai.shr.EAIDataGraph;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;

/**
 * This class supports the EAI underlying store.
 */
public class EAIDPConnection implements DPConnection, DPAsyncAccessSupport
{
	/**
	 * Property keys read from the data source when a connection is built.
	 */
	public static String SERVICE_URI = "serviceURI";
	public static String SELECT_URI = "selectConnector";
	public static String INSERT_URI = "insertConnector";
	public static String UPDATE_URI = "updateConnector";
	public static String DELETE_URI = "deleteConnector";
	public static String METHOD_NAME = "methodName";
	public static String QUERY_TIMEOUT = "queryTimeout";
	public static String UPDATE_TIMEOUT = "updateTimeout";
	public static String EAI_DATA_GRAPH_CLASS = "eaiDataGraphClass";
	public static String EAI_DATA_GRAPH_CLASS_DEFAULT = "com.quaretec.shr.data.dp.eai.shr.impl.EAIDataGraphImpl";
	public static String EAI_RELATIONSHIP_TYPE_MAP_CLASS = "eaiRelationshipTypeMapClass";
	public static String EAI_RELATIONSHIP_TYPE_MAP_CLASS_DEFAULT = "com.quaretec.shr.data.dp.eai.shr.impl.EAIRelationshipTypeMapImpl";

    private DataSource _dataSource;
	private String _serviceURI;
	private String _selectURI;
	private String _insertURI;
	private String _updateURI;
	private String _deleteURI;
	private String _serviceURIMethodName;
	private EAIAccess _eaiAccess;
	private int _queryTimeout;
	private int _updateTimeout;
	private EAIDataGraph _dataGraph;
	private EAIRelationshipTypeMap _eaiRelationshipTypeMap;

	/**
	 * A missing or non-numeric value yields 0. A bad value is logged, not thrown, so the
	 * connection is still created. For example "30" gives 30, and "30s" is logged and gives 0.
	 * Negative numbers pass through unchanged.
	 */
	private int getTimeout(String timeoutName)
	{
		int timeout = 0;
		String timeoutStr = (String)_dataSource.getProperty(timeoutName);
		if (timeoutStr != null)
		{
			try
			{
				Integer intValue = Integer.valueOf(timeoutStr);
				timeout = intValue.intValue();
			}
			catch(NumberFormatException e)
			{
				EAIFrameWorkLogger.errorLog(new DPException("DP_INVALID_DS_TIMEOUT_VALUE", "Invalid {0} timeout value {1} for data source {2}",
						new Object[] {timeoutName, timeoutStr, _dataSource.getDataSourceName()}, e));
			}
		}
		return timeout;
	}


	/**
	 * Creates a connection for the given EAI data source.
	 */
	public EAIDPConnection(DataSource dataSource) throws DPException
	{
		super();
		_dataSource = dataSource;

		_serviceURI = _dataSource.getPropertyAsString(SERVICE_URI);
		// The connector properties hold ServiceInstance objects, not strings. Only the instance
		// name is kept, and a connector that is not set stays null.
		ServiceInstance service = (ServiceInstance)_dataSource.getProperty(INSERT_URI);
		if (service != null)
		{
			_insertURI = service.getServiceInstanceName();
		}
		service = (ServiceInstance)_dataSource.getProperty(DELETE_URI);
		if (service != null)
		{
			_deleteURI = service.getServiceInstanceName();
		}
		service = (ServiceInstance)_dataSource.getProperty(UPDATE_URI);
		if (service != null)
		{
			_updateURI = service.getServiceInstanceName();
		}
		service = (ServiceInstance)_dataSource.getProperty(SELECT_URI);
		if (service != null)
		{
			_selectURI = service.getServiceInstanceName();
		}
		_serviceURIMethodName = _dataSource.getPropertyAsString(METHOD_NAME);
		_eaiAccess = new EAIAccess();
		// These need _dataSource, which is why they come after it is assigned.
		_queryTimeout = getTimeout(QUERY_TIMEOUT);
		_updateTimeout = getTimeout(UPDATE_TIMEOUT);

		String eaiRelationshipTypeMapClass = _dataSource.getPropertyAsString(EAI_RELATIONSHIP_TYPE_MAP_CLASS);
		try
		{
			if (eaiRelationshipTypeMapClass == null)
			{
				eaiRelationshipTypeMapClass = EAI_RELATIONSHIP_TYPE_MAP_CLASS_DEFAULT;
			}
			// The class must have a public no-arg constructor. Any loading or instantiation
			// failure is wrapped in a DPException naming the class.
			_eaiRelationshipTypeMap = (EAIRelationshipTypeMap)Class.forName(eaiRelationshipTypeMapClass).newInstance();
		}
		catch (Exception e)
		{
            throw new DPException("EXP_EAIDP_CREATE_EAI_RELATIONSHIP_TYPE_MAP", "Unable to create EAIRelationshipTypeMap class {0}", 
                        new Object[] {eaiRelationshipTypeMapClass}, e);
		}
		// init runs outside the try, so its failures propagate unwrapped. Every new connection
		// builds and inits its own map.
		_eaiRelationshipTypeMap.init(dataSource);
	}

	/**
	 * This method closes this connection.
	 * For now it does nothing.
	 */
	public void close() throws DPException
	{
	}

	/**
	 * Check if a property is contained in the connection. 
	 * @return boolean
	 */
	public boolean containsProperty(String name)
	{
		// Presence is tested through the string form, while getProperty returns the raw object.
		if (_dataSource.getPropertyAsString(name) != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * This method returns a property.
	 */
	public Object getProperty(String name)
	{
		return _dataSource.getProperty(name);
	}

	/**
	 * Returns a description containing the EAI service URI. 
	 * @return java.lang.String
	 */
    public String toString()
    {
        return "EAI: " + _serviceURI;
    }

	/**
	 * Get the URI of the service for an operation. Falls back to the general
	 * service URI when none is configured for the operation.
	 */
	public String getServiceURI(String operation)
	{
	    String serviceURI = null;
		// Matching is case-sensitive: "insert" is not matched and falls back to the general URI. A
		// null operation throws NullPointerException. The result is null when neither URI is set.
		if (operation.equals("INSERT"))
		{
			serviceURI = _insertURI;
		}
		else if (operation.equals("DELETE"))
		{
			serviceURI = _deleteURI;
		}
		else if (operation.equals("UPDATE"))
		{
			serviceURI = _updateURI;
		}
		else if (operation.equals("SELECT"))
		{
			serviceURI = _selectURI;
		}

		if (serviceURI == null)
		{
			serviceURI = _serviceURI;
		}

		return serviceURI;
	}

	/**
	 * Get the service method name. 
	 * @return java.lang.String
	 */
	public String getServiceURIMethodName()
	{
		return _serviceURIMethodName;
	}

	/**
	 * @see com.quaretec.shr.data.dp.connection.DPAsyncAccessSupport.getQueryTimeout()
	 */
	public int getQueryTimeout()
	{
		return _queryTimeout;
	}

	/**
	 * @see com.quaretec.shr.data.dp.connection.DPAsyncAccessSupport.getUpdateTimeout()
	 */
	public int getUpdateTimeout()
	{
		return _updateTimeout;
	}


	/**
	 * Gets the data graph last created by createDataGraph, or null if there is none.
	 * 
	 * @return EAIDataGraph
	 */
	public EAIDataGraph getDataGraph()
	{
		return _dataGraph;
	}

	/**
	 * Creates a data graph to be used for querying data.
	 * 
	 * @return EAIDataGraph
	 */
	public EAIDataGraph createDataGraph() throws DPException
	{
		// Each call resolves the class name again and replaces the graph that getDataGraph
		// returns.
		String eaiDataGraphClass = _dataSource.getPropertyAsString(EAI_DATA_GRAPH_CLASS);

		try
		{
			if (eaiDataGraphClass == null)
			{
				eaiDataGraphClass = EAI_DATA_GRAPH_CLASS_DEFAULT;
			}
			_dataGraph = (EAIDataGraph)Class.forName(eaiDataGraphClass).newInstance();
		}
		catch (Exception e)
		{
            throw new DPException("EXP_EAIDP_CREATE_EAI_DATA_GRAPH", "Unable to create EAIDataGraph class {0}", 
                        new Object[] {eaiDataGraphClass}, e);
		}

		// The graph shares this connection's relationship type map.
		_dataGraph.init(_eaiRelationshipTypeMap);

		return _dataGraph;
	}

	/**
	 * Clears the current data graph so a new one will be created.
	 * @see createDataGraph
	 */
	public void clearDataGraph()
	{
		_dataGraph = null;
	}

	/**
	 * This method returns the relationship type map used by EAI.
	 * 
	 * @return EAIRelationshipTypeMap
	 */
	public EAIRelationshipTypeMap getRelationshipTypeMap()
	{
		return _eaiRelationshipTypeMap;
	}

	/**
	 * Returns true if transactions should be used reading and updating this data source.
	 * Defaults to false.
	 * 
	 * @return boolean
	 */
	public boolean useTransactions()
	{
		// An unset property means false.
		Boolean b = _dataSource.getPropertyAsBoolean("useTransactions");
		if (b == null)
		{
			return false;
		}
		return b.booleanValue();
	}

	/**
	 * Returns true if producer info should be used as helper data by the remote service when 
	 * executing an operation.
	 * Defaults to false.
	 * 
	 * @return boolean
	 */
	public boolean useProducerInfoAsHelperData()
	{
		Boolean b = _dataSource.getPropertyAsBoolean("useProducerInfoAsHelperData");
		if (b == null)
		{
			return false;
		}
		return b.booleanValue();
	}
}
