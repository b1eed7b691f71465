package com.quaretec.rpbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the client library of the real-time offers server (connection manager).
 * The offers server is an outside product that is not available here, so login always fails
 * with a "server not available" error. The client side part still works: default offers set
 * with setDefaultOfferAttributeValue are returned (as default offers) for requests of their
 * event while the server is offline, the way the real client falls back to them.
 */
public class RPManager
{
    private String serverName;
    private int serverPort;
    private String backupServerName;
    private int backupServerPort;
    private String userName;
    private String password;
    private boolean secureConnection;
    private int loginTimeout;
    private int timeout;
    private int serverAvailabilityPollingInterval;
    private String campaignPackageName;
    private int maxThreadPoolSize;
    private long idleThreadTimeout;

    private boolean loggedIn = false;
    private String lastError = null;

    // event name -> (offer index -> (attribute name -> value))
    private final Map defaultOffers = new HashMap();

    /**
     * Connects to the offers server. Always false here: no offers server is reachable.
     */
    public boolean login()
    {
        loggedIn = false;
        lastError = "The offers server " + serverName + ":" + serverPort
            + (backupServerName != null ? " (backup " + backupServerName + ":" + backupServerPort + ")" : "")
            + " is not available";
        return loggedIn;
    }

    public void logout()
    {
        loggedIn = false;
    }

    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    public String getLastError()
    {
        return lastError;
    }

    /**
     * Asks the server for its default offers of the event; true when the server supplied some.
     * Without a server there are none.
     */
    public boolean getDefaultOffer(String eventName)
    {
        return false;
    }

    /**
     * Sets one attribute of the client side default offer number offerIndex of the event.
     */
    public void setDefaultOfferAttributeValue(String eventName, int offerIndex, String attributeName, String value)
    {
        Map offers = (Map) defaultOffers.get(eventName);
        if (offers == null)
        {
            offers = new TreeMap();
            defaultOffers.put(eventName, offers);
        }
        Integer key = new Integer(offerIndex);
        Map attributes = (Map) offers.get(key);
        if (attributes == null)
        {
            attributes = new HashMap();
            offers.put(key, attributes);
        }
        attributes.put(attributeName, value);
    }

    /**
     * The client side default offers of the event (each a map of attribute name to value), in
     * offer index order.
     */
    List getDefaultOffers(String eventName)
    {
        Map offers = (Map) defaultOffers.get(eventName);
        return offers == null ? new ArrayList() : new ArrayList(offers.values());
    }

    public RPRequest newRequest(String eventName)
    {
        return new RPRequest(this, eventName);
    }

    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerName() { return serverName; }
    public void setServerPort(int serverPort) { this.serverPort = serverPort; }
    public int getServerPort() { return serverPort; }
    public void setBackupServerName(String backupServerName) { this.backupServerName = backupServerName; }
    public void setBackupServerPort(int backupServerPort) { this.backupServerPort = backupServerPort; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setPassword(String password) { this.password = password; }
    public void setSecureConnection(boolean secureConnection) { this.secureConnection = secureConnection; }
    public void setLoginTimeout(int loginTimeout) { this.loginTimeout = loginTimeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setServerAvailabilityPollingInterval(int interval) { this.serverAvailabilityPollingInterval = interval; }
    public void setCampaignPackageName(String campaignPackageName) { this.campaignPackageName = campaignPackageName; }
    public String getCampaignPackageName() { return campaignPackageName; }
    public void setMaxThreadPoolSize(int maxThreadPoolSize) { this.maxThreadPoolSize = maxThreadPoolSize; }
    public int getMaxThreadPoolSize() { return maxThreadPoolSize; }
    public void setIdleThreadTimeout(long idleThreadTimeout) { this.idleThreadTimeout = idleThreadTimeout; }
    public long getIdleThreadTimeout() { return idleThreadTimeout; }
}
