package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiDefaultFactoryLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiDefaultFactoryLookupIfc;
import com.quaretec.shr.util.GUID;

/**
 * metadata object factory client side stub.
 * 
 */
public class MiDefaultFactoryLookupFactoryStub
	extends MiDefaultFactoryLookupFactorySuperStub
{
	/**
	 * obtain the typed stub for this metadata object factory
	 */
	public MiDefaultFactoryLookupFactoryStub(MetadataObjectFactoryImpl _impl)
	{
		super(_impl);
	}

	/**
	 * return a meta data object that matches the unique id
	 */
	public MiDefaultFactoryLookupIfc getByID(GUID id)
	{
		// The lookup runs on the wrapped factory, so the stub never holds its own copy of the
		// objects.
		return (MiDefaultFactoryLookupIfc)getMyImpl().findByID(id);
	}

	/**
	 * get the typed implementation object for this stub
	 */
	private MiDefaultFactoryLookupFactoryImpl getMyImpl()
	{
		// The cast holds for stubs built by MiDefaultFactoryLookupFactoryImpl.createStub. Any
		// other factory passed to the constructor throws here.
		return (MiDefaultFactoryLookupFactoryImpl)super.getImpl();
	}

}
