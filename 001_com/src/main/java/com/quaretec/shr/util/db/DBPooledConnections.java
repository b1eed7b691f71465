/*
 * Minimal contract for a pool: it only hands out connections.
 */
package com.quaretec.shr.util.db;

import java.sql.Connection;
import java.sql.SQLException;

public interface DBPooledConnections {

	public Connection getConnection() throws SQLException;

}
