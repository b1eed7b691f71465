package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public abstract class VectorValueSuperStub extends MetadataObjectStub implements VectorValueIfc {//GEN-BEGIN
  /** Constructor which should only be done by the factory */
  public VectorValueSuperStub(MetadataObjectImpl obj_impl) {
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
    // Every property getter in this stub throws MetadataException instead of reading a value.
    // VectorValueIfc declares no exception, so this override compiles only if MetadataException is
    // unchecked, and callers using the interface are not made to catch it.
    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  /**
   * This gets the 'prop_value_id' property.
   *
   * @return PropertyValueIfc object.
   *
   */
  public PropertyValueIfc getPropertyValue() throws MetadataException {
    throw new MetadataException("Metadata method getPropertyValue not supported in this version");
  }

  /**
   * This gets the 'vector_element_id' property.
   *
   * @return PropertyValueIfc object.
   *
   */
  public PropertyValueIfc getVectorElement() throws MetadataException {
    throw new MetadataException("Metadata method getVectorElement not supported in this version");
  }

  /**
   * This gets the 'vector_value_id' property.
   *
   * @return GUID object.
   *
   */
  public GUID getVectorValueId() throws MetadataException {
    throw new MetadataException("Metadata method getVectorValueId not supported in this version");
  }

  /**
   * This gets the 'vector_value_listorder' property.
   *
   * @return Integer object.
   *
   */
  public Integer getVectorValueListorder() throws MetadataException {
    throw new MetadataException("Metadata method getVectorValueListorder not supported in this version");
  }

  /**
   * This gets object type id.
   */
  public MetadataObjectType getObjectTypeID() {
    // Unlike the getters, this never throws. It returns the fixed VECTOR_VALUE tag, which
    // subclasses inherit unless they override it.
    return MetadataObjectType.VECTOR_VALUE;
  }

}  //GEN-END
