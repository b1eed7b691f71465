package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * This obtains the interface contract description of BioXmlConfig.
 *
 * @generated
 *
 * Configuration information for how a given application models its
 * java classes in XML.
 */
public interface BioXmlConfigIfc extends MetadataObject, BioClassCustom {

  /**
   * This is the method that gets a AppModule corresponding
   * to a BioXmlConfig.
   *
   * @return An instance of type AppModuleIfc is returned
   */
  public AppModuleIfc getAppModule();

  /**
   * This is the method that gets a BioClass corresponding
   * to a BioXmlConfig.
   *
   * @return An instance of type BioClassIfc is returned
   */
  public BioClassIfc getBioClass();

  /**
   * This is the method that obtains the BioClassId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getBioClassId();

  /**
   * This is the method that gets a BioXmlConfigAttr corresponding
   * to a BioXmlConfig.
   *
   * @return A java.util.List of type BioXmlConfigAttrIfc instances
   */
  public List getBioXmlConfigAttrByBioXmlConfigId();

  /**
   * This is the method that gets a BioXmlConfigAttr corresponding
   * to a BioXmlConfig.
   *
   * @return A java.util.List of type BioXmlConfigAttrIfc instances
   */
  public List getBioXmlConfigAttrByRelatedBioXmlConfigId();

  /**
   * This is the method that obtains the BioXmlConfigId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getBioXmlConfigId();

  /**
   * This is the method that obtains the DeserJavaClassName attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getDeserJavaClassName();

  /**
   * This is the method that obtains the DeserXslPath attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getDeserXslPath();

  /**
   * This is the method that gets a ExportBioInfo corresponding
   * to a BioXmlConfig.
   *
   * @return A java.util.List of type ExportBioInfoIfc instances
   */
  public List getExportBioInfoByBioXmlConfigId();

  /**
   * This is the method that obtains the MaskedAttrs attribute.
   *
   * @return An instance of type Integer (Int) is returned.
   */
  public Integer getMaskedAttrs();

  /**
   * This is the method that obtains the Name attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getName();

  /**
   * This is the method that obtains the SerJavaClassName attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getSerJavaClassName();

  /**
   * This is the method that obtains the SerXslPath attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getSerXslPath();

}
