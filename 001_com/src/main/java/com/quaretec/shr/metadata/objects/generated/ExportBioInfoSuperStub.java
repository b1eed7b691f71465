package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * This class is an abstract superclass stub used as an
 * base class to metadata object stubs.
 *
 * @generated
 *
 * Entity to hold export restriction filters defined on a Model Class
 */
public abstract class ExportBioInfoSuperStub extends MetadataObjectStub implements ExportBioInfoIfc {

  public ExportBioInfoSuperStub(MetadataObjectImpl metadataObjectImpl) {
    super(metadataObjectImpl);
  }

  public AppModuleIfc getAppModule() throws MetadataException {

    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  public GUID getBioClassId() throws MetadataException {

    throw new MetadataException("Metadata method getBioClassId not supported in this version");
  }

  public BioXmlConfigIfc getBioXmlConfig() throws MetadataException {

    throw new MetadataException("Metadata method getBioXmlConfig not supported in this version");
  }

  public GUID getDblExprAttributeId() throws MetadataException {

    throw new MetadataException("Metadata method getDblExprAttributeId not supported in this version");
  }

  public GUID getDblStmntAttributeId() throws MetadataException {

    throw new MetadataException("Metadata method getDblStmntAttributeId not supported in this version");
  }

  public GUID getDisplayAttributeId() throws MetadataException {

    throw new MetadataException("Metadata method getDisplayAttributeId not supported in this version");
  }

  public List getExportBioElementByExportBioInfoId() throws MetadataException {

    throw new MetadataException("Metadata method getExportBioElementByExportBioInfoId not supported in this version");
  }

  public GUID getExportBioInfoId() throws MetadataException {

    throw new MetadataException("Metadata method getExportBioInfoId not supported in this version");
  }

  public String getFilterString() throws MetadataException {

    throw new MetadataException("Metadata method getFilterString not supported in this version");
  }

  public Integer getMaskedAttrs() throws MetadataException {

    throw new MetadataException("Metadata method getMaskedAttrs not supported in this version");
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.EXPORT_BIO_INFO;
  } //getObjectTypeID
}
