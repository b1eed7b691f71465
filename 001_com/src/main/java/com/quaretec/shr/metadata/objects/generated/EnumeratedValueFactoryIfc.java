package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

/**
 * This obtains the interface contract description of EnumeratedValueFactory.
 *
 * @generated
 *
 * Enumerated values that can be applied to property value type.
 */
public interface EnumeratedValueFactoryIfc extends MetadataObjectFactory {

  /**
   * This is a class accessor method which is used to query EnumeratedValue instances.
   * The query is parameterized by property_value_type_id and enumerated_value_name.
   *
   * @param property_value_type_id This is the property_value_type_id of the PropertyValueType.
   * @param enumerated_value_name This is the enumerated_value_name of the EnumeratedValue.
   * @return This returns a GBOIfc (EnumeratedValue) instance.
   */
  public EnumeratedValueIfc getByPropertyValueTypeIdAndEnumeratedValueName(GUID property_value_type_id, String enumerated_value_name);
}
