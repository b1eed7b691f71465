/*
 * Holds one bio_xml_config_attr row in memory. registerObjectInfo declares its five columns and
 * its parent relations. The constructor copies the two plain GUIDs from the row and queues three
 * relation loads in the caller's later list. Each load names a setter here and a matching add
 * method on the parent, such as addBioXmlConfigAttrByBioXmlConfigId on BioXmlConfigImpl. The bio
 * attribute is reached through a BioAttributeCustomImpl built in initializeCustomizations.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustomImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Generated object for bio_xml_config_attr
 */
public class BioXmlConfigAttrImpl extends MetadataObjectImpl
{

  /**
   * Registers the metadata for the object type.
   */
  public static MetadataObjectInfo registerObjectInfo()
  {
    // The names and type codes are parallel arrays, and each column's position is the row index
    // the constructor reads, so bio_xml_config_attr_id is 0 and app_module_id is 4; reordering one
    // without the others breaks the casts.
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BIO_XML_CONFIG_ATTR,
        new String[] {"bio_xml_config_attr_id", "bio_attribute_id", "related_bio_xml_config_id", "bio_xml_config_id", "app_module_id"},
        new int[] {134, 134, 134, 134, 134},
        0,
        "com.quaretec.shr.metadata.objects.generated.master.BioXmlConfigAttrFactoryImpl");
    
    // Each entry names a parent type with the getter and add method that hold this type's objects
    // on that parent; two entries point at BIO_XML_CONFIG because an attr has both an owning and a
    // related config.
    objectInfo.setDependentInfo(
        new MetadataObjectInfo.DependentInfo[] {
        new MetadataObjectInfo.DependentInfo("getBioXmlConfigAttrByRelatedBioXmlConfigId", MetadataObjectType.BIO_XML_CONFIG.toString(), false, "addBioXmlConfigAttrByRelatedBioXmlConfigId", true, null),
        new MetadataObjectInfo.DependentInfo("getBioXmlConfigAttrByBioXmlConfigId", MetadataObjectType.BIO_XML_CONFIG.toString(), false, "addBioXmlConfigAttrByBioXmlConfigId", true, null),
        new MetadataObjectInfo.DependentInfo("getBioXmlConfigAttrByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addBioXmlConfigAttrByAppModuleId", true, null),
        });

    return objectInfo;
  }

  //******************************************************************************
  // MEMBER VARIABLES
  //******************************************************************************

  private AppModuleIfc _AppModule;
  private GUID _BioAttributeId;
  private BioAttributeCustomImpl bioattribute;
  private BioXmlConfigIfc _BioXmlConfig;
  private GUID _BioXmlConfigAttrId;
  private BioXmlConfigIfc _RelatedBioXmlConfig;

  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  BioXmlConfigAttrImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList later)
  {
    super(accessInfo, array);

    // Add delayed relations
    // AppModule(1) ==> BioXmlConfigAttr(*)
    later.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(4), "addBioXmlConfigAttrByAppModuleId"));

    
    // Index 1 is kept only as a raw GUID; the attribute object itself comes from getBioAttribute.
    _BioAttributeId = (GUID)array.get(1);

    // BioXmlConfig(1) ==> BioXmlConfigAttr (*)
    later.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XML_CONFIG, "addBioXmlConfig", (GUID)array.get(3), "addBioXmlConfigAttrByBioXmlConfigId"));

    
    _BioXmlConfigAttrId = (GUID)array.get(0);

    // BioXmlConfig(1) ==> BioXmlConfigAttr (*)
    later.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XML_CONFIG, "addRelatedBioXmlConfig", (GUID)array.get(2), "addBioXmlConfigAttrByRelatedBioXmlConfigId"));

  }

  /**
   * Until the queued load calls this, getAppModule returns null.
   */
  public void addAppModule(AppModuleIfc obj)
  {
    // Many objects associate to the 1 - add it
    _AppModule = obj;
  }
  public void addBioXmlConfig(BioXmlConfigIfc obj)
  {
    // Many objects associate to the 1 - add it
    _BioXmlConfig = obj;
  }
  /**
   * Kept apart from addBioXmlConfig: index 2 (related_bio_xml_config_id) is queued to this setter,
   * while index 3 (bio_xml_config_id) is queued to addBioXmlConfig.
   */
  public void addRelatedBioXmlConfig(BioXmlConfigIfc obj)
  {
    // Many objects associate to the 1 - add it
    _RelatedBioXmlConfig = obj;
  }

  protected MetadataObjectStub createStub()
  {
    return new BioXmlConfigAttrStub(this);
  }

  //******************************************************************************
  // ACCESSOR METHODS
  //******************************************************************************

  public  void sortChildCollections()
  {
  }

  public MetadataObjectType getObjectTypeID() 
  {
    return MetadataObjectType.BIO_XML_CONFIG_ATTR;
  }

  public  AppModuleIfc getAppModule() 
  {
    return _AppModule;
  }

  public  GUID getBioAttributeId() 
  {
    return _BioAttributeId;
  }

  public  BioXmlConfigIfc getBioXmlConfig() 
  {
    return _BioXmlConfig;
  }

  public  GUID getBioXmlConfigAttrId() 
  {
    return _BioXmlConfigAttrId;
  }

  public  BioXmlConfigIfc getRelatedBioXmlConfig() 
  {
    return _RelatedBioXmlConfig;
  }

  public BioAttributeIfc getBioAttribute()
  {
    // Needs initializeCustomizations to have run, since bioattribute stays null until then and
    // this call would throw NullPointerException.
    return bioattribute.getBioAttribute();
  }
 
  public void initializeCustomizations() {
     // Builds the helper from this object's stub; getBioAttribute depends on it.
     bioattribute = new BioAttributeCustomImpl(this.getStub());
  }
  
}
