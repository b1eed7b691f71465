/*
 * Exposes the parameter factory through a stub. Each lookup, addToFactory and getParameters call
 * is forwarded unchanged to the wrapped ParameterFactoryImpl, so results, including null for a key
 * with no loaded row, come from that factory's maps and its custom part.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ParameterFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.util.GUID;

import java.util.Iterator;

public class ParameterFactoryStub extends ParameterFactorySuperStub {

	public ParameterFactoryStub(MetadataObjectFactoryImpl factoryImpl) {
		super(factoryImpl);
	}
	
	public ParameterIfc getByID(GUID p_parameter_id) {
		// Calls findByID on the impl directly, which is the same thing the impl's own getByID
		// does.
		return (ParameterIfc)getMyImpl().findByID(p_parameter_id);
	}
	
	public ParameterIfc getByObjectTypeIdAndSubObjectTypeIdAndParameterNameAndObjectId(GUID p_object_type_id, GUID p_sub_object_type_id, String p_parameter_name, GUID p_object_id) {
		return getMyImpl().getByObjectTypeIdAndSubObjectTypeIdAndParameterNameAndObjectId(p_object_type_id, p_sub_object_type_id, p_parameter_name, p_object_id);
	}

	public ParameterIfc getByObjectTypeIdAndSubObjectTypeIdAndParameterListorderAndObjectId(GUID p_object_type_id, GUID p_sub_object_type_id, Integer p_parameter_listorder, GUID p_object_id) {
		return getMyImpl().getByObjectTypeIdAndSubObjectTypeIdAndParameterListorderAndObjectId(p_object_type_id, p_sub_object_type_id, p_parameter_listorder, p_object_id);
	}

	private ParameterFactoryImpl getMyImpl() {
		// The cast assumes the stub wraps a ParameterFactoryImpl, as
		// ParameterFactoryImpl.createStub supplies; any other factory would throw
		// ClassCastException here.
		return (ParameterFactoryImpl)getImpl();
	}

    public void addToFactory (MetadataObject obj) {
        getMyImpl().addToFactory(obj);
    }

    public Iterator getParameters (GUID objectId) {
        return getMyImpl().getParameters(objectId);
    }
}
