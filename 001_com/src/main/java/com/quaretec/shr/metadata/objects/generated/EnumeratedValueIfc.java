package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * This obtains the interface contract description of EnumeratedValue.
 *
 * @generated
 *
 * Enumerated values that can be applied to property value type.
 */
public interface EnumeratedValueIfc extends MetadataObject {

  /**
   * This is the method that gets a AppModule corresponding
   * to a EnumeratedValue.
   *
   * @return An instance of type AppModuleIfc is returned
   */
  public AppModuleIfc getAppModule();

  /**
   * This is the method that obtains the EnumeratedValueId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getEnumeratedValueId();

  /**
   * This is the method that obtains the EnumeratedValueName attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getEnumeratedValueName();

  /**
   * This is the method that obtains the EnumSubcategory attribute.
   *
   * @return An instance of type Integer (Int) is returned.
   */
  public Integer getEnumSubcategory();

  /**
   * This is the method that gets a PropertyValue corresponding
   * to a EnumeratedValue.
   *
   * @return A java.util.List of type PropertyValueIfc instances
   */
  public List getPropertyValueByEnumeratedValueId();

  /**
   * This is the method that gets a PropertyValueType corresponding
   * to a EnumeratedValue.
   *
   * @return An instance of type PropertyValueTypeIfc is returned
   */
  public PropertyValueTypeIfc getPropertyValueType();

}
