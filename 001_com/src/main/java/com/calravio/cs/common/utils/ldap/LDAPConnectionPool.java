package com.calravio.cs.common.utils.ldap;

import com.calravio.cs.common.utils.Utils;
import com.calravio.cs.exceptions.InvalidConnection;
import com.calravio.cs.exceptions.SSAIllegalArgumentException;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.RegistryObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.factory.JSSESocketFactory;
import netscape.ldap.util.ConnectionPool;

/**
 * All state is static. The public methods that touch it are synchronized on the class. There are
 * two separate mechanisms: a keyed table of shared connections handed out as clones, and a single
 * ConnectionPool in m_pool.
 */
public class LDAPConnectionPool
{
	/**
	 * Maps a key string to an LDAPConnectionObject.
	 */
	private static Hashtable m_connections = new Hashtable();

	private static ConnectionPool m_pool = null;

	private static String m_user = "";

	/**
	 * Stays true until InitializeConnectionPool first loads limits. Until then both limits are 0.
	 */
	private static boolean usingDefaultConnections = true;

	// Minimum number of connections in the pool
	private static int m_minConnections;

	// Maximum number of connections in the pool
	private static int m_maxConnections;

	// Default maximum connections
	private static final int DEFAULTMAXCONNECTIONS = 50000;

	// Default minimum connections
	private static final int DEFAULTMINCONNECTIONS = 10;

