package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public interface VoAttributeDetailIfc extends MetadataObject {//GEN-BEGIN
  /**
   * This gets the 'app_module' property.
   */
  public AppModuleIfc
      getAppModule
      ();
  /**
   * This gets the 'array_flag' property.
   */
  public Boolean
      getArrayFlag
      ();
  /**
   * This gets the 'attribute_domain_id' property.
   */
  public GUID
      getAttributeDomainId
      ();
  /**
   * This gets the 'currency_locale_id' property.
   */
  public GUID
      getCurrencyLocaleId
      ();
  /**
   * This gets the 'default_value_id' property.
   */
  public GUID
      getDefaultValueId
      ();
  /**
   * This gets the 'timezone_id' property.
   */
  public GUID
      getTimezoneId
      ();
  /**
   * This gets the 'vo_attribute_id' property.
   */
  public ValueObjectAttributeIfc
      getValueObjectAttribute
      ();
  /**
   * This gets the 'voa_data_type' property.
   */
  public String
      getVoaDataType
      ();
  /**
   * This gets the 'vo_attribute_detail_id' property.
   */
  public GUID
      getVoAttributeDetailId
      ();
  /**
   * This gets the 'vo_attribute_object_id' property.
   */
  public GUID
      getVoAttributeObjectId
      ();
  /**
   * This gets the 'vo_attribute_object_type_id' property.
   */
  public GUID
      getVoAttributeObjectTypeId
      ();

}  //GEN-END
