/*
 * Holds one bio_xml_config row: its nine columns, a link to its AppModule, and three child lists.
 * The constructor copies the scalar columns by row index and queues the AppModule link in the
 * caller's later list. The child lists start empty and grow through the add methods, two of which
 * BioXmlConfigAttrImpl's queued loads name. Columns 1 and 2, bio_class_id and name, are also the
 * alternate key that BioXmlConfigFactoryImpl indexes these objects by. The bio class comes from a
 * BioClassCustomImpl created in initializeCustomizations.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassCustomImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigAttrIfc;
import com.quaretec.shr.metadata.objects.generated.ExportBioInfoIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated object for bio_xml_config
 */
public class BioXmlConfigImpl extends MetadataObjectImpl
{

  /**
   * Registers the metadata for the object type.
   */
  public static MetadataObjectInfo registerObjectInfo()
  {
    // Parallel arrays: the i-th name and type code belong to row index i, which the constructor
    // casts, so name is index 2 and app_module_id is index 8.
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BIO_XML_CONFIG,
        new String[] {"bio_xml_config_id", "bio_class_id", "name", "masked_attrs", "ser_java_class_name", "deser_java_class_name", "ser_xsl_path", "deser_xsl_path", "app_module_id"},
        new int[] {134, 134, 129, 130, 129, 129, 129, 129, 134},
        0,
        "com.quaretec.shr.metadata.objects.generated.master.BioXmlConfigFactoryImpl");
    
    // Only the AppModule parent is listed here; this type appears as a parent in its child types'
    // entries, such as BioXmlConfigAttrImpl's.
    objectInfo.setDependentInfo(
        new MetadataObjectInfo.DependentInfo[] {
        new MetadataObjectInfo.DependentInfo("getBioXmlConfigByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addBioXmlConfigByAppModuleId", true, null),
        });

    return objectInfo;
  }

  //******************************************************************************
  // MEMBER VARIABLES
  //******************************************************************************

  private AppModuleIfc _AppModule;
  private BioClassCustomImpl bioclass;
  private GUID _BioClassId;
  /**
   * Filled through addBioXmlConfigAttrByBioXmlConfigId, the add method BioXmlConfigAttrImpl queues
   * with its bio_xml_config_id (its row index 3).
   */
  private ArrayList _BioXmlConfigAttrByBioXmlConfigId = new ArrayList();
  /**
   * Filled through addBioXmlConfigAttrByRelatedBioXmlConfigId, which BioXmlConfigAttrImpl queues
   * with its related_bio_xml_config_id, so one attr can sit in this list on one config and in the
   * other list on another.
   */
  private ArrayList _BioXmlConfigAttrByRelatedBioXmlConfigId = new ArrayList();
  private GUID _BioXmlConfigId;
  private String _DeserJavaClassName;
  private String _DeserXslPath;
  private ArrayList _ExportBioInfoByBioXmlConfigId = new ArrayList();
  private Integer _MaskedAttrs;
  private String _Name;
  private String _SerJavaClassName;
  private String _SerXslPath;

  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  BioXmlConfigImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList later)
  {
    super(accessInfo, array);

    // Add delayed relations
    // AppModule(1) ==> BioXmlConfig(*)
    later.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(8), "addBioXmlConfigByAppModuleId"));

    
    _BioClassId = (GUID)array.get(1);

    
    _BioXmlConfigId = (GUID)array.get(0);

    
    _DeserJavaClassName = (String)array.get(5);

    
    _DeserXslPath = (String)array.get(7);

    
    // masked_attrs is the only Integer column; a cell of another type fails this cast with
    // ClassCastException, and a null cell gives a null Integer.
    _MaskedAttrs = (Integer)array.get(3);

    
    _Name = (String)array.get(2);

    
    _SerJavaClassName = (String)array.get(4);

    
    _SerXslPath = (String)array.get(6);

  }

  /**
   * Appends without checking for duplicates, so adding the same attr twice lists it twice.
   */
  public void addBioXmlConfigAttrByBioXmlConfigId(BioXmlConfigAttrIfc impl)
  {
    // One object associates to many - add to list
    _BioXmlConfigAttrByBioXmlConfigId.add(impl);
  } 
  public void addBioXmlConfigAttrByRelatedBioXmlConfigId(BioXmlConfigAttrIfc impl)
  {
    // One object associates to many - add to list
    _BioXmlConfigAttrByRelatedBioXmlConfigId.add(impl);
  } 
  public void addExportBioInfoByBioXmlConfigId(ExportBioInfoIfc impl)
  {
    // One object associates to many - add to list
    _ExportBioInfoByBioXmlConfigId.add(impl);
  } 
  /**
   * Left null until the queued AppModule load calls this.
   */
  public void addAppModule(AppModuleIfc obj)
  {
    // Many objects associate to the 1 - add it
    _AppModule = obj;
  }

  protected MetadataObjectStub createStub()
  {
    return new BioXmlConfigStub(this);
  }

  //******************************************************************************
  // ACCESSOR METHODS
  //******************************************************************************

  public  void sortChildCollections()
  {
  }

  public MetadataObjectType getObjectTypeID() 
  {
    return MetadataObjectType.BIO_XML_CONFIG;
  }

  public  AppModuleIfc getAppModule() 
  {
    return _AppModule;
  }

  public  GUID getBioClassId() 
  {
    return _BioClassId;
  }

  public  List getBioXmlConfigAttrByBioXmlConfigId() 
  {
    // Returns the live list, not a copy, so changes made by callers show up in this object.
    return _BioXmlConfigAttrByBioXmlConfigId;
  }

  public  List getBioXmlConfigAttrByRelatedBioXmlConfigId() 
  {
    return _BioXmlConfigAttrByRelatedBioXmlConfigId;
  }

  public  GUID getBioXmlConfigId() 
  {
    return _BioXmlConfigId;
  }

  public  String getDeserJavaClassName() 
  {
    return _DeserJavaClassName;
  }

  public  String getDeserXslPath() 
  {
    return _DeserXslPath;
  }

  public  List getExportBioInfoByBioXmlConfigId() 
  {
    return _ExportBioInfoByBioXmlConfigId;
  }

  public  Integer getMaskedAttrs() 
  {
    return _MaskedAttrs;
  }

  public  String getName() 
  {
    return _Name;
  }

  public  String getSerJavaClassName() 
  {
    return _SerJavaClassName;
  }

  public  String getSerXslPath() 
  {
    return _SerXslPath;
  }

  public BioClassIfc getBioClass()
  {
    // Throws NullPointerException if initializeCustomizations has not run, as bioclass is only set
    // there.
    return bioclass.getBioClass();
  }
 
  public void initializeCustomizations() {
     // Builds the helper from this object's stub; getBioClass depends on it.
     bioclass = new BioClassCustomImpl(this.getStub());
  }
  
}
