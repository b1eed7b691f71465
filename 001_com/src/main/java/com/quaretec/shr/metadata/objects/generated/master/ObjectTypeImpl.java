/*
 * Holds one object-type metadata record: the scalar columns read from a row, links to its app
 * module and parent object type, and lists of related children. registerObjectInfo describes the
 * columns and the back-reference pairs. The constructor copies scalar values by row position and
 * does not resolve links itself; it queues RelationLoadInfo entries that name the setter to call.
 * The add methods fill the links and child lists, and the getters return them as stored.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class ObjectTypeImpl extends MetadataObjectImpl
{
	/**
	 * Column names are in row order, and the constructor reads the same positions: index 1 is
	 * object_type_name and is cast to String into _ObjectTypeName. The factory class is given as a
	 * string, so the compiler does not check it if ObjectTypeFactoryImpl is renamed.
	 */
	public static MetadataObjectInfo registerObjectInfo() {
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.OBJECT_TYPE, new String[]{"object_type_id","object_type_name","app_module_id","primary_key_name","default_label_col_name","masked_attributes","parent_object_type_id",}, new int[]{134,129,134,129,129,130,134,}, 0, "com.quaretec.shr.metadata.objects.generated.master.ObjectTypeFactoryImpl");
		// Each entry pairs a getter name and a type with an add method name; the add names here
		// are the same strings the constructor passes as the last argument of its RelationLoadInfo
		// entries.
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{new MetadataObjectInfo.DependentInfo("getObjectTypeByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addObjectTypeByAppModuleId", true, null),
new MetadataObjectInfo.DependentInfo("getObjectTypeByParentObjectTypeId", MetadataObjectType.OBJECT_TYPE.toString(), false, "addObjectTypeByParentObjectTypeId", true, null),
});
		return objectInfo;
	}

	ObjectTypeImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
			super(accessInfo, row);

		// app_module_id at position 2 is not turned into an object here; the entry records
		// addAppModule as the setter and the GUID to resolve, so getAppModule returns null until
		// addAppModule is called.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", ((GUID) row.get(2)),"addObjectTypeByAppModuleId"));
		_DefaultLabelColName = (String) row.get(4);
		// The cast throws ClassCastException if position 5 holds anything other than an Integer; a
		// null value passes through.
		_MaskedAttributes = (Integer) row.get(5);
		_ObjectTypeId = (GUID) row.get(0);
		_ObjectTypeName = (String) row.get(1);
		// The parent link is of this same type, and its back-reference
		// addObjectTypeByParentObjectTypeId is this class's own method that appends to the child
		// list.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.OBJECT_TYPE, "addParentObjectType", ((GUID) row.get(6)),"addObjectTypeByParentObjectTypeId"));
		_PrimaryKeyName = (String) row.get(3);}

	/**
	 * Appends without checking for duplicates or null, so calling it twice with the same object
	 * lists that object twice.
	 */
	public void addObjectTypeByParentObjectTypeId( ObjectTypeIfc impl )
	{
		this._ObjectTypeByParentObjectTypeId.add(impl);
	}

	
	public void addParameterByObjectTypeId( ParameterIfc impl )
	{
		this._ParameterByObjectTypeId.add(impl);
	}

	
	public void addParameterBySubObjectTypeId( ParameterIfc impl )
	{
		this._ParameterBySubObjectTypeId.add(impl);
	}

	
	public void addPropertyValueByObjectTypeId( PropertyValueIfc impl )
	{
		this._PropertyValueByObjectTypeId.add(impl);
	}

	
	public void addPropertyValueByObjectValueType( PropertyValueIfc impl )
	{
		this._PropertyValueByObjectValueType.add(impl);
	}

	
	public void addPropertyValueTypeByObjectTypeId( PropertyValueTypeIfc impl )
	{
		this._PropertyValueTypeByObjectTypeId.add(impl);
	}

	
	public void addAppModule( AppModuleIfc obj )
	{
		this._AppModule = obj;
	}

	
	public void addParentObjectType( ObjectTypeIfc obj )
	{
		this._ParentObjectType = obj;
	}

	
	protected MetadataObjectStub createStub()	{
		return new ObjectTypeStub(this);
	}

	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.OBJECT_TYPE;
	}

	public AppModuleIfc getAppModule()
	{
		return this._AppModule;
	}

	public String getDefaultLabelColName()
	{
		return this._DefaultLabelColName;
	}

	public Integer getMaskedAttributes()
	{
		return this._MaskedAttributes;
	}

	/**
	 * Returns the live list field itself, not a copy, so changes made by callers show up in this
	 * object.
	 */
	public List getObjectTypeByParentObjectTypeId()
	{
		return this._ObjectTypeByParentObjectTypeId;
	}

	public GUID getObjectTypeId()
	{
		return this._ObjectTypeId;
	}

	public String getObjectTypeName()
	{
		return this._ObjectTypeName;
	}

	public List getParameterByObjectTypeId()
	{
		return this._ParameterByObjectTypeId;
	}

	public List getParameterBySubObjectTypeId()
	{
		return this._ParameterBySubObjectTypeId;
	}

	public ObjectTypeIfc getParentObjectType()
	{
		return this._ParentObjectType;
	}

	public String getPrimaryKeyName()
	{
		return this._PrimaryKeyName;
	}

	public List getPropertyValueByObjectTypeId()
	{
		return this._PropertyValueByObjectTypeId;
	}

	public List getPropertyValueByObjectValueType()
	{
		return this._PropertyValueByObjectValueType;
	}

	public List getPropertyValueTypeByObjectTypeId()
	{
		return this._PropertyValueTypeByObjectTypeId;
	}

	public void initializeCustomizations()
	{
	}

	/**
	 * Does nothing, so every child list keeps the order in which the add methods appended to it.
	 */
	public void sortChildCollections()
	{
	}


	private AppModuleIfc _AppModule;
	private String _DefaultLabelColName;
	private Integer _MaskedAttributes;
	private ArrayList _ObjectTypeByParentObjectTypeId = new ArrayList();
	private GUID _ObjectTypeId;
	private String _ObjectTypeName;
	private ArrayList _ParameterByObjectTypeId = new ArrayList();
	private ArrayList _ParameterBySubObjectTypeId = new ArrayList();
	private ObjectTypeIfc _ParentObjectType;
	private String _PrimaryKeyName;
	private ArrayList _PropertyValueByObjectTypeId = new ArrayList();
	private ArrayList _PropertyValueByObjectValueType = new ArrayList();
	private ArrayList _PropertyValueTypeByObjectTypeId = new ArrayList();
}