	/**
	 * This method gets the provided hostname, username and password and returns
	 * a clone of the respective connection
	 * 
	 * @param hostname the name of the host
	 * @param username
	 * @param password
	 * @return LDAPConnection connection object
	 * @throws LDAPException
	 */
	public synchronized static LDAPConnection getConnection(String hostname,
		String username, String password) throws LDAPException
	{
		// All three arguments must be non-empty. Each check throws SSAIllegalArgumentException
		// naming the bad argument.
		if (hostname == null || hostname.equals(""))
		{
			SSAIllegalArgumentException exp = new SSAIllegalArgumentException(
				"hostname", "getConnection", LDAPConnectionPool.class.getName());
			throw exp;
		}
		if (username == null || username.equals(""))
		{
			SSAIllegalArgumentException exp = new SSAIllegalArgumentException(
				"username", "getConnection", LDAPConnectionPool.class.getName());
			throw exp;
		}
		if (password == null || password.equals(""))
		{
			SSAIllegalArgumentException exp = new SSAIllegalArgumentException(
				"password", "getConnection", LDAPConnectionPool.class.getName());
			throw exp;
		}

		// Get a key that is a combination of hostname, username and password
		String sKey = new StringBuffer().append(hostname).append(username)
			.append(password).toString();

		// Check whether Hashtable already contains the key
		if (m_connections.containsKey(sKey))
		{			
			// Get LDAPConnectionObject
			LDAPConnectionObject oConnectionObject = (LDAPConnectionObject) m_connections
				.get(sKey);

			// Get connection
			LDAPConnection connection = oConnectionObject.getConnection();

			// If the connection is free then set free state to false, else
			// increase the reference count. A clone is returned in both cases
			if (oConnectionObject.isFree())
			{
				oConnectionObject.setFree(false);

				// Any failure in the rebind or read is swallowed, and a clone is still returned.
				try
				{
					// Bind and read to check whether the connection is current 
					if (!connection.isConnected())
						connection.bind(username, password);
					connection.read("");
				}
				catch (Exception e)
				{}

				// Update the connection object
				m_connections.put(sKey, oConnectionObject);
				
				return (LDAPConnection) connection.clone();
			}
			else
			{
				// Update reference count				
				oConnectionObject = (LDAPConnectionObject) m_connections
					.get(sKey);
				// The first holder is recorded by free being false. Each further holder adds one,
				// so closeCloneConnection must be called once per clone.
				oConnectionObject.setReferenceCount(oConnectionObject.getReferenceCount() + 1);
				
				// Update the connection object
				m_connections.put(sKey, oConnectionObject);
				
				return (LDAPConnection) connection.clone();
			}

		}
		else
		{
			// If the number of connections is less than the maximum number then
			// create a connection, add it to Hashtable and return a clone of it
			if (m_connections.size() < m_maxConnections)
			{
				// Create a connection
				LDAPConnection orgConnection = new LDAPConnection();

				// So that no waiting time between connections must be
				// instantiated
				orgConnection.setConnSetupDelay(0);

				// Parse the host name
				String strParsedHostName = parseHostName(hostname);

				// Parse the port number
				int iParsedPortNumber = parsePortNumber(hostname);

				// Connect to LDAP server (protocol version 3) with the parsed
				// host name and port number; username is the login DN
				orgConnection.connect(3, strParsedHostName,
					iParsedPortNumber, username, password);

				// Create and load LDAPConnectionObject
				LDAPConnectionObject oConnectionObject = new LDAPConnectionObject();
				oConnectionObject.setConnection(orgConnection);
				// A new entry starts in use with count 0, so one close frees it.
				oConnectionObject.setFree(false);
				oConnectionObject.setClone(true);

				// Update the connection object
				m_connections.put(sKey, oConnectionObject);

				// Return the clone object
				return (LDAPConnection) oConnectionObject.getConnection().clone();
			}
			else
			{
				// We are waiting for a connection that is free so that we can
				// disconnect and create a connection
				LDAPConnection oCloneObject = null;
				// The scan repeats until a free entry turns up. That entry's connection is dropped
				// and its object is reused for the new key.
				boolean hasNewConnection = false;
				while (!hasNewConnection)
				{
					// Get the elements from Hashtable and check whether any of
					// them are free
					Enumeration e = m_connections.elements();
					while (e.hasMoreElements())
					{
						// Get LDAPConnectionObject
						LDAPConnectionObject oConnectionObject = (LDAPConnectionObject) e
							.nextElement();

						// If it is free then remove it from the Hashtable after
						// disconnecting it
						if (!hasNewConnection)
						{
							if (oConnectionObject.isFree())
							{
								try
								{
									// Disconnect the connection
									LDAPConnection connection = oConnectionObject
										.getConnection();
									// The key to remove is read off the connection itself
									// (host:port, DN, password), so it is taken before
									// disconnecting.
									String strKeyToBeRemoved = getKeyFromConnection(connection);
									connection.disconnect();
									oConnectionObject.setConnection(null);

									// Remove the key from Hashtable
									m_connections.remove(strKeyToBeRemoved);
								}
								catch (Exception excp)
								{}

								// Create a connection
								LDAPConnection orgConnection = new LDAPConnection();

								// So that no waiting time between connections
								// must be
								// instantiated
								orgConnection.setConnSetupDelay(0);

								// Parse the host name
								String strParsedHostName = parseHostName(hostname);

								// Parse the port number
								int iParsedPortNumber = parsePortNumber(hostname);

								// Connect to LDAP server (protocol version 3)
								// with the parsed host name and port number;
								// username is the login DN
								orgConnection.connect(3,
									strParsedHostName, iParsedPortNumber,
									username, password);

								// Load the LDAPConnectionObject
								oConnectionObject.setConnection(orgConnection);
								// The reused object ends in the same state as a fresh entry: in
								// use, count 0.
								oConnectionObject.setFree(false);
								oConnectionObject.setClone(true);

								oCloneObject = (LDAPConnection) orgConnection
									.clone();

								// Update the connection object
								m_connections.put(sKey, oConnectionObject);

								// Ends both loops.
								hasNewConnection = true;
							}
						}
					}
				}

				return oCloneObject;
			}
		}
	}

