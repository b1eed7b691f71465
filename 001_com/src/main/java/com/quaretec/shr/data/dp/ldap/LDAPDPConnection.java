/*
 * Opens an LDAP session through the Netscape LDAP SDK during construction, connecting and binding
 * with the given server, port, DN and password, and using the class defaults for any omitted
 * value. Callers reach the live LDAPConnection through getConnection. close disconnects it and
 * turns LDAP failures into DPException. The property lookups report no properties for any name.
 */
package com.quaretec.shr.data.dp.ldap;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class LDAPDPConnection implements DPConnection
{
	protected String		 _serverName;
	protected int				 _serverPort;
	protected String		 _connectDN;
	protected String		 _connectPassword;
	protected LDAPConnection _conn;

	public static final int    DEFAULT_SERVER_PORT			= 389;
	public static final String DEFAULT_SERVER_NAME			= "localhost";
	public static final String DEFAULT_CONNECT_DN				= "cn=Directory Manager";
	public static final String DEFAULT_CONNECT_PASSWORD = "Directory Manager";

	public LDAPDPConnection() throws LDAPException {
		this(DEFAULT_SERVER_NAME, DEFAULT_SERVER_PORT, DEFAULT_CONNECT_DN, DEFAULT_CONNECT_PASSWORD);
	}

	public LDAPDPConnection(String serverName, String connectDN, String connectPassword) throws LDAPException {
		this(serverName, DEFAULT_SERVER_PORT, connectDN, connectPassword);
	}

	public LDAPDPConnection(String serverName, int serverPort, String connectDN, String connectPassword) throws LDAPException {
		_serverName = serverName;
		_serverPort = serverPort;
		_connectDN	= connectDN;
		_connectPassword = connectPassword;

		_conn = new LDAPConnection();
		// Connecting inside the constructor means a failed connect or bind throws LDAPException
		// out of new, so no instance exists unless the session was opened.
		_conn.connect(_serverName, _serverPort, _connectDN, _connectPassword);
	}

	public void close() throws DPException {
		try {
			// The null and isConnected checks make a second close call do nothing.
			if (_conn != null && _conn.isConnected()) {
				_conn.disconnect();
			}
		}
		catch (LDAPException ex) {
			throw new DPException(ex.getMessage());
		}
	}

	public LDAPConnection getConnection() {
		return _conn;
	}

	public Object getProperty(String propertyName) {
		return null;
	}

	public boolean containsProperty(String propertyName) {
		return false;
	}
}
