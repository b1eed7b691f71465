package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.util.GUID;

/**
 * This class is an abstract superclass stub used as an
 * base class to metadata object stubs.
 *
 * @generated
 *
 * Configuration data for how a given bio class's attribute should be
 * treated.
 */
public abstract class BioXmlConfigAttrSuperStub extends MetadataObjectStub implements BioXmlConfigAttrIfc, BioAttributeCustom {

  public BioXmlConfigAttrSuperStub(MetadataObjectImpl metadataObjectImpl) {
    super(metadataObjectImpl);
  }

  public AppModuleIfc getAppModule() throws MetadataException {

    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  public GUID getBioAttributeId() throws MetadataException {

    throw new MetadataException("Metadata method getBioAttributeId not supported in this version");
  }

  public BioXmlConfigIfc getBioXmlConfig() throws MetadataException {

    throw new MetadataException("Metadata method getBioXmlConfig not supported in this version");
  }

  public GUID getBioXmlConfigAttrId() throws MetadataException {

    throw new MetadataException("Metadata method getBioXmlConfigAttrId not supported in this version");
  }

  public BioXmlConfigIfc getRelatedBioXmlConfig() throws MetadataException {

    throw new MetadataException("Metadata method getRelatedBioXmlConfig not supported in this version");
  }

  public BioAttributeIfc getBioAttribute() throws MetadataException {

    throw new MetadataException("Metadata method getBioAttribute not supported in this version");
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.BIO_XML_CONFIG_ATTR;
  } //getObjectTypeID
}
