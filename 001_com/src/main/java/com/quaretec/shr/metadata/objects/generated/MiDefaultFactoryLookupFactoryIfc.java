/*
 * Factory contract for default-factory lookup records that adds no methods to
 * MetadataObjectFactory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface MiDefaultFactoryLookupFactoryIfc extends MetadataObjectFactory { }