	/**
	 * 
	 * This method figures out the connection that is there in Hashtable and
	 * marks the status as free so that it can be reused.
	 * 
	 * @param connection
	 */
	public synchronized static void closeCloneConnection(
		LDAPConnection connection)
	{
		// A close needs an entry stored under the key rebuilt from the clone's host, port, DN and
		// password. Otherwise it throws InvalidConnection with message ID "clone".
		String sKey = getKeyFromConnection(connection);

		// Attempt to retrieve exact match
		if (m_connections.containsKey(sKey))
		{
			// Disconnect the connection
			try
			{
				// Only the caller's clone is disconnected here. Errors are ignored, and nulling
				// the parameter has no effect outside this method.
				connection.disconnect();
				connection = null;
			}
			catch (Exception e)
			{}

			// Get the reference count from connection object
			LDAPConnectionObject oConnectionObject = (LDAPConnectionObject) m_connections
				.get(sKey);

			// If it is clone then set status to free and update the connection
			// object in Hashtable
			if (oConnectionObject.isClone())
			{
				// Update reference count
				if (oConnectionObject.getReferenceCount() > 0)
				{
					// Only when the count is already 0 does the entry become free, and so
					// available for rebinding or replacement.
					oConnectionObject.setReferenceCount(oConnectionObject
						.getReferenceCount() - 1);

					// Update the connection object
					m_connections.put(sKey, oConnectionObject);
				}
				else
				{
					oConnectionObject.setFree(true);
				}
			}

			// To clear the resource
			oConnectionObject = null;
		}
		else
		{
			String lKeyCache = "";
			Enumeration lKeys = m_connections.keys();
			while (lKeys.hasMoreElements())
			{
				lKeyCache = "Key:" + (String) lKeys.nextElement() + "; ";
			}

			// The exception carries the key that failed to match.
			InvalidConnection exp = new InvalidConnection(sKey);
			exp.setMessageID("clone");
			throw exp;
		}
	}

	/**
	 * Returns a key that is a combination of host name, port number, login DN,
	 * and password from the provided connection object
	 * 
	 * @param connection
	 * @return String key
	 */
	private synchronized static String getKeyFromConnection(
		LDAPConnection connection)
	{
		String lHost = "";
		String lUser = "";
		String lPass = "";
		String lPort = "";

		// Example: host "hostA", port 389, DN "cn=admin", password "pw" gives
		// "hostA:389cn=adminpw".
		lHost = connection.getHost();
		lPort = new Integer(connection.getPort()).toString();
		lUser = connection.getAuthenticationDN();
		lPass = connection.getAuthenticationPassword();

		return new StringBuffer().append(lHost).append(":").append(lPort).append(
			lUser).append(lPass).toString();
	}

	/**
	 * Parses the input string and returns the host name part
	 * 
	 * @param hostname name of the host
	 * @return the host name
	 */
	private static String parseHostName(String hostname)
	{
		String strHost = hostname;
		int iIndex = 0;

		// Takes the text before the first colon: "srv:636" gives "srv". With no colon, or a colon
		// at index 0, the input is returned unchanged.
		iIndex = hostname.indexOf(":");

		if (iIndex > 0)
			strHost = hostname.substring(0, iIndex);

		return strHost;
	}

	/**
	 * Parses the input string and returns the port number
	 * 
	 * @param hostname name of the host
	 * @return port number
	 */
	private static int parsePortNumber(String hostname)
	{
		// Defaults to the standard LDAP port. "srv:636" gives 636. A non-numeric port throws
		// NumberFormatException.
		int iPort = 389;
		int iIndex = 0;

		iIndex = hostname.indexOf(":");

		if (iIndex > 0)
			iPort = new Integer(hostname.substring(iIndex + 1));

		return iPort;
	}

