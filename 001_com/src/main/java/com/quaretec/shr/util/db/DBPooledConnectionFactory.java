package com.quaretec.shr.util.db;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.naming.NamingService;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Process-wide registry of connection pools, keyed by a pool name built from the connection
 * properties and then passed through NamingService.transformName. Once a pool is created, every
 * later request that maps to the same name reuses it.
 */
public class DBPooledConnectionFactory {
	
	protected static ILoggerCategory _log = LoggerFactory.getInstance(DBPooledConnectionFactory.class);
	
    /**
     * Created eagerly during class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static DBPooledConnectionFactory instance = new DBPooledConnectionFactory();
 	/**
 	 * Touched only inside the synchronized getPooledConnection methods of the single instance,
 	 * which is what guards this unsynchronized HashMap.
 	 */
 	private HashMap                            pools = null;

    /**
     * get the singleton instance
     * 
     * @return the singleton instance
     */
    public static DBPooledConnectionFactory   getInstance()
    {
        return instance;
    }	           

	private DBPooledConnectionFactory() {
		pools = new HashMap();
	}
	
	/**
	* get the pooled connection with given create type and the corresponding pool
	* 
	* @return the pooled connection with given create type and the corresponding pool
	* @param type a create type 
	*/	
	public synchronized Connection getPooledConnection(DBFactory.DriverType type, Properties dbProps) throws SQLException
	{
		// to calculate the ds name
        String user = (String)dbProps.get("databaseUser");
        String password = (String)dbProps.get("databasePassword");
	    // The plain JDBC path copies only user, password and isClusterDSName out of dbProps into
	    // the properties passed on; every other key is left behind.
	    if ( type.equals(DBFactory.DriverType.SQL92_JDBC) ) {
		
       	    String driverClassName = (String)dbProps.get("driverClassName");
       	    String url = (String)dbProps.get("URL");

		    Properties prop = new Properties();
		    if ( user != null )
			    prop.put("databaseUser", user);
		    if ( password != null )
			    prop.put("databasePassword", password);
		    if ( dbProps.getProperty("isClusterDSName") != null )
			    prop.put("isClusterDSName", dbProps.getProperty("isClusterDSName"));
		
			// Without a dataSourceName the URL alone names the pool, so requests for the same URL
			// with different users share one pool.
			String poolName = dbProps.getProperty("dataSourceName", url);		
			return getPooledConnection( type,
			                     driverClassName,
			                     url,
			                     prop,
								 poolName);					 		      
		}
		  
        String serverName = (String)dbProps.get("serverName");
        String serverPort = null;
        // The port may be stored as a non-String value, hence toString rather than a cast. When
        // the port is absent, the pool name below contains the text "null".
        if ( dbProps.get("serverPort") != null )
        	serverPort = dbProps.get("serverPort").toString();
        String dbName = dbProps.getProperty("databaseName",""); 
		String schemaName = dbProps.getProperty("schemaName","");
		String sid = dbProps.getProperty("sid","ORCL"); 
        String dynamicServerName = dbProps.getProperty("dynamicServerName",""); 
        String codePageName = dbProps.getProperty("codePage","");
        // Only "true", in any letter case, turns XA on; a missing or other value means false.
        boolean XA = new Boolean(dbProps.getProperty("XA","false")).booleanValue(); 
  
        // Example: ORACLE_THIN with server "db1", port 1521, no sid, user "app" and XA true gives
        // "db1_1521_ORCL_app_XA". The ORACLE_OCI and INFORMIX_DRIVER forms put no underscore
        // before the user: schema "S" and user "u" give "db1_1521_Su".
        String poolName = "";
        if ( type.equals(DBFactory.DriverType.ORACLE_OCI) )
	        poolName = serverName+"_"+serverPort+"_"+schemaName+user+(XA ? "_XA" : "");
		else if ( type.equals(DBFactory.DriverType.ORACLE_THIN) )
			poolName = serverName+"_"+serverPort+"_"+sid+"_"+user+(XA ? "_XA" : "");
		else if ( type.equals(DBFactory.DriverType.INFORMIX_DRIVER) )
	        poolName = serverName+"_"+serverPort+"_"+dynamicServerName+user+(XA ? "_XA" : "");
        else        
	        poolName = serverName+"_"+serverPort+"_"+dbName+"_"+user+(XA ? "_XA" : "");
	        
		// Now, override the calculated value with the provided dsName
		poolName = dbProps.getProperty("dataSourceName", poolName);
		
        // Applied after the dataSourceName override, so an explicit name is transformed too; the
        // map key is always the transformed name.
        poolName = transformJDBCName(poolName, dbProps);

		DBPooledConnections pooledConns = (DBPooledConnections) pools.get(poolName);	
		if ( pooledConns == null )
		{
		    // May return null when the creator class cannot be loaded or the driver type is not
		    // handled.
		    pooledConns = createPool( poolName, 
		                              type, 
		                              serverName, 
		                              serverPort,
		                              dbName,
		                              schemaName,
		                              sid,
		                              user, 
		                              password, 
		                              dynamicServerName, 
		                              codePageName,
		                              XA );			           					        
			// A null result is stored as well; since get then yields null again, each later call
			// for this name retries creation.
			pools.put(poolName, pooledConns);									        
		}
		
		// Callers receive null, not an exception, when no pool could be created.
		if ( pooledConns != null )
			return pooledConns.getConnection();
		return null;
	}
	
