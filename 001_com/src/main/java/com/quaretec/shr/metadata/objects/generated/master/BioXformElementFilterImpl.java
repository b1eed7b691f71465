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
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class BioXformElementFilterImpl extends MetadataObjectImpl
{
  public static MetadataObjectInfo registerObjectInfo()
  {
    MetadataObjectInfo result =
    new MetadataObjectInfo(MetadataObjectType.BIO_XFORM_ELEMENT_FILTER,
                           new String[]{"bio_xform_element_filter_id", "bio_xform_path_element_id", "bio_attribute_id", "bio_attribute_value", "lookup_attr_domain_name", "lookup_code_string", "lookup_code_int", "app_module_id"},
                           new int[]{134, 134, 134, 129, 129, 129, 130, 134},
                           0,                // version
                           "com.quaretec.shr.metadata.objects.generated.master.BioXformElementFilterFactoryImpl");
  result.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{
                          new MetadataObjectInfo.DependentInfo("getBioXformElementFilterByAppModuleId", MetadataObjectType.APP_MODULE.toString(),
                                            /* required 1-M parent */ false,
                                            "addBioXformElementFilterByAppModuleId",
                                            /* exceptions permitted */ true,
                                            null), 
                          new MetadataObjectInfo.DependentInfo("getBioXformElementFilterByBioXformPathElementId", MetadataObjectType.BIO_XFORM_PATH_ELEMENT.toString(),
                                            /* required 1-M parent */ false,
                                            "addBioXformElementFilterByBioXformPathElementId",
                                            /* exceptions permitted */ true,
                                            null)});
 return result;
  }



  /* **** BEGIN **** USER_CODE_AREA_customi **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_customi **** DO NOT EDIT THIS COMMENT **** */

  /* package */ BioXformElementFilterImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
  {
    super(accessInfo, array);
    loadLater.add(
      new RelationLoadInfo(
        this,
        MetadataObjectType.APP_MODULE,                     // parent type 
        "addAppModule",                                    // usage 
        (GUID)array.get(7),                                // parent id (FK in this row that points to the parent)
        "addBioXformElementFilterByAppModuleId"));            // collectionName that this object belongs to in the parent
    _BioAttributeId = (GUID)array.get(2);
    _BioAttributeValue = (String)array.get(3);
    _BioXformElementFilterId = (GUID)array.get(0);
    loadLater.add(
      new RelationLoadInfo(
        this,
        MetadataObjectType.BIO_XFORM_PATH_ELEMENT,                     // parent type 
        "addBioXformPathElement",                                    // usage 
        (GUID)array.get(1),                                // parent id (FK in this row that points to the parent)
        "addBioXformElementFilterByBioXformPathElementId"));            // collectionName that this object belongs to in the parent
    _LookupAttrDomainName = (String)array.get(4);
    _LookupCodeInt = (Integer)array.get(6);
    _LookupCodeString = (String)array.get(5);
  }



  /* **** BEGIN **** USER_CODE_AREA_custom **** DO NOT EDIT THIS COMMENT **** */

  /* **** END **** USER_CODE_AREA_custom **** DO NOT EDIT THIS COMMENT **** */
  /* **** BEGIN **** USER_CODE_AREA_custom_access **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_custom_access **** DO NOT EDIT THIS COMMENT **** */

  public void addAppModule(AppModuleIfc obj)
  {
    _AppModule = obj;
  }


  public void addBioXformPathElement(BioXformPathElementIfc obj)
  {
    _BioXformPathElement = obj;
  }


  protected MetadataObjectStub createStub()
  {
    return new BioXformElementFilterStub(this);
  }


  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.BIO_XFORM_ELEMENT_FILTER;
  }


  private AppModuleIfc _AppModule;
  private GUID _BioAttributeId;
  private String _BioAttributeValue;
  private GUID _BioXformElementFilterId;
  private BioXformPathElementIfc _BioXformPathElement;
  private String _LookupAttrDomainName;
  private Integer _LookupCodeInt;
  private String _LookupCodeString;

  /* **** BEGIN **** USER_CODE_AREA_access **** DO NOT EDIT THIS COMMENT **** */

  /* **** END **** USER_CODE_AREA_access **** DO NOT EDIT THIS COMMENT **** */


  public void initializeCustomizations()
  {
	  /* **** BEGIN **** USER_CODE_AREA_customi **** DO NOT EDIT THIS COMMENT **** */
	  bioattribute = new BioAttributeCustomImpl(getStub());
	  /* **** END **** USER_CODE_AREA_customi **** DO NOT EDIT THIS COMMENT **** */
  }

  public void sortChildCollections()
  {
  }

  public AppModuleIfc getAppModule()
  {
    return _AppModule;
  }

  public GUID getBioAttributeId()
  {
    return _BioAttributeId;
  }

  public String getBioAttributeValue()
  {
    return _BioAttributeValue;
  }

  public GUID getBioXformElementFilterId()
  {
    return _BioXformElementFilterId;
  }

  public BioXformPathElementIfc getBioXformPathElement()
  {
    return _BioXformPathElement;
  }

  public String getLookupAttrDomainName()
  {
    return _LookupAttrDomainName;
  }

  public Integer getLookupCodeInt()
  {
    return _LookupCodeInt;
  }

  public String getLookupCodeString()
  {
    return _LookupCodeString;
  }

  private BioAttributeCustomImpl bioattribute;
  
  
  public BioAttributeIfc getBioAttribute()
  {
	  return bioattribute.getBioAttribute();
  }

}
