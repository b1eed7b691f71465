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
public abstract class EnumeratedValueFactorySuperStub extends MetadataObjectFactoryStub implements EnumeratedValueFactoryIfc {

  public EnumeratedValueFactorySuperStub(MetadataObjectFactoryImpl factoryImpl) {
    super(factoryImpl);
  }

  public EnumeratedValueIfc getByPropertyValueTypeIdAndEnumeratedValueName(GUID property_value_type_id, String enumerated_value_name) throws MetadataException {

    throw new MetadataException("Method getByPropertyValueTypeIdAndEnumeratedValueName not supported in this version");
  }

}
