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
 * Enumerated values that can be applied to property value type.
 */
public abstract class EnumeratedValueSuperStub extends MetadataObjectStub implements EnumeratedValueIfc {

  public EnumeratedValueSuperStub(MetadataObjectImpl metadataObjectImpl) {
    super(metadataObjectImpl);
  }

  public AppModuleIfc getAppModule() throws MetadataException {

    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  public GUID getEnumeratedValueId() throws MetadataException {

    throw new MetadataException("Metadata method getEnumeratedValueId not supported in this version");
  }

  public String getEnumeratedValueName() throws MetadataException {

    throw new MetadataException("Metadata method getEnumeratedValueName not supported in this version");
  }

  public Integer getEnumSubcategory() throws MetadataException {

    throw new MetadataException("Metadata method getEnumSubcategory not supported in this version");
  }

  public List getPropertyValueByEnumeratedValueId() throws MetadataException {

    throw new MetadataException("Metadata method getPropertyValueByEnumeratedValueId not supported in this version");
  }

  public PropertyValueTypeIfc getPropertyValueType() throws MetadataException {

    throw new MetadataException("Metadata method getPropertyValueType not supported in this version");
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.ENUMERATED_VALUE;
  } //getObjectTypeID
}
