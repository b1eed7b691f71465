/*
 * Holds the settings for connecting to one named service: a primary server and port, an optional
 * backup server and port, a secure-connection flag, login and event timeouts, a polling interval
 * and login credentials. Values arrive through either constructor or the setters and are stored as
 * given with no checks, so isValid is the only place the rules are applied. equals compares every
 * connection setting except the name.
 */
package com.quaretec.shr.rp.objects.metadata;

public class RPServiceInfo
{
	private String _name;

	private boolean _isSecureConnection;

	private String _serverName;

	private int _serverPort;

	private String _backupServerName;

	private int _backupServerPort;

	private int _loginTimeout;

	private int _eventTimeout;

	private int _serverPollingInterval;

	private String _userName;

	private String _password;

	/**
	 * Create an empty RPServiceInfo object. This will have a few valid default
	 * parameters, but is overall invalid. Use this constructor only when you
	 * plan to set all of the invalid parameters before use with the mutator
	 * methods.
	 */
	public RPServiceInfo()
	{
		// Ports of -1 and null name, server name and user name make isValid return false until
		// they are set; the timeouts and interval already pass, and the password starts non-null.
		_name = null;
		_isSecureConnection = false;
		_serverName = null;
		_serverPort = -1;
		_backupServerName = null;
		_backupServerPort = -1;
		_loginTimeout = 5;
		_eventTimeout = 5;
		_serverPollingInterval = 30;
		_userName = null;
		_password = "";
	}

	/**
	 * Values are stored exactly as passed, so a bad value is caught only when isValid is called.
	 */
	public RPServiceInfo(String name, boolean isSecureConnection, String serverName, int serverPort, String backupServerName, int backupServerPort, int loginTimeout,
			int eventTimeout, int serverPollingInterval, String userName, String password)
	{
		_name = name;
		_isSecureConnection = isSecureConnection;
		_serverName = serverName;
		_serverPort = serverPort;
		_backupServerName = backupServerName;
		_backupServerPort = backupServerPort;
		_loginTimeout = loginTimeout;
		_eventTimeout = eventTimeout;
		_serverPollingInterval = serverPollingInterval;
		_userName = userName;
		_password = password;
	}

	public String getName()
	{
		return _name;
	}

	public boolean isSecureConnection()
	{
		return _isSecureConnection;
	}

	public String getServerName()
	{
		return _serverName;
	}

	public int getServerPort()
	{
		return _serverPort;
	}

	public String getBackupServerName()
	{
		return _backupServerName;
	}

	public int getBackupServerPort()
	{
		return _backupServerPort;
	}

	public int getLoginTimeout()
	{
		return _loginTimeout;
	}

	public int getEventTimeout()
	{
		return _eventTimeout;
	}
	
	public int getServerPollingInterval() {
		return _serverPollingInterval;
	}

	public String getUserName()
	{
		return _userName;
	}

	public String getPassword()
	{
		return _password;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public void setSecureConnection(boolean secureConnection)
	{
		_isSecureConnection = secureConnection;
	}

	public void setServerName(String serverName)
	{
		_serverName = serverName;
	}

	public void setServerPort(int serverPort)
	{
		_serverPort = serverPort;
	}

	public void setBackupServerName(String backupServerName)
	{
		_backupServerName = backupServerName;
	}

	public void setBackupServerPort(int backupServerPort)
	{
		_backupServerPort = backupServerPort;
	}

	public void setLoginTimeout(int loginTimeout)
	{
		_loginTimeout = loginTimeout;
	}

	public void setEventTimeout(int eventTimeout)
	{
		_eventTimeout = eventTimeout;
	}

	public void setServerPollingInterval(int serverPollingInterval) {
		_serverPollingInterval = serverPollingInterval;
	}

	public void setUserName(String userName)
	{
		_userName = userName;
	}

	public void setPassword(String password)
	{
		_password = password;
	}

	public boolean isValid()
	{
		// The backup server is optional: with a null backup name the backup port is ignored, so
		// name null with port -1 passes, but name "b" with port -1 fails. Zero is accepted for
		// every port and timeout.
		boolean ret = _name != null && _serverName != null && _serverPort >= 0 && (_backupServerName == null || _backupServerPort >= 0) && _loginTimeout >= 0
				&& _eventTimeout >= 0 && _serverPollingInterval >= 0 && _userName != null && _password != null;

		return ret;
	}

	/**
	 * This overloads rather than overrides Object.equals(Object), so code calling equals(Object)
	 * still compares by identity. The name is not compared. A null server name, user name or
	 * password on this object, or a null argument, throws NullPointerException. Two null backup
	 * names match, while a null backup name here against a non-null one there does not.
	 */
	public boolean equals(RPServiceInfo otherServiceInfo)
	{
		boolean ret = _serverName.equals(otherServiceInfo.getServerName()) && _serverPort == otherServiceInfo.getServerPort()
				&& (_backupServerName == null && otherServiceInfo.getBackupServerName() == null || _backupServerName != null && _backupServerName
						.equals(otherServiceInfo.getBackupServerName())) && _backupServerPort == otherServiceInfo.getBackupServerPort()
				&& _isSecureConnection == otherServiceInfo.isSecureConnection()
				&& _userName.equals(otherServiceInfo.getUserName()) && _password.equals(otherServiceInfo.getPassword())
				&& _loginTimeout == otherServiceInfo.getLoginTimeout() && _eventTimeout == otherServiceInfo.getEventTimeout() 
				&& _serverPollingInterval == otherServiceInfo.getServerPollingInterval();

		return ret;
	}
}
