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
 * Implementation for metadata object mi_method_param_type_lookup.
 */
public class MiMethodParamTypeLookupImpl extends MetadataObjectImpl
{

   /**
    * Two columns: mi_method_param_type at index 0 and app_module_id at index 1. Names and type
    * codes pair up by position.
    */
   public static MetadataObjectInfo registerObjectInfo()
   {
      MetadataObjectInfo objectInfo = new MetadataObjectInfo(
         MetadataObjectType.MI_METHOD_PARAM_TYPE_LOOKUP,
         new String[] {"mi_method_param_type","app_module_id"},
           new int[] { 129 ,134 } ,
         0,
         "com.quaretec.shr.metadata.objects.generated.master.MiMethodParamTypeLookupFactoryImpl");



      // The only parent is the app module, linked through the named accessor and adder.
      objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{new MetadataObjectInfo.DependentInfo("getMiMethodParamTypeLookupByAppModuleId",
                                                                                                    MetadataObjectType.APP_MODULE.toString(),
                                                                                                    false,
                                                                                                    "addMiMethodParamTypeLookupByAppModuleId",
                                                                                                    true,
                                                                                                    null)
                                                                                }
         );
      return objectInfo;
   }


  /**
   * Builds the object from a loaded row; used by the factory's create method.
   *
   * @param accessInfo Access object that provides Metadata access
   * @param array The list of attribute objects
   * @param loadLater List of relations to be loaded after this object has been loaded
   */
   MiMethodParamTypeLookupImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
   {
      super(accessInfo, array);
           // The app module is queued by the id at index 1. getAppModule returns null until the
           // loader calls addAppModule.
           loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE,"addAppModule",(GUID)array.get(1), "addMiMethodParamTypeLookupByAppModuleId"));
                // The parameter type string is the only value this object keeps for itself. Unlike
                // the other objects, it has no GUID id field.
                _MiMethodParamType = (String)array.get(0);

   }



   public void addAppModule(AppModuleIfc obj)
   {
      _AppModule = obj;
   }


   protected MetadataObjectStub createStub()
   {
      return new MiMethodParamTypeLookupStub(this);
   }

   /**
    * This object has no child collections, so there is nothing to sort.
    */
   public void sortChildCollections()
   {

   }

  /**
   * Returns the object type id for this class
   *
   * @return The object id of the class
   */
   public MetadataObjectType getObjectTypeID()
   {
      return MetadataObjectType.MI_METHOD_PARAM_TYPE_LOOKUP;
   }

   private AppModuleIfc _AppModule;

   private String _MiMethodParamType;

   public AppModuleIfc getAppModule()
   {
      return _AppModule;
   }

   public String getMiMethodParamType()
   {
      return _MiMethodParamType;
   }

   public void initializeCustomizations()
   {
   }

   
}
