package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

/**
 * This obtains the interface contract description of BioXmlConfigAttrFactory.
 *
 * @generated
 *
 * Configuration data for how a given bio class's attribute should be
 * treated.
 */
public interface BioXmlConfigAttrFactoryIfc extends MetadataObjectFactory {

}
