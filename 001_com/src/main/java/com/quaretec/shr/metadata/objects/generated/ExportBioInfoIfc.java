package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * This obtains the interface contract description of ExportBioInfo.
 *
 * @generated
 *
 * Entity to hold export restriction filters defined on a Model Class
 */
public interface ExportBioInfoIfc extends MetadataObject {

  /**
   * This is the method that gets a AppModule corresponding
   * to a ExportBioInfo.
   *
   * @return An instance of type AppModuleIfc is returned
   */
  public AppModuleIfc getAppModule();

  /**
   * This is the method that obtains the BioClassId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getBioClassId();

  /**
   * This is the method that gets a BioXmlConfig corresponding
   * to a ExportBioInfo.
   *
   * @return An instance of type BioXmlConfigIfc is returned
   */
  public BioXmlConfigIfc getBioXmlConfig();

  /**
   * This is the method that obtains the DblExprAttributeId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getDblExprAttributeId();

  /**
   * This is the method that obtains the DblStmntAttributeId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getDblStmntAttributeId();

  /**
   * This is the method that obtains the DisplayAttributeId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getDisplayAttributeId();

  /**
   * This is the method that gets a ExportBioElement corresponding
   * to a ExportBioInfo.
   *
   * @return A java.util.List of type ExportBioElementIfc instances
   */
  public List getExportBioElementByExportBioInfoId();

  /**
   * This is the method that obtains the ExportBioInfoId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getExportBioInfoId();

  /**
   * This is the method that obtains the FilterString attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getFilterString();

  /**
   * This is the method that obtains the MaskedAttrs attribute.
   *
   * @return An instance of type Integer (Int) is returned.
   */
  public Integer getMaskedAttrs();

}
