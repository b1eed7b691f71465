package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public abstract class VectorValueFactorySuperStub extends MetadataObjectFactoryStub implements VectorValueFactoryIfc {//GEN-BEGIN

  /** Constructor which should only be done by the factory */
  public VectorValueFactorySuperStub(MetadataObjectFactoryImpl factory_impl) {
    // Passes the factory implementation up to MetadataObjectFactoryStub unchanged.
    super(factory_impl);
  }

  /**
   * This gets a metadata stub object according to its key 
   */
  public VectorValueIfc getByPropertyValueIdAndVectorValueListorder(GUID property_value_id, Integer vector_value_listorder) throws MetadataException {
    // Always throws MetadataException for any key, nulls included; no VectorValueIfc comes back
    // unless a subclass overrides this.
    throw new MetadataException("Method getByPropertyValueIdAndVectorValueListorder not supported in this version");
  }

}  //GEN-END
