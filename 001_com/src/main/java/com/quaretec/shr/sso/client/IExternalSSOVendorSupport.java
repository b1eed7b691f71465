package com.quaretec.shr.sso.client;

/**
 * An external SSO vendor (configured under externalSSOVendor in the SSO configuration) that
 * authenticates users in front of the application and passes the user with each request.
 */
public interface IExternalSSOVendorSupport extends IPortalSupport
{
	/**
	 * True when every request must come through the vendor; the SSO session then is not kept in
	 * a cookie.
	 */
	public boolean isRequired();

	/**
	 * True when the named protocol also carries the user's roles.
	 */
	public boolean isRoleMembershipInfoAvailableInProtocol(String a_protocolName);
}
