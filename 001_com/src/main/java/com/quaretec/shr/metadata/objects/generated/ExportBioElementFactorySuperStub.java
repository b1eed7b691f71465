package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

/**
 * This class is an abstract superclass stub that is
 * used as the base class to metadata object factory stubs.
 *
 * @generated
 */
public abstract class ExportBioElementFactorySuperStub extends MetadataObjectFactoryStub implements ExportBioElementFactoryIfc {

  public ExportBioElementFactorySuperStub(MetadataObjectFactoryImpl factoryImpl) {
    super(factoryImpl);
  }

  public ExportBioElementIfc getByExportElementId(GUID export_element_id) throws MetadataException {

    throw new MetadataException("Method getByExportElementId not supported in this version");
  }

}
