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
 * This implementation class represents an instance of (e.g. data for) a MiDefaultFactoryLookup.
 */
public class MiDefaultFactoryLookupImpl extends MetadataObjectImpl
{
	// attribute data members
     private String _MiDefaultFactoryName;
     /**
      * This is filled from _data index 1, the mi_method_param_type column.
      */
     private String _MiMethodParamType;

	// parent objects
    private AppModuleIfc _AppModule;

	// collections of children of various types
	// no collections children were defined in the metadata


    /**
     * This method is called to initialize the meta data object meaning
     * that a new meta data object instance is being created from its
     * data rather than as a copy of another.   This may be useful
     * for certain meta data object implementations.
     */
    public void initializeCustomizations()
    {
    	// allow sub classes to override
    }

    /**
     * register the object information for this object
     */
    public static MetadataObjectInfo registerObjectInfo()
    {
		// There are three columns in _data order. Key index 0 makes mi_default_factory_name the
		// primary key, and app_module_id comes last at index 2. Changing the order means changing
		// both arrays and the constructor's get() indexes.
		MetadataObjectInfo info =
			//registerObjectInfo (major type name,
			//					attribute names,
			//                  attribute types,
			//			        index for primary key (0 based),
			//			        factory implementation class name);
			new MetadataObjectInfo(MetadataObjectType.MI_DEFAULT_FACTORY_LOOKUP,
								   new String[]{
										  "mi_default_factory_name",
										  "mi_method_param_type",
										  "app_module_id"},
								   new int[]{
										  129,  // String
										  129,  // String
										  134}, // GUID
								   0,
								   "com.quaretec.shr.metadata.objects.generated.master.MiDefaultFactoryLookupFactoryImpl");
		// add the dependent info
		info.setDependentInfo(new MetadataObjectInfo.DependentInfo[]
		{
			new MetadataObjectInfo.DependentInfo(
							 "getMiDefaultFactoryLookupByAppModuleId",
							MetadataObjectType.APP_MODULE.toString(),
							false,
							"addMiDefaultFactoryLookupByAppModuleId",
							true,
							null)
		});
		return info;
	}

    /** this constructor mainly creates an instance of this
     * implementation object from the data passed as
     * an ArrayList.
     */
    MiDefaultFactoryLookupImpl (AccessConsistencyInfo _accessInfo,
					 ArrayList _data,
					 ArrayList _parentLoadList)
    {
		// The app_module_id at index 2 is queued for later parent linking, with "addAppModule" and
		// "addMiDefaultFactoryLookupByAppModuleId" passed by name, so renaming either breaks the
		// link.
		super(_accessInfo, _data);
	
		// add the parent relation to the load list
		_parentLoadList.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)_data.get(2), "addMiDefaultFactoryLookupByAppModuleId"));
	
		// initialize the data for the attributes
		this._MiDefaultFactoryName = (String)_data.get(0);
		// A non-String value in either position throws ClassCastException while the object is
		// being built.
		this._MiMethodParamType = (String)_data.get(1);
    }

   /**
    * set the parent AppModule of this object
    */
   public void addAppModule(AppModuleIfc obj)
   {
	   // This replaces any earlier parent. Until it is called, getAppModule returns null.
	   this._AppModule = obj;
   }

    /**
     * Create a metadata object definition / instance object.   This is most
     * often called by an application's business object (e.g. the master
     * object) to create a stub (e.g. distributable) meta data object
     * for distribution to processes that do not maintain the master objects.
     */
    protected MetadataObjectStub createStub()
    {
		// The stub reads every value through this instance on each call.
		return new MiDefaultFactoryLookupStub(this);
    }
   /**
    * Get the object type.
    */
    public MetadataObjectType getObjectTypeID()
    {
        // This must match the type in registerObjectInfo and in
        // MiDefaultFactoryLookupFactoryImpl.getObjectTypeID.
        return MetadataObjectType.MI_DEFAULT_FACTORY_LOOKUP;
    }

	//-------------------------------------------
	// attribute accessors
	//-------------------------------------------
	public String getMiDefaultFactoryName()
	{
		return _MiDefaultFactoryName;
	}
	public String getMiMethodParamType()
	{
		return _MiMethodParamType;
	}

	//-------------------------------------------
	// parent accessors
	//-------------------------------------------
	public AppModuleIfc getAppModule()
	{
		return _AppModule;
	}

    /**
     * This method may be called when a collection of dependent
     * objects are added to the meta data object. This is typically
     * called only once or during meta data object's creation
     * (or after a com.quaretec.shr.metadata.access.MetadataObjectFactory.loadAll)
     */
    public void sortChildCollections()
    {
        // no child collections to sort
    }

}
