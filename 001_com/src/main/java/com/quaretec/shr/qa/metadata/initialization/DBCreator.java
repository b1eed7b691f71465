/*
 * A command-line tool that creates an empty database or schema on Microsoft SQL Server, Oracle,
 * DB2, Informix or a generic SQL92 JDBC server. main reads "-serverType <type>" from the first two
 * arguments and calls one gather method. That method copies the remaining flag/value pairs into
 * the dbProps map, and some into fields, and sets one type flag. createDatabase then checks the
 * admin credentials and branches on that flag: it opens an admin connection through getConnection,
 * removes any existing database or user through dropDatabase, and runs the DDL. For DB2 it instead
 * runs an external script whose command line getDB2Command builds from the fields. Failures are
 * wrapped in EpiException, while some missing parameters end the process through System.exit.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Each instance holds the parameters of one run; main builds one and feeds it the command-line
 * arguments before calling createDatabase.
 */
public class DBCreator {

    private static ILoggerCategory _log = LoggerFactory.getInstance(DBCreator.class);

    public static String APP_NAME = "MSG";

    //connection determination
    
    private boolean _isMSSQL = false;
    /**
     * main calls exactly one gather method per run, so at most one of these flags, _isMSSQL
     * included, is true, and it chooses the branch taken in createDatabase and dropDatabase.
     */
    private boolean _isOracle = false;
    private boolean _isDB2 = false;
    private boolean _isInformix = false;
    private boolean _isSQL92 = false;
   
    
    /**
     * Raw parameters keyed by names such as serverType, databaseName, adminUser, adminPassword and
     * databasePath; getConnection, createDatabase and dropDatabase read them back by these same
     * keys.
     */
    Map dbProps = new HashMap();

    //MSSQL Server Constants
    private static final String MSSQL_SERVER = "MSSQLServer";


    //Oracle Constants
    private static final String ORACLE = "Oracle";

    //DB2 Constants
    private static final String DB2 = "DB2";
    private static final String INFORMIX = "Informix";
    private String dbServerName  = null;
    private String dbServerPort  = null;
    private String serverType    = null;
    private String jdbcDriverType= null;
    private String dbPath        = null;
    private String tableSpace     = null;
    private String tempTableSpace = null;
    private String dbSpace       = null;
    private String SID           = null;
    private String dbName        = null;
    private String dbPassword    = null;
    private String schemaName    = null;
    private String tableSpaceName    = null;
    private String dbCollate     ="Latin1_General_CI_AS";
    private String dynamicServerName = null;
    private String dbaUserName        = null;
    private String dbaPassword    = null;
    private String nodeName      = null;
    private String codeSet       = null;
    private String territory     = null;
    
    
    
    /**
     * The generic database type (SQL92_JDBC): -driverClassName, -URL (a connection to the server),
     * -databaseName, -adminUser and -adminPassword, each flag and its value.
     */
    private void gatherSQL92Params(String[] args) {
        _isSQL92 = true;
        // Written before the loop, so a later "-serverType" pair among the arguments would replace
        // it.
        dbProps.put("serverType", DBFactory.DriverType.SQL92_JDBC.getType());
        // Pairs start at index 2, after "-serverType SQL92". The bound i + 1 < length drops a
        // trailing flag that has no value. substring(1) strips the dash, so "-URL x" is stored as
        // URL=x, and any flag is accepted as a key.
        for (int i = 2; i + 1 < args.length; i += 2)
            dbProps.put(args[i].substring(1), args[i + 1]);
    }

    /**
     * Reads flag/value pairs from index 2 and matches flags without regard to case. Unknown flags
     * are skipped, and a repeated flag keeps its last value. A known flag in last position with no
     * value after it raises ArrayIndexOutOfBoundsException.
     */
    private void gatherSQLServerParams(String[] args ) {
        _isMSSQL = true;
        for (int i=2; i < args.length; i+=2) 
        {  
            if (args[i].equalsIgnoreCase("-serverName")){
                String serverName = args[i+1];
                dbProps.put("serverName", serverName);
            } else if (args[i].equalsIgnoreCase("-serverPort")){
                String serverPort = args[i+1];
                dbProps.put("serverPort", serverPort);
                
            } else if (args[i].equalsIgnoreCase("-jdbcDriverType")){
                String jdbcDriverType =  args[i+1];
                // The driver type is stored under serverType, the key getConnection resolves into
                // a DBFactory.DriverType.
                dbProps.put("serverType", jdbcDriverType);
                
            } else if (args[i].equalsIgnoreCase("-databaseName")){
                dbName = args[i+1];
                dbProps.put("databaseName", dbName);
                
            } else if (args[i].equalsIgnoreCase("-databasePath")){
                dbPath = args[i+1];
                dbProps.put("databasePath", dbPath);
                
            } else if (args[i].equalsIgnoreCase("-adminUser")){
                dbaUserName = args[i+1];
                // The admin user doubles as the databaseUser entry.
                dbProps.put("adminUser", dbaUserName );
                dbProps.put("databaseUser", dbaUserName );
                
            } else if (args[i].equalsIgnoreCase("-adminPassword")){
                dbaPassword = args[i+1];
                dbProps.put("adminPassword", dbaPassword);
                
            } else if (args[i].equalsIgnoreCase("-dbCollate")){
                dbCollate= args[i+1];
                // The collation reaches createDatabase only through this collate entry.
                dbProps.put("collate",dbCollate);
               
                
            } // end database Parameters Block
        }// end for
    } // end gatherSQLServerParams
    
