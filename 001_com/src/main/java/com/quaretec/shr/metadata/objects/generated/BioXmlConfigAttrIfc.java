package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.util.GUID;

/**
 * This obtains the interface contract description of BioXmlConfigAttr.
 *
 * @generated
 *
 * Configuration data for how a given bio class's attribute should be
 * treated.
 */
public interface BioXmlConfigAttrIfc extends MetadataObject, BioAttributeCustom {

  /**
   * This is the method that gets a AppModule corresponding
   * to a BioXmlConfigAttr.
   *
   * @return An instance of type AppModuleIfc is returned
   */
  public AppModuleIfc getAppModule();

  /**
   * This is the method that obtains the BioAttributeId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getBioAttributeId();

  /**
   * This is the method that gets a BioXmlConfig corresponding
   * to a BioXmlConfigAttr.
   *
   * @return An instance of type BioXmlConfigIfc is returned
   */
  public BioXmlConfigIfc getBioXmlConfig();

  /**
   * This is the method that obtains the BioXmlConfigAttrId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getBioXmlConfigAttrId();

  /**
   * This is the method that gets a BioXmlConfig corresponding
   * to a BioXmlConfigAttr.
   *
   * @return An instance of type BioXmlConfigIfc is returned
   */
  public BioXmlConfigIfc getRelatedBioXmlConfig();

  /**
   * This is the method that gets a BioAttribute corresponding
   * to a BioXmlConfigAttr.
   *
   * @return An instance of type BioAttributeIfc is returned
   */
  public BioAttributeIfc getBioAttribute();

}
