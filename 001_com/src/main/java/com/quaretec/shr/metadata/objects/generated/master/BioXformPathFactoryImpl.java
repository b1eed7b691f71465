/*
 * Builds path objects from rows and identifies them as the path type. Unlike the path-element
 * factory, it keeps no alternate-key index and does no sorting of its own, so lookups go only by
 * id through the inherited findByID.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class BioXformPathFactoryImpl extends MetadataObjectFactoryImpl
{
	
	
	public BioXformPathFactoryImpl(AccessConsistencyInfo accessInfo)
	{
		super(accessInfo);
	}
	
	public BioXformPathIfc getByID(GUID id)
	{
		return (BioXformPathIfc)super.findByID(id);
	}
	
	
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
	{
		return new BioXformPathFactoryStub(this);
	}

	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
	{
		// The row goes straight to the constructor, which queues this path's app module and
		// attribute-map links into loadLater.
		BioXformPathImpl impl = new BioXformPathImpl(accessInfo, row, loadLater);
		
		
		return impl;
	}
	
	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.BIO_XFORM_PATH;
	}
	}
