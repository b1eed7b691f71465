package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

/**
 * This obtains the interface contract description of ExportDefinitionFactory.
 *
 * @generated
 *
 * Defines a mapping any combination of attributes and relationships to an external destination's format.
 */
public interface ExportDefinitionFactoryIfc extends MetadataObjectFactory {

}
