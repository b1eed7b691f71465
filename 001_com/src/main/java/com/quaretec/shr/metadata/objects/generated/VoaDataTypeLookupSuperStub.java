package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public abstract class VoaDataTypeLookupSuperStub extends MetadataObjectStub implements VoaDataTypeLookupIfc {//GEN-BEGIN
  /** Constructor which should only be done by the factory */
  public VoaDataTypeLookupSuperStub(MetadataObjectImpl obj_impl) {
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
    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  /**
   * This gets the 'voa_data_type' property.
   *
   * @return String object.
   *
   */
  public String getVoaDataType() throws MetadataException {
    // This has the same 'voa_data_type' name as in VoAttributeDetailSuperStub, but it is a
    // separate getter and likewise always throws MetadataException.
    throw new MetadataException("Metadata method getVoaDataType not supported in this version");
  }

  /**
   * This gets object type id.
   */
  public MetadataObjectType getObjectTypeID() {
    // Never throws; always reports VOA_DATA_TYPE_LOOKUP, even when both getters fail.
    return MetadataObjectType.VOA_DATA_TYPE_LOOKUP;
  }

}  //GEN-END
