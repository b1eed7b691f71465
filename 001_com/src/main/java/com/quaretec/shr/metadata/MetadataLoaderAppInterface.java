/*
 * Declares what a metadata load needs from an application: its scripts, the modules to load, its
 * source and metadata applications, its database settings, a live connection and the loader's
 * install location.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

public interface MetadataLoaderAppInterface extends Application {
    /**
     * Return the scripts
     */
    public DBScripts.ScriptDescriptor[] getScripts();
    /**
     * Looks scripts up by the given script name instead of returning this application's own
     * scripts.
     */
    public DBScripts.ScriptDescriptor[] getScripts(String scriptsNameToUse);
	public List getModulesToLoad();
	public MetadataLoaderAppInterface getMetaApp();
	/**
	 * Returns the first source application, or null when none is configured.
	 */
	public MetadataLoaderAppInterface getSourceApp();
	public List getSourceApps();
	
	public String getDBName();
	public String getDBServer();
	public String getDBServerType();
	public String getDBPort();
	public String getDBUser();
	public String getDBPassword();
	public String getDBCollate();
	
	public String getSchemaName();
	public String getDbSpace();
	public String getDynamicServerName();
	
    public Connection getConnection() throws SQLException, EpiException;
	/**
	 * Reads the database properties of the given application rather than of this one.
	 */
	public Properties getDBProps(MetadataLoaderAppInterface app);
	
	/**
	 * Gets the installLocation for the loader.
	 * @return Install location for the loader
	 */
	public String getInstallLocation();
	
}
