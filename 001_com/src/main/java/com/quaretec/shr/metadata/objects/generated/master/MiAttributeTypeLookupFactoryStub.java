package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiAttributeTypeLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiAttributeTypeLookupIfc;
import com.quaretec.shr.util.GUID;

/**
 * metadata object factory client side stub.
 * 
 */
public class MiAttributeTypeLookupFactoryStub
	extends MiAttributeTypeLookupFactorySuperStub
{
	/**
	 * obtain the typed stub for this metadata object factory
	 */
	public MiAttributeTypeLookupFactoryStub(MetadataObjectFactoryImpl _impl)
	{
		super(_impl);
	}

	/**
	 * return a meta data object that matches the unique id
	 */
	public MiAttributeTypeLookupIfc getByID(GUID id)
	{
		// The lookup runs on the wrapped factory, so the stub never holds its own copy of the
		// objects.
		return (MiAttributeTypeLookupIfc)getMyImpl().findByID(id);
	}

	/**
	 * get the typed implementation object for this stub
	 */
	private MiAttributeTypeLookupFactoryImpl getMyImpl()
	{
		// The cast holds for stubs built by MiAttributeTypeLookupFactoryImpl.createStub. Any other
		// factory passed to the constructor throws here.
		return (MiAttributeTypeLookupFactoryImpl)super.getImpl();
	}

}
