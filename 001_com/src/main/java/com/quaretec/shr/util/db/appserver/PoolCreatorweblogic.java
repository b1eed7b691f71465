/*
 * Registers JDBC connection pools and transactional data sources in a WebLogic domain through its
 * management MBeans, and hands back a pool wrapper that knows only the pool name. Each public
 * create method builds a driver URL and a driver or data source class name for one database type
 * from the fields stored by init. Some of them also replace the shared prop field with driver
 * properties before calling createPool. createPool opens the server's JNDI context and does
 * nothing more when jdbc/poolName already resolves or the server type is not weblogic; otherwise
 * it creates the pool and its data source and targets both at the running server. init must be
 * called first, because the pool name and every URL part come from its fields.
 */
package com.quaretec.shr.util.db.appserver;

import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.db.DBPooledConnectionCreatorInterface;
import com.quaretec.shr.util.db.DBPooledConnections;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;

import java.util.Properties;

import javax.naming.Context;
import javax.sql.DataSource;

import weblogic.management.MBeanHome;
import weblogic.management.configuration.JDBCConnectionPoolMBean;
import weblogic.management.configuration.JDBCTxDataSourceMBean;
import weblogic.management.configuration.ServerMBean;

public class PoolCreatorweblogic extends PoolCreator implements DBPooledConnectionCreatorInterface {
    /**
     * Shared by all instances; every progress and error entry written by createPool goes through
     * this one category.
     */
    protected static com.quaretec.shr.util.logging.ILoggerCategory _log = com.quaretec.shr.util.logging.LoggerFactory
                                                                                       .getInstance( com.quaretec.shr.util.db.appserver.PoolCreatorweblogic.class );
    
    
	public DBPooledConnections createMSSQLPool() {
		String url, driver, testTable;
		// The host part is serverName after DBFactory.stripSQLServerNamedInstance; of the SQL
		// Server URLs only this one and the SequeLink one do that, and the others use serverName
		// unchanged.
		url = "jdbc:weblogic:mssqlserver4:" + dbName + "@" + DBFactory.stripSQLServerNamedInstance(serverName) + ":" + serverPort;
		driver = "weblogic.jdbc.mssqlserver4.Driver";
		testTable = "systypes";
		return createPool(url, driver, testTable);
	}
	public DBPooledConnections createMSSQLDDPool() {
		String url, driver, testTable;
		url = "jdbc:epiphany:sqlserver://" + serverName + ":" + serverPort + ";databaseName=" + dbName;
		driver = "com.quaretec.jdbc.sqlserver.SQLServerDriver";
		testTable = "systypes";
		return createPool(url, driver, testTable);
	}
	public DBPooledConnections createMSSQLJtdsPool() {
		String url, driver, testTable;
		url = "jdbc:jtds:sqlserver://" + serverName + ":" + serverPort + ";databaseName=" + dbName;
		driver = "net.sourceforge.jtds.jdbc.Driver";
		testTable = "systypes";
		return createPool(url, driver, testTable);
	}

	public DBPooledConnections createMSSQLMPool() {
		String url, driver, testTable;
		url = "jdbc:sequelink://" + DBFactory.stripSQLServerNamedInstance(serverName) + ":" + serverPort + ";databaseName=" + dbName ;
		driver = "com.merant.sequelink.jdbc.SequeLinkDriver";
		testTable = "systypes";
		return createPool(url, driver, testTable);
	}

	public DBPooledConnections createMSSQLXAPool() {

		String url, testTable, driver;
		// Unlike the non-XA SQL Server URLs, no database is named here; it travels in the
		// DatabaseName property set below.
		url = "jdbc:datadirect:sqlserver://"+ serverName + ":" + serverPort;
		driver = "com.ddtek.jdbcx.sqlserver.SQLServerDataSource";
		testTable = "systypes";
		// Replaces any prop given to the four-argument init or left by an earlier XA call, so
		// createPool merges only these three entries plus the user.
		prop = new Properties();
		prop.put("DatabaseName", dbName);
		prop.put("SelectMethod", "cursor");
		prop.put("ServerName", serverName);
		return createPool(url, driver, testTable);
	}


	public DBPooledConnections createMSSQLJtdsXAPool() {
		String url, driver, testTable;
		url = "jdbc:jtds:sqlserver://" + serverName + ":" + serverPort;
		driver = "net.sourceforge.jtds.jdbcx.JtdsDataSource";
		testTable = "systypes";
		// Same three properties as the DataDirect XA pool; here too the database goes only in
		// DatabaseName, not in the URL.
		prop = new Properties();
		prop.put("DatabaseName", dbName);
		prop.put("SelectMethod", "cursor");
		prop.put("ServerName",serverName);
		return createPool(url, driver, testTable);
	}
	
