/*
 * Abstract factory base; it only forwards the MetadataObjectFactoryImpl to
 * MetadataObjectFactoryStub, because the interface declares no lookups.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class ValueObjectInterfaceFactorySuperStub extends MetadataObjectFactoryStub implements ValueObjectInterfaceFactoryIfc {
    public ValueObjectInterfaceFactorySuperStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }
}
