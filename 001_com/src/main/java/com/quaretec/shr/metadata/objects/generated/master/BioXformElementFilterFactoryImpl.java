/*
 * Creates BioXformElementFilterImpl objects from rows and finds them by id through the inherited
 * findByID. Unlike the attribute map factory, it keeps no alternate key index and no sorted list,
 * so findAll is inherited unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterIfc;

import java.util.ArrayList;

public class BioXformElementFilterFactoryImpl extends MetadataObjectFactoryImpl
{
public BioXformElementFilterFactoryImpl(AccessConsistencyInfo accessInfo)
{
super(accessInfo);
}


/**
 * The impl argument is ignored; the stub is built around this factory.
 */
protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
    {
        return new BioXformElementFilterFactoryStub(this);
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.BIO_XFORM_ELEMENT_FILTER;
    }

    
 public BioXformElementFilterIfc getByID(com.quaretec.shr.util.GUID bio_xform_element_filter_id)
       {
            return (BioXformElementFilterIfc)findByID(bio_xform_element_filter_id);
       }
    

    /**
     * Parent relations are queued inside the impl's constructor through loadLater; nothing is
     * indexed here.
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList preRow, ArrayList loadLater)
    {
        BioXformElementFilterImpl impl = new BioXformElementFilterImpl(accessInfo, preRow, loadLater);
        return impl;
    }

}
