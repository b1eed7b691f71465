/*
 * Declares a factory with no lookups beyond those of MetadataObjectFactory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface QbeOperatorTypeLookupFactoryIfc extends MetadataObjectFactory
{
}
