/*
 * Provides a data-provider connection whose settings all come from a DataSource. The constructor
 * reads a default service URI, optional per-operation connector URIs and two timeouts, then builds
 * a relationship type map by reflection. Callers ask getServiceURI for the URI of an insert,
 * update, delete or select, and it falls back to the default. createDataGraph builds a data graph
 * class by reflection, initialises it with the relationship type map, and keeps it until
 * clearDataGraph; getDataGraph returns that kept graph.
 */
package com.quaretec.shr.mi.webservices;

import com.quaretec.shr.data.dp.connection.DPAsyncAccessSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.eai.shr.EAIDataGraph;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.mi.shr.MILogger;

public class WSConnection implements DPConnection, DPAsyncAccessSupport
{

  /**
   * Filled by the static block, so the factory class is loaded when WSConnection itself is
   * initialised; if it cannot be found, loadClass throws NoClassDefFoundError and WSConnection's
   * class initialisation fails.
   */
  private static Class metadataAccessFactoryClass;

  // Makes sure the metadata access factory class is loaded with this class
  static {
    (metadataAccessFactoryClass == null
        ? (metadataAccessFactoryClass = loadClass("com.quaretec.shr.metadata.access.MetadataAccessFactory"))
        : metadataAccessFactoryClass).getName();
  }

  /**
   * Data source property that names the EAIDataGraph implementation; the _DEFAULT value is used
   * when the property is absent.
   */
  public static String EAI_DATA_GRAPH_CLASS="eaiDataGraphClass";
  public static String EAI_DATA_GRAPH_CLASS_DEFAULT="com.quaretec.shr.data.dp.eai.shr.impl.EAIDataGraphImpl";

  /**
   * Data source property that names the EAIRelationshipTypeMap implementation, with the same
   * fallback to the _DEFAULT value.
   */
  public static String EAI_RELATIONSHIP_TYPE_MAP_CLASS="eaiRelationshipTypeMapClass";
  public static String EAI_RELATIONSHIP_TYPE_MAP_CLASS_DEFAULT="com.quaretec.shr.data.dp.eai.shr.impl.EAIRelationshipTypeMapImpl";

  /**
   * Data source property keys: serviceURI holds a string, the four connector keys hold
   * ServiceInstance objects, and the two timeout keys hold integer strings.
   */
  public static String SERVICE_URI = "serviceURI";
  public static String SELECT_URI = "selectConnector";
  public static String INSERT_URI = "insertConnector";
  public static String UPDATE_URI = "updateConnector";
  public static String DELETE_URI = "deleteConnector";
  public static String QUERY_TIMEOUT = "queryTimeout";
  public static String UPDATE_TIMEOUT = "updateTimeout";

  private DataSource _dataSource;

  //Default URI to use for calls
  private String _serviceURI;
  //Selected URIs that take precidence over serviceURI
  private String _selectURI;
  private String _insertURI;
  private String _updateURI;
  private String _deleteURI;
  private EAIAccess _eaiAccess;
  /**
   * Both timeouts are 0 when their property is missing or is not an integer.
   */
  private int _queryTimeout;
  private int _updateTimeout;
  private EAIDataGraph _dataGraph;
  private EAIRelationshipTypeMap _eaiRelationshipTypeMap;
  private void validateParams() throws DPException
  {
  }
  /**
   * This methods pulls out the timeout
   * @param timeoutName
   * @return
   */
  private int getTimeout(String timeoutName){
	  int timeout=0;
	  // The property must be a String, and a missing one leaves the default of 0.
	  String timeoutStr =(String) _dataSource.getProperty(timeoutName);
	  if(timeoutStr != null) {
		  try{
			  timeout = Integer.valueOf( timeoutStr );
		  }
		  catch (NumberFormatException e) {
			  // A bad value is logged, not thrown, so construction goes on: "30" yields 30, while
			  // "abc" is logged and yields 0.
			  MILogger.errorLog(new DPException("DP_INVALID_DS_TIMEOUT_VALUE", "Invalid {0} timeout value {1} for data source {2}", 
					  new Object[]{timeoutName, timeoutStr, _dataSource.getDataSourceName()}, e));		  
		  }
	  }
	  return timeout;
  }
  
