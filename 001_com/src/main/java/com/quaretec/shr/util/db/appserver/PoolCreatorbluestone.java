/*
 * Meets DBPooledConnectionCreatorInterface on top of the settings inherited from PoolCreator, but
 * every create method, plain and XA alike, returns null without reading any of those settings.
 */
package com.quaretec.shr.util.db.appserver;

import com.quaretec.shr.util.db.DBPooledConnectionCreatorInterface;
import com.quaretec.shr.util.db.DBPooledConnections;

public class PoolCreatorbluestone extends PoolCreator implements DBPooledConnectionCreatorInterface {

	public DBPooledConnections createMSSQLPool() { return null; }
	public DBPooledConnections createMSSQLDDPool() { return null; }
	public DBPooledConnections createMSSQLJtdsPool() { return null; }
	public DBPooledConnections createMSSQLMPool() { return null; }
	public DBPooledConnections createOracleOCIPool() { return null; }
	public DBPooledConnections createOracleThinPool() { return null; }
	public DBPooledConnections createDB2NetPool() { return null; }
	public DBPooledConnections createDB2AppPool() { return null; }

	/**
	 * The Informix, generic JDBC and XA variants follow the same pattern, so whichever pool type a
	 * caller picks it receives null rather than a DBPooledConnections object and has to handle
	 * that.
	 */
	public DBPooledConnections createInformixPool() {return null;}
	public DBPooledConnections createJDBCPool() {return null;}
	public DBPooledConnections createMSSQLXAPool() {return null;}
	public DBPooledConnections createMSSQLJtdsXAPool() {return null;}
	public DBPooledConnections createOracleOCIXAPool() {return null;}
	public DBPooledConnections createOracleThinXAPool() {return null;}
	public DBPooledConnections createDB2AppXAPool() {return null;}
	public DBPooledConnections createInformixXAPool() {return null;}

}
