/*
 * Holds the settings a subclass needs to build a connection pool, filled in by one of two init
 * overloads: the first stores server, port, database, schema, SID, credentials, Informix server
 * name, code page and the XA flag, while the second stores only pool name, driver class, URL and
 * driver properties and leaves every other field as it was.
 */
package com.quaretec.shr.util.db.appserver;

import java.util.Properties;

public class PoolCreator 
{
	String poolName;
	String serverName;
	String serverPort;
	String dbName;
	String schemaName;
	String sid;
	String user;
	String password;
	String driverClassName;
	String url;
	String codePageName = null;
	String dynamicServerName;
	boolean XA;
	Properties     prop = null;

	public void init(String poolName, String serverName, String serverPort, String dbName,
		String schemaName, String sid, String user, String password, String dynamicServerName, 
		String codePageName, boolean XA)
	{
		this.poolName = poolName;
		this.serverName = serverName;
		this.serverPort = serverPort;
		this.dbName = dbName;
		this.schemaName = schemaName;
		this.sid = sid;
		this.user = user;
		this.password = password;
		this.dynamicServerName = dynamicServerName;
		this.codePageName = codePageName;
		this.XA = XA;
	}
	
	public void init(String poolName, String driverClassName, String url, Properties prop)
	{
		this.poolName = poolName;
		this.driverClassName = driverClassName;
		this.url = url;
		this.prop = prop;
	}
	
}
