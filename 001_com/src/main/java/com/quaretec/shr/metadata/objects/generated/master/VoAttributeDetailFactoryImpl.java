/*
 * Builds VoAttributeDetailImpl objects from rows and serves lookups by GUID through the inherited
 * findByID. createMetadataObject constructs the object and returns it without filing it under any
 * alternate key, so getByID is the only lookup this factory offers.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.VoAttributeDetailIfc;

import java.util.ArrayList;

public class VoAttributeDetailFactoryImpl extends MetadataObjectFactoryImpl
{
    public VoAttributeDetailFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    public VoAttributeDetailIfc getByID(com.quaretec.shr.util.GUID id)
    {
        return((VoAttributeDetailIfc)super.findByID(id));
    }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl)
    {
        // Hands the framework a VoAttributeDetailFactoryStub that wraps this factory itself rather
        // than the factoryImpl argument.
        return(new VoAttributeDetailFactoryStub(this));
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLaterRowSets)
    {
        VoAttributeDetailImpl impl = new VoAttributeDetailImpl(accessInfo, row, loadLaterRowSets);


        return(impl);
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return(MetadataObjectType.VO_ATTRIBUTE_DETAIL);
    }

}
