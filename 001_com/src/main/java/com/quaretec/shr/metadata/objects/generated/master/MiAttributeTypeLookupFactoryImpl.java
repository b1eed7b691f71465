/*
 * Factory for MiAttributeTypeLookup metadata objects: createMetadataObject turns one data row into
 * a MiAttributeTypeLookupImpl, which queues its AppModule link on the caller's parent load list,
 * getByID looks objects up through the inherited findByID, and createStub wraps this factory in a
 * MiAttributeTypeLookupFactoryStub whose getByID reaches the same lookup.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.MiAttributeTypeLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class MiAttributeTypeLookupFactoryImpl
	extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl
{
	/**
	 * create the meta data object factory
	 */
	public MiAttributeTypeLookupFactoryImpl(AccessConsistencyInfo _accessInfo)
	{
		super(_accessInfo);
	}

	/**
	 * return a meta data object that matches the id
	 */
	public MiAttributeTypeLookupIfc getByID(GUID id)
	{
		return (MiAttributeTypeLookupIfc)super.findByID(id);
	}

	/**
	 * @see com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl#createStub(MetadataObjectFactoryImpl)
	 */
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl _impl)
	{
		return new MiAttributeTypeLookupFactoryStub(this);
	}
	
	/**
	 * create a meta data object
	 */
	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo _accessInfo, ArrayList _data, ArrayList _parentLoadList)
	{
		// The data list holds two entries in registered order, mi_attribute_type at 0 and the
		// app_module_id GUID at 1; getAppModule stays null until addAppModule is called, as the
		// queued RelationLoadInfo names.
		MiAttributeTypeLookupImpl obj = new MiAttributeTypeLookupImpl(_accessInfo, _data, _parentLoadList);
		return obj;
	}

	/**
	 * get type of this factory
	 */
	public MetadataObjectType getObjectTypeID()
	{
		// Same constant as MiAttributeTypeLookupImpl.getObjectTypeID and its registered info.
		return MetadataObjectType.MI_ATTRIBUTE_TYPE_LOOKUP;
	}

}
