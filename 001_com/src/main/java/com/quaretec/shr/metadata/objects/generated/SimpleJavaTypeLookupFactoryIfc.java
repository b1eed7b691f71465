/*
 * Marker interface that types the factory for simple Java type lookups.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface SimpleJavaTypeLookupFactoryIfc extends MetadataObjectFactory {

}
