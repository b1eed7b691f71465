package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * This class is an abstract superclass stub used as an
 * base class to metadata object stubs.
 *
 * @generated
 *
 * Configuration information for how a given application models its
 * java classes in XML.
 */
public abstract class BioXmlConfigSuperStub extends MetadataObjectStub implements BioXmlConfigIfc, BioClassCustom {

  public BioXmlConfigSuperStub(MetadataObjectImpl metadataObjectImpl) {
    super(metadataObjectImpl);
  }

  public AppModuleIfc getAppModule() throws MetadataException {

    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  public GUID getBioClassId() throws MetadataException {

    throw new MetadataException("Metadata method getBioClassId not supported in this version");
  }

  public List getBioXmlConfigAttrByBioXmlConfigId() throws MetadataException {

    throw new MetadataException("Metadata method getBioXmlConfigAttrByBioXmlConfigId not supported in this version");
  }

  public List getBioXmlConfigAttrByRelatedBioXmlConfigId() throws MetadataException {

    throw new MetadataException("Metadata method getBioXmlConfigAttrByRelatedBioXmlConfigId not supported in this version");
  }

  public GUID getBioXmlConfigId() throws MetadataException {

    throw new MetadataException("Metadata method getBioXmlConfigId not supported in this version");
  }

  public String getDeserJavaClassName() throws MetadataException {

    throw new MetadataException("Metadata method getDeserJavaClassName not supported in this version");
  }

  public String getDeserXslPath() throws MetadataException {

    throw new MetadataException("Metadata method getDeserXslPath not supported in this version");
  }

  public List getExportBioInfoByBioXmlConfigId() throws MetadataException {

    throw new MetadataException("Metadata method getExportBioInfoByBioXmlConfigId not supported in this version");
  }

  public Integer getMaskedAttrs() throws MetadataException {

    throw new MetadataException("Metadata method getMaskedAttrs not supported in this version");
  }

  public String getName() throws MetadataException {

    throw new MetadataException("Metadata method getName not supported in this version");
  }

  public String getSerJavaClassName() throws MetadataException {

    throw new MetadataException("Metadata method getSerJavaClassName not supported in this version");
  }

  public String getSerXslPath() throws MetadataException {

    throw new MetadataException("Metadata method getSerXslPath not supported in this version");
  }

  public BioClassIfc getBioClass() throws MetadataException {

    throw new MetadataException("Metadata method getBioClass not supported in this version");
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.BIO_XML_CONFIG;
  } //getObjectTypeID
}
