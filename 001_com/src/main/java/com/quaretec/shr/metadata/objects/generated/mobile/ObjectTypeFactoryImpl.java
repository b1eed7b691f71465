/*
 * Builds ObjectTypeImpl objects from rows and indexes each one by the value in row position 1.
 * This lets getByObjectTypeName find an object by name as well as by ID through the base findByID.
 * The name index is filled only inside createMetadataObject, so a name lookup finds only objects
 * this factory has created.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectTypeFactoryImpl extends MetadataObjectFactoryImpl
{
    // Maps with associative keys
    private HashMap _map_object_type_name = new HashMap();

    public ObjectTypeFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    public ObjectTypeIfc getByID(GUID id)
    {
        return (ObjectTypeIfc)super.findByID(id);
    }

	public ObjectTypeIfc getByObjectTypeName(String object_type_name)
	{
		// The key is built the same way as at insert time, as a one-element list passed through
		// createAKCacheKey. Name lookups therefore match only when that helper gives equal keys
		// for equal names.
		ArrayList keyVals = new ArrayList();
        keyVals.add(object_type_name);
        Object obj = _map_object_type_name.get(createAKCacheKey(keyVals));
        // A hit returns the impl's stub, not the impl; a miss returns null.
        if(obj != null)
            return (ObjectTypeIfc)((ObjectTypeImpl)obj).getStub();
        return null;
	}

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
    {
        return new ObjectTypeFactoryStub(this);
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row,
        ArrayList loadLater)
    {
        ObjectTypeImpl impl = new ObjectTypeImpl(accessInfo, row, loadLater);
		ArrayList key0 = new ArrayList();
        // Row position 1 is the name that getByObjectTypeName looks up.
        key0.add(row.get(1));
        // HashMap.put replaces any earlier entry with the same key, so with duplicate names only
        // the last object created can be found by name.
        _map_object_type_name.put(createAKCacheKey(key0), impl);
        return impl;
    }

	public MetadataObjectType getObjectTypeID() { return MetadataObjectType.OBJECT_TYPE; }
}