	/**
	 * This method retrieves the connection object from the pool.
	 * 
	 * @param hostname the name of the host
	 * @param username
	 * @param password
	 * @return LDAPConnection connection object
	 * @throws LDAPException
	 */
	public synchronized static LDAPConnection getConnectionFromPool(
		String hostname, String username, String password) throws LDAPException
	{

		String strParsedHostName = null;
		// The registry is searched on every call, but the SSL flag only matters when the pool is
		// first created.
		String sslContext = "/solutions/Technology/Platform/UMS/ums";
		String objType = "configuration";
		RegistryObject regObj = Utils.registrySearch(sslContext, objType);
		Attribute isUMSUsingSSL = regObj.getAttribute("isUMSUsingSSL"); 
				
		// Create the connection pool if not already created
		if (m_pool == null)
		{			
			// Parse the host name
			strParsedHostName = parseHostName(hostname);

			// Parse the port number
			int iParsedPortNumber = parsePortNumber(hostname);
			
			// SSL is used only when the attribute's text equals "true", ignoring case.
			if(isUMSUsingSSL != null && isUMSUsingSSL.getValue().toString().equalsIgnoreCase("true"))
			{
				JSSESocketFactory scktFactory = new JSSESocketFactory(
					null);
				LDAPConnection ldc = new LDAPConnection(scktFactory);

				ldc.connect(strParsedHostName, iParsedPortNumber);

				// The SSL pool is built from an already connected template connection.
				m_pool = new ConnectionPool(m_minConnections, m_maxConnections,
					ldc);
				// Records only the username of the call that created the pool.
				m_user = username;
			}
			else
			{
				// Initialize connection pool				
				m_pool = new ConnectionPool(m_minConnections, m_maxConnections,
					strParsedHostName, iParsedPortNumber);
				m_user = username;
			}
		}

		// Retrieve the connection
		LDAPConnection oReturnObject = m_pool.getConnection();

		// Bind to the connection (protocol version 3)
		oReturnObject.bind(3, username, password);
		
		// Return the connection
		return oReturnObject;
	}

	/**
	 * This method retrieves the connection object through pool.
	 * @param hostname the name of the host
	 * @return LDAPConnection connection object
	 * @throws LDAPException
	 */
	public synchronized static LDAPConnection getConnectionFromPoolWithoutBind(
		String hostname) throws LDAPException
	{
		// Create the connection pool if not already created
		if (m_pool == null)
		{
			// Parse the host name
			String strParsedHostName = parseHostName(hostname);

			// Parse the port number
			int iParsedPortNumber = parsePortNumber(hostname);

			// Initialize connection pool
			m_pool = new ConnectionPool(m_minConnections, m_maxConnections,
				strParsedHostName, iParsedPortNumber);
		}

		// Retrieve the connection
		LDAPConnection oReturnObject = m_pool.getConnection();

		// Return the connection
		return oReturnObject;
	}

	/**
	 * This method closes the connection retrieved from the pool.
	 * @param connectionID connection object
	 */
	public synchronized static void closeConnectionFromPool(
		LDAPConnection connectionID)
	{
		// m_pool must already exist, and the connection must have come from it.
		m_pool.close(connectionID);
	}

	/**
	 * This method retrieves the connection pool capability from a registry
	 * object
	 * 
	 */
	public static boolean InitializeConnectionPool(Map attrib, boolean reload)
	{
		// Not synchronized. Limits load only on the first call or on reload, and true is returned
		// only when they load. Pools that already exist keep their old limits.
		if (attrib == null)
		{
			return false;
		}
		else if (reload || usingDefaultConnections)
		{
			// The flag is cleared before parsing, so a parse failure still blocks later non-reload
			// calls.
			usingDefaultConnections = false;
			m_minConnections = Integer
				.parseInt((String) attrib.get("minconnections"));
			// Both values must be numeric strings, or parseInt throws NumberFormatException.
			// Clamping runs before the zero defaults: 0/0 becomes 10/50000, 20/5 becomes 20/20,
			// and 0/5 becomes 10/5.
			m_maxConnections = Integer
				.parseInt((String) attrib.get("maxconnections"));

			// In case the minumum number of connections is greater than the
			// maximum number of connections then make sure maximum =minimum
			if (m_minConnections > m_maxConnections)
				m_maxConnections = m_minConnections;

			if (m_minConnections == 0)
				m_minConnections = DEFAULTMINCONNECTIONS;

			if (m_maxConnections == 0)
				m_maxConnections = DEFAULTMAXCONNECTIONS;

			return true;
		}
		else
		{
			return false;
		}
	}

}
