package com.quaretec.shr.metadata.objects.generated.mobile;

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

/**
 * Custom version of BioXformElementFilterImpl attributes use custom impl objects
 */
public class BioXformElementFilterImpl extends MetadataObjectImpl {

  /**
   * Null until initializeCustomizations runs; getBioAttribute depends on it.
   */
  private BioAttributeCustomImpl bioattribute; // **** Custom Code,

  //
  // static methods
  //

  public static MetadataObjectInfo registerObjectInfo() {
    // Column order fixes the positions read in the constructor: 7 is app_module_id and 1 is
    // bio_xform_path_element_id. The factory is named by full class name, so moving or renaming it
    // means updating this string.
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(
        MetadataObjectType.BIO_XFORM_ELEMENT_FILTER,
        new String[] {
            "bio_xform_element_filter_id",
            "bio_xform_path_element_id",
            "bio_attribute_id",
            "bio_attribute_value",
            "lookup_attr_domain_name",
            "lookup_code_string",
            "lookup_code_int",
            "app_module_id"
        },
        new int[] {
            134,
            134,
            134,
            129,
            129,
            129,
            130,
            134
        },
        0,
        "com.quaretec.shr.metadata.objects.generated.mobile.BioXformElementFilterFactoryImpl");

    // The add-method names here must match the last argument of the RelationLoadInfo entries in
    // the constructor.
    objectInfo.setDependentInfo(
        new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo( "getBioXformElementFilterByAppModuleId",
                                              MetadataObjectType.APP_MODULE.toString(),
                                              false,
                                              "addBioXformElementFilterByAppModuleId",
                                              true,
                                              null ),
            new MetadataObjectInfo.DependentInfo( "getBioXformElementFilterByBioXformPathElementId",
                                              MetadataObjectType.BIO_XFORM_PATH_ELEMENT.toString(),
                                              false,
                                              "addBioXformElementFilterByBioXformPathElementId",
                                              true,
                                              null )
        }
    );

    return objectInfo;
  }

  //
  // Constructors
  //

  /** The constructor must add RelationLoadInfo objects to the loadLater
      collection in order to inform object model which relationships
      must be established later. The constructor of the foreign key
      object class must call a getByID factory method on the foreign key
      value */
  BioXformElementFilterImpl(AccessConsistencyInfo accessInfo, ArrayList array,
      ArrayList loadLater) {
    // Only app module and path element are deferred through loadLater. bio_attribute_id stays a
    // plain GUID here, and getBioAttribute goes through BioAttributeCustomImpl.
    super(accessInfo, array);

    // Relation to App Module
    loadLater.add(new RelationLoadInfo(
      this,
      MetadataObjectType.APP_MODULE,
      "addAppModule",
      (GUID) array.get(7),
      "addBioXformElementFilterByAppModuleId"));
    _BioAttributeId = (GUID) array.get(2);
    _BioAttributeValue = (String) array.get(3);
    _BioXformElementFilterId = (GUID) array.get(0);
    // Relation to Bio Xform Path Element
    loadLater.add(new RelationLoadInfo(
      this,
      MetadataObjectType.BIO_XFORM_PATH_ELEMENT,
      "addBioXformPathElement",
      (GUID) array.get(1),
      "addBioXformElementFilterByBioXformPathElementId"));
    _LookupAttrDomainName = (String) array.get(4);
    // lookup_code_int must arrive as an Integer and the lookup strings as String, or the cast
    // throws ClassCastException.
    _LookupCodeInt = (Integer) array.get(6);
    _LookupCodeString = (String) array.get(5);
   }


  //
  // Internal collection maintenance methods
  //

  public void addAppModule(AppModuleIfc obj) {
    // Called when the loadLater entry for app_module_id is processed. Until then getAppModule
    // returns null.
    _AppModule = obj;
  }

  public void addBioXformPathElement(BioXformPathElementIfc obj) {
    _BioXformPathElement = obj;
  }


  /** Override this method when creating a custom stub if the stub class name
      has changed to BioXformElementFilterStub.  Customizations
      can be done as part of the base MetadataObjectStub constructor, or
      by using a custom object subclass. */
  protected MetadataObjectStub createStub() {
    return new BioXformElementFilterStub( this );
  }

  // **** Begin Custom Code modifications
  public void initializeCustomizations() {
    // Built from this object's stub, so the stub must be obtainable by the time this runs. This
    // must run before getBioAttribute is called.
    bioattribute = new BioAttributeCustomImpl(this.getStub());
  }
  // **** End Custom Code modifications

  public void sortChildCollections() {
    // Do nothing here
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.BIO_XFORM_ELEMENT_FILTER;
  }


  //
  // Attributes
  //
  private Integer _LookupCodeInt;
  private GUID _BioAttributeId;
  private String _BioAttributeValue;
  private GUID _BioXformElementFilterId;
  private String _LookupAttrDomainName;
  private String _LookupCodeString;
  private AppModuleIfc _AppModule;
  private BioXformPathElementIfc _BioXformPathElement;

  public AppModuleIfc getAppModule( ) {

    return _AppModule;

  }

  public GUID getBioAttributeId( ) {

    return _BioAttributeId;

  }

  public String getBioAttributeValue( ) {

    return _BioAttributeValue;

  }

  public GUID getBioXformElementFilterId( ) {

    return _BioXformElementFilterId;

  }

  public BioXformPathElementIfc getBioXformPathElement( ) {

    return _BioXformPathElement;

  }

  public String getLookupAttrDomainName( ) {

    return _LookupAttrDomainName;

  }

  public Integer getLookupCodeInt( ) {

    return _LookupCodeInt;

  }

  public String getLookupCodeString( ) {

    return _LookupCodeString;

  }

  public BioAttributeIfc getBioAttribute( ) {

    // Throws NullPointerException if initializeCustomizations has not run.
    return bioattribute.getBioAttribute();

  }

}
