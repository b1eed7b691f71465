/*
 * Outside view of BioXformAttrMapFactoryImpl that forwards the id lookup and the map-and-order
 * lookup to the wrapped factory.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;

public class BioXformAttrMapFactoryStub extends BioXformAttrMapFactorySuperStub
{
    public BioXformAttrMapFactoryStub(MetadataObjectFactoryImpl impl)
    {
        super(impl);
    }

    private BioXformAttrMapFactoryImpl getMyImpl()
    {
        return (BioXformAttrMapFactoryImpl)super.getImpl();
    }


     /**
      * Calls the inherited findByID directly rather than the impl's getByID, which returns the
      * same object.
      */
     public BioXformAttrMapIfc getByID(com.quaretec.shr.util.GUID bio_xform_attr_map_id)
     {
        return (BioXformAttrMapIfc)getMyImpl().findByID(bio_xform_attr_map_id);
     }

    


     /**
      * Returns null when no loaded row has this map id and list order pair. Otherwise it returns
      * the stub of the last row stored under that pair.
      */
     public BioXformAttrMapIfc getByBioXformMapIdAndListOrder(com.quaretec.shr.util.GUID bio_xform_map_id,java.lang.Integer list_order)
     {
       return getMyImpl().getByBioXformMapIdAndListOrder(bio_xform_map_id,list_order);
     }    

}
