/*
 * Factory contract for path objects that declares nothing beyond MetadataObjectFactory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface BioXformPathFactoryIfc extends MetadataObjectFactory
{
}
