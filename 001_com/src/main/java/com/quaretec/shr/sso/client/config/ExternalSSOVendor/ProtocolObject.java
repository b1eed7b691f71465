/*
 * Holds the configuration of one named SSO protocol. ProtocolLocation entries say where the user
 * ID, role membership, role separator, directory namespace, directory server and expiry time are
 * found, and plain strings hold the separator and expiry units. The user-ID and role-membership
 * setters also write their location into a one-element array, which the matching
 * PortalSupportData[] getter returns. Those arrays therefore always have length 1 and hold
 * whatever location was last set, or null before any set.
 */
package com.quaretec.shr.sso.client.config.ExternalSSOVendor;

import com.quaretec.shr.sso.client.PortalSupportData;

public class ProtocolObject {

	/**
	 * A location for the separator, kept apart from the literal separator string below; this class
	 * stores both without relating them.
	 */
	private ProtocolLocation 	_roleMembershipSeparatorLocation;
	public ProtocolLocation getRoleMembershipSeparatorLocation() {
        return _roleMembershipSeparatorLocation;
    }
    public void setRoleMembershipSeparatorLocation(
        ProtocolLocation roleMembershipSeparatorLocation) {
        _roleMembershipSeparatorLocation = roleMembershipSeparatorLocation;
    }
    /**
     * @return Returns the _roleMembershipSeparator.
     */
    public String getRoleMembershipSeparator() {
        return _roleMembershipSeparator;
    }
    /**
     * @param roleMembershipSeparator The _roleMembershipSeparator to set.
     */
    public void setRoleMembershipSeparator(String roleMembershipSeparator) {
        _roleMembershipSeparator = roleMembershipSeparator;
    }
    private String 				_roleMembershipSeparator;

	private String				_protocolName;
	public String getProtocolName() {
		return _protocolName;
	}
	public void setProtocolName(String a_Value) {
		_protocolName = a_Value;
	}
	
	
	/**
	 * One-element mirror of _userIDLocation for getUserIDPortalSupportData; its element is null
	 * until setUserIDProtocolLocation runs.
	 */
	private ProtocolLocation[] 	_userIDPData = new ProtocolLocation[1];
	private ProtocolLocation 	_userIDLocation;
	private ProtocolLocation 	_directoryNameSpaceLocation;
	private ProtocolLocation 	_directoryServerLocation;
	private ProtocolLocation 	_timeToExpireLocation;
	/**
	 * Stored as given; nothing in this class interprets the units.
	 */
	private String 				_timeToExpireUnits;

	public ProtocolObject() {

	}
	public ProtocolLocation getUserIDProtocolLocation() {
		return _userIDLocation;
	}
	public void setUserIDProtocolLocation(ProtocolLocation a_Value) {
		_userIDLocation = a_Value;
		// Keeps the array in step with the field, so both getters agree after every set.
		_userIDPData[0] = _userIDLocation;
	}
	public ProtocolLocation getDirectoryNameSpaceProtocolLocation() {
		return _directoryNameSpaceLocation;
	}
	public void setDirectoryNameSpaceProtocolLocation(ProtocolLocation a_Value) {
		_directoryNameSpaceLocation = a_Value;
	}
	public ProtocolLocation getDirectoryServerProtocolLocation() {
		return _directoryServerLocation;
	}
	public void setDirectoryServerProtocolLocation(ProtocolLocation a_Value) {
		_directoryServerLocation = a_Value;
	}
	public ProtocolLocation getTimeToExpireProtocolLocation() {
		return _timeToExpireLocation;
	}
	public void setTimeToExpireProtocolLocation(ProtocolLocation a_Value) {
		_timeToExpireLocation = a_Value;
	}
	public String getTimeToExpireUnits() {
		return _timeToExpireUnits;
	}
	public void setTimeToExpireUnits(String a_Value) {
		_timeToExpireUnits = a_Value;
	}
	/**
	 * Returns the internal array itself, so a caller that replaces its element changes this
	 * object.
	 */
	public PortalSupportData[] 	getUserIDPortalSupportData() {
		return _userIDPData;
	}
	
	private ProtocolLocation 	_roleMembershipLocation = null;
	/**
	 * One-element mirror of _roleMembershipLocation, filled only by
	 * setRoleMembershipProtocolLocation.
	 */
	private ProtocolLocation[] 	_roleMembershipPData = new ProtocolLocation[1];
	public ProtocolLocation getRoleMembershipProtocolLocation() {
		return _roleMembershipLocation;
	}
	public void setRoleMembershipProtocolLocation(ProtocolLocation a_Value) {
		_roleMembershipLocation = a_Value;
		// Same pairing as for the user ID: the array element always equals the last location set.
		_roleMembershipPData[0] = _roleMembershipLocation;
	}
	public PortalSupportData[] 	getRoleMembershipPortalSupportData() {
		return _roleMembershipPData;
	}

}
