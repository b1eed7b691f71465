/*
 * Factory contract for element-filter objects that declares no lookups beyond
 * MetadataObjectFactory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface BioXformElementFilterFactoryIfc extends MetadataObjectFactory
{
}
