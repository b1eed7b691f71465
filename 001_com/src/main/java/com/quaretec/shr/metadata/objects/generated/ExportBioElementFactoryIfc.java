package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

/**
 * This obtains the interface contract description of ExportBioElementFactory.
 *
 * @generated
 *
 * Contains filters which can be specified that applied on top of the bundle level filter.
 */
public interface ExportBioElementFactoryIfc extends MetadataObjectFactory {

  /**
   * This is a class accessor method which is used to query ExportBioElement instances.
   * The query is parameterized by export_element_id.
   *
   * @param export_element_id This is the export_element_id of the ExportBioElement.
   * @return This returns a GBOIfc (ExportBioElement) instance.
   */
  public ExportBioElementIfc getByExportElementId(GUID export_element_id);
}
