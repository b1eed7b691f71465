package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public abstract class VoaDataTypeLookupFactorySuperStub extends MetadataObjectFactoryStub implements VoaDataTypeLookupFactoryIfc {//GEN-BEGIN

  /** Constructor which should only be done by the factory */
  public VoaDataTypeLookupFactorySuperStub(MetadataObjectFactoryImpl factory_impl) {
    // Passes the factory implementation up to MetadataObjectFactoryStub unchanged; this stub adds
    // no lookup methods of its own.
    super(factory_impl);
  }

}  //GEN-END
