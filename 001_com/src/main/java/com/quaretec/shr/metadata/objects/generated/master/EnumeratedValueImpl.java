package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation of the EnumeratedValueIfc interface. EnumeratedValueImpl is created by EnumeratedValueFactoryImpl and returned by EnumeratedValueFactoryImpl's getByID method
 */
public class EnumeratedValueImpl extends MetadataObjectImpl 
{
	/**
	 * Primary key part.
	 *	It contains the unique identifier of enumerated value
	 */
	private GUID _EnumeratedValueId;

	/**
	 * Index: alternate key access 
	 * 	It contains the name of the enumerated value.
	 */
	private String _EnumeratedValueName;

	/**
	 * Property values referencing this enumerated value
	 */
	private ArrayList _PropertyValueByEnumeratedValueId = new ArrayList();

	/**
	 * It contains property value type information
	 */
	private PropertyValueTypeIfc _PropertyValueType;

	/**
	 * It contains the indicator for enum subcategory - category or subcategory 
	 */
	private Integer _EnumSubcategory;

	/**
	 * Foreign Key access 
	 * 	It contains the app module referenced by this object
	 */
	private AppModuleIfc _AppModule;

	/**
	 * Registers the PropertyValueIfc with this object.
	 * 
	 * @param impl a PropertyValueIfc object.
	 */
	public void addPropertyValueByEnumeratedValueId(PropertyValueIfc impl)
	{
		// Appends without a duplicate check, so a property value registered twice appears twice in
		// the list.
		_PropertyValueByEnumeratedValueId.add(impl);
	}

	/**
	 * Registers the AppModuleIfc with this object.
	 * 
	 * @param obj a AppModuleIfc object.
	 */
	public void addAppModule(com.quaretec.shr.metadata.objects.generated.AppModuleIfc obj)
	{
		// Holds a single reference; a later call replaces the earlier app module.
		_AppModule = obj;
	}

	/**
	 * Registers the PropertyValueTypeIfc with this object.
	 * 
	 * @param obj a PropertyValueTypeIfc object.
	 */
	public void addPropertyValueType(com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc obj)
	{
		// Holds a single reference; a later call replaces the earlier property value type.
		_PropertyValueType = obj;
	}

	/**
	 * Factory registration method for EnumeratedValueImpl. <p>
	 * 
	 * @return MetadataObjectInfo
	 */
	public static MetadataObjectInfo registerObjectInfo()
	{
		// Column names and type codes run parallel to row indices 0 to 4. Reordering them means
		// changing the constructor's array indices and the factory's key indices to match.
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(com.quaretec.shr.metadata.access.MetadataObjectType.ENUMERATED_VALUE, new String[] {"enumerated_value_id" , "property_value_type_id" , "enumerated_value_name" , "enum_subcategory" , "app_module_id"}, new int[] {134, 134, 129, 130, 134}, 0, "com.quaretec.shr.metadata.objects.generated.master.EnumeratedValueFactoryImpl");
		// Names the getter and adder on the property value type and app module used for the
		// reverse link from each of those parents to this object.
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] { new MetadataObjectInfo.DependentInfo("getEnumeratedValueByPropertyValueTypeId", com.quaretec.shr.metadata.access.MetadataObjectType.PROPERTY_VALUE_TYPE.toString(), false, "addEnumeratedValueByPropertyValueTypeId", true, null),
		 new MetadataObjectInfo.DependentInfo("getEnumeratedValueByAppModuleId", com.quaretec.shr.metadata.access.MetadataObjectType.APP_MODULE.toString(), false, "addEnumeratedValueByAppModuleId", true, null)});
		return objectInfo;
	}

	/** 
	 * Constructor for EnumeratedValueImpl
	 * 
	 * @param accessInfo a AccessConsistencyInfo object. AccessConsistencyInfo contains information about how consistency betweeen objects is maintained.
	 * @param array a array object
	 * @param loadLater a array object of load later information. 
	 */
	EnumeratedValueImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) 
	{
		super(accessInfo, array);
		// The app module is not set here. Row index 4 is recorded with addAppModule as the
		// callback, so getAppModule returns null until that load info is processed.
		loadLater.add(new RelationLoadInfo(this, com.quaretec.shr.metadata.access.MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(4), "addEnumeratedValueByAppModuleId"));
		// Each field reads a fixed row index, so the order of these assignments does not matter.
		// Only the indices must match the column list.
		this._EnumeratedValueId = (GUID)array.get(0);
		this._EnumeratedValueName = (String)array.get(2);
		// Row index 3 must hold an Integer or null; any other type throws ClassCastException here.
		this._EnumSubcategory = (Integer)array.get(3);
		// Row index 1 is kept only inside this load info, not as a field. The property value type
		// is reachable only after addPropertyValueType runs.
		loadLater.add(new RelationLoadInfo(this, com.quaretec.shr.metadata.access.MetadataObjectType.PROPERTY_VALUE_TYPE, "addPropertyValueType", (GUID)array.get(1), "addEnumeratedValueByPropertyValueTypeId"));
	}

	/**
	 * Initialize object customizations - descentants need to override to perform custom initialization. <p>
	 */
	public void initializeCustomizations()
	{
	}

	/**
	 * Sort collections owned by this object - descentants need to override to perform sorting of collections. <p>
	 */
	public void sortChildCollections()
	{
	}

	/**
	 * Get an EnumeratedValueStub object (which provides a snapshot of this object's data).
	 * 
	 * @return MetadataObjectStub
	 */
	protected MetadataObjectStub createStub()
	{
		return new EnumeratedValueStub(this);
	}

	/**
	 * Get the MetadataObjectType enum value for this object.
	 * 
	 * @return MetadataObjectType
	 */
	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.ENUMERATED_VALUE;
	}

	/**
	 * Get AppModuleIfc object referenced by this one.
	 * 
	 * @return AppModuleIfc
	 */
	public AppModuleIfc getAppModule()
	{
		return _AppModule;
	}

	/**
	 * Get the enumerated value id 
	 * 
	 * @return GUID
	 */
	public GUID getEnumeratedValueId()
	{
		return _EnumeratedValueId;
	}

	/**
	 * Get the enumerated value name, unique within its property value type.
	 * 
	 * @return String
	 */
	public String getEnumeratedValueName()
	{
		return _EnumeratedValueName;
	}

	/**
	 * Get the enum subcategory - category or subcategory 
	 * 
	 * @return Integer
	 */
	public Integer getEnumSubcategory()
	{
		return _EnumSubcategory;
	}

	/**
	 * Get the list of property value by enumerated value id.
	 * 
	 * @return List
	 */
	public List getPropertyValueByEnumeratedValueId()
	{
		// Returns the internal list itself, so changes made by a caller alter this object's list.
		return _PropertyValueByEnumeratedValueId;
	}

	/**
	 * Get PropertyValueTypeIfc object referenced by this one.
	 * 
	 * @return PropertyValueTypeIfc
	 */
	public PropertyValueTypeIfc getPropertyValueType()
	{
		return _PropertyValueType;
	}

}