	public DBPooledConnections createJDBCPool()
	{
		// Uses the url, driverClassName and prop stored by the four-argument init; that init does
		// not set XA, so on a fresh object this returns the non-XA wrapper.
		return createPool(url, driverClassName,  ""); 
	}

	public DBPooledConnections createOracleOCIPool() {
		String url, driver, testTable;
		// Only serverName follows the @; serverPort, sid and dbName play no part in OCI pools.
		url = "jdbc:oracle:oci:@" + serverName;
		driver = "oracle.jdbc.OracleDriver";
		testTable = "dual";
		return createPool(url, driver, testTable);
	}

	public DBPooledConnections createOracleOCIXAPool() {
		String url, driver, testTable;
		url = "jdbc:oracle:oci:@" + serverName;
		// Neither Oracle XA method assigns prop, so whatever prop holds from init or an earlier XA
		// call on this object is merged into the pool properties.
		driver = "oracle.jdbc.xa.client.OracleXADataSource";
		testTable = "dual";
		return createPool(url, driver, testTable);
	}

	public DBPooledConnections createOracleThinPool() {
		String url, driver, testTable;
		// Example: serverName ora1, serverPort 1521 and sid ORCL give
		// jdbc:oracle:thin:@ora1:1521:ORCL.
		url = "jdbc:oracle:thin:@" + serverName + ":" + serverPort + ":" + sid;
		driver = "oracle.jdbc.OracleDriver";
		testTable = "dual";
		return createPool(url, driver, testTable);
	}

	public DBPooledConnections createOracleThinXAPool() {
		String url, driver, testTable;
		url = "jdbc:oracle:thin:@" + serverName + ":" + serverPort + ":" + sid;
		driver = "oracle.jdbc.xa.client.OracleXADataSource";
		testTable = "dual";
		return createPool(url, driver, testTable);
	}

	public DBPooledConnections createDB2NetPool() {
		String url, driver, testTable;
		url = "jdbc:db2://" + serverName + ":" + serverPort + "/" + dbName;
		driver = "COM.ibm.db2.jdbc.net.DB2Driver";
		testTable = "syscat.tables";
		return createPool(url, driver, testTable);
	}

    public DBPooledConnections createDB2AppPool() {
        String url, driver, testTable;
        // The app-driver URL names only the database, so serverName and serverPort are not used.
        url = "jdbc:db2:" + dbName;
        driver = "COM.ibm.db2.jdbc.app.DB2Driver";
        testTable = "syscat.tables";
        return createPool(url, driver, testTable);
    }

	public DBPooledConnections createDB2AppXAPool() {
		String url, driver, testTable;
		url = "jdbc:jta:db2:" + dbName;
		driver = "COM.ibm.db2.jdbc.DB2XADataSource";
		testTable = "syscat.tables";
		// Fresh properties again; besides DatabaseName this XA source gets
		// KeepXAConnTillTxComplete set to true, and its URL uses the jta prefix rather than plain
		// db2.
		prop = new Properties();
		prop.put("KeepXAConnTillTxComplete", "true");
		prop.put("DatabaseName", dbName);
		return createPool(url, driver, testTable);
	}

