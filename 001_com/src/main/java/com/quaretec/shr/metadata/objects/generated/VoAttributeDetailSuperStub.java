package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public abstract class VoAttributeDetailSuperStub extends MetadataObjectStub implements VoAttributeDetailIfc {//GEN-BEGIN
  /** Constructor which should only be done by the factory */
  public VoAttributeDetailSuperStub(MetadataObjectImpl obj_impl) {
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
    // All eleven property getters below throw MetadataException on every call.
    // VoAttributeDetailIfc declares no exception, so this compiles only because MetadataException
    // is unchecked, and callers are never forced to catch it.
    throw new MetadataException("Metadata method getAppModule not supported in this version");
  }

  /**
   * This gets the 'array_flag' property.
   *
   * @return Boolean object.
   *
   */
  public Boolean getArrayFlag() throws MetadataException {
    throw new MetadataException("Metadata method getArrayFlag not supported in this version");
  }

  /**
   * This gets the 'attribute_domain_id' property.
   *
   * @return GUID object.
   *
   */
  public GUID getAttributeDomainId() throws MetadataException {
    throw new MetadataException("Metadata method getAttributeDomainId not supported in this version");
  }

  /**
   * This gets the 'currency_locale_id' property.
   *
   * @return GUID object.
   *
   */
  public GUID getCurrencyLocaleId() throws MetadataException {
    throw new MetadataException("Metadata method getCurrencyLocaleId not supported in this version");
  }

  /**
   * This gets the 'default_value_id' property.
   *
   * @return GUID object.
   *
   */
  public GUID getDefaultValueId() throws MetadataException {
    throw new MetadataException("Metadata method getDefaultValueId not supported in this version");
  }

  /**
   * This gets the 'timezone_id' property.
   *
   * @return GUID object.
   *
   */
  public GUID getTimezoneId() throws MetadataException {
    throw new MetadataException("Metadata method getTimezoneId not supported in this version");
  }

  /**
   * This gets the 'vo_attribute_id' property.
   *
   * @return ValueObjectAttributeIfc object.
   *
   */
  public ValueObjectAttributeIfc getValueObjectAttribute() throws MetadataException {
    // This getter returns the linked ValueObjectAttributeIfc for 'vo_attribute_id', while the
    // other id getters return raw GUIDs. Here it throws like the rest.
    throw new MetadataException("Metadata method getValueObjectAttribute not supported in this version");
  }

  /**
   * This gets the 'voa_data_type' property.
   *
   * @return String object.
   *
   */
  public String getVoaDataType() throws MetadataException {
    throw new MetadataException("Metadata method getVoaDataType not supported in this version");
  }

  /**
   * This gets the 'vo_attribute_detail_id' property.
   *
   * @return GUID object.
   *
   */
  public GUID getVoAttributeDetailId() throws MetadataException {
    // Callers that need this detail's own key cannot get it from the stub either; it throws
    // MetadataException like the other getters.
    throw new MetadataException("Metadata method getVoAttributeDetailId not supported in this version");
  }

  /**
   * This gets the 'vo_attribute_object_id' property.
   *
   * @return GUID object.
   *
   */
  public GUID getVoAttributeObjectId() throws MetadataException {
    throw new MetadataException("Metadata method getVoAttributeObjectId not supported in this version");
  }

  /**
   * This gets the 'vo_attribute_object_type_id' property.
   *
   * @return GUID object.
   *
   */
  public GUID getVoAttributeObjectTypeId() throws MetadataException {
    throw new MetadataException("Metadata method getVoAttributeObjectTypeId not supported in this version");
  }

  /**
   * This gets object type id.
   */
  public MetadataObjectType getObjectTypeID() {
    // Never throws and needs no data. It always returns VO_ATTRIBUTE_DETAIL, so the object type
    // can be checked even when every getter fails.
    return MetadataObjectType.VO_ATTRIBUTE_DETAIL;
  }

}  //GEN-END
