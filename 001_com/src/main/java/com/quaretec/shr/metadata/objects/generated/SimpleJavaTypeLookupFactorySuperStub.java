/*
 * Abstract factory base that only hands its MetadataObjectFactoryImpl to
 * MetadataObjectFactoryStub; it adds no methods because its interface declares none.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class SimpleJavaTypeLookupFactorySuperStub extends MetadataObjectFactoryStub implements SimpleJavaTypeLookupFactoryIfc {
    public SimpleJavaTypeLookupFactorySuperStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }
}