	/**
	 * Returns null only when something outside the data-source block throws; a data-source
	 * failure, an existing pool, or a server type other than weblogic still yields a wrapper.
	 */
	private DBPooledConnections createPool( String url, String driver, String testTable )
	{
		// This is a fallback name that the weblogic.Name system property below replaces, which
		// makes it null when that property is unset.
		String hostname = "myserver";
		try
		{
		    java.util.Properties env = new java.util.Properties();
	        env.put( Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory" );
	        env.put(Context.PROVIDER_URL, "t3://" + NamingService.getServerAccessName());
	        
	        Context context=NamingService.getInitialContext(env);

	        // If epny.appsvr is unset this is null and the equals call below throws, which the
	        // outer catch turns into a logged error and a null return.
	        String currServer = System.getProperty("epny.appsvr");
	        try{
	            hostname = System.getProperty("weblogic.Name");
	        }catch(Exception e){}
	        
	        // Under any other value nothing is created and the method falls through to return a
	        // wrapper.
	        if(currServer.equals("weblogic"))
	        {
	        	boolean poolExists = false;
				try{
					// A successful lookup of jdbc/poolName counts as proof that the pool exists;
					// any exception, whatever its cause, is read as absent and leads to creation.
					DataSource ds = (DataSource)context.lookup("jdbc/"+poolName);
					poolExists = true;
				}catch(Exception e){
					//if it doesn't exist
					poolExists = false;
				}
				if(!poolExists){
	
					_log.info("LOG_POOL_BEGIN_CREATING","Begin creating jdbc pool", SuggestedCategory.DB_CONNECTION);
			        // The admin MBean home comes from the same context; the Server MBean for
			        // hostname is the target that both new MBeans are attached to.
			        MBeanHome mbeanHome = (MBeanHome)context.lookup("weblogic.management.adminhome");
			
			        ServerMBean serverMBean = (ServerMBean)
			        mbeanHome.getAdminMBean(hostname, "Server");
					
					// Create a custom JDBC connection pool.
			        JDBCConnectionPoolMBean cpMBean = (JDBCConnectionPoolMBean)
			        mbeanHome.createAdminMBean(poolName,"JDBCConnectionPool", mbeanHome.getDomainName());
			        
			        // The driver properties from prop and the user go into the pool properties; the
			        // password is set separately with setPassword.
			        Properties pros = new Properties();
			        // Copying into a new Properties leaves the shared prop field untouched; user
			        // is put after the copy, so it wins over any user key in prop.
			        if (prop != null)
			            pros.putAll(prop);
			        pros.put("user",user);
			        
			        cpMBean.setURL(url);
			        cpMBean.setDriverName(driver);
			        cpMBean.setProperties(pros);
			        cpMBean.setPassword(password);
					// The success log that follows runs only if every setter and the targeting
					// call above returned without throwing.
					cpMBean.addTarget(serverMBean);
					_log.info("LOG_POOL_CREATED","Done creating jdbc pool {0}, with driver={1} : url={2}", SuggestedCategory.DB_CONNECTION
					   , new String[]{poolName,driver,url} 
					);
	
					//add in the datasource...
					try{
				        // Create a JDBCTxDataSource using the connection pool 
				        JDBCTxDataSourceMBean dsMBean = (JDBCTxDataSourceMBean)
				        mbeanHome.createAdminMBean(poolName, "JDBCTxDataSource", mbeanHome.getDomainName());
				
				        // Set the DataSource's JNDI name to "jdbc/" + the pool name.
				        // Set the DataSource's pool name to the name of the JDBCConnectionPoolMBean
				        //     created above.
						dsMBean.setJNDIName("jdbc/"+poolName);
				        dsMBean.setPoolName(poolName);
				        
				        dsMBean.addTarget(serverMBean);
						_log.info("LOG_DATASOURCE_CREATED","Done creating the datasource associated with pool {0} and server {1}", SuggestedCategory.DB_CONNECTION
						   , new String[]{poolName,hostname} 
						);
					}catch(Exception e){
						// A data-source failure is logged and swallowed: the pool created above
						// stays registered and the method still returns a wrapper.
						_log.error(new EpiException("EXP_DATASOURCE_CREATED",
					            "Error creating the datasource associated with pool {0} and server {1}"
					            , SuggestedCategory.DB_CONNECTION, e, new Object[]{poolName,hostname}
					        )
				           );
					}
				}//end if doesn't exist, create...
	        }
	
		}catch(Exception e){
	        // Any failure outside the data-source block ends here, including one from creating a
	        // pool whose name is already taken; the error is logged with the pool name and the
	        // caller gets null.
	        _log.error(new EpiException("EXP_DB_APPSERVER1",
	            "Error creating connection Pool: {0}. NOTE: If you get an InstanceAlreadyExistsException or a pool already exists kind of exception it could be due to a weblogic bug introduced when you edited or changed jdbc connection pool details from weblogic admin console.  Any time you change the jdbc connection pool details, make sure you also force the corresponding datasource to be saved by editing something there and saving it.   "
	            , SuggestedCategory.DB_CONNECTION, e, new Object[] { poolName}
	        )
           );
		   return null;
		}
		
		// The XA flag comes from the eleven-argument init, and both wrappers receive only the pool
		// name.
		if(!XA)
			return new WeblogicPooledConnections(poolName);
		else
			return new WeblogicPooledXAConnections(poolName);
	}

	public DBPooledConnections createInformixPool() {
		String url, driver, testTable;
		url = "jdbc:informix-sqli://" + serverName + ":" + ((serverPort == null) ? "0" : serverPort.toString()) + "/" + dbName + ":" + "informixserver=" + dynamicServerName;
		driver = "com.informix.jdbc.IfxDriver";
		testTable = "systables";
		return createPool( url, driver, testTable );
	}
	public DBPooledConnections createInformixXAPool() {
		String url, driver, testTable;
		url = "jdbc:informix-sqli://" + serverName + ":" + ((serverPort == null) ? "0" : serverPort.toString()) + "/" + dbName + ":" + "informixserver=" + dynamicServerName;
		// The URL is built exactly as for the non-XA Informix pool; only the class name differs,
		// and prop is left as it stands.
		driver = "com.informix.jdbcx.IfxXADataSource";
		testTable = "systables";
		return createPool( url, driver, testTable );
	}

}
