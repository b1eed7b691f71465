/*
 * Shows a BioXformAttrMapImpl through BioXformAttrMapSuperStub. Each getter fetches the impl with
 * a cast and returns its value unchanged, so the parent getters give null until the impl's queued
 * relations are resolved.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapSuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;

import java.util.List;

public class BioXformAttrMapStub extends BioXformAttrMapSuperStub
{
    public BioXformAttrMapStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    /**
     * The cast holds because BioXformAttrMapImpl.createStub passes itself; any other impl would
     * throw ClassCastException here.
     */
    private BioXformAttrMapImpl getMyImpl()
    {
        return (BioXformAttrMapImpl)super.getImpl();
    }

        public AppModuleIfc getAppModule()
        {
            return getMyImpl().getAppModule();
        }

       public com.quaretec.shr.util.GUID getBioXformAttrMapId()
        {
            return getMyImpl().getBioXformAttrMapId();
        }

        public BioXformMapIfc getBioXformMap()
        {
            return getMyImpl().getBioXformMap();
        }

       /**
        * May return null, since the impl keeps list order as an Integer copied straight from the
        * row.
        */
       public java.lang.Integer getListOrder()
        {
            return getMyImpl().getListOrder();
        }

       public java.lang.Integer getMaskedAttributes()
        {
            return getMyImpl().getMaskedAttributes();
        }

        public BioXformPathIfc getSourceBioXformPath()
        {
            return getMyImpl().getSourceBioXformPath();
        }

        public BioXformPathIfc getTargetBioXformPath()
        {
            return getMyImpl().getTargetBioXformPath();
        }

        

       /**
        * Hands out the impl's live list, so callers that add to it change the impl's children.
        */
       public List getBioXformPathByBioXformAttrMapId()
       {
           return getMyImpl().getBioXformPathByBioXformAttrMapId();
       }

 
}
