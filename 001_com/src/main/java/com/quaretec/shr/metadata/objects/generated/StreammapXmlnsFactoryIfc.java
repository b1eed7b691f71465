/*
 * Marker interface that types the stream map namespace factory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface StreammapXmlnsFactoryIfc extends MetadataObjectFactory {

}
