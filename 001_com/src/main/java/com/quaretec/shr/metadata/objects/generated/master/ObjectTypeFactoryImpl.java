/*
 * Turns loaded rows into object-type metadata objects and answers lookups by ID or by name.
 * createMetadataObject builds each ObjectTypeImpl and files it in a name-keyed cache that
 * getByObjectTypeName reads, so a name lookup finds only objects already created through it.
 * getByID uses the inherited findByID.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectTypeFactoryImpl  extends MetadataObjectFactoryImpl
{
	/**
	 * Holds ObjectTypeImpl instances, not stubs, keyed by an alternate key built from a
	 * one-element list holding the name.
	 */
	private HashMap _map_object_type_name = new HashMap();

	public ObjectTypeFactoryImpl(AccessConsistencyInfo accessInfo)	{
		super(accessInfo);
	}

	public ObjectTypeIfc getByID(GUID id)	{
		return (ObjectTypeIfc) super.findByID(id);
	}		   

	public ObjectTypeIfc getByObjectTypeName(java.lang.String object_type_name)	{
		ArrayList keyVals = new ArrayList();
		keyVals.add(object_type_name);
		Object obj =_map_object_type_name.get(this.createAKCacheKey(keyVals));
	
		if(obj != null){ //found
			// Hands back the stub rather than the cached impl; a name that was never loaded yields
			// null.
			return (ObjectTypeIfc) ((ObjectTypeImpl) obj).getStub();
		}

		return null;
	}

	
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)	{
		return new ObjectTypeFactoryStub(this);
	}

	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)	{
		//create object
		ObjectTypeImpl impl = new ObjectTypeImpl(accessInfo, row, loadLater);
		
		//add entry in cache by object_type_name
		ArrayList key = new ArrayList();
		// Row position 1 is object_type_name; a later row with the same name overwrites the entry,
		// so lookups return the last one created.
		key.add(row.get(1));
		this._map_object_type_name.put(this.createAKCacheKey(key), impl);
		
		return impl;	
	}

	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.OBJECT_TYPE;	
	}


	
}
