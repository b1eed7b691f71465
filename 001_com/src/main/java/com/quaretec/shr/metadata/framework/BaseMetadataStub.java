package com.quaretec.shr.metadata.framework;

/**
 * This is the root of the class hierarchy for stubs onto implementations of metadata-level objects.
 * 
 * The only thing this class provides is a reference to the Implementation object which contains all data.
 */
public abstract class BaseMetadataStub
{
/**
 * Create a new BaseMetadataStub.
 * 
 * @param myImpl the implementation object that we are a stub for.
 */
protected BaseMetadataStub(BaseMetadataImpl myImpl)
{
	super();
	_myImpl = myImpl;
}

/**
 * This method is used to access the Implementation object from subclasses of this BaseMetadataStub object.
 * 
 * @return the implementation object
 */
protected final BaseMetadataImpl getBaseImpl()
{
	// Every checked access runs the validity check first. Anything checkValidity throws reaches
	// the caller, and no impl is returned.
	_myImpl.getAccessConsistencyInfo().checkValidity();
	return _myImpl;
}

/**
 * This method is used to access the Implementation object from subclasses of this BaseMetadataStub object.
 * It does not perform any consistency checks on the object retrieved, so it should be used with care.
 * 
 * @return the implementation object
 */
protected final BaseMetadataImpl getBaseImplWithoutCheck()
{
	return _myImpl;
}
/**
 * Get the Application name that represents this object.
 * 
 * @return String application name.
 */
public String getApplicationName()
{
	// This goes straight to the impl and skips the validity check that getBaseImpl performs.
	return _myImpl.getApplicationName();
}

/** A reference to the Implementation object that contains all of the data for this object. */
private BaseMetadataImpl _myImpl;
}
