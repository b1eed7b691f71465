/*
 * Declares the calls a client makes to fetch SSO configuration and key material: system
 * configuration, public and encryption keys, shared secrets, the default session duration, cookie
 * domain and path, and the administrator role. The getters declare only NoServerAvailableException
 * and RemoteException. getServerKeys and addClient instead take a session ticket and can also
 * throw InvalidData.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;

public interface SSOClientProtocol
{
    public String getSystemConfiguration()
                throws NoServerAvailableException, RemoteException;

    public String getServerPublicKey(String userID)
                throws NoServerAvailableException, RemoteException;


    /**
     * Returns an array for a client and server pair, as getServerEncryptionKey below also does.
     */
    public String[] getSharedSecret(String clientID, String serverID)
                throws NoServerAvailableException, RemoteException;

    public String[] getServerEncryptionKey(String clientID, String serverID)
                throws NoServerAvailableException, RemoteException;

    public long getDefaultSessionDuration()
                throws NoServerAvailableException, RemoteException;

    public String getCookieDomain()
                throws NoServerAvailableException, RemoteException;

    public String getCookiePath()
                throws NoServerAvailableException, RemoteException;

    public String getAdministratorRole()
                throws NoServerAvailableException, RemoteException;



    public String getServerKeys(String sessionTicket, String serverID)
                throws InvalidData, NoServerAvailableException, RemoteException;

    public void addClient(String sessionTicket, String clientID, String clientName,
                        String serverEncryptionKey)
                throws InvalidData, NoServerAvailableException, RemoteException;
}
