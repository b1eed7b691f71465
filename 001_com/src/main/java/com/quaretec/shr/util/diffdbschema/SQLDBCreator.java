/*
 * Rebuilds a SQL Server operational database: it drops the named database, creates it again with a
 * data file in a configurable directory, and runs the application's table and index scripts
 * against it. Connection settings come from the Properties given to the constructor, which rejects
 * them when serverName, databaseName or databaseUser is absent. The two setters can then override
 * the file directory and driver type before createOperationalDB is called. The scripts are
 * translated through a connection to the metadata application and run over a separate non-pooled
 * connection to the new database, and both connections are closed whatever the outcome.
 */
package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.DBAdminUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class SQLDBCreator implements IDBCreator
{
	/**
	 * Directory for the .mdf data file; stays c: unless setDBFilePath receives a non-null path.
	 */
	private String _dbfilepath 		= "c:";
	private String _server_name 	= null;
	private String _server_port 	= "1433";
	private String _db_name 		= null;
	private String _dbuser 			= null;
	private String _dbpwd 			= null;
	/**
	 * Used when creating and filling the database; the drop step always passes MSSQL_WEBLOGIC
	 * instead.
	 */
	private String _driver_type 	= "mssql_weblogic";
    private String _ds_name     	= null;
    private String _isClusterDSName = null;

	protected SQLDBCreator(Properties p) throws EpiException
	{ 
        _server_name 	= p.getProperty("serverName");
        // Port falls back to 1433 when serverPort is absent; password, data source name and
        // isClusterDSName are not checked and may be null.
        _server_port 	= p.getProperty("serverPort") == null?"1433":p.getProperty("serverPort");
        _db_name 		= p.getProperty("databaseName");
        _dbuser 		= p.getProperty("databaseUser");
        _dbpwd 			= p.getProperty("databasePassword");
        _ds_name 		= p.getProperty("dataSourceName");
        _isClusterDSName = p.getProperty("isClusterDSName");

        StringBuffer sb = new StringBuffer(500);
		if (_server_name 	== null) sb.append(", serverName");
		if (_db_name 		== null) sb.append(", databaseName");
		if (_dbuser 		== null) sb.append(", databaseUser");
		// All missing names are reported in one exception, with the leading comma removed by
		// substring(1).
		if (sb.length() != 0)
		{
			throw new EpiException("EXP_SQLDBCREATOR_FOLLOWINGPROPERTIES_MISSING", "Properties {0} are missing.", 
								   0L, new Object[]{sb.toString().substring(1)});
		}
	}
	
	/**
	 * Has effect only if called before createOperationalDB; null keeps the current directory.
	 */
	protected void setDBFilePath(String path)
	{
		if (path != null) _dbfilepath = path;
	}
	
	protected void setDriverType(String type)
	{
		if (type != null) _driver_type = type;
	}
	
	// creates a new SQL Server Database, executes scripts which
	// create tables / indexes
	public void createOperationalDB(String app_name) throws SQLException, EpiException
	{
        Connection conn = null;
        Connection metaConn = null;
        try
        {
			// drop the database
			DBAdminUtils.dropDatabase(DBFactory.DriverType.MSSQL_WEBLOGIC, 
									  _server_name, 
									  _server_port,
									  _db_name, 
									  _dbuser, 
									  _dbpwd, 
	                                  _ds_name,
	                                  _isClusterDSName);

			String suffix = ".mdf";
			// Path is directory, separator, database name and .mdf, e.g. c: and shop give
			// c:\shop.mdf on Windows.
			String file_path = new StringBuffer().append(_dbfilepath)
										  .append(File.separator)
										  .append(_db_name).append(suffix)
										  .toString();

			// create a new database
			DBAdminUtils.createSQLDatabase(DBFactory.getConnectionType(_driver_type), 
										   _server_name, 
										   _server_port,
										   _db_name, 
										   _dbuser, 
										   _dbpwd, 
										   file_path,
										   "Latin1_General_CI_AS",
	                                       _ds_name,
	                                       _isClusterDSName);
		
			// create tables and indices from metadata
			MetadataLoaderAppInterface app = (MetadataLoaderAppInterface)ApplicationManager.getApplication(System.getProperty("application.name"));
	        // The application is looked up by the application.name system property, and app_name
	        // selects which scripts it returns.
	        DBScripts.ScriptDescriptor[] diffOpScripts = app.getScripts(app_name);				      
	        metaConn = (app.getMetaApp()).getConnection();

			// The translator is built on metaConn, which is closed only in finally, after the
			// scripts have run.
			ProvidesSQLTranslator translator = new ProvidesSQLTranslator(metaConn,
																		 1);
			Properties prop = new Properties();
			prop.put("serverName", _server_name);
			prop.put("serverPort", _server_port);
			prop.put("databaseName", _db_name);
			prop.put("databaseUser", _dbuser);
			prop.put("databasePassword", _dbpwd);
			// This connection targets the database just created, so it is opened only after
			// createSQLDatabase has returned.
			conn = DBFactory.getInstance().getNonPooledConnection(DBFactory.getConnectionType(_driver_type), prop);
			DBAdminUtils.executeScripts(conn, translator, diffOpScripts, DBFactory.DriverType.MSSQL_WEBLOGIC, false);
        }
        finally
        {
	        // Both connections are closed even when dropping, creating or scripting throws; either
	        // may still be null here.
	        SQLFactory.safeClose(metaConn);
	        SQLFactory.safeClose(conn);
        }
	}
}
