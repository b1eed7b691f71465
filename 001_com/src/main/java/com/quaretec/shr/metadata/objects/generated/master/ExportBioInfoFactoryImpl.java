package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ExportBioInfoIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Factory class for ExportBioInfoImpl
 */
public class ExportBioInfoFactoryImpl extends MetadataObjectFactoryImpl 
{
	/** 
	 * Constructor for ExportBioInfoFactoryImpl
	 * 
	 * @param accessInfo a AccessConsistencyInfo object. AccessConsistencyInfo contains information about how consistency betweeen objects is maintained.
	 */
	public ExportBioInfoFactoryImpl(AccessConsistencyInfo accessInfo) 
	{
		// This factory keeps no alternate-key index, so objects are reachable only by primary id.
		super(accessInfo);
	}

	/**
	 * Retrieve an ExportBioInfoIfc object by key
	 * 
	 * @param id a GUID object
	 * @return ExportBioInfoIfc
	 */
	public ExportBioInfoIfc getByID(GUID id)
	{
		// The only lookup this factory offers; there is no lookup by any other column.
		return (ExportBioInfoIfc) super.findByID(id);
	}

	/**
	 * Create the stub for this factory. <p>
	 * 
	 * @param impl a MetadataObjectFactoryImpl object
	 * @return MetadataObjectFactoryStub
	 */
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
	{
		// The impl parameter is not used; the stub always wraps this factory.
		return new ExportBioInfoFactoryStub(this);
	}

	/**
	 * Create an ExportBioInfo object. <p>
	 * 
	 * @param accessInfo a AccessConsistencyInfo object. AccessConsistencyInfo contains information about how consistency betweeen objects is maintained. 
	 * @param row the row values necesary to create a ExportBioInfo object.
	 * @param loadLater an array of load later object information (RelationLoadInfo).  This info can be used to "hook up" relationships between this object and others at a later time.
	 * @return MetadataObjectImpl
	 */
	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
	{
		// Nothing is indexed here, unlike the other factories; the object is returned for the
		// caller to register.
		ExportBioInfoImpl impl = new ExportBioInfoImpl(accessInfo, row, loadLater);
		return impl;
	}

	/**
	 * Get the MetadataObjectType enum value for this object.
	 * 
	 * @return MetadataObjectType
	 */
	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.EXPORT_BIO_INFO;
	}

}