     /**
     *
     * This method will eventualy validate the Database Server Parameters
     * As of now it just prints out the args passed in for debugging
     * @param args String array containing data from the commadn line
     *
     *
     */
    private void validateSQLServerParams(String[] args )
    {
        for (int i=0; i < args.length; i+=2) 
        {
             System.out.println(" arg "+ i/2 +"is : "+ args[(i/2)+1]);
        } 
    }  
    
    
    /**
     * This method will gather all of the Oracle Specific Database Server
     * parameters from the command line.
     */
    private void gatherOracleParams(String[] args )
    {
        // Same pair-reading rules as the SQL Server gatherer. -password here is the password of
        // the user/schema that createDatabase creates, not the admin password used to connect.
        _isOracle = true;
        for (int i=2; i < args.length; i+=2) 
        {  
            if (args[i].equalsIgnoreCase("-serverName")){
                String serverName = args[i+1];
                dbProps.put("serverName", serverName);
                
            } else if (args[i].equalsIgnoreCase("-serverPort")){
                String serverPort = args[i+1];
                dbProps.put("serverPort", serverPort);
                
            } else if (args[i].equalsIgnoreCase("-jdbcDriverType")){
                String jdbcDriverType =  args[i+1];
                dbProps.put("serverType", jdbcDriverType);
                
            } else if (args[i].equalsIgnoreCase("-SID")){
                SID = args[i+1];
                dbProps.put("sid", SID);
                
            } else if (args[i].equalsIgnoreCase("-databaseName")){
                dbName = args[i+1];
                dbProps.put("databaseName", dbName);
                
            } else if (args[i].equalsIgnoreCase("-password")){
                dbPassword = args[i+1];
                dbProps.put("databasePassword", dbPassword);
                
            } else if (args[i].equalsIgnoreCase("-tableSpaceName")){
                tableSpace = args[i+1];
                // Both the tablespace and tempTablespace entries are required by createDatabase,
                // which exits the process when either is missing.
                dbProps.put("tablespace", tableSpace);
                
            } else if (args[i].equalsIgnoreCase("-tempTableSpaceName")){
                
                tempTableSpace = args[i+1];
                dbProps.put("tempTablespace", tempTableSpace);
                
            } else if (args[i].equalsIgnoreCase("-adminUser")){
                dbaUserName = args[i+1];
                dbProps.put("adminUser", dbaUserName );
                dbProps.put("databaseUser", dbaUserName );
                
            } else if (args[i].equalsIgnoreCase("-adminPassword")){
                dbaPassword = args[i+1];
                dbProps.put("adminPassword", dbaPassword);
            }
        }// end for 
    }//end gatherOracleParams
    
    
    
    /**
     * This method will eventualy validate the Oracle Specific Database Server
     * Parameters
     * @param args String array containing data from the commadn line
     */
    private void validateOracleParams(String[] args )
    {
        for (int i=0; i < args.length; i+=2) 
        {
             System.out.println(" arg "+ i/2 +"is : "+ args[(i/2)+1]);
        } 
    }  
    
