/*
 * Marker interface that types the value object interface factory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface ValueObjectInterfaceFactoryIfc extends MetadataObjectFactory {

}
