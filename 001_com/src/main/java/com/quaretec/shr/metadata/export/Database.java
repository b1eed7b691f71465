package com.quaretec.shr.metadata.export;

import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Allows database transactions to be performed in a server or non-server environment
 * 
 */
public class Database
{

	public static final String NATURAL_KEY_COLUMN_DELIMITER="$$";
	private final static String APP_NAME = "SERENGETI_DEFAULT";

	/**
	 * Read once when the class loads; only the presence of the property matters, not its value.
	 */
	private final static boolean isServerProcess = (System.getProperty("epny.serverprocess") != null);
	private static Connection savedConnection = null;

	/**
	 * getConnection.
	 *
	 * @return a {@link java.sql.Connection} object.
	 * @throws java.sql.SQLException if any.
	 * @throws com.quaretec.shr.util.exceptions.EpiException if any.
	 */
	public static Connection getConnection() throws SQLException, EpiException
	{
		// In a server process a new connection is fetched on every call; otherwise the first
		// connection is cached and every later caller shares it.
		if (isServerProcess) {
			return DBFactory.getInstance().getConnectionForApplication(APP_NAME);
		}
		if (savedConnection==null) {
			savedConnection = DBFactory.getInstance().getConnectionForApplication(APP_NAME);
		}
		return savedConnection;
	}
	
	/**
	 * safeClose.
	 *
	 * @param con a {@link java.sql.Connection} object.
	 */
	public static void safeClose(Connection con)
	{
		// Outside a server process nothing is closed, so the shared cached connection stays open
		// for later getConnection calls.
		if (isServerProcess) {
			SQLFactory.safeClose(con);
		}
	}
}
