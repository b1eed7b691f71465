/*
 * Factory for MiDefaultFactoryLookup metadata objects: createMetadataObject builds a
 * MiDefaultFactoryLookupImpl from one data row and lets it queue its AppModule relation on the
 * caller's parent load list, getByID narrows the inherited findByID result to
 * MiDefaultFactoryLookupIfc, and createStub hands out a MiDefaultFactoryLookupFactoryStub that
 * answers getByID through this factory.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.MiDefaultFactoryLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class MiDefaultFactoryLookupFactoryImpl
	extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl
{
	/**
	 * create the meta data object factory
	 */
	public MiDefaultFactoryLookupFactoryImpl(AccessConsistencyInfo _accessInfo)
	{
		super(_accessInfo);
	}

	/**
	 * return a meta data object that matches the id
	 */
	public MiDefaultFactoryLookupIfc getByID(GUID id)
	{
		return (MiDefaultFactoryLookupIfc)super.findByID(id);
	}

	/**
	 * @see com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl#createStub(MetadataObjectFactoryImpl)
	 */
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl _impl)
	{
		return new MiDefaultFactoryLookupFactoryStub(this);
	}
	
	/**
	 * create a meta data object
	 */
	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo _accessInfo, ArrayList _data, ArrayList _parentLoadList)
	{
		// The data list must hold three entries in registered order: mi_default_factory_name at 0,
		// mi_method_param_type at 1 and the app_module_id GUID at 2, which the constructor casts
		// and queues as the parent link.
		MiDefaultFactoryLookupImpl obj = new MiDefaultFactoryLookupImpl(_accessInfo, _data, _parentLoadList);
		return obj;
	}

	/**
	 * get type of this factory
	 */
	public MetadataObjectType getObjectTypeID()
	{
		// Matches the type MiDefaultFactoryLookupImpl reports and registers.
		return MetadataObjectType.MI_DEFAULT_FACTORY_LOOKUP;
	}

}
