/*
 * Answers user-ID and role-membership queries for an external SSO vendor, one protocol at a time.
 * Callers register ProtocolObject instances with addProtocol, which keys them by protocol name.
 * Each query first looks up the protocol by name, then reads the relevant ProtocolLocation. For
 * value lookups it takes that location's parameter name as the key into the caller's portal
 * session parameter table. A protocol must be added before it is queried under that name.
 */
package com.quaretec.shr.sso.client.config.ExternalSSOVendor;

import com.quaretec.shr.sso.client.IExternalSSOVendorSupport;
import com.quaretec.shr.sso.client.PortalSupportData;
import com.quaretec.shr.sso.exception.InvalidData;

import java.util.Hashtable;

public class DefaultImplementation implements IExternalSSOVendorSupport {

	/**
	 * Only stored and returned here; no lookup in this class reads it.
	 */
	private boolean _isRequired;

	public PortalSupportData[] 	getAllAuthenticationData(String a_protocolName) {
		ProtocolObject pObj = getProtocol(a_protocolName);
		PortalSupportData[]	uidData = pObj.getUserIDPortalSupportData();
		return uidData;
	}
	/**
	 * Reads the user-ID location's parameter name and looks it up in the session table; e.g.
	 * parameter name "uid" with table {"uid"="jdoe"} returns "jdoe", and an absent key returns
	 * null. The stored value is cast to String.
	 */
	public String getUserID(String a_protocolName, Hashtable a_Portal_Session_Params) throws InvalidData {
		ProtocolObject pObj = getProtocol(a_protocolName);
		ProtocolLocation uidLoc = pObj.getUserIDProtocolLocation();
		String uidParamName = uidLoc.getParameterName();
		String uid = (String) a_Portal_Session_Params.get(uidParamName);
		return uid;
	}
	public boolean isRequired() {
		return _isRequired;
	}
	public void	setRequired(boolean a_Val) {
		_isRequired = a_Val;
	}

	/**
	 * Keyed by protocol name, so adding a second object with the same name replaces the first.
	 */
	private Hashtable		_protocols = new Hashtable();
	public void				addProtocol(ProtocolObject	a_Obj) {
		_protocols.put(a_Obj.getProtocolName(), a_Obj);
	}

	public ProtocolObject 		getProtocol(String a_protocolName) {
		return (ProtocolObject) _protocols.get(a_protocolName);
	}

	/**
	 * True exactly when a role-membership location was set on the protocol; getRoleMembership
	 * reads that location's parameter name, so check this first.
	 */
	public boolean 	isRoleMembershipInfoAvailableInProtocol(String a_protocolName) {
		ProtocolObject pObj = getProtocol(a_protocolName);
		ProtocolLocation rmLoc = pObj.getRoleMembershipProtocolLocation();
		if(rmLoc != null) {
			return true;
		}
		return false;
	}
	public PortalSupportData[] 	getAllRoleMembershipData(String a_protocolName) {
		ProtocolObject pObj = getProtocol(a_protocolName);
		PortalSupportData[] rmData = pObj.getRoleMembershipPortalSupportData();
		return rmData;
	}
	public String[] getRoleMembership(String a_protocolName, Hashtable a_Portal_Session_Params) throws InvalidData {
		ProtocolObject pObj = getProtocol(a_protocolName);
		ProtocolLocation rmLoc = pObj.getRoleMembershipProtocolLocation();
		String rmParamName = rmLoc.getParameterName();
		// The session table must hold a String[] under this name for the cast to succeed.
		String[] rm = (String[]) a_Portal_Session_Params.get(rmParamName);
		return rm;
	}
}
