package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.client.config.ExternalSSOVendor.ProtocolObject;
import com.quaretec.shr.sso.exception.InvalidData;

import java.util.Hashtable;

/**
 * A portal whose requests carry the user (and possibly the roles) the portal has already
 * authenticated. For each protocol (HTTP, ESF) it tells which request values to collect and
 * turns the collected values into a user id or a list of roles.
 */
public interface IPortalSupport
{
	/**
	 * The description of the named protocol.
	 */
	public ProtocolObject getProtocol(String a_protocolName);

	/**
	 * The request values that identify the user under the named protocol.
	 */
	public PortalSupportData[] getAllAuthenticationData(String a_protocolName);

	/**
	 * The user id carried by the collected values (parameter name to value), or null.
	 */
	public String getUserID(String a_protocolName, Hashtable a_Portal_Session_Params) throws InvalidData;

	/**
	 * The request values that carry the user's roles under the named protocol.
	 */
	public PortalSupportData[] getAllRoleMembershipData(String a_protocolName);

	/**
	 * The roles carried by the collected values (parameter name to String[] of values), or null.
	 */
	public String[] getRoleMembership(String a_protocolName, Hashtable a_Portal_Session_Params) throws InvalidData;
}
