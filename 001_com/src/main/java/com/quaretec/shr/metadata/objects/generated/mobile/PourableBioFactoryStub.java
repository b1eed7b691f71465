/*
 * Forwards pourable bio lookups, by GUID and by the triple of pouring bio type, bio type and bio
 * attribute IDs, to the wrapped PourableBioFactoryImpl.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.PourableBioFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.PourableBioIfc;
import com.quaretec.shr.util.GUID;

public class PourableBioFactoryStub extends PourableBioFactorySuperStub {
	public PourableBioFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
    public PourableBioIfc getByID(GUID id) {
        return (PourableBioIfc)this.getMyImpl().findByID(id);
    }
    public PourableBioIfc getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(GUID pouring_bio_type_id, GUID bio_type_id, GUID bio_attribute_id) {
        // Returns null when no loaded row matches the triple. The arguments must come in this
        // order: pouring bio type, then bio type, then bio attribute.
        return this.getMyImpl().getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(pouring_bio_type_id, bio_type_id, bio_attribute_id);
    }
    private PourableBioFactoryImpl getMyImpl() {
        return (PourableBioFactoryImpl)super.getImpl();
    }
}
