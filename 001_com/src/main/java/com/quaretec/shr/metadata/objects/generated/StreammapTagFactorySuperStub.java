/*
 * Abstract stream map tag factory base; its constructor only forwards the impl, because the
 * interface declares no lookups.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class StreammapTagFactorySuperStub extends MetadataObjectFactoryStub implements StreammapTagFactoryIfc {
    public StreammapTagFactorySuperStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }
}
