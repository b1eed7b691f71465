/*
 * Declares how a connection-pool builder is configured and asked for pools. It has two init
 * overloads: one takes discrete server, port, database, schema, SID, credential, dynamic-server
 * and code-page settings plus an XA flag, and the other takes a driver class name, a URL and
 * Properties. Each create method returns DBPooledConnections for one driver flavour.
 */
package com.quaretec.shr.util.db;

import java.util.Properties;

public interface DBPooledConnectionCreatorInterface {
	/* initialization routine */
	public void init(String poolName, String serverName, String serverPort, String dbName, String schemaName, String sid, String user, String password, String dynamicServerName, String codePageName, boolean XA);
	public void init(String poolName, String driverClassName, String url, Properties prop);
	
	/* pooled connection creators */
	public DBPooledConnections createMSSQLPool();
    public DBPooledConnections createMSSQLJtdsPool();
    public DBPooledConnections createMSSQLDDPool();
    public DBPooledConnections createMSSQLMPool();
	public DBPooledConnections createOracleOCIPool();
	public DBPooledConnections createOracleThinPool();
	public DBPooledConnections createDB2NetPool();
	public DBPooledConnections createDB2AppPool();
	public DBPooledConnections createJDBCPool();
	public DBPooledConnections createInformixPool();
	
	/* pooled XA connection creators */	
	public DBPooledConnections createMSSQLXAPool();
    public DBPooledConnections createMSSQLJtdsXAPool();
	public DBPooledConnections createOracleOCIXAPool();
	public DBPooledConnections createOracleThinXAPool();
	public DBPooledConnections createDB2AppXAPool();
	
	public DBPooledConnections createInformixXAPool();
}
