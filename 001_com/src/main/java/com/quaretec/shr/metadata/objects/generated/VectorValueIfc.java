package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public interface VectorValueIfc extends MetadataObject {//GEN-BEGIN
  /**
   * This gets the 'app_module' property.
   */
  public AppModuleIfc getAppModule();
  /**
   * This gets the 'prop_value_id' property.
   */
  public PropertyValueIfc getPropertyValue();
  /**
   * This gets the 'vector_element_id' property.
   */
  public PropertyValueIfc getVectorElement();
  /**
   * This gets the 'vector_value_id' property.
   */
  public GUID getVectorValueId();
  /**
   * This gets the 'vector_value_listorder' property.
   */
  public Integer getVectorValueListorder();


}  //GEN-END
