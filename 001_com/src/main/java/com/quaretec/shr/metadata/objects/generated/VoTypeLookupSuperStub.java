package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public abstract class VoTypeLookupSuperStub extends MetadataObjectStub implements VoTypeLookupIfc {//GEN-BEGIN
  /** Constructor which should only be done by the factory */
  public VoTypeLookupSuperStub(MetadataObjectImpl obj_impl) {
    // Passes the object implementation up to MetadataObjectStub unchanged.
    super(obj_impl);
  }

  /**
   * This gets the 'app_module' property.
   *
   * @return AppModuleIfc object.
   *
   */
  public AppModuleIfc getAppModule() throws MetadataException {
    // Both getters always throw MetadataException rather than returning null. Callers must expect
    // the exception, since no return value is ever produced.
    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  /**
   * This gets the 'vo_type' property.
   *
   * @return String object.
   *
   */
  public String getVoType() throws MetadataException {
    throw new MetadataException("Metadata method getVoType not supported in this version");
  }

  /**
   * This gets object type id.
   */
  public MetadataObjectType getObjectTypeID() {
    // Never throws; always reports VO_TYPE_LOOKUP.
    return MetadataObjectType.VO_TYPE_LOOKUP;
  }

}  //GEN-END
