/*
 * Represents one mi_method_param row, a parameter belonging to an mi_method within an app module.
 * registerObjectInfo declares its columns and two parent links, to MI_METHOD and APP_MODULE; the
 * constructor copies the row into fields and queues both links so the parents are set after
 * loading through addMiMethod and addAppModule. Object parameters attach later through
 * addMiObjectParamByMiMethodParamId, and MiMethodParamStub exposes the getters.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for metadata object mi_method_param.
 */
public class MiMethodParamImpl extends MetadataObjectImpl
{

   public static MetadataObjectInfo registerObjectInfo()
   {
      // Names and codes pair by position, and the constructor reads the same positions, so arg_pos
      // at position 4 becomes _ArgPos and mi_method_id at position 2 supplies the owning method's
      // id.
      MetadataObjectInfo objectInfo = new MetadataObjectInfo(
         MetadataObjectType.MI_METHOD_PARAM,
         new String[] {"mi_method_param_id","app_module_id","mi_method_id","mi_method_param_type","arg_pos","mi_method_param_name"},
           new int[] { 134 ,134 ,134 ,129 ,130 ,129 } ,
         0,
         "com.quaretec.shr.metadata.objects.generated.master.MiMethodParamFactoryImpl");



      // Two entries: the first names the parent MI_METHOD's getMiMethodParamByMiMethodId and
      // addMiMethodParamByMiMethodId pair, the second the parent APP_MODULE's pair for this same
      // object.
      objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{new MetadataObjectInfo.DependentInfo("getMiMethodParamByMiMethodId",
                                                                                                    MetadataObjectType.MI_METHOD.toString(),
                                                                                                    false,
                                                                                                    "addMiMethodParamByMiMethodId",
                                                                                                    true,
                                                                                                    null)
                                                                                    ,new MetadataObjectInfo.DependentInfo("getMiMethodParamByAppModuleId",
                                                                                                    MetadataObjectType.APP_MODULE.toString(),
                                                                                                    false,
                                                                                                    "addMiMethodParamByAppModuleId",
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
   MiMethodParamImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
   {
      super(accessInfo, array);
           // Queues the app module whose id is at row position 1 to be set via addAppModule, with
           // this parameter handed to the module's addMiMethodParamByAppModuleId.
           loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE,"addAppModule",(GUID)array.get(1), "addMiMethodParamByAppModuleId"));
                _ArgPos = (Integer)array.get(4);
           // Queues the owning method, whose id is at row position 2;
           // MiMethodImpl.addMiMethodParamByMiMethodId is the reverse adder that fills that
           // method's parameter list.
           loadLater.add(new RelationLoadInfo(this, MetadataObjectType.MI_METHOD,"addMiMethod",(GUID)array.get(2), "addMiMethodParamByMiMethodId"));
                _MiMethodParamId = (GUID)array.get(0);
                _MiMethodParamName = (String)array.get(5);
                _MiMethodParamType = (String)array.get(3);

   }

   /**
    * Appends without checking for duplicates; the list keeps arrival order.
    */
   public void addMiObjectParamByMiMethodParamId(MiObjectParamIfc impl)
   {
      _MiObjectParamByMiMethodParamId.add(impl);
   }

   public void addAppModule(AppModuleIfc obj)
   {
      _AppModule = obj;
   }

   /**
    * Called through the deferred link queued in the constructor, so _MiMethod stays null until
    * that link is applied.
    */
   public void addMiMethod(MiMethodIfc obj)
   {
      _MiMethod = obj;
   }


   protected MetadataObjectStub createStub()
   {
      return new MiMethodParamStub(this);
   }

   /**
    * Does nothing, leaving the object-parameter list in add order.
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
      return MetadataObjectType.MI_METHOD_PARAM;
   }

   private AppModuleIfc _AppModule;

   private Integer _ArgPos;

   private MiMethodIfc _MiMethod;

   private GUID _MiMethodParamId;

   private String _MiMethodParamName;

   private String _MiMethodParamType;

   private ArrayList _MiObjectParamByMiMethodParamId = new ArrayList();

   public AppModuleIfc getAppModule()
   {
      return _AppModule;
   }

   public Integer getArgPos()
   {
      return _ArgPos;
   }

   public MiMethodIfc getMiMethod()
   {
      return _MiMethod;
   }

   public GUID getMiMethodParamId()
   {
      return _MiMethodParamId;
   }

   public String getMiMethodParamName()
   {
      return _MiMethodParamName;
   }

   public String getMiMethodParamType()
   {
      return _MiMethodParamType;
   }

   public List getMiObjectParamByMiMethodParamId()
   {
      return _MiObjectParamByMiMethodParamId;
   }

   /**
    * Nothing to set up here, as this class keeps no customization object.
    */
   public void initializeCustomizations()
   {
   }

   
}
