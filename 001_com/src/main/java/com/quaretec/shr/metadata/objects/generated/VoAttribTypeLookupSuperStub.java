package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public abstract class VoAttribTypeLookupSuperStub extends MetadataObjectStub implements VoAttribTypeLookupIfc {//GEN-BEGIN
  /** Constructor which should only be done by the factory */
  public VoAttribTypeLookupSuperStub(MetadataObjectImpl obj_impl) {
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
    // Both getters here always throw MetadataException. The interface declares none, which
    // compiles only because that exception is unchecked.
    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  /**
   * This gets the 'vo_attrib_type' property.
   *
   * @return String object.
   *
   */
  public String getVoAttribType() throws MetadataException {
    throw new MetadataException("Metadata method getVoAttribType not supported in this version");
  }

  /**
   * This gets object type id.
   */
  public MetadataObjectType getObjectTypeID() {
    // Never throws; always reports VO_ATTRIB_TYPE_LOOKUP.
    return MetadataObjectType.VO_ATTRIB_TYPE_LOOKUP;
  }

}  //GEN-END
