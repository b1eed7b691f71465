package com.quaretec.shr.sso.client;

/**
 * A ConfigAdapter without settings: every setting takes its default value. Enough for a
 * client that runs beside a local SSO server, which needs no client certificate.
 */
public class NullConfigAdapter implements ConfigAdapter
{
	public String getValue(String Name, String DefaultValue)
	{
		return DefaultValue;
	}
}