    /**
     * This method will gather all of the database Specific DB2
     * parameters from the command line.
     * @param args String array containing arguments from command line.  Assume
     * that it will always be populated with valid data
     */
    private void gatherDB2Params(String[] args )
    {
        // Values are also kept in fields because getDB2Command reads the fields, not dbProps.
        // codeSet and territory exist only as fields.
        _isDB2 = true;
        for (int i=2; i < args.length; i+=2) 
        {  
            if (args[i].equalsIgnoreCase("-serverName")){
            	dbServerName = args[i+1];
                dbProps.put("serverName", dbServerName);
                
            } else if (args[i].equalsIgnoreCase("-serverPort")){
                dbServerPort = args[i+1];
                dbProps.put("serverPort", dbServerPort);
                
            } else if (args[i].equalsIgnoreCase("-databaseName")){
                dbName = args[i+1];
                dbProps.put("databaseName", dbName);
                
            } else if (args[i].equalsIgnoreCase("-databasePath")){
                dbPath = args[i+1];
                dbProps.put("databasePath", dbPath);
            
            } else if (args[i].equalsIgnoreCase("-adminUser")){
                dbaUserName = args[i+1];
                dbProps.put("adminUser", dbaUserName );
                dbProps.put("databaseUser", dbaUserName );
                
            } else if (args[i].equalsIgnoreCase("-adminPassword")){
                dbaPassword = args[i+1];
                dbProps.put("adminPassword", dbaPassword);
            }else if (args[i].equalsIgnoreCase("-codeSet")) {
            	codeSet = args[i+1];
            }else if (args[i].equalsIgnoreCase("-territory")) {
            	territory = args[i+1];
            }
        }// end for
        
    }//end gatherDB2Params
    
    
    
    /**
     * This method will gather all of the Informix Specific Database Server
     * parameters from the command line.
     */   
    private void gatherInformixParams(String[] args )
    {
        // Same pair-reading rules as the other gatherers. dbSpace becomes the IN clause of CREATE
        // DATABASE, and dynamicServerName is passed on to getConnection.
        _isInformix = true;
        for (int i=2; i < args.length; i+=2) 
        {  
            if (args[i].equalsIgnoreCase("-serverName")){
                String serverName = args[i+1];
                dbProps.put("serverName", serverName);
                
            } else if (args[i].equalsIgnoreCase("-serverPort")){
                String serverPort = args[i+1];
                dbProps.put("serverPort", serverPort);
                
            } else if (args[i].equalsIgnoreCase("-jdbcDriverType")){
                String jdbcDriverType =  args[i+1];
                dbProps.put("serverType", jdbcDriverType);
                
            } else if (args[i].equalsIgnoreCase("-databaseName")){
                dbName = args[i+1];
                dbProps.put("databaseName", dbName);
                
            } else if (args[i].equalsIgnoreCase("-password")){
                dbPassword = args[i+1];
                dbProps.put("databasePassword", dbPassword);
                
            } else if (args[i].equalsIgnoreCase("-dynamicServerName")){
                dynamicServerName = args[i+1];
                dbProps.put("dynamicServerName", dynamicServerName);
                
            } else if (args[i].equalsIgnoreCase("-dbSpace")){
            	dbSpace = args[i+1];
                dbProps.put("dbSpace", dbSpace);
        
            } else if (args[i].equalsIgnoreCase("-adminUser")){
                dbaUserName = args[i+1];
                dbProps.put("adminUser", dbaUserName );
                dbProps.put("databaseUser", dbaUserName );
                
            } else if (args[i].equalsIgnoreCase("-adminPassword")){
                dbaPassword = args[i+1];
                dbProps.put("adminPassword", dbaPassword);
            }
        }// end for
    }    
    
    
    
    
    
    /**
     * This method will eventualy validate the Informix Specific Database Server
     * Parameters
     *@param args String array containing arguments from command line.  Assume
     * that it will always be populated with valid data
     */
    private void validateInformixParams(String[] args )
    {
        for (int i=0; i < args.length; i+=2) 
        {
             System.out.println(" arg "+ i/2 +"is : "+ args[(i/2)+1] );
        } // end for
    }    
    
