package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Metadata object for one vo_type lookup row. Its only link, the app module, is filled in after
 * construction.
 */
public class VoTypeLookupImpl extends MetadataObjectImpl  {
  private AppModuleIfc _AppModule;
  private String _VoType;

  /**
* Used to register meta-data about this class to the the system.
   */
  public static MetadataObjectInfo registerObjectInfo() {
    // Names and type codes are parallel arrays. The constructor reads the row in this column
    // order: index 0 is vo_type, index 1 is app_module_id.
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(
        MetadataObjectType.VO_TYPE_LOOKUP,
        new String [] { "vo_type", "app_module_id" },
        new int [] { 129, 134 },
        0,
        "com.quaretec.shr.metadata.objects.generated.master.VoTypeLookupFactoryImpl");
    // Methods are named by string here, so renaming them is not caught by the compiler.
    objectInfo.setDependentInfo( new MetadataObjectInfo.DependentInfo [] { new MetadataObjectInfo.DependentInfo (
                                         "getVoTypeLookupByAppModuleId", //find method name
                                         MetadataObjectType.APP_MODULE.toString (), //target object
                                         false, //one to many
                                         "addVoTypeLookupByAppModuleId", //load method name
                                         true, //reverse relation
                                         null)
                                   });
    return objectInfo;
  }
  /**
* This constructor is used by the system to create an instance of this class.
   */
  VoTypeLookupImpl(AccessConsistencyInfo accessInfo, ArrayList array,ArrayList loadLater) {
    super(accessInfo,array);
      // This only queues the link. getAppModule returns null until the queued load calls
      // addAppModule, whose name must match the string here.
      loadLater.add(new RelationLoadInfo(this,MetadataObjectType.APP_MODULE,"addAppModule",(GUID)array.get(1),
                       "addVoTypeLookupByAppModuleId"));
      _VoType = (String) array.get(0);
  }
  public void addAppModule(AppModuleIfc obj) { _AppModule = obj; }
  /**
* VoTypeLookup specific implementation of this method
*
* @return Stub type for this object
   */
  protected MetadataObjectStub createStub()
  {
    return new VoTypeLookupStub(this);
  }
  /**
* This method is used to get the metadata object type of this specific object.
   */
  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.VO_TYPE_LOOKUP;
  }
  /**
* Hook for customized setup of this object; this object needs none.
   */

  public void initializeCustomizations() {

  }
  public AppModuleIfc getAppModule() {
    return _AppModule;
  }
  public String getVoType() {
    return _VoType;
  }
  /**
* Hook for sorting child collections; this object has none to sort.
  */
  public void sortChildCollections() {
  }
}
