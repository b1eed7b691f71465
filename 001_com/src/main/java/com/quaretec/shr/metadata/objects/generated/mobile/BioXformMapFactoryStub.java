/*
 * Gives callers lookups of BioXformMap objects by ID and by name. Each call is passed to the
 * factory implementation held by the superclass, cast to BioXformMapFactoryImpl.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformMapFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.util.GUID;

 public class BioXformMapFactoryStub extends BioXformMapFactorySuperStub {
	
	public BioXformMapFactoryStub (MetadataObjectFactoryImpl impl) {
		super(impl);
	}
	
	public BioXformMapIfc getByID(GUID id) {
		return (BioXformMapIfc)getMyImpl().findByID(id);
	}


		public BioXformMapIfc getByBioXformMapName( String bio_xform_map_name) {
			return getMyImpl().getByBioXformMapName(bio_xform_map_name);
		}
	/**
	 * The cast throws ClassCastException if this stub was built around any other kind of factory
	 * implementation.
	 */
	private BioXformMapFactoryImpl getMyImpl () {
		return (BioXformMapFactoryImpl)super.getImpl();
	}	
}
