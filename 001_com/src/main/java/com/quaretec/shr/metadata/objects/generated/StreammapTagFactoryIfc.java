/*
 * Marker interface that types the stream map tag factory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface StreammapTagFactoryIfc extends MetadataObjectFactory {

}