	/**
	* get the pooled connection with given create type and the corresponding pool
	* 
	* @return the pooled connection with given create type and the corresponding pool
	* @param type a create type 
	* @param driverClassName the name of the database driver class
	* @param url the url of the data source
	* @param prop the ds properties
	* @param poolName the given ds/pool name
	*/	
	public synchronized Connection getPooledConnection(DBFactory.DriverType type,
	                                                   String driverClassName,
	                                                   String url,
	                                                   Properties prop,
	                                                   String poolName) throws SQLException					    {
		                                                   
		// we need to final check the poolName based on the possible combination
		//  of NamingService.ClusterName and what is passed in in the ds properties
		
        poolName = transformJDBCName(poolName, prop);
		DBPooledConnections pooledConns = (DBPooledConnections) pools.get(poolName);	
		if ( pooledConns == null )
		{
		    pooledConns = createPool( poolName, 
		                              type, 
		                              driverClassName, 
		                              url,
		                              prop );
			pools.put(poolName, pooledConns);									        
		}
		
		if ( pooledConns != null )
			return pooledConns.getConnection();
		return null;
	}
 
//-----------------------------------------------------------------------------------------------------
//                             p r i v a t e    m e t h o d s
//-----------------------------------------------------------------------------------------------------    
    /**
     * Simple method to transform the dataSource Name based on isClusterDSName
     *   property passed in ds properties and/or NamingService.ClusterName
     *   
     *
     *  @param poolName the standard dataSource poolName 
     *  @param prop the dataSource ds properties
     *  
     *  @return the poolName after the transformation 
     */
    private String transformJDBCName(String poolName, 
                                     Properties prop) 
    {

        // transform dsJDBCName based on cluster;
        //  only an explicit isClusterDSName of true passes false
        //  to NamingService.transformName

        String isCDSName = prop.getProperty("isClusterDSName","");
        if (!"".equals(isCDSName) &&
                Boolean.valueOf(isCDSName).equals(Boolean.TRUE) )
        {
            poolName = NamingService.transformName(false, poolName);
        }
        else
        {
            poolName = NamingService.transformName(true, poolName);
        }           

        return poolName;
    }
        


