package com.quaretec.shr.util.db.appserver;

import com.quaretec.shr.util.db.DBPooledConnectionCreatorInterface;
import com.quaretec.shr.util.db.DBPooledConnections;
import com.quaretec.shr.util.naming.NamingService;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * The pools of the JBoss host (epny.appsvr=jboss): the data sources its deployment binds in the
 * naming service under "jdbc/" + the pool name (a data source's dataSourceName), whose
 * connections take part in the host's JTA transactions. A generic JDBC (sql92_jdbc) pool is the
 * host's data source of that name; where the host binds none, and for the vendor types, there is
 * no pool and DBFactory opens the connection itself.
 */
public class PoolCreatorjboss extends PoolCreator implements DBPooledConnectionCreatorInterface {

	public DBPooledConnections createJDBCPool() {
		Object bound;
		try {
			bound = NamingService.getInitialContext().lookup("jdbc/" + poolName);
		} catch (Exception e) {
			return null;
		}
		if (!(bound instanceof DataSource)) {
			return null;
		}
		final DataSource dataSource = (DataSource) bound;
		return new DBPooledConnections() {
			public Connection getConnection() throws SQLException {
				return dataSource.getConnection();
			}
		};
	}

	public DBPooledConnections createMSSQLPool() { return null; }
	public DBPooledConnections createMSSQLDDPool() { return null; }
	public DBPooledConnections createMSSQLJtdsPool() { return null; }
	public DBPooledConnections createMSSQLMPool() { return null; }
	public DBPooledConnections createOracleOCIPool() { return null; }
	public DBPooledConnections createOracleThinPool() { return null; }
	public DBPooledConnections createDB2NetPool() { return null; }
	public DBPooledConnections createDB2AppPool() { return null; }
	public DBPooledConnections createInformixPool() { return null; }
	public DBPooledConnections createMSSQLXAPool() { return null; }
	public DBPooledConnections createMSSQLJtdsXAPool() { return null; }
	public DBPooledConnections createOracleOCIXAPool() { return null; }
	public DBPooledConnections createOracleThinXAPool() { return null; }
	public DBPooledConnections createDB2AppXAPool() { return null; }
	public DBPooledConnections createInformixXAPool() { return null; }
}
