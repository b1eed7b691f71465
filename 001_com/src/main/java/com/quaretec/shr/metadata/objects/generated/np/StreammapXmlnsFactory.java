/*
 * Concrete factory for streammap_xmlns objects; passes the MetaFactory straight to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class StreammapXmlnsFactory extends StreammapXmlnsFactoryBase {

    public StreammapXmlnsFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
