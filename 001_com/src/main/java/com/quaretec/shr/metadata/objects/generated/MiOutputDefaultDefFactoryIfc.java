/*
 * Marker type for MiOutputDefaultDef factories; it adds nothing to MetadataObjectFactory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public abstract interface MiOutputDefaultDefFactoryIfc extends MetadataObjectFactory {
}
