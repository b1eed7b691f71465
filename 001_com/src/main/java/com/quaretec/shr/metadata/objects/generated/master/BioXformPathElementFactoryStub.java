/*
 * Exposes the path-element factory's lookups through a stub that forwards each call to the
 * BioXformPathElementFactoryImpl it wraps and holds no state of its own. The alternate-key lookup
 * returns the element's stub, as the impl already gives it.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.util.GUID;

public class BioXformPathElementFactoryStub extends BioXformPathElementFactorySuperStub
{
	public BioXformPathElementFactoryStub(MetadataObjectFactoryImpl impl)
	{
		super(impl);
	}
	
	public BioXformPathElementIfc getByID(GUID id)
	{
		// Calls the inherited findByID rather than the impl's getByID; both return the same
		// object, cast to BioXformPathElementIfc.
		return (BioXformPathElementIfc)getMyImpl().findByID(id);
	}
	
	


	public BioXformPathElementIfc getByBioXformPathIdAndListOrder(GUID bio_xform_path_id,Integer list_order)
	{
		return getMyImpl().getByBioXformPathIdAndListOrder(bio_xform_path_id,list_order);
	}
	
	
	
	private BioXformPathElementFactoryImpl getMyImpl()
	{
		return (BioXformPathElementFactoryImpl)super.getImpl();
	}
}
