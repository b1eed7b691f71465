/*
 * Abstract namespace factory base that adds nothing beyond forwarding its impl to
 * MetadataObjectFactoryStub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class StreammapXmlnsFactorySuperStub extends MetadataObjectFactoryStub implements StreammapXmlnsFactoryIfc {
    public StreammapXmlnsFactorySuperStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }
}
