/*
 * Builds parameter-default-value metadata objects from rows and answers lookups by ID or by
 * parameter ID. createMetadataObject stores each new ParameterDefaultValueImpl in a cache keyed on
 * parameter_id, and getByParameterId reads that cache to return the object's stub. getByID relies
 * on the inherited findByID.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ParameterDefaultValueIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class ParameterDefaultValueFactoryImpl  extends MetadataObjectFactoryImpl
{
	/**
	 * Keys come from one-element lists holding a parameter GUID; the values are impls, not stubs.
	 */
	private HashMap _map_parameter_id = new HashMap();

	public ParameterDefaultValueFactoryImpl(AccessConsistencyInfo accessInfo)	{
		super(accessInfo);
	}

	public ParameterDefaultValueIfc getByID(GUID id)	{
		return (ParameterDefaultValueIfc) super.findByID(id);
	}		   

	public ParameterDefaultValueIfc getByParameterId(GUID parameter_id)	{
		ArrayList keyVals = new ArrayList();
		keyVals.add(parameter_id);
		Object obj =_map_parameter_id.get(this.createAKCacheKey(keyVals));
	
		if(obj != null){ //found
			// A parameter ID that is unknown or was never loaded yields null.
			return (ParameterDefaultValueIfc) ((ParameterDefaultValueImpl) obj).getStub();
		}

		return null;
	}

	
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)	{
		return new ParameterDefaultValueFactoryStub(this);
	}

	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)	{
		//create object
		ParameterDefaultValueImpl impl = new ParameterDefaultValueImpl(accessInfo, row, loadLater);
		
		//add entry in cache by parameter_id
		ArrayList key = new ArrayList();
		// Position 1 is parameter_id, so only one default value per parameter can be reached here:
		// a second row for the same parameter replaces the first.
		key.add(row.get(1));
		this._map_parameter_id.put(this.createAKCacheKey(key), impl);
		
		return impl;	
	}

	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.PARAMETER_DEFAULT_VALUE;	
	}


	
}
