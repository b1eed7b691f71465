/*
 * Marker type for MiObjectParamMap factories; it adds no methods to MetadataObjectFactory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public abstract interface MiObjectParamMapFactoryIfc extends MetadataObjectFactory {
}
