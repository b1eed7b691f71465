package com.quaretec.shr.jobscheduler.quartzSupport;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.Connection;
import java.sql.SQLException;

import org.quartz.utils.ConnectionProvider;

public class EpnySourceConnectionProvider implements ConnectionProvider {
	

    private static ILoggerCategory _log = LoggerFactory.getInstance(EpnySourceConnectionProvider.class); 
    /**
     * Set by init() from the "SQL" data source. It is static, so all instances share it. While it
     * is null, the SQL Server delegate and lock statement are chosen.
     */
    private static String serverType = null;    
	/**
	 * No Op
	 */
	public void shutdown() throws SQLException {
	}
	
	
	/**
	 * Any failure is logged and not thrown, despite the throws clause, and serverType keeps its
	 * previous value. The factory built here only checks that the data source initialises.
	 */
	public void init() throws com.quaretec.shr.data.dp.exception.DPException {
        try {
            Metadata metadata = Metadata.getInstance();
            
            // Get DS configured for job scheduler
            com.quaretec.shr.metadata.objects.generated.np.DataSource sqlds = metadata.getDataSource("SQL");
            SQLDPConnectionFactory  factory = new SQLDPConnectionFactory();
            factory.init(sqlds); 
            
            // Values matched below are oracle_oci, oracle_thin, db2_app, db2_net, informix_sqli
            // and sql92_jdbc; anything else is treated as SQL Server.
            serverType = sqlds.getPropertyAsString("serverType");
            if (_log.isDebugEnabled())
                _log.debug("LOG_JOB_SCHEDULER_SERVERTYPE", "jobscheduler servertype is: " + serverType , SuggestedCategory.SCHEDULER);                
        }
        catch (Exception e) {
                _log.error("LOG_JOB_SCHEDULER_CONNECTION_PROVIDER_INIT", "Error initializing jobscheduler connection provider", SuggestedCategory.SCHEDULER, e);
        }
    }
    
    
    /**
     * Get the Quartz delegate class that matches the configured database server type
     */
    public String getDelegateClass() {
       System.out.println("jobscheduler servertype is: " + serverType );
       String delegateClass = null;

       // Oracle or DB2?
       if (serverType != null && (serverType.equalsIgnoreCase("oracle_oci") || serverType.equalsIgnoreCase("oracle_thin"))) {
           // The epny.appsvr system property decides between the WebLogic and generic Oracle
           // delegates.
           String appServer = System.getProperty("epny.appsvr");
           // Running a Weblogic server, so use the specific implementation for Weblogic
           if (appServer != null && appServer.equalsIgnoreCase("weblogic")) {    
              delegateClass = "org.quartz.impl.jdbcjobstore.WebLogicDelegate";              
           } else {
              // Generic Oracle
              delegateClass = "org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
           }                  
       } else if (serverType != null && (serverType.equalsIgnoreCase("db2_app") || serverType.equalsIgnoreCase("db2_net"))) {
           // DB2 
           delegateClass = "org.quartz.impl.jdbcjobstore.DB2v6Delegate";
       } else if (serverType != null && serverType.equalsIgnoreCase("sql92_jdbc")) {
           // Generic JDBC database (e.g. MariaDB): Quartz's standard delegate
           delegateClass = "org.quartz.impl.jdbcjobstore.StdJDBCDelegate";
       } else {
         // SQL Server 
         delegateClass = "org.quartz.impl.jdbcjobstore.MSSQLDelegate";
       }
       
       return delegateClass;      
    }


    /**
     * Returns the statement that locks a record in the LOCKS table. Oracle, DB2 and Informix
     * use SELECT ... FOR UPDATE; everything else uses WITH (UPDLOCK).
     */
	public String getLockStatement() {
		// "{0}" is a placeholder for the table prefix and is filled in later by the caller.
		if (serverType != null && (serverType.equalsIgnoreCase("oracle_oci") || serverType.equalsIgnoreCase("oracle_thin")))
			return "SELECT * FROM {0}LOCKS WHERE LOCK_NAME = ? FOR UPDATE";
        else if (serverType != null && (serverType.equalsIgnoreCase("db2_app") || serverType.equalsIgnoreCase("db2_net")))
            return "SELECT * FROM {0}LOCKS WHERE LOCK_NAME = ? FOR UPDATE";
        else if (serverType != null && (serverType.equals("informix_sqli") || serverType.equalsIgnoreCase("sql92_jdbc")))
            return "SELECT * FROM {0}LOCKS WHERE LOCK_NAME = ? FOR UPDATE";            
		else
			return "SELECT * FROM {0}LOCKS WITH (UPDLOCK) WHERE LOCK_NAME = ?";
	}
	
    /**
     * We connect to the DB thru Epny ds pool rather than QRTZ pool
     */
	public Connection getConnection() throws SQLException {
		Connection conn = null;
		// Every call looks up the data source again and builds and initialises a new factory.
		DataSource sqlds = Metadata.getInstance().getMetaFactory().getDataSourceFactory().getByName("SQL");
		SQLDPConnectionFactory  factory = new SQLDPConnectionFactory();
		try {
			factory.init(sqlds);
			SQLDPConnection cun = (SQLDPConnection) factory.getConnection();
			conn = cun.getConnection();
		}
			catch (DPException ffe){
				_log.error("LOG_JOB_SCHEDULER_CONNECTION", "Error getting database connection", SuggestedCategory.SCHEDULER, ffe);
				throw new SQLException("Error getting connection " + ffe.getMessage());
				
			}
			catch (Exception e) {
				// The cause is logged here because the rethrown SQLException carries only its
				// message.
				_log.error("LOG_JOB_SCHEDULER_CONNECTION", "Error getting database connection", SuggestedCategory.SCHEDULER, e);
				throw new SQLException("Error getting connection " + e.getMessage());
			}
			
			return conn;
	}

}
