/*
 * Builds VoAttribTypeLookupImpl objects from rows and answers lookups through the findByID it
 * inherits. Unlike the vector value factory, it keeps no alternate-key index, so
 * createMetadataObject only constructs the object and returns it.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.VoAttribTypeLookupIfc;

import java.util.ArrayList;

public class VoAttribTypeLookupFactoryImpl extends MetadataObjectFactoryImpl
{
    public VoAttribTypeLookupFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    public VoAttribTypeLookupIfc getByID(com.quaretec.shr.util.GUID id)
    {
        return((VoAttribTypeLookupIfc)super.findByID(id));
    }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl)
    {
        // Wraps this factory in the stub that callers use, rather than the factoryImpl argument.
        return(new VoAttribTypeLookupFactoryStub(this));
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLaterRowSets)
    {
        VoAttribTypeLookupImpl impl = new VoAttribTypeLookupImpl(accessInfo, row, loadLaterRowSets);


        return(impl);
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return(MetadataObjectType.VO_ATTRIB_TYPE_LOOKUP);
    }

}
