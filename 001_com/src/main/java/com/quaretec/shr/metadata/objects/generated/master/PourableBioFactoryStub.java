/*
 * Gives callers a stub view of the pourable-bio factory. getByID and the three-key lookup are
 * forwarded to the wrapped PourableBioFactoryImpl, so the null results and key rules are those of
 * that factory.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.PourableBioFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.PourableBioIfc;
import com.quaretec.shr.util.GUID;

public class PourableBioFactoryStub extends PourableBioFactorySuperStub {

	public PourableBioFactoryStub(MetadataObjectFactoryImpl factoryImpl) {
		super(factoryImpl);
	}
	
	public PourableBioIfc getByID(GUID p_pourable_bio_id) {
		return (PourableBioIfc)getMyImpl().findByID(p_pourable_bio_id);
	}
	
	public PourableBioIfc getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(GUID p_pouring_bio_type_id, GUID p_bio_type_id, GUID p_bio_attribute_id) {
		return getMyImpl().getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(p_pouring_bio_type_id, p_bio_type_id, p_bio_attribute_id);
	}

	private PourableBioFactoryImpl getMyImpl() {
		// The cast assumes the wrapped factory is a PourableBioFactoryImpl, as its createStub
		// supplies.
		return (PourableBioFactoryImpl)getImpl();
	}
}
