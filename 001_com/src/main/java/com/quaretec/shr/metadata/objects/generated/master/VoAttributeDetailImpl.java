/*
 * Holds one VoAttributeDetail row as a metadata object. registerObjectInfo describes the row's
 * columns and the relations to wire, and the constructor reads a row list into fields by column
 * position. The links to the owning AppModule and ValueObjectAttribute are not resolved during
 * construction. Instead the constructor queues RelationLoadInfo entries that name addAppModule and
 * addValueObjectAttribute as the setters that fill them in. VoAttributeDetailStub forwards its
 * getters to the getters here.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectAttributeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class VoAttributeDetailImpl extends MetadataObjectImpl  {
  private AppModuleIfc _AppModule;
  private Boolean _ArrayFlag;
  private GUID _AttributeDomainId;
  private GUID _CurrencyLocaleId;
  private GUID _DefaultValueId;
  private GUID _TimezoneId;
  private ValueObjectAttributeIfc _ValueObjectAttribute;
  private String _VoaDataType;
  private GUID _VoAttributeDetailId;
  private GUID _VoAttributeObjectId;
  private GUID _VoAttributeObjectTypeId;

  /**
* Used to register meta-data about this class to the the system.
   */
  public static MetadataObjectInfo registerObjectInfo() {
    // Each column name's position is the index the constructor reads, so vo_attribute_detail_id is
    // index 0 and app_module_id is index 10. The int array has one entry per column in the same
    // order, so the two arrays and the constructor's indices must change together. The factory
    // class is named by a string, so the compiler does not check a rename of that class.
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(
        MetadataObjectType.VO_ATTRIBUTE_DETAIL,
        new String [] { "vo_attribute_detail_id", "value_object_attribute_id", "voa_data_type", "vo_attribute_object_id", "vo_attribute_object_type_id", "attribute_domain_id", "currency_locale_id", "timezone_id", "default_value_id", "array_flag", "app_module_id" },
        new int [] { 134, 134, 129, 134, 134, 134, 134, 134, 134, 131, 134 },
        0,
        "com.quaretec.shr.metadata.objects.generated.master.VoAttributeDetailFactoryImpl");
    // Declares reverse relations to ValueObjectAttribute and to AppModule. The load method names
    // here are the same strings the constructor passes to RelationLoadInfo, so renaming one
    // requires renaming the other.
    objectInfo.setDependentInfo( new MetadataObjectInfo.DependentInfo [] { new MetadataObjectInfo.DependentInfo (
                                         "getVoAttributeDetailByValueObjectAttributeId", //find method name
                                         MetadataObjectType.VALUE_OBJECT_ATTRIBUTE.toString (), //target object
                                         false, //one to many
                                         "addVoAttributeDetailByValueObjectAttributeId", //load method name
                                         true, //reverse relation
                                         null),
                                     new MetadataObjectInfo.DependentInfo (
                                         "getVoAttributeDetailByAppModuleId", //find method name
                                         MetadataObjectType.APP_MODULE.toString (), //target object
                                         false, //one to many
                                         "addVoAttributeDetailByAppModuleId", //load method name
                                         true, //reverse relation
                                         null)
                                   });
    return objectInfo;
  }
  /**
* This constructor is used by the system to create an instance of this class.
   */
  VoAttributeDetailImpl(AccessConsistencyInfo accessInfo, ArrayList array,ArrayList loadLater) {
    super(accessInfo,array);
      // Queues the AppModule link rather than resolving it, recording this object, the target
      // type, the setter to call and the GUID at index 10. A null GUID passes the cast, but a
      // value of another type throws ClassCastException.
      loadLater.add(new RelationLoadInfo(this,MetadataObjectType.APP_MODULE,"addAppModule",(GUID)array.get(10),
                       "addVoAttributeDetailByAppModuleId"));
      // Each cast must match the Java type at its index, for example Boolean at index 9 and String
      // at index 2. A mismatch throws ClassCastException while the object is being built.
      _ArrayFlag = (Boolean) array.get(9);
      _AttributeDomainId = (GUID) array.get(5);
      _CurrencyLocaleId = (GUID) array.get(6);
      _DefaultValueId = (GUID) array.get(8);
      _TimezoneId = (GUID) array.get(7);
      loadLater.add(new RelationLoadInfo(this,MetadataObjectType.VALUE_OBJECT_ATTRIBUTE,"addValueObjectAttribute",(GUID)array.get(1),
                       "addVoAttributeDetailByValueObjectAttributeId"));
      _VoaDataType = (String) array.get(2);
      _VoAttributeDetailId = (GUID) array.get(0);
      _VoAttributeObjectId = (GUID) array.get(3);
      _VoAttributeObjectTypeId = (GUID) array.get(4);
  }
  /**
   * These setters are named by string in the queued RelationLoadInfo entries, so renaming them
   * breaks relation loading.
   */
  public void addAppModule(AppModuleIfc obj) { _AppModule = obj; }
  public void addValueObjectAttribute(ValueObjectAttributeIfc obj) { _ValueObjectAttribute = obj; }
  /**
* VoAttributeDetail specific implementation of this method
*
* @return Stub type for this object
   */
  protected MetadataObjectStub createStub()
  {
    return new VoAttributeDetailStub(this);
  }
  /**
* This method is used to get the metadata object type of this specific object.
   */
  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.VO_ATTRIBUTE_DETAIL;
  }
  /**
* Hook for customized setup of this object; this object needs none.
   */

  public void initializeCustomizations() {

  }
  /**
   * Returns null until addAppModule has applied the queued relation.
   */
  public AppModuleIfc getAppModule() {
    return _AppModule;
  }
  public Boolean getArrayFlag() {
    return _ArrayFlag;
  }
  public GUID getAttributeDomainId() {
    return _AttributeDomainId;
  }
  public GUID getCurrencyLocaleId() {
    return _CurrencyLocaleId;
  }
  public GUID getDefaultValueId() {
    return _DefaultValueId;
  }
  public GUID getTimezoneId() {
    return _TimezoneId;
  }
  /**
   * Like getAppModule, this returns null until addValueObjectAttribute has run.
   */
  public ValueObjectAttributeIfc getValueObjectAttribute() {
    return _ValueObjectAttribute;
  }
  public String getVoaDataType() {
    return _VoaDataType;
  }
  public GUID getVoAttributeDetailId() {
    return _VoAttributeDetailId;
  }
  public GUID getVoAttributeObjectId() {
    return _VoAttributeObjectId;
  }
  public GUID getVoAttributeObjectTypeId() {
    return _VoAttributeObjectTypeId;
  }
  /**
* Hook for sorting child collections; this object has none to sort.
  */
  public void sortChildCollections() {
  }
}