    /**
      *  This method will execute a SQL statement
      * against the input connection given
      */
     protected static void executeSQL(Connection conn, Statement stmt, String sql) throws SQLException, IOException
     {
        // The connection argument is not used. The statement runs through SQLUtils.execute, and a
        // SQLException is rethrown unchanged to the caller.
        try {
            int count = 0;
     
            //create and execute statement
            boolean res = SQLUtils.execute(stmt, sql);

            // count stays 0, so this reduces to res: when the execute call reports a result set,
            // it is fetched but not read.
            if (count < 100 && res)
            {
               stmt.getResultSet();
            }
        }//end try
        catch (SQLException ex){
            throw ex;
        } //end catch sqlException
    } // end executeSQL
  
    
    /**
     * Builds JDBC Properties from dbProps and always connects with the admin credentials. The
     * dbName argument chooses the database to open: "master" for SQL Server, "sysmaster" for
     * Informix, or null to leave databaseName out.
     */
    public Connection getConnection( String dbName )
    throws EpiException
    {
    	Properties prop = new Properties();
    	// Converts the serverType string from the command line into the DBFactory driver type the
    	// factory expects.
    	DBFactory.DriverType dt = DBFactory.getConnectionType((String)dbProps.get("serverType"));
        prop.put("serverType",dt);
        if (_isSQL92) { // the generic type names its driver and the server's URL instead
            prop.put("driverClassName", dbProps.get("driverClassName"));
            prop.put("URL", dbProps.get("URL"));
        } else {
        // Properties is a Hashtable, which rejects null values, so a missing serverPort or
        // serverName here, or a missing admin user or password below, raises NullPointerException.
        prop.put("serverPort",dbProps.get("serverPort"));
        prop.put("serverName",dbProps.get("serverName"));
        }
        // Optional keys are copied only when present, which keeps nulls out of the Properties.
        if(dbProps.get("dynamicServerName")!=null){
        	prop.put("dynamicServerName",dbProps.get("dynamicServerName"));
        }
        if(dbProps.get("sid")!=null){
        	prop.put("sid",dbProps.get("sid"));
        }
        if(dbName!=null){
        	prop.put("databaseName",dbName);
        }
        prop.put("databaseUser", dbProps.get("adminUser") );
        prop.put("databasePassword",dbProps.get("adminPassword"));
    	
        try{	    
        	// The driver type is read back out of prop rather than reusing dt; it is the same
        	// object.
        	return DBFactory.getInstance().getConnection((DBFactory.DriverType)prop.get("serverType"),prop);
        }catch(SQLException sqlex){
	        // Only SQLException is translated; other runtime failures pass through unchanged.
	        throw new EpiException("EXP_DATABASE_INIT_GET_CONNECTION_SQLEXCEPTION", "There was a SQLException in DatabaseInit.getConnection()",sqlex );
        } 
    }   
    
