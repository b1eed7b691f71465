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
 */
public abstract class BioXformPathSuperStub extends MetadataObjectStub implements BioXformPathIfc {

  public BioXformPathSuperStub(MetadataObjectImpl metadataObjectImpl) {
    super(metadataObjectImpl);
  }

  public AppModuleIfc getAppModule() throws MetadataException {

    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  public BioXformAttrMapIfc getBioXformAttrMap() throws MetadataException {

    throw new MetadataException("Metadata method getBioXformAttrMap not supported in this version");
  }

  public BioXformAttrMapIfc getBioXformAttrMapBySourceBioXformPathId() throws MetadataException {

    throw new MetadataException("Metadata method getBioXformAttrMapBySourceBioXformPathId not supported in this version");
  }

  public BioXformAttrMapIfc getBioXformAttrMapByTargetBioXformPathId() throws MetadataException {

    throw new MetadataException("Metadata method getBioXformAttrMapByTargetBioXformPathId not supported in this version");
  }

  public List getBioXformPathElementByBioXformPathId() throws MetadataException {

    throw new MetadataException("Metadata method getBioXformPathElementByBioXformPathId not supported in this version");
  }

  public GUID getBioXformPathId() throws MetadataException {

    throw new MetadataException("Metadata method getBioXformPathId not supported in this version");
  }

  public String getBioXformPathName() throws MetadataException {

    throw new MetadataException("Metadata method getBioXformPathName not supported in this version");
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.BIO_XFORM_PATH;
  } //getObjectTypeID
}
