/*
 * Exposes a SimpleJavaTypeLookupImpl: each getter casts the wrapped object back to that class and
 * forwards the call. The stub keeps no copy, so it always shows the impl's current values.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.SimpleJavaTypeLookupSuperStub;

/**
 * This is a concrete generated class for the SimpleJavaTypeLookup object.
 */
public class SimpleJavaTypeLookupStub
    extends SimpleJavaTypeLookupSuperStub {

    /**
     * Wraps the given implementation object.
     */
    public SimpleJavaTypeLookupStub(MetadataObjectImpl impl) {
        super(impl);
    }

    /**
     * Throws ClassCastException if the wrapped object is not a SimpleJavaTypeLookupImpl.
     */
    private SimpleJavaTypeLookupImpl getMyImpl() {
        return (SimpleJavaTypeLookupImpl)super.getImpl();
    }

    public AppModuleIfc getAppModule() {return getMyImpl().getAppModule();}
    public String getSimpleJavaType() {return getMyImpl().getSimpleJavaType();}

}