    /**
     * Recreates the target database or schema and returns the databaseName parameter. Any
     * exception inside the try, including EpiExceptions thrown there, is wrapped once more as
     * EXP_CREATE_DATABASE_ERROR. The statement and connection are closed in finally whichever
     * branch ran.
     */
    public String createDatabase () throws EpiException
    {
        
       Connection conn = null;
       Statement stmt = null;
       String dbname=(String)dbProps.get("databaseName");

       String dbPassword=(String)dbProps.get("databasePassword");   
       String schemaName = (String)dbProps.get("schemaName");  
       String dbSpace = (String)dbProps.get("dbSpace");

       String dbaUserName = (String)dbProps.get("adminUser");
       String dbaPassword = (String)dbProps.get("adminPassword"); 
       String wholeString = "";
       // A missing admin user or password ends the JVM with status 1 before any connection is
       // tried, for every server type.
       if( dbaUserName == null )
       {
           EpnyCriticalMessage.log("LOG_DBCREATOR_NULL_DBA_USER", "Parameter adminUser not provided",new String[]{dbname});
           System.exit( 1 );
       }
 
       if( dbaPassword == null )
       {
           EpnyCriticalMessage.log("LOG_DBCREATOR_NULL_DB_PASSWORD", "Cannot find adminPassword to establish connection <{0}>",new String[]{dbname});
           System.exit( 1 );
       }
       
       String path = (String)dbProps.get("databasePath");
       String dbCollate= (String)dbProps.get("collate");      
       String tablespace = (String)dbProps.get("tablespace"); 
       String tempTablespace = (String)dbProps.get("tempTablespace"); 
       
        
       try
       {
            // SQL Server: the data and log files are placed under databasePath, so that parameter
            // is mandatory.
            if(_isMSSQL)
            {
              
               checkAndLogDBACredentials(dbaUserName, dbaPassword);
               
               if (path==null)
               {
                  throw new EpiException("EXP_CREATE_FAILED_NO_PATH","createDatabase failed.  No file path for database files was specified");
               }
               
               // Connects to master, because the target database is dropped and recreated and so
               // cannot be the current database.
               conn = getConnection("master");
               dropDatabase(conn);
                          

               StringBuffer sql;
               
               stmt = conn.createStatement();

               
            //*** Create Database (with specified path)
               sql = new StringBuffer();
               sql.append("CREATE DATABASE ["+dbname+"]");
               // path is concatenated directly with the name, so it must end with a separator. For
               // example, path "C:/db/" and name "qa" give C:/db/qa.mdf and C:/db/qa.ldf.
               sql.append("  ON ( name = Meta, filename = '"+path+dbname+".mdf',filegrowth = 2MB)");
               sql.append("  LOG ON ( name = Meta_log,filename = '"+path+dbname+".ldf',filegrowth = 2MB)");
               // COLLATE is added only when a collation is given and DatabaseInit.isMSSQL2000
               // returns true for this statement. The value comes from -dbCollate via dbProps,
               // not from the dbCollate field default.
               if ( dbCollate != null && DatabaseInit.isMSSQL2000(stmt))
               {
                 sql.append("  COLLATE "+dbCollate);
               }
               
               //execute command
               executeSQL( conn, stmt, sql.toString() );
               
               //*** Set Recovery Mode (to Full)
               sql.setLength(0);
               // FULL recovery is set in a second statement once the database exists; this
               // statement does not bracket the name as the CREATE does.
               sql.append("ALTER DATABASE "+dbname+" SET RECOVERY FULL");
               
               //execute command
               executeSQL( conn, stmt, sql.toString() );
            }     //end if MSSQL   
            else if (_isSQL92)
            {
               // SQL92's schema statements (a database on MariaDB), on a connection to the server
               conn = getConnection(null);
               stmt = conn.createStatement();
               executeSQL(conn, stmt, "DROP SCHEMA IF EXISTS " + dbname);
               executeSQL(conn, stmt, "CREATE SCHEMA " + dbname);
            }
            else if(_isOracle)
            {
                // Oracle: the database is a user/schema, named by schemaName or, failing that, by
                // databaseName.
                if(schemaName==null) {
                    schemaName = dbname;
                    _log.warn("LOG_DBCREATOR_NOSCHEMA","Using the database name {0} parameter instead of the schema name as schename is null.",
                              SuggestedCategory.ADMIN,dbname );
                } 
                // An absent or empty user password ends the JVM with status -1, as do the missing
                // tablespace, admin password and temporary tablespace checks below.
                if(dbPassword == null || "".equalsIgnoreCase(dbPassword)) {
                    EpnyCriticalMessage.log("LOG_DBCREATOR_NOPWD", "The password for the user schema was not specified (-password missing)");
                    System.exit(-1);
                }

                checkAndLogDBACredentials(dbaUserName, dbaPassword);

                if( tablespace == null || "".equalsIgnoreCase(tablespace) ) {
                    _log.warn("LOG_DBCREATOR_NO_TABLESPACE", "No tablespaceName parameter value  has been provided. ",
                                 SuggestedCategory.ADMIN);
                    System.exit( -1 );
                }
                if( dbaPassword == null || "".equalsIgnoreCase(dbaPassword) ) {
                    EpnyCriticalMessage.log("LOG_DBCREATOR_NOADMINPWD", "The adminPassword has not been provided");
                    System.exit( -1 );
                }
                String tempTableSpace = (String)dbProps.get("tempTablespace");
                if( tempTableSpace == null ) {
                    _log.warn("LOG_DBCREATOR_NO_TEMPTABLESPACE", "No tempTableSpaceName parameter value  has been provided. ",
                                 SuggestedCategory.ADMIN);
                    System.exit( -1 );
                }

                // With no database name the connection goes to the server's default; dropDatabase
                // then removes any user of the same name together with its objects.
                conn = getConnection(null);
                dropDatabase(conn);

                stmt = conn.createStatement();

                
                StringBuffer sql = new StringBuffer();
                // The statement gives the user its password, a default and a temporary tablespace,
                // and unlimited quota on the default tablespace.
                sql.append("CREATE USER "+schemaName);
                sql.append( " IDENTIFIED BY "+dbPassword);
                sql.append( " DEFAULT TABLESPACE "+tablespace);
                sql.append( " TEMPORARY TABLESPACE "+tempTablespace);
                sql.append( " QUOTA UNLIMITED ON "+tablespace);

                // mask the password before logging the statement
                int middle = sql.toString().indexOf("IDENTIFIED BY ") + 14;
                // middle is the offset just past "IDENTIFIED BY " (14 characters), so the password
                // is cut out of the logged text. For example, user QA with password pw is logged
                // as "CREATE USER QA IDENTIFIED BY  ********  DEFAULT TABLESPACE ...", while the
                // real statement runs unmasked.
                String sql1 = sql.toString().substring(0,middle)+" ******** ";
                String sql2 = sql.toString().substring(middle+dbPassword.length(),sql.toString().length() );

                EpnyCriticalMessage.log("DBCREATOR_SQL", "DB Creation: {0}", sql1+sql2);
                executeSQL( conn, stmt, sql.toString() );

                sql = new StringBuffer();

                // Rights are granted after the user exists, so the order of these two statements
                // matters.
                sql.append("GRANT CONNECT, RESOURCE, QUERY REWRITE  TO " + schemaName);
                EpnyCriticalMessage.log("DBCREATOR_SQL", "DB Creation: {0}", sql.toString());
                executeSQL( conn, stmt, sql.toString() );
            }//End isOracle
            else if(_isDB2)
            {
                // DB2: no JDBC connection is opened; an external script does the work, and a null
                // command means the script system properties are unset.
                String command = getDB2Command( "CREATE_DATABASE");
                if (command == null)
                {
                    throw new SQLException("Create database script not specified.");
                }

                // Runtime.exec(String) splits the command on whitespace, so a value containing
                // spaces becomes several script arguments.
                Process p = Runtime.getRuntime().exec(command);
                BufferedReader is =
                    new BufferedReader( new InputStreamReader ( p.getInputStream() ) );

                String line = null;
                wholeString = "";
                // Standard output is read fully before waitFor, so the script cannot stall on a
                // full output pipe while this thread waits.
                while ((line = is.readLine()) != null )
                {
                    wholeString = wholeString + line + "\n";
                } // end while

                is.close();
                // A nonzero exit status turns into a SQLException, which the catch below wraps;
                // the collected output is still logged in finally.
                if (p.waitFor() != 0)
                {
                    throw new SQLException("Create database script failed.");
                }
                
            } // end if DB2
            else if ( _isInformix)
            {
               checkAndLogDBACredentials(dbaUserName, dbaPassword);
               
               // Informix: the admin connection goes to sysmaster and is handed to dropDatabase
               // before the CREATE runs.
               conn = getConnection("sysmaster");
               dropDatabase(conn);

               

               StringBuffer sql;
               
               stmt = conn.createStatement();

               sql = new StringBuffer();
               // The dbSpace parameter names the storage space; the database is created with
               // buffered logging.
               sql.append("CREATE DATABASE " + dbname + " IN " + dbSpace + " WITH BUFFERED LOG");
                       
               EpnyCriticalMessage.log("DBINIT_INformix", "DB Creation: {0}", sql.toString());
               executeSQL( conn, stmt, sql.toString() );

            } //End else informix
       } // end try
       catch( Exception ex )
       {
           // The cause is kept inside the new EpiException, so the original message stays
           // available.
           throw new EpiException("EXP_CREATE_DATABASE_ERROR","Error creating database",ex);
       }
       finally
       {
            // Logs the DB2 script output even when the create failed after the output was read.
            if (!wholeString.equals("") )
            {
                
                EpnyCriticalMessage.log("DB2_DATABASE_CREATE_DB_LOG","Message: \n {0} ",wholeString);
                wholeString = "";
            } // end if wholeString

           // Both may still be null, for example on the DB2 path or after an early failure;
           // safeClose is given them regardless.
           SQLFactory.safeClose(stmt);
           SQLFactory.safeClose( conn );
       }
           
       // The name from dbProps is returned, not the schema name that Oracle may have used.
       return dbname;
   }  
    /**
     * Removes any existing database or user before createDatabase recreates it, using the
     * connection it is given for SQL Server and Oracle. Failures are wrapped as
     * EXP_DBCREATOR_DATABASE_DELETE with the database and schema names as message arguments.
     */
    private void dropDatabase(Connection conn)
    throws EpiException
    {
        Statement stmt = null;
        
        String dbname  = (String)dbProps.get("databaseName");
        String schemaName = (String)dbProps.get("schemaName");
        String path = (String)dbProps.get("databasePath");  
        String wholeString = "";
        StringBuffer sql = new StringBuffer();
        String command = null;
        try
        {
            if(_isMSSQL)
            {
                // SQL Server: the path check repeats here so that nothing is dropped when the
                // database could not then be recreated.
                if (path==null)
                {
                    throw new EpiException("EXP_DBCREATOR_DROP_FAILED_NO_PATH","dropDatabase failed.  No file path for database files was specified, so you would not be able to recreate the database.");
                }
                               
                stmt = conn.createStatement();
                sql.append("IF EXISTS (SELECT 1 FROM sysdatabases WHERE name='"+dbname+"')");
                sql.append("  BEGIN");
                sql.append("    drop database ["+dbname+"]");
                sql.append("  END");
                // The IF EXISTS batch may return several results. The loop keeps stepping until
                // there is no result set and getUpdateCount() is -1, the JDBC sign that the
                // results are used up.
                boolean res = stmt.execute( sql.toString() );

                // consume all results of the batch
                while( (res) || (stmt.getUpdateCount() != -1) )                
                {
                    if ( res )
                    {
                        stmt.getResultSet();

                    } //End if res
                    res = stmt.getMoreResults();
                } // end while

            }//end if MSSQL
            
            // This is a separate if, not an else-if, but only one type flag is ever set.
            if(_isOracle)
            {
                if(schemaName==null) {
                    schemaName = dbname;
                    _log.warn("EXP_DBCREATOR_DATABASE_ORACLE_SCHEMA_ENTER",
                              "Using the database name {0} parameter instead of the schema name as schename is null.",
                              SuggestedCategory.ADMIN, schemaName );
                }
                
                // Oracle keeps unquoted user names in upper case in ALL_USERS, so the lookup would
                // miss a name given in lower case.
                schemaName = schemaName.toUpperCase();

                stmt = conn.createStatement();
                String query = "SELECT 1 FROM ALL_USERS WHERE USERNAME = '" + schemaName + "'";
                ResultSet rs = stmt.executeQuery(query);
                if(rs.next()) {
                    // CASCADE also drops the objects the user owns; the drop runs only when the
                    // lookup found the user.
                    stmt.executeUpdate( "DROP USER " + schemaName + " CASCADE" );
                }
            } //end if oracle
            else if(_isDB2)
            {
                // The same script as for create is used, with "/drop" inserted before the database
                // name by getDB2Command.
                command = getDB2Command( "DROP_DATABASE" );
                if( command == null )
                {
                    throw new SQLException("Drop database script not specified.");
                }
                Process p = Runtime.getRuntime().exec( command );
                BufferedReader is =
                    new BufferedReader( new InputStreamReader ( p.getInputStream() ) );

                String line     = null;
                wholeString     = "";
                while ((line = is.readLine()) != null )
                {   
                    wholeString = wholeString + line + "\n";
                }//End while
                
                is.close();
                // Waits for the script to end, but its exit status is not checked here, unlike the
                // create path.
                p.waitFor();
             
            } // end isDB2
            else if(_isInformix) {
                    // Informix: the credentials checked here are the fields that the gather method
                    // filled.
                    checkAndLogDBACredentials(dbaUserName, dbaPassword);
                    
                    // The conn parameter is replaced by a fresh sysmaster connection, and the drop
                    // runs on that one.
                    conn = getConnection("sysmaster");
                    stmt = conn.createStatement();
                    sql.append("drop database " + dbname);
                    // Any error from the drop, such as the database not existing yet, is swallowed
                    // so that creation can continue.
                    try {
                        stmt.execute( sql.toString() );
                    } catch(Exception ex) {
                    }
            }//end if informix
            
        }//end try
        catch( Exception ex )
        {
            if(_isDB2)
            {
                // the command line contains the DBA password
                String loggedCommand = command;
                // String.replace masks every occurrence of the password in the logged command.
                if (loggedCommand != null && dbaPassword != null && dbaPassword.length() > 0)
                {
                    loggedCommand = loggedCommand.replace(dbaPassword, "********");
                }
                _log.error("EXP_DBCREATOR_DATABASE_DELETE_02","Failed in executing this command: {0}", SuggestedCategory.ADMIN, loggedCommand);
            }//end if _isDB2
            // This also wraps the EpiException thrown for a missing path, so the caller sees one
            // code for every drop failure.
            throw new EpiException("EXP_DBCREATOR_DATABASE_DELETE", "Error occured removing database dbname or schemaname {0} or {1}", ex, 
                                   new String[]{dbname, schemaName});
        }//end catch
        finally
        {
            // Only non-blank script output is logged, which in practice comes from the DB2 branch.
            if (!wholeString.trim().equals("") )
            {
                EpnyCriticalMessage.log("DB2_DATABASE_DROP_DB_LOG","Message: {0}",wholeString);
                wholeString = "";
            }
        }//end finally
            
    }//end dropDatabase
    