	/**
	* private method to get the pooled connection with given create type and the corresponding pool
	* 
	* @return the pool for the given create type
	* @param type a create type 
	* @param serverName the dns name of the server for the db server
	* @param serverPort the port for the db server
	* @param dbName the database of the db server on the db server
	* @param user the user account for connection
	* @param password the password for connection
	* @param dynamicServerName the informix dynamic server name
	* @param codePageName the code page name for the connection
	* @param XA whether the create type need XA or not
	*/	
	private DBPooledConnections createPool( String poolName, 
	                                        DBFactory.DriverType type,
		                                    String serverName,
                                    		String serverPort,
                                    		String dbName,
											String schemaName,
											String sid,
                                    		String user, 
                                    		String password,
                                    		String dynamicServerName, 
                                    		String codePageName,
                                    		boolean XA)
	{
	    // First, get the current AS server name with "epny.appsvr" system property
	    String currServer = System.getProperty("epny.appsvr");

	    // Create the factory class for the PooledConnection retrival (PoolCreator<appserver>)
	    String poolCreatorClassName = new StringBuffer()
	        .append("com.quaretec.shr.util.db.appserver.PoolCreator")
	        .append(currServer)
	        .toString();
	    // The creator class name is the fixed prefix plus the epny.appsvr system property; for
	    // "Foo" it ends in PoolCreatorFoo, and with the property unset it ends in "null".
	    DBPooledConnectionCreatorInterface poolCreator = null;

        try {
            poolCreator = (DBPooledConnectionCreatorInterface)Class.
                forName(poolCreatorClassName).newInstance();
        }
        catch (Exception ex)
        {
            // Any load, instantiation or cast failure is logged and reported as a null pool.
            _log.error("EXP_DB_APPSERVER", "Error creating connection Pool: {0}", ex,
                       new Object[]{poolName});
            return null;
        }
        
        // Call init method to initialize the creator properly
        poolCreator.init( poolName,
                          serverName, 
                          serverPort, 
                          dbName, 
						  schemaName,
						  sid,
                          user, 
                          password, 
                          dynamicServerName, 
                          codePageName, 
                          XA);    
		// return the chosen vendor type		                      

        if ( type.equals(DBFactory.DriverType.DB2_APP) )
        {
			// DB2_NET, MSSQL_WEBLOGIC and MSSQL_MERANT ignore the XA flag and always get their
			// single pool; a type not listed here yields null.
			if ( !XA )
			    return poolCreator.createDB2AppPool();
			else
			    return poolCreator.createDB2AppXAPool();
		}
        else if ( type.equals(DBFactory.DriverType.DB2_NET) )
		    return poolCreator.createDB2NetPool();
        else if ( type.equals(DBFactory.DriverType.ORACLE_OCI) )
        {
			if ( !XA )
		        return poolCreator.createOracleOCIPool();
		    else
		        return poolCreator.createOracleOCIXAPool();
		}
        else if ( type.equals(DBFactory.DriverType.ORACLE_THIN) )
        {
			if ( !XA )
		        return poolCreator.createOracleThinPool();
		    else
		        return poolCreator.createOracleThinXAPool();
		}
        else if ( type.equals(DBFactory.DriverType.MSSQL_WEBLOGIC) )
		    return poolCreator.createMSSQLPool();
		else if ( type.equals(DBFactory.DriverType.MSSQL_DATADIRECT) )
        {
			if ( !XA )
				return poolCreator.createMSSQLDDPool();
			else
				return poolCreator.createMSSQLXAPool();
		}
		else if ( type.equals(DBFactory.DriverType.MSSQL_JTDS) )
        {
			if ( !XA )
				return poolCreator.createMSSQLJtdsPool();
			else
				return poolCreator.createMSSQLJtdsXAPool();
		}
        else if ( type.equals(DBFactory.DriverType.MSSQL_MERANT) )
		{
		    // XA is not supported
		        return poolCreator.createMSSQLMPool();
		}
		else if (type.equals(DBFactory.DriverType.INFORMIX_DRIVER) )
        {
			if ( !XA )
				return poolCreator.createInformixPool();
			else
		    	return poolCreator.createInformixXAPool();
		}
        else
		    return null;
	}
	
	/**
	* private method to get the pooled connection with given create type and the corresponding pool
	* 
	* @return the pool for the given create type
	* @param type a create type 
	* @param driverClassName the name of the database driver class
	* @param url the url of the data source
	* @param prop the ds properties
	*/	
	private DBPooledConnections createPool( String poolName, 
	                                        DBFactory.DriverType type,
		                                    String driverClassName,
                                    		String url,
                                    		Properties prop)
	{
	    // First, get the current AS server name with "epny.appsvr" system property
	    String currServer = System.getProperty("epny.appsvr");

	    // Create the factory class for the PooledConnection retrival (PoolCreator<appserver>)
	    String poolCreatorClassName = new StringBuffer()
	        .append("com.quaretec.shr.util.db.appserver.PoolCreator")
	        .append(currServer)
	        .toString();
	    DBPooledConnectionCreatorInterface poolCreator = null;

        try {
            poolCreator = (DBPooledConnectionCreatorInterface)Class.
                forName(poolCreatorClassName).newInstance();
        }
        catch (Exception ex)
        {
            // As in the other createPool, any failure to obtain the creator is logged and yields a
            // null pool.
            _log.error("EXP_DB_APPSERVER", "Error creating connection Pool: {0}", ex,
                       new Object[]{poolName});
            return null;
        }
        
        // Call init method to initialize the creator properly
        poolCreator.init( poolName,
                          driverClassName, 
                          url, 
                          prop );
   
		// The driver type is not consulted on this path; every type gets the generic JDBC pool.
		return poolCreator.createJDBCPool();	
	}

}
