/*
 * Gives callers lookups of BioXformPathElement objects by ID, and by path id together with list
 * order. Each call is passed to the factory implementation held by the superclass.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.util.GUID;

 public class BioXformPathElementFactoryStub extends BioXformPathElementFactorySuperStub {
	
	public BioXformPathElementFactoryStub (MetadataObjectFactoryImpl impl) {
		super(impl);
	}
	
	public BioXformPathElementIfc getByID(GUID id) {
		return (BioXformPathElementIfc)getMyImpl().findByID(id);
	}


		public BioXformPathElementIfc getByBioXformPathIdAndListOrder( GUID bio_xform_path_id,  Integer list_order) {
			return getMyImpl().getByBioXformPathIdAndListOrder(bio_xform_path_id,list_order);
		}
	/**
	 * The cast throws ClassCastException if this stub wraps any factory implementation other than
	 * BioXformPathElementFactoryImpl.
	 */
	private BioXformPathElementFactoryImpl getMyImpl () {
		return (BioXformPathElementFactoryImpl)super.getImpl();
	}	
}
