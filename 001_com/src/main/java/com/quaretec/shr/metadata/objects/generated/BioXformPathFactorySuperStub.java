package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

/**
 * This class is an abstract superclass stub that is
 * used as the base class to metadata object factory stubs.
 *
 * @generated
 */
public abstract class BioXformPathFactorySuperStub extends MetadataObjectFactoryStub implements BioXformPathFactoryIfc {

  public BioXformPathFactorySuperStub(MetadataObjectFactoryImpl factoryImpl) {
    super(factoryImpl);
  }
}