    /**
     * Returns null unless the db2.script.shellCmd and db2.script.createDB2DB system properties are
     * both set. Otherwise it builds "shell script [/drop ] db node server port user password
     * codeset territory path", with each value read from the fields. dbServerName and dbaUserName
     * must be non-null, which means -serverName and -adminUser were given.
     */
    private String getDB2Command( String cmd )
    {
        StringBuffer command = null;
        
        String shellCmd = System.getProperty( "db2.script.shellCmd");
        String createDBScript = System.getProperty( "db2.script.createDB2DB");

        if(( shellCmd != null )
            && ( createDBScript != null ) )
        {
            command = new StringBuffer();
            String serverName = dbServerName;
            
            // Keeps only what follows the '@' in the server name; for example, "inst@hostA12"
            // becomes "hostA12".
            serverName = ( serverName.indexOf('@') != -1 )?
                 serverName.substring(serverName.indexOf('@') + 1):serverName;
            String serverPort = dbServerPort;
            String dbname = dbName;
            String databaseUser = dbaUserName;
            String  databasePassword = dbaPassword;
            // The node name is the last five characters of the user name followed by the last
            // three of the server name; shorter values are taken whole.
            String nodeName = ( databaseUser.length() >= 5 )?
                            databaseUser.substring(databaseUser.length() - 5):
                            databaseUser; 
            
            nodeName = nodeName + ( ( serverName.length() >= 3 )?
                   serverName.substring(serverName.length() - 3 ):serverName );
            
            // When the first character is not a letter it is replaced, not prefixed. For example,
            // user "1inst" and server "hostA12" give "1instA12", which becomes "ainstA12".
            if (!Character.isLetter(nodeName.charAt(0)))
            {
                nodeName = "a" + nodeName.substring(1,nodeName.length());
            }
            String databasePath = dbPath;

            String codeset = codeSet;
            // Missing codeset, territory and path are passed as UNSPECIFIED so the positional
            // arguments keep their places; territory is written back into its field.
            codeset = (codeset == null)? "UNSPECIFIED" : codeset;
            territory = (territory == null)? "UNSPECIFIED" : territory;
            databasePath = (databasePath == null)? "UNSPECIFIED" :databasePath;

            command.append( shellCmd ).append( ' ' );
            command.append( createDBScript).append( ' ' );
            
            // Create and drop share one script; only this flag tells them apart.
            if ("DROP_DATABASE".equalsIgnoreCase(cmd))
                command.append( "/drop ");    

            command.append( dbname ).append( ' ' );
            command.append( nodeName ).append( ' ' );
            command.append( serverName ).append( ' ' );
            command.append( serverPort ).append( ' ' );
            command.append( databaseUser ).append( ' ' );
            // The admin password is part of the command line, which is why dropDatabase masks it
            // before logging the command.
            command.append( databasePassword ).append( ' ' );
            command.append( codeset ).append( ' ' );
            command.append( territory ).append( ' ' );
            command.append( databasePath ).append( ' ' );
        } // end if shellCmd && createDBScript
        return ( command != null )?command.toString():null;
    } // end getDB2Command
    
