/*
 * Wraps a BioXformElementFilterFactoryImpl and forwards id lookups to it.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterIfc;

public class BioXformElementFilterFactoryStub extends BioXformElementFilterFactorySuperStub
{
    public BioXformElementFilterFactoryStub(MetadataObjectFactoryImpl impl)
    {
        super(impl);
    }

    private BioXformElementFilterFactoryImpl getMyImpl()
    {
        return (BioXformElementFilterFactoryImpl)super.getImpl();
    }


     /**
      * Returns what the impl's inherited findByID gives for the id, cast to
      * BioXformElementFilterIfc, without going through the impl's getByID.
      */
     public BioXformElementFilterIfc getByID(com.quaretec.shr.util.GUID bio_xform_element_filter_id)
     {
        return (BioXformElementFilterIfc)getMyImpl().findByID(bio_xform_element_filter_id);
     }

    

}
