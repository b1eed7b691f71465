/*
 * Forwards path lookups by ID from the factory stub to the wrapped BioXformPathFactoryImpl.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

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
        // Calls findByID on the impl directly, which is what the impl's own getByID also does.
        return (BioXformPathIfc)getMyImpl().findByID(id);
    }
	
    private BioXformPathFactoryImpl getMyImpl()
    {
        // The cast holds because BioXformPathFactoryImpl.createStub passes itself here.
        return (BioXformPathFactoryImpl)super.getImpl();
    }
}
