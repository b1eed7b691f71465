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
public abstract class BioXmlConfigFactorySuperStub extends MetadataObjectFactoryStub implements BioXmlConfigFactoryIfc {

  public BioXmlConfigFactorySuperStub(MetadataObjectFactoryImpl factoryImpl) {
    super(factoryImpl);
  }

  public BioXmlConfigIfc getByBioClassIdAndName(GUID bio_class_id, String name) throws MetadataException {

    throw new MetadataException("Method getByBioClassIdAndName not supported in this version");
  }

}
