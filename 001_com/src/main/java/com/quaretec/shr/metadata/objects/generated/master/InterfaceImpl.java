package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectInterfaceIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * This implementation class represents an instance of (e.g. data for) a Interface.
 */
public class InterfaceImpl extends MetadataObjectImpl
{
	// attribute data members
     private String _ClassName;
     private GUID _InterfaceId;
     private String _InterfaceName;
     private String _PackageName;

	// parent objects
    private AppModuleIfc _AppModule;

	// collections of children of various types
	private ArrayList _InterfaceAttributeByInterfaceId = new ArrayList();
	private ArrayList _ValueObjectInterfaceByInterfaceId = new ArrayList();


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
		// The name and type arrays are parallel, and position i in each describes element i of the
		// _data list that the constructor reads. Index 0 makes interface_id the primary key.
		// Reordering the columns means changing both arrays and the constructor's get() indexes
		// together.
		MetadataObjectInfo info =
			//registerObjectInfo (major type name,
			//					attribute names,
			//                  attribute types,
			//			        index for primary key (0 based),
			//			        factory implementation class name);
			new MetadataObjectInfo(MetadataObjectType.INTERFACE,
								   new String[]{
										  "interface_id",
										  "interface_name",
										  "package_name",
										  "class_name",
										  "app_module_id"},
								   new int[]{
										  134,  // GUID
										  129,  // String
										  129,  // String
										  129,  // String
										  134}, // GUID
								   0,
								   "com.quaretec.shr.metadata.objects.generated.master.InterfaceFactoryImpl");
		// add the dependent info
		info.setDependentInfo(new MetadataObjectInfo.DependentInfo[]
		{
			new MetadataObjectInfo.DependentInfo(
							 "getInterfaceByAppModuleId",
							MetadataObjectType.APP_MODULE.toString(),
							false,
							"addInterfaceByAppModuleId",
							true,
							null)
		});
		return info;
	}

    /** this constructor mainly creates an instance of this
     * implementation object from the data passed as
     * an ArrayList.
     */
    InterfaceImpl (AccessConsistencyInfo _accessInfo,
					 ArrayList _data,
					 ArrayList _parentLoadList)
    {
		// The parent is not set here. The app_module_id at index 4 is queued in a RelationLoadInfo
		// together with the method names "addAppModule" and "addInterfaceByAppModuleId" as
		// strings, so renaming either method breaks the parent link.
		super(_accessInfo, _data);
	
		// add the parent relation to the load list
		_parentLoadList.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)_data.get(4), "addInterfaceByAppModuleId"));
	
		// initialize the data for the attributes
		this._ClassName = (String)_data.get(3);
		// The indexes follow the registered column order: 0 interface_id, 1 interface_name, 2
		// package_name, 3 class_name. A value of another type in any position throws
		// ClassCastException here.
		this._InterfaceId = (GUID)_data.get(0);
		this._InterfaceName = (String)_data.get(1);
		this._PackageName = (String)_data.get(2);
    }

   /**
    * add an InterfaceAttribute child to this object's collection
    */
   public void addInterfaceAttributeByInterfaceId(InterfaceAttributeIfc impl)
   {
	   // There is no duplicate or null check. Children keep the order they are added in, because
	   // sortChildCollections does nothing.
	   this._InterfaceAttributeByInterfaceId.add(impl);
   }
   /**
    * add a ValueObjectInterface child to this object's collection
    */
   public void addValueObjectInterfaceByInterfaceId(ValueObjectInterfaceIfc impl)
   {
	   this._ValueObjectInterfaceByInterfaceId.add(impl);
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
		// The stub holds this instance and reads every value through it on each call, so it sees
		// later changes such as addAppModule.
		return new InterfaceStub(this);
    }
   /**
    * Get the object type.
    */
    public MetadataObjectType getObjectTypeID()
    {
        // This must match the type registered in registerObjectInfo and returned by the factory.
        return MetadataObjectType.INTERFACE;
    }

	//-------------------------------------------
	// attribute accessors
	//-------------------------------------------
	public String getClassName()
	{
		return _ClassName;
	}
	public GUID getInterfaceId()
	{
		return _InterfaceId;
	}
	public String getInterfaceName()
	{
		return _InterfaceName;
	}
	public String getPackageName()
	{
		return _PackageName;
	}

	//-------------------------------------------
	// parent accessors
	//-------------------------------------------
	public AppModuleIfc getAppModule()
	{
		return _AppModule;
	}

	//-------------------------------------------
	// collection accessors
	//-------------------------------------------
	 public List getInterfaceAttributeByInterfaceId()
	 {
		 // This returns the live list, not a copy, so a caller that changes it changes this
		 // object's children.
		 return this._InterfaceAttributeByInterfaceId;
	 }
	 public List getValueObjectInterfaceByInterfaceId()
	 {
		 return this._ValueObjectInterfaceByInterfaceId;
	 }

    /**
     * This method may be called when a collection of dependent
     * objects are added to the meta data object. This is typically
     * called only once or during meta data object's creation
     * (or after a com.quaretec.shr.metadata.access.MetadataObjectFactory.loadAll)
     */
    public void sortChildCollections()
    {
        // child collections are kept in load order
    }

}
