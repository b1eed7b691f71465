package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public abstract class VoTypeLookupFactorySuperStub extends MetadataObjectFactoryStub implements VoTypeLookupFactoryIfc {//GEN-BEGIN

  /** Constructor which should only be done by the factory */
  public VoTypeLookupFactorySuperStub(MetadataObjectFactoryImpl factory_impl) {
    // Passes the factory implementation up to MetadataObjectFactoryStub unchanged; no lookup
    // methods are added here.
    super(factory_impl);
  }

}  //GEN-END