  public WSConnection(DataSource dataSource) throws DPException
  {
    _dataSource = dataSource;

    // May be null; getServiceURI then returns null for any operation that has no connector of its
    // own.
    _serviceURI = _dataSource.getPropertyAsString(SERVICE_URI);

    // Each connector property holds a ServiceInstance whose name becomes that operation's URI; an
    // absent property leaves the field null, so the default URI applies.
    ServiceInstance service = (ServiceInstance) _dataSource.getProperty(INSERT_URI);
    if (service != null) {
      _insertURI = service.getServiceInstanceName();
    }
    service = (ServiceInstance) _dataSource.getProperty(DELETE_URI);
    if (service != null) {
      _deleteURI = service.getServiceInstanceName();
    }

    service = (ServiceInstance) _dataSource.getProperty(UPDATE_URI);
    if (service != null) {
      _updateURI = service.getServiceInstanceName();
    }

    service = (ServiceInstance) _dataSource.getProperty(SELECT_URI);
    if (service != null) {
      _selectURI = service.getServiceInstanceName();
    }

    _queryTimeout = getTimeout(QUERY_TIMEOUT);
    _updateTimeout = getTimeout(UPDATE_TIMEOUT);
    
    validateParams();

    _eaiAccess = new EAIAccess();
    
    String eaiRelationshipTypeMapClass = _dataSource.getPropertyAsString(EAI_RELATIONSHIP_TYPE_MAP_CLASS);
    try
    {
      // Falls back to the built-in implementation when the data source names none.
      if (eaiRelationshipTypeMapClass == null)
    	  eaiRelationshipTypeMapClass = EAI_RELATIONSHIP_TYPE_MAP_CLASS_DEFAULT;
      
      // The named class needs an accessible no-argument constructor and must implement
      // EAIRelationshipTypeMap; a missing class, a failed construction or a wrong type all end in
      // the DPException below.
      _eaiRelationshipTypeMap = (EAIRelationshipTypeMap)Class.forName(eaiRelationshipTypeMapClass).newInstance();
    }
    catch( Exception e )
    {
      throw new DPException( "EXP_EAIDP_CREATE_EAI_RELATIONSHIP_TYPE_MAP", "Unable to create EAIRelationshipTypeMap class {0}",
    		  new Object [] { eaiRelationshipTypeMapClass }, e );
    }

    // Runs outside the try, so exceptions from init reach the caller as they are and are not
    // rewrapped.
    _eaiRelationshipTypeMap.init(dataSource);
    
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.dp.connection.DPConnection#close()
   */
  public void close() throws DPException {
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.dp.connection.DPConnection#containsProperty
   */
  public boolean containsProperty( String name )
  {
    // A property counts as present only if it reads as a non-null string.
    if( _dataSource.getPropertyAsString(name) != null )
      return true;
    
    return false;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.dp.connection.DPConnection#getProperty(java.lang.String)
   */
  public Object getProperty(String name) {
    return _dataSource.getProperty(name);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return "WebServices: " + _serviceURI;
  }

  /**
   * Retrieve the service URI to use for a given operation
   * @param operation
   * @return
   */
  public String getServiceURI(int operation) {
    // Operation codes are 0 insert, 1 update, 2 delete and 3 select; any other code skips the
    // switch and gets the default. For example, code 3 with no selectConnector set returns the
    // serviceURI value.
    String serviceURI = null;
    switch(operation) 
    {
    case 0:
      serviceURI = _insertURI;
      break;
    case 1:
      serviceURI = _updateURI;
      break;
    case 2:
      serviceURI = _deleteURI;
      break;
    case 3:
      serviceURI = _selectURI;
      break;
    }
    if (serviceURI == null) {
      serviceURI = _serviceURI;
    }

    return serviceURI;
  }

  public int getQueryTimeout() {
    return _queryTimeout;
  }

  public int getUpdateTimeout() {
    return _updateTimeout;
  }

  public boolean useTransactions()
  {
    // An unset property means no transactions.
    Boolean b = _dataSource.getPropertyAsBoolean("useTransactions");
    if(b == null)
      return false;
    else
      return b.booleanValue();
  }

  public EAIDataGraph getDataGraph() {
	  // Returns the graph from the last createDataGraph call, or null before the first call and
	  // after clearDataGraph.
	  return _dataGraph;
  }
  public EAIDataGraph createDataGraph() throws DPException {
	    // Each call builds a new graph and replaces the stored one, so getDataGraph no longer
	    // returns earlier graphs.
	    String eaiDataGraphClass = _dataSource.getPropertyAsString(EAI_DATA_GRAPH_CLASS);
	    try
	    {
	      if (eaiDataGraphClass == null)
	        eaiDataGraphClass = EAI_DATA_GRAPH_CLASS_DEFAULT;
	      
	      _dataGraph = (EAIDataGraph)Class.forName(eaiDataGraphClass).newInstance();
	    }
	    catch( Exception e )
	    {
	      throw new DPException( "EXP_EAIDP_CREATE_EAI_DATA_GRAPH", "Unable to create EAIDataGraph class {0}",
	    		  new Object [] { eaiDataGraphClass }, e );
	    }

	    // Depends on the relationship type map that the constructor has already built and
	    // initialised.
	    _dataGraph.init(_eaiRelationshipTypeMap);

	    return _dataGraph;
  }

  public void clearDataGraph()
  {
    _dataGraph = null;
  }

public EAIRelationshipTypeMap getRelationshipTypeMap()
{
	return _eaiRelationshipTypeMap;
}

  /**
   * Turns the checked ClassNotFoundException into an Error, so the static initialiser can call
   * this without a try block.
   */
  static Class loadClass( String className )
  {
      try {
          return Class.forName( className );
      } catch ( ClassNotFoundException x ) {
          throw new NoClassDefFoundError( x.getMessage() );
      }
  }
}
