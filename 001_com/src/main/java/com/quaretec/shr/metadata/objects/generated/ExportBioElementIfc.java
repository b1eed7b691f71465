package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

/**
 * This obtains the interface contract description of ExportBioElement.
 *
 * @generated
 *
 * Contains filters which can be specified that applied on top of the bundle level filter.
 */
public interface ExportBioElementIfc extends MetadataObject {

  /**
   * This is the method that gets a AppModule corresponding
   * to a ExportBioElement.
   *
   * @return An instance of type AppModuleIfc is returned
   */
  public AppModuleIfc getAppModule();

  /**
   * This is the method that obtains the BiorefString attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getBiorefString();

  /**
   * This is the method that obtains the DisplayText attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getDisplayText();

  /**
   * This is the method that obtains the ExportBioElementId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getExportBioElementId();

  /**
   * This is the method that gets a ExportBioInfo corresponding
   * to a ExportBioElement.
   *
   * @return An instance of type ExportBioInfoIfc is returned
   */
  public ExportBioInfoIfc getExportBioInfo();

  /**
   * This is the method that gets a ExportElement corresponding
   * to a ExportBioElement.
   *
   * @return An instance of type ExportElementIfc is returned
   */
  public ExportElementIfc getExportElement();

  /**
   * This is the method that obtains the FilterString attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getFilterString();

}
