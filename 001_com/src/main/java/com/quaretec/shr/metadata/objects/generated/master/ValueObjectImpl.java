/*
 * Holds one value-object row: scalar columns are copied into fields at construction, the app
 * module link is queued in loadLater and set later through addAppModule, and attribute and
 * interface children are collected through the two add methods. registerObjectInfo describes the
 * column order the constructor reads by position. Unlike ValueObjectAttributeImpl it keeps no
 * property delegate, so initializeCustomizations does nothing.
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
import com.quaretec.shr.metadata.objects.generated.ValueObjectInterfaceIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class ValueObjectImpl extends MetadataObjectImpl {

  public static MetadataObjectInfo registerObjectInfo() {
    // Names and type codes are index-aligned with the row; e.g. column 2 is package_name and
    // column 3 is class_name, positions ValueObjectFactoryImpl also reads for its
    // class-and-package key, so reordering columns means changing that factory too.
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.VALUE_OBJECT,
      new String[] { "value_object_id", "value_object_name", "package_name", "class_name", "vo_type", "bio_class_id", "locked_flag", "masked_attribute", "app_module_id" },
      new int[] { 134, 129, 129, 129, 129, 134, 131, 130, 134 },
      0, "com.quaretec.shr.metadata.objects.generated.master.ValueObjectFactoryImpl");
    objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] { 
      new MetadataObjectInfo.DependentInfo("getValueObjectByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addValueObjectByAppModuleId", true, null)
    });
    return objectInfo;
  }

  ValueObjectImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
    super(accessInfo, row);
    
    // Column 8 is app_module_id; the link is only queued, so getAppModule returns null until
    // addAppModule is called on this object.
    loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE,         "addAppModule", (GUID) row.get(8), "addValueObjectByAppModuleId"));
    _BioClassId = (GUID) row.get(5);
    _ClassName = (String) row.get(3);
    _LockedFlag = (Boolean) row.get(6);
    _MaskedAttribute = (Integer) row.get(7);
    _PackageName = (String) row.get(2);
    _ValueObjectId = (GUID) row.get(0);
    _ValueObjectName = (String) row.get(1);
    _VoType = (String) row.get(4);
      
  }

  /**
   * The method named by ValueObjectAttributeImpl's queued relation and dependent info; entries
   * stay in the order added because sortChildCollections does nothing.
   */
  public void addValueObjectAttributeByValueObjectId(ValueObjectAttributeIfc impl) {
    _ValueObjectAttributeByValueObjectId.add(impl);
  }
  /**
   * Appends without a duplicate check, so adding the same interface twice lists it twice.
   */
  public void addValueObjectInterfaceByValueObjectId(ValueObjectInterfaceIfc impl) {
    _ValueObjectInterfaceByValueObjectId.add(impl);
  }
  public void addAppModule(AppModuleIfc obj) {
    _AppModule = obj;
  }

  protected MetadataObjectStub createStub() {
    return new ValueObjectStub(this);
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.VALUE_OBJECT;
  }

  // Child collections
  private ArrayList _ValueObjectAttributeByValueObjectId = new ArrayList();
   private ArrayList _ValueObjectInterfaceByValueObjectId = new ArrayList();
  
  // Attributes
    private AppModuleIfc _AppModule;
    private GUID _BioClassId;
    private String _ClassName;
    private Boolean _LockedFlag;
    private Integer _MaskedAttribute;
    private String _PackageName;
    private GUID _ValueObjectId;
    private String _ValueObjectName;
    private String _VoType;
  
  

  public AppModuleIfc getAppModule(){
    return _AppModule;
  }
  public GUID getBioClassId(){
    return _BioClassId;
  }
  public String getClassName(){
    return _ClassName;
  }
  public Boolean getLockedFlag(){
    return _LockedFlag;
  }
  public Integer getMaskedAttribute(){
    return _MaskedAttribute;
  }
  public String getPackageName(){
    return _PackageName;
  }
  /**
   * Returns the live list rather than a copy, so callers that change it change this object's
   * children.
   */
  public List getValueObjectAttributeByValueObjectId(){
    return _ValueObjectAttributeByValueObjectId;
  }
  public GUID getValueObjectId(){
    return _ValueObjectId;
  }
  public List getValueObjectInterfaceByValueObjectId(){
    return _ValueObjectInterfaceByValueObjectId;
  }
  public String getValueObjectName(){
    return _ValueObjectName;
  }
  public String getVoType(){
    return _VoType;
  }

/**
 * Empty because this type keeps no PropertiedImpl, so there is no setup step to order before use.
 */
public void initializeCustomizations() 
{} 

public void sortChildCollections() {

  }



}
