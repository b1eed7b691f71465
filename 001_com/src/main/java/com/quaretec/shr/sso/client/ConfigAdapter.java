package com.quaretec.shr.sso.client;

/**
 * Supplies the settings the SSO client (ComponentRegistry) is initialized with, such as the
 * client name ("com.quaretec.shr.sso.ClientName") and its private key
 * ("com.quaretec.shr.sso.ClientPrivateKey").
 */
public interface ConfigAdapter
{
	/**
	 * Returns the value of the named setting, or DefaultValue when the adapter has none.
	 */
	public String getValue(String Name, String DefaultValue);
}
