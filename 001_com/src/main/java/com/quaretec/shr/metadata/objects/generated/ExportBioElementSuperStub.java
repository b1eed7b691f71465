package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

/**
 * This class is an abstract superclass stub used as an
 * base class to metadata object stubs.
 *
 * @generated
 *
 * Contains filters which can be specified that applied on top of the bundle level filter.
 */
public abstract class ExportBioElementSuperStub extends MetadataObjectStub implements ExportBioElementIfc {

  public ExportBioElementSuperStub(MetadataObjectImpl metadataObjectImpl) {
    super(metadataObjectImpl);
  }

  public AppModuleIfc getAppModule() throws MetadataException {

    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  public String getBiorefString() throws MetadataException {

    throw new MetadataException("Metadata method getBiorefString not supported in this version");
  }

  public String getDisplayText() throws MetadataException {

    throw new MetadataException("Metadata method getDisplayText not supported in this version");
  }

  public GUID getExportBioElementId() throws MetadataException {

    throw new MetadataException("Metadata method getExportBioElementId not supported in this version");
  }

  public ExportBioInfoIfc getExportBioInfo() throws MetadataException {

    throw new MetadataException("Metadata method getExportBioInfo not supported in this version");
  }

  public ExportElementIfc getExportElement() throws MetadataException {

    throw new MetadataException("Metadata method getExportElement not supported in this version");
  }

  public String getFilterString() throws MetadataException {

    throw new MetadataException("Metadata method getFilterString not supported in this version");
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.EXPORT_BIO_ELEMENT;
  } //getObjectTypeID
}
