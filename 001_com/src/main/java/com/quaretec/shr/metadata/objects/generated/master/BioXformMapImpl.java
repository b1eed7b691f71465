package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BioXformMapImpl extends MetadataObjectImpl
{
  public static MetadataObjectInfo registerObjectInfo()
  {
    MetadataObjectInfo result =
    new MetadataObjectInfo(MetadataObjectType.BIO_XFORM_MAP,
                           new String[]{"bio_xform_map_id", "bio_xform_map_name", "link_bio_attribute_id", "link_masked_attr", "link_role_id", "source_bio_class_id", "target_bio_class_id", "return_bio_attribute_type", "xform_direction_masked_attr", "xform_type_masked_attr", "src_bio_key_id", "trg_bio_key_id", "masked_attributes", "app_module_id"},
                           new int[]{134, 129, 134, 130, 134, 134, 134, 129, 130, 130, 134, 134, 130, 134},
                           0,                // version
                           "com.quaretec.shr.metadata.objects.generated.master.BioXformMapFactoryImpl");
  result.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{
                          new MetadataObjectInfo.DependentInfo("getBioXformMapByAppModuleId", MetadataObjectType.APP_MODULE.toString(),
                                            /* required 1-M parent */ false,
                                            "addBioXformMapByAppModuleId",
                                            /* exceptions permitted */ true,
                                            null)});
 return result;
  }



  /* **** BEGIN **** USER_CODE_AREA_customi **** DO NOT EDIT THIS COMMENT **** */
	  /* **** END **** USER_CODE_AREA_customi **** DO NOT EDIT THIS COMMENT **** */

  /* package */ BioXformMapImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
  {
    super(accessInfo, array);
    loadLater.add(
      new RelationLoadInfo(
        this,
        MetadataObjectType.APP_MODULE,                     // parent type 
        "addAppModule",                                    // usage 
        (GUID)array.get(13),                               // parent id (FK in this row that points to the parent)
        "addBioXformMapByAppModuleId"));            // collectionName that this object belongs to in the parent
    _BioXformMapId = (GUID)array.get(0);
    _BioXformMapName = (String)array.get(1);
    _LinkBioAttributeId = (GUID)array.get(2);
    _LinkMaskedAttr = (Integer)array.get(3);
    _LinkRoleId = (GUID)array.get(4);
    _MaskedAttributes = (Integer)array.get(12);
    _ReturnBioAttributeType = (String)array.get(7);
    _SourceBioClassId = (GUID)array.get(5);
    _SrcBioKeyId = (GUID)array.get(10);
    _TargetBioClassId = (GUID)array.get(6);
    _TrgBioKeyId = (GUID)array.get(11);
    _XformDirectionMaskedAttr = (Integer)array.get(8);
    _XformTypeMaskedAttr = (Integer)array.get(9);
  }



  /* **** BEGIN **** USER_CODE_AREA_custom **** DO NOT EDIT THIS COMMENT **** */

  /* **** END **** USER_CODE_AREA_custom **** DO NOT EDIT THIS COMMENT **** */
  /* **** BEGIN **** USER_CODE_AREA_custom_access **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_custom_access **** DO NOT EDIT THIS COMMENT **** */

  public void addBioXformAttrMapByBioXformMapId(BioXformAttrMapIfc impl)
  {
    _BioXformAttrMapByBioXformMapId.add(impl);
  }


  public void addBioXformPathElementByBioXformMapId(BioXformPathElementIfc impl)
  {
    _BioXformPathElementByBioXformMapId.add(impl);
  }


  public void addAppModule(AppModuleIfc obj)
  {
    _AppModule = obj;
  }


  public void addImportMapByBioXformMapId(ImportMapIfc obj)
  {
    _ImportMapByBioXformMapId = obj;
  }


  protected MetadataObjectStub createStub()
  {
    return new BioXformMapStub(this);
  }


  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.BIO_XFORM_MAP;
  }


  private AppModuleIfc _AppModule;
  private ArrayList _BioXformAttrMapByBioXformMapId = new ArrayList();
  private GUID _BioXformMapId;
  private String _BioXformMapName;
  private ArrayList _BioXformPathElementByBioXformMapId = new ArrayList();
  private ImportMapIfc _ImportMapByBioXformMapId;
  private GUID _LinkBioAttributeId;
  private Integer _LinkMaskedAttr;
  private GUID _LinkRoleId;
  private Integer _MaskedAttributes;
  private String _ReturnBioAttributeType;
  private GUID _SourceBioClassId;
  private GUID _SrcBioKeyId;
  private GUID _TargetBioClassId;
  private GUID _TrgBioKeyId;
  private Integer _XformDirectionMaskedAttr;
  private Integer _XformTypeMaskedAttr;

  

  /* **** BEGIN **** USER_CODE_AREA_access **** DO NOT EDIT THIS COMMENT **** */

  /* **** END **** USER_CODE_AREA_access **** DO NOT EDIT THIS COMMENT **** */


  public void initializeCustomizations()
  {
	  targetbioclass = new com.quaretec.shr.metadata.objects.customshared.bioxform.TargetBioClassCustomImpl(getStub());
	  sourcebioclass = new com.quaretec.shr.metadata.objects.customshared.bioxform.SourceBioClassCustomImpl(getStub());
	  linkbioattribute = new com.quaretec.shr.metadata.objects.customshared.bioxform.LinkBioAttributeCustomImpl(getStub());


  }

  public void sortChildCollections()
  {
    Collections.sort(_BioXformAttrMapByBioXformMapId, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        BioXformAttrMapIfc a1 = (BioXformAttrMapIfc)o1;
        BioXformAttrMapIfc a2 = (BioXformAttrMapIfc)o2;
        Object a1obj = a1.getListOrder();
        Object a2obj = a2.getListOrder();
        int ans = 0;
        if(a1obj == null && a2obj == null)
          ans = 0;
        else if(a1obj == null && a2obj != null)
          ans = -1;
        else if(a1obj != null && a2obj == null)
          ans = 1;
        else
          ans = (((Comparable)a1obj).compareTo(a2obj));
        return ans;
      }
    });
    Collections.sort(_BioXformPathElementByBioXformMapId, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        BioXformPathElementIfc a1 = (BioXformPathElementIfc)o1;
        BioXformPathElementIfc a2 = (BioXformPathElementIfc)o2;
        Object a1obj = a1.getListOrder();
        Object a2obj = a2.getListOrder();
        int ans = 0;
        if(a1obj == null && a2obj == null)
          ans = 0;
        else if(a1obj == null && a2obj != null)
          ans = -1;
        else if(a1obj != null && a2obj == null)
          ans = 1;
        else
          ans = (((Comparable)a1obj).compareTo(a2obj));
        return ans;
      }
    });
  }

  public AppModuleIfc getAppModule()
  {
    return _AppModule;
  }

  public List getBioXformAttrMapByBioXformMapId()
  {
    return _BioXformAttrMapByBioXformMapId;
  }

  public GUID getBioXformMapId()
  {
    return _BioXformMapId;
  }

  public String getBioXformMapName()
  {
    return _BioXformMapName;
  }

  public List getBioXformPathElementByBioXformMapId()
  {
    return _BioXformPathElementByBioXformMapId;
  }

  public ImportMapIfc getImportMapByBioXformMapId()
  {
    return _ImportMapByBioXformMapId;
  }

  public GUID getLinkBioAttributeId()
  {
    return _LinkBioAttributeId;
  }

  public Integer getLinkMaskedAttr()
  {
    return _LinkMaskedAttr;
  }

  public GUID getLinkRoleId()
  {
    return _LinkRoleId;
  }

  public Integer getMaskedAttributes()
  {
    return _MaskedAttributes;
  }

  public String getReturnBioAttributeType()
  {
    return _ReturnBioAttributeType;
  }

  public GUID getSourceBioClassId()
  {
    return _SourceBioClassId;
  }

  public GUID getSrcBioKeyId()
  {
    return _SrcBioKeyId;
  }

  public GUID getTargetBioClassId()
  {
    return _TargetBioClassId;
  }

  public GUID getTrgBioKeyId()
  {
    return _TrgBioKeyId;
  }

  public Integer getXformDirectionMaskedAttr()
  {
    return _XformDirectionMaskedAttr;
  }

  public Integer getXformTypeMaskedAttr()
  {
    return _XformTypeMaskedAttr;
  }
  private com.quaretec.shr.metadata.objects.customshared.bioxform.TargetBioClassCustomImpl targetbioclass;
  private com.quaretec.shr.metadata.objects.customshared.bioxform.SourceBioClassCustomImpl sourcebioclass;
  private com.quaretec.shr.metadata.objects.customshared.bioxform.LinkBioAttributeCustomImpl linkbioattribute;
  

  	public com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc getTargetBioClass()
	{
	   return targetbioclass.getTargetBioClass();
	}
	public com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc getSourceBioClass()
	{
	   return sourcebioclass.getSourceBioClass();
	}
	public com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc getLinkBioAttribute()
	{
	   return linkbioattribute.getLinkBioAttribute();
	}
}