    /**
     * Only logs a warning for each null value; it never stops the run. The caller's own checks
     * decide whether to stop.
     */
    private void checkAndLogDBACredentials( String dbaUserName, String dbaPassword )
    {
        if( dbaUserName == null )
        {
            _log.warn( "LOG_DBCREATOR_DBA_USER_NOT_FOUND", 
                    "The DBA username is set to null.  Please check your configuration",  SuggestedCategory.ADMIN);
        }
        if( dbaPassword == null )
        {
            _log.warn( "LOG_DBCREATOR_DBA_PW_NOT_FOUND", 
                    "The DBA password is set to null.  Please check your configuration", SuggestedCategory.ADMIN);   
        }
    
    }//end checkAndLogDBACredentails

/**
     * The main routine for creating the database
     */
    public static void main( String[] args )
    {  
        try
        {
            // With more than two arguments, args[0] and args[1] must be "-serverType" and a type
            // name, both matched without regard to case.
            DBCreator dbc = new DBCreator();
    	        	        
	
              if (args.length > 2)
              {
                 
                       // When args[0] is some other flag, no gather method runs, dbProps stays
                       // empty, and createDatabase exits at its admin user check.
                       if (args[0].equalsIgnoreCase( "-serverType") )
                       {
                             if( args[1].equalsIgnoreCase("MSSQLServer") )
                             {
                                 dbc.gatherSQLServerParams(args);
                             }
                             else if( args[1].equalsIgnoreCase("Oracle") )
                             {
                                 dbc.gatherOracleParams(args); 
                             }
                             else if( args[1].equalsIgnoreCase("DB2" ) )
                             {
                                 dbc.gatherDB2Params(args);
                             }
                             else if ( args[1].equalsIgnoreCase("Informix" ) )
                             {
                                 dbc.gatherInformixParams(args);
                             }
                             else if ( args[1].equalsIgnoreCase("SQL92") )
                             {
                                 dbc.gatherSQL92Params(args);
                             }
                             else
                             {
                                 // An unknown type name ends the JVM with status 1 before anything
                                 // is created.
                                 _log.warn("LOG_INVALID_SERVER_TYPE", "The serverType " + args[1] + " is not valid",
                                              SuggestedCategory.ADMIN);
                                 System.exit(1);
                             }
                             
                       } 
          }
          else{
              // Too few arguments only produce a warning; createDatabase still runs and then fails
              // its admin user check.
              _log.warn("LOG_INVALID_PARAMETERS_LIST", "The comand line parameters are not valid",SuggestedCategory.ADMIN);
          }
          EpnyCriticalMessage.log("LOG_DATABASE_CREATION_STARTED", "Database creation started");
          // The returned database name is not used here.
          dbc.createDatabase();
          EpnyCriticalMessage.log("LOG_DATABASE_CREATION_COMPLETED", "Database creation completed");
        }
    	catch ( Exception e ){
       		// Errors are logged rather than rethrown.
       		EpnyCriticalMessage.error("LOG_ERROR_IN_MAIN", "An error occurred in main, exiting.", e);
        }

    }

}
