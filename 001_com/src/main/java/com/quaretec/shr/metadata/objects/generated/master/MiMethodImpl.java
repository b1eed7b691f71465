/*
 * Holds one mi_method row as an in-memory metadata object. registerObjectInfo describes the column
 * layout and the link from APP_MODULE, the constructor copies row values into fields and queues
 * the app module link for later, and the add methods let parameters and output defaults attach
 * themselves once they load. Derived answers such as input and output parameters come from an
 * MiMethodCustomImpl created by initializeCustomizations, which must run before any of those
 * delegating methods.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.customshared.mi.MiMethodCustomImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiOutputDefaultDefIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Implementation for metadata object mi_method.
 */
public class MiMethodImpl extends MetadataObjectImpl
{

   public static MetadataObjectInfo registerObjectInfo()
   {
      // Column names and the code array are matched by position, and the constructor reads the row
      // in the same order, so mi_priority at position 8 becomes _MiPriority.
      MetadataObjectInfo objectInfo = new MetadataObjectInfo(
         MetadataObjectType.MI_METHOD,
         new String[] {"mi_method_id","app_module_id","eai_miprovider_id","method_name","output_collection_converter","description","service_name","masked_attribute","mi_priority"},
           new int[] { 134 ,134 ,134 ,129 ,129 ,129 ,129 ,130 ,130 } ,
         0,
         "com.quaretec.shr.metadata.objects.generated.master.MiMethodFactoryImpl");



      // Names getMiMethodByAppModuleId and addMiMethodByAppModuleId as the accessor pair tied to
      // APP_MODULE, the same adder that the constructor's deferred link names.
      objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{new MetadataObjectInfo.DependentInfo("getMiMethodByAppModuleId",
                                                                                                    MetadataObjectType.APP_MODULE.toString(),
                                                                                                    false,
                                                                                                    "addMiMethodByAppModuleId",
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
   MiMethodImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
   {
      super(accessInfo, array);
           // The app module is not resolved here: this queues a link so that, after loading, the
           // module whose id sits at row position 1 can be set via addAppModule and this method
           // handed to the module's addMiMethodByAppModuleId.
           loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE,"addAppModule",(GUID)array.get(1), "addMiMethodByAppModuleId"));
                // Each cast must match the row element's runtime type or construction fails with
                // ClassCastException; a null element simply leaves the field null.
                _Description = (String)array.get(5);
                _EaiMiproviderId = (GUID)array.get(2);
                _MaskedAttribute = (Integer)array.get(7);
                _MethodName = (String)array.get(3);
                _MiMethodId = (GUID)array.get(0);
                _MiPriority = (Integer)array.get(8);
                _OutputCollectionConverter = (String)array.get(4);
                _ServiceName = (String)array.get(6);

   }

   /**
    * Reached through the deferred link each MiMethodParamImpl queues naming
    * addMiMethodParamByMiMethodId; entries keep arrival order and duplicates are not checked.
    */
   public void addMiMethodParamByMiMethodId(MiMethodParamIfc impl)
   {
      _MiMethodParamByMiMethodId.add(impl);
   }

   public void addMiOutputDefaultDefByMiMethodId(MiOutputDefaultDefIfc impl)
   {
      _MiOutputDefaultDefByMiMethodId.add(impl);
   }

   public void addAppModule(AppModuleIfc obj)
   {
      _AppModule = obj;
   }


   protected MetadataObjectStub createStub()
   {
      return new MiMethodStub(this);
   }

   /**
    * Does nothing, so both child lists stay in the order their items were added.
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
      return MetadataObjectType.MI_METHOD;
   }

   private AppModuleIfc _AppModule;

   private String _Description;

   private GUID _EaiMiproviderId;

   private Integer _MaskedAttribute;

   private String _MethodName;

   private GUID _MiMethodId;

   private ArrayList _MiMethodParamByMiMethodId = new ArrayList();

   private ArrayList _MiOutputDefaultDefByMiMethodId = new ArrayList();

   private Integer _MiPriority;

   private String _OutputCollectionConverter;

   private String _ServiceName;

   public AppModuleIfc getAppModule()
   {
      return _AppModule;
   }

   public String getDescription()
   {
      return _Description;
   }

   public GUID getEaiMiproviderId()
   {
      return _EaiMiproviderId;
   }

   public Integer getMaskedAttribute()
   {
      return _MaskedAttribute;
   }

   public String getMethodName()
   {
      return _MethodName;
   }

   public GUID getMiMethodId()
   {
      return _MiMethodId;
   }

   /**
    * Returns the field itself, so changes made through the returned list show up in this object.
    */
   public List getMiMethodParamByMiMethodId()
   {
      return _MiMethodParamByMiMethodId;
   }

   public List getMiOutputDefaultDefByMiMethodId()
   {
      return _MiOutputDefaultDefByMiMethodId;
   }

   public Integer getMiPriority()
   {
      return _MiPriority;
   }

   public String getOutputCollectionConverter()
   {
      return _OutputCollectionConverter;
   }

   public String getServiceName()
   {
      return _ServiceName;
   }

   /**
    * Null until initializeCustomizations runs; every delegating method below dereferences it and
    * fails with NullPointerException before then.
    */
   private MiMethodCustomImpl mimethodcust;
   public ArrayList getInputParams()
   {
      return mimethodcust.getInputParams();
   }
   public ArrayList getOutputParams()
   {
      return mimethodcust.getOutputParams();
   }
   public ArrayList getLeafObjectParams()
   {
      return mimethodcust.getLeafObjectParams();
   }
   public String[] getRelatedRecordSetTypes(Metadata metadata)
   {
      return mimethodcust.getRelatedRecordSetTypes(metadata);
   }
   public HashMap getInputDataFields()
   {
      return mimethodcust.getInputDataFields();
   }
   public boolean hasQueryWindow()
   {
      return mimethodcust.hasQueryWindow();
   }
   public HashSet getRequiredInputDataFields()
   {
      return mimethodcust.getRequiredInputDataFields();
   }
   public void initializeCustomizations()
   {
      // Built around getStub(), the stub wrapping this object, rather than around the
      // implementation itself.
      mimethodcust = new MiMethodCustomImpl(getStub());
   }

   
}
