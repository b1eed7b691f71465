package com.quaretec.shr.sso.client;

/**
 * Describes one value a portal or external SSO vendor passes with a request: its name, where
 * it is found (ISessionParamCallback's HTTP_HEADER, HTTP_COOKIE, HTTP_PARAMETER, ... locations),
 * whether it must be present, and the value used when it is absent.
 */
public interface PortalSupportData
{
	public String getParameterName();

	public String getProtocolLocation();

	public boolean isValueforNameRequired();

	public String getDefaultValue();
}
