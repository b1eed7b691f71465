/*
 * Wraps a BioXformPathFactoryImpl so callers can look paths up by id. getByID calls the impl's
 * inherited findByID and casts the result to BioXformPathIfc.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformPathFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.util.GUID;

public class BioXformPathFactoryStub extends BioXformPathFactorySuperStub
{
	public BioXformPathFactoryStub(MetadataObjectFactoryImpl impl)
	{
		super(impl);
	}
	
	public BioXformPathIfc getByID(GUID id)
	{
		return (BioXformPathIfc)getMyImpl().findByID(id);
	}
	
	
	private BioXformPathFactoryImpl getMyImpl()
	{
		return (BioXformPathFactoryImpl)super.getImpl();
	}
}
