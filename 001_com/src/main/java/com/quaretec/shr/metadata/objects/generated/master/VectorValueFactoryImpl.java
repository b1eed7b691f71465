/*
 * Builds VectorValueImpl objects from rows and keeps an alternate-key index beside the lookup by
 * primary key. createMetadataObject constructs each object and files it under the pair of
 * property_value_id and vector_value_listorder. getByPropertyValueIdAndVectorValueListorder
 * rebuilds the same pair to find it, and returns the object's stub rather than the impl. The index
 * fills only as rows pass through createMetadataObject.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.VectorValueIfc;

import java.util.ArrayList;
import java.util.HashMap;

public class VectorValueFactoryImpl extends MetadataObjectFactoryImpl
{
    /**
     * Maps the key that createAKCacheKey makes from [property_value_id, vector_value_listorder] to
     * the VectorValueImpl. It is a raw HashMap, so values are cast on the way out.
     */
    private HashMap _map_property_value_id_vector_value_listorder = new HashMap();

    public VectorValueFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    public VectorValueIfc getByID(com.quaretec.shr.util.GUID id)
    {
        return((VectorValueIfc)super.findByID(id));
    }
    public VectorValueIfc getByPropertyValueIdAndVectorValueListorder(com.quaretec.shr.util.GUID property_value_id, Integer vector_value_listorder)
    {
        ArrayList keyVals = new ArrayList();
        keyVals.add(property_value_id);
        keyVals.add(vector_value_listorder);
        // The list must hold the id before the list order, as createMetadataObject builds it, or
        // the keys will not match. A pair with no entry yields null.
        Object obj = _map_property_value_id_vector_value_listorder.get(createAKCacheKey(keyVals));
        if (obj != null)
        {
            return((VectorValueIfc)(((VectorValueImpl)obj).getStub()));
        }
        else
        {
            return(null);
        }
    }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl)
    {
        return(new VectorValueFactoryStub(this));
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLaterRowSets)
    {
        VectorValueImpl impl = new VectorValueImpl(accessInfo, row, loadLaterRowSets);
        // cachekey 0
        ArrayList __alk_property_value_id_vector_value_listorder0 = new ArrayList();
            // Index 1 is property_value_id and index 3 is vector_value_listorder, per the column
            // list in VectorValueImpl. A row [vvId, pvId, elemId, 2, amId] is filed under [pvId,
            // 2]. A later row with the same pair replaces the earlier entry, because HashMap.put
            // overwrites.
            __alk_property_value_id_vector_value_listorder0.add(row.get(1));
            __alk_property_value_id_vector_value_listorder0.add(row.get(3));
        _map_property_value_id_vector_value_listorder.put(createAKCacheKey(__alk_property_value_id_vector_value_listorder0), impl);

        return(impl);
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return(MetadataObjectType.VECTOR_VALUE);
    }

}
