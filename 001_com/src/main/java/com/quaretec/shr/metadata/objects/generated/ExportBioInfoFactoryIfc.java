package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

/**
 * This obtains the interface contract description of ExportBioInfoFactory.
 *
 * @generated
 *
 * Entity to hold export restriction filters defined on a Model Class
 */
public interface ExportBioInfoFactoryIfc extends MetadataObjectFactory {

}
