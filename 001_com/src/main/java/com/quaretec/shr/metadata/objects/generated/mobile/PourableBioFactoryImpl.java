/*
 * Builds PourableBioImpl objects from rows and indexes each under an alternate key made from its
 * pouring bio type, bio type and bio attribute IDs. A record can then be found by that triple, or
 * by primary ID through the base factory. The triple lookup finds only rows that have already
 * passed through createMetadataObject.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.PourableBioIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class PourableBioFactoryImpl extends MetadataObjectFactoryImpl {
    /**
     * Maps the createAKCacheKey result for the three IDs to the implementation. A later row with
     * the same triple replaces the earlier one.
     */
    private HashMap _map_pouring_bio_type_id_bio_type_id_bio_attribute_id = new HashMap();
    public PourableBioFactoryImpl(AccessConsistencyInfo accessInfo) {
        super(accessInfo);
    }
    @Override
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
        return new PourableBioFactoryStub(this);
    }
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
        PourableBioImpl impl = new PourableBioImpl(accessInfo, row, loadLater);
        ArrayList key0 = new ArrayList();
        // Indices 1, 2 and 3 hold pouring_bio_type_id, bio_type_id and bio_attribute_id. The
        // lookup must add its values in this same order to build a matching key.
        key0.add(row.get(1));
        key0.add(row.get(2));
        key0.add(row.get(3));
        _map_pouring_bio_type_id_bio_type_id_bio_attribute_id.put(this.createAKCacheKey(key0), impl);
        return impl;
    }
    public PourableBioIfc getByID(GUID id) {
        return (PourableBioIfc)super.findByID(id);
    }
    public PourableBioIfc getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(GUID pouring_bio_type_id, GUID bio_type_id, GUID bio_attribute_id) {
        ArrayList keyVals = new ArrayList();
        keyVals.add(pouring_bio_type_id);
        keyVals.add(bio_type_id);
        keyVals.add(bio_attribute_id);
        Object obj = _map_pouring_bio_type_id_bio_type_id_bio_attribute_id.get(this.createAKCacheKey(keyVals));
        // Returns the stub rather than the implementation, or null when no row had this triple.
        if (obj != null) {
            return (PourableBioIfc)((PourableBioImpl)obj).getStub();
        }
        return null;
    }
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.POURABLE_BIO;
    }
}
