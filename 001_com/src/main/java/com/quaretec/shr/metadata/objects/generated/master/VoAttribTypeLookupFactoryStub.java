/*
 * Public factory view over a VoAttribTypeLookupFactoryImpl. getByID calls findByID on the wrapped
 * factory and casts the result, and getMyImpl throws ClassCastException if another factory type
 * was wrapped.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.VoAttribTypeLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.VoAttribTypeLookupIfc;

public class VoAttribTypeLookupFactoryStub extends VoAttribTypeLookupFactorySuperStub
{
    public VoAttribTypeLookupFactoryStub(MetadataObjectFactoryImpl factoryImpl)
    {
        super(factoryImpl);
    }

    public VoAttribTypeLookupIfc getByID(com.quaretec.shr.util.GUID id)
    {
        return((VoAttribTypeLookupIfc)getMyImpl().findByID(id));
    }

    private VoAttribTypeLookupFactoryImpl getMyImpl()
    {
        return((VoAttribTypeLookupFactoryImpl)super.getImpl());
    }
}
