/*
 * Creates LDAPDPConnection objects from properties of the DataSource that init stores, so init
 * must run before getConnection. Each getConnection call reads the server name, port, DN and
 * password again and opens a fresh connection.
 */
package com.quaretec.shr.data.dp.ldap;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPConnectionFactory;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;

import netscape.ldap.LDAPException;

public class LDAPDPConnectionFactory implements DPConnectionFactory 
{
	protected DataSource _dataSource;

	public static final String LDAP_SERVER_NAME = "ldapServerName";
	public static final String LDAP_SERVER_PORT = "ldapServerPort";
	public static final String CONNECT_DN				= "connectDN";
	public static final String CONNECT_PASSWORD = "connectPassword";


	public void init(DataSource ds) 
	{
		_dataSource = ds;
	}
 

  public DPConnection getConnection() throws DPException 
	{
		String serverName		= _dataSource.getPropertyAsString(LDAP_SERVER_NAME);
		Integer serverPort	= _dataSource.getPropertyAsInteger(LDAP_SERVER_PORT);
		String connectDN		= _dataSource.getPropertyAsString(CONNECT_DN);
		String connectPassword = _dataSource.getPropertyAsString(CONNECT_PASSWORD);

		try
		{
			// When the port property yields null, the shorter constructor applies
			// DEFAULT_SERVER_PORT (389). Any connect failure becomes a DPException that carries
			// only the LDAP message.
			if (serverPort != null) {
				return new LDAPDPConnection(serverName, serverPort.intValue(), connectDN, connectPassword);
			}
			else {
				return new LDAPDPConnection(serverName, connectDN, connectPassword);
			}
		}
		catch (LDAPException ex) {
			throw new DPException(ex.getMessage());
		}
	}


}
