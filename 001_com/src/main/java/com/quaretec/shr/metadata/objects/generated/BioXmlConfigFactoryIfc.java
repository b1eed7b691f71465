package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

/**
 * This obtains the interface contract description of BioXmlConfigFactory.
 *
 * @generated
 *
 * Configuration information for how a given application models its
 * java classes in XML.
 */
public interface BioXmlConfigFactoryIfc extends MetadataObjectFactory {

  /**
   * This is a class accessor method which is used to query BioXmlConfig instances.
   * The query is parameterized by bio_class_id and name.
   *
   * @param bio_class_id This is the bio_class_id of the BioClass.
   * @param name This is the name of the BioXmlConfig.
   * @return This returns a GBOIfc (BioXmlConfig) instance.
   */
  public BioXmlConfigIfc getByBioClassIdAndName(GUID bio_class_id, String name);
}
