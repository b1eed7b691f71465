package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;

/**
 * This is the root of the class hierarchy for implementations of metadata-level objects.
 * 
 * These classes are never used directly but are encapsulated by stub classes for external consumption.
 */
public abstract class BaseMetadataImpl
{
/**
 * Create a new BaseMetadataImpl object. Takes an AccessConsistencyInfo object, which is used to verify the
 * validity of access to this object.
 * 
 * @param accessInfo an AccessConsistencyInfo object to use for validity checking.
 */
protected BaseMetadataImpl(AccessConsistencyInfo accessInfo)
{
	super();
	_accessInfo = accessInfo;
}

/**
 * Get this object's AccessConsistencyInfo object, used for access validity checking.
 * 
 * @return the AccessConsistencyInfo object.
 */
public final AccessConsistencyInfo getAccessConsistencyInfo()
{
	// This returns the info without running checkValidity. Stubs run that check before they hand
	// out the impl.
	return _accessInfo;
}

/**
 * Get the Application name that represents this object.
 * 
 * @return String application name.
 */
public String getApplicationName()
{
	// This delegates to the access info, so a null accessInfo given to the constructor fails here
	// with NullPointerException.
	return _accessInfo.getApplicationName();
}

/** the AccessConsistencyInfo object */
private AccessConsistencyInfo _accessInfo;
}
