package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom version of BioXformAttrMapImpl that creates BioXformAttrMapStub for all getters
 */
public class BioXformAttrMapImpl extends MetadataObjectImpl {

  //
  // static methods
  //

  public static MetadataObjectInfo registerObjectInfo() {
    // Column order here fixes the row positions read in the constructor and in
    // BioXformAttrMapFactoryImpl.createMetadataObject, so reordering names means updating both.
    // The factory is named by full class name, so moving or renaming it means changing this
    // string.
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(
        MetadataObjectType.BIO_XFORM_ATTR_MAP,
        new String[] {
            "bio_xform_attr_map_id",
            "bio_xform_map_id",
            "source_bio_xform_path_id",
            "target_bio_xform_path_id",
            "list_order",
            "masked_attributes",
            "app_module_id"
        },
        new int[] {
            134,
            134,
            134,
            134,
            130,
            130,
            134
        },
        0,
        "com.quaretec.shr.metadata.objects.generated.mobile.BioXformAttrMapFactoryImpl");

    // Each entry names a getter and an add method on the listed related type. The add names must
    // match the last argument of the matching RelationLoadInfo in the constructor.
    objectInfo.setDependentInfo(
        new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo( "getBioXformAttrMapBySourceBioXformPathId",
                                              MetadataObjectType.BIO_XFORM_PATH.toString(),
                                              false,
                                              "addBioXformAttrMapBySourceBioXformPathId",
                                              true,
                                              null ),
            new MetadataObjectInfo.DependentInfo( "getBioXformAttrMapByBioXformMapId",
                                              MetadataObjectType.BIO_XFORM_MAP.toString(),
                                              false,
                                              "addBioXformAttrMapByBioXformMapId",
                                              true,
                                              null ),
            new MetadataObjectInfo.DependentInfo( "getBioXformAttrMapByAppModuleId",
                                              MetadataObjectType.APP_MODULE.toString(),
                                              false,
                                              "addBioXformAttrMapByAppModuleId",
                                              true,
                                              null ),
            new MetadataObjectInfo.DependentInfo( "getBioXformAttrMapByTargetBioXformPathId",
                                              MetadataObjectType.BIO_XFORM_PATH.toString(),
                                              false,
                                              "addBioXformAttrMapByTargetBioXformPathId",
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
  BioXformAttrMapImpl(AccessConsistencyInfo accessInfo, ArrayList array,
      ArrayList loadLater) {
    // Relations are not resolved here. Each RelationLoadInfo names the setter on this object, the
    // back-link method on the related object and the foreign key from the row. Until loadLater is
    // processed, the relation getters return null.
    super(accessInfo, array);

    // Relation to App Module
    loadLater.add(new RelationLoadInfo(
      this,
      MetadataObjectType.APP_MODULE,
      "addAppModule",
      (GUID) array.get(6),
      "addBioXformAttrMapByAppModuleId"));
    // Casts follow the row layout. A value of another type throws ClassCastException here.
    _BioXformAttrMapId = (GUID) array.get(0);
    // Relation to Bio Xform Map
    loadLater.add(new RelationLoadInfo(
      this,
      MetadataObjectType.BIO_XFORM_MAP,
      "addBioXformMap",
      (GUID) array.get(1),
      "addBioXformAttrMapByBioXformMapId"));
    _ListOrder = (Integer) array.get(4);
    _MaskedAttributes = (Integer) array.get(5);
    // Relation to Bio Xform Path 
    loadLater.add(new RelationLoadInfo(
      this,
      MetadataObjectType.BIO_XFORM_PATH,
      "addSourceBioXformPath",
      (GUID) array.get(2),
      "addBioXformAttrMapBySourceBioXformPathId"));
    // Source and target both point at BIO_XFORM_PATH, so only the setter and back-link names tell
    // them apart.
    loadLater.add(new RelationLoadInfo(
      this,
      MetadataObjectType.BIO_XFORM_PATH,
      "addTargetBioXformPath",
      (GUID) array.get(3),
      "addBioXformAttrMapByTargetBioXformPathId"));
   }


  //
  // Internal collection maintenance methods
  //

  /** If the child entity (Bio Xform Path) type has references to other entity types,
      then we may use relevant Impl objects during update processing
      and therefore the Impl methods need to be public */
  public void addBioXformPathByBioXformAttrMapId(BioXformPathIfc impl) {
    // Appends without a duplicate check. This is the same list the getter hands out.
    _BioXformPathByBioXformAttrMapId.add(impl);
  }

  public void addAppModule(AppModuleIfc obj) {
    _AppModule = obj;
  }

  public void addBioXformMap(BioXformMapIfc obj) {
    _BioXformMap = obj;
  }

  public void addSourceBioXformPath(BioXformPathIfc obj) {
    _SourceBioXformPath = obj;
  }

  public void addTargetBioXformPath(BioXformPathIfc obj) {
    _TargetBioXformPath = obj;
  }


  /** Override this method when creating a custom stub if the stub class name
      has changed to BioXformAttrMapStub.  Customizations
      can be done as part of the base MetadataObjectStub constructor, or
      by using a custom object subclass. */
  protected MetadataObjectStub createStub() {
    // The stub reads every value back from this impl.
    return new BioXformAttrMapStub( this );
  }

  public void initializeCustomizations() {
    // Do nothing here
  }

  public void sortChildCollections() {
    // Do nothing here
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.BIO_XFORM_ATTR_MAP;
  }


  //
  // Attributes
  //
  private ArrayList _BioXformPathByBioXformAttrMapId = new ArrayList();
  private Integer _ListOrder;
  private Integer _MaskedAttributes;
  private GUID _BioXformAttrMapId;
  private AppModuleIfc _AppModule;
  private BioXformMapIfc _BioXformMap;
  private BioXformPathIfc _SourceBioXformPath;
  private BioXformPathIfc _TargetBioXformPath;

  public AppModuleIfc getAppModule( ) {

    return _AppModule;

  }

  public GUID getBioXformAttrMapId( ) {

    return _BioXformAttrMapId;

  }

  public BioXformMapIfc getBioXformMap( ) {

    return _BioXformMap;

  }

  public List getBioXformPathByBioXformAttrMapId( ) {

    // Returns the live list, not a copy, so changes made by the caller show up in this object.
    return _BioXformPathByBioXformAttrMapId;

  }

  public Integer getListOrder( ) {

    return _ListOrder;

  }

  public Integer getMaskedAttributes( ) {

    return _MaskedAttributes;

  }

  public BioXformPathIfc getSourceBioXformPath( ) {

    return _SourceBioXformPath;

  }

  public BioXformPathIfc getTargetBioXformPath( ) {

    return _TargetBioXformPath;

  }

}
