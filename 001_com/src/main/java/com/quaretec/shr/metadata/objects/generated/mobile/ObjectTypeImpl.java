/*
 * Holds one object type metadata record and gives the framework its column layout and dependent
 * relations. The constructor reads a seven-value row and copies the plain columns into fields at
 * once. It queues the app module and parent object type links on loadLater as RelationLoadInfo
 * entries. These name addAppModule and addParentObjectType as the setters here, plus the matching
 * ById adders on the related object. Child object types arrive one at a time through
 * addObjectTypeByParentObjectTypeId.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class ObjectTypeImpl extends MetadataObjectImpl {
	public static MetadataObjectInfo registerObjectInfo() {
		// The names array and the code array are parallel, with one entry per column. Their order
		// is the row order the constructor reads, from object_type_id at index 0 to
		// parent_object_type_id at index 6.
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.OBJECT_TYPE, 
				new String[] {"object_type_id", // NOI18N
								"object_type_name", // NOI18N
								"app_module_id", // NOI18N
								"primary_key_name", // NOI18N
								"default_label_col_name", // NOI18N
								"masked_attributes", // NOI18N
								"parent_object_type_id"}, // NOI18N
				new int[] {
				134, // object_type_id
				129, // object_type_name
				134, // app_module_id
				129, // primary_key_name
				129, // default_label_col_name
				130, // masked_attributes
				134}, // parent_object_type_id
				0, "com.quaretec.shr.metadata.objects.generated.mobile.ObjectTypeFactoryImpl");
		// The second entry points from OBJECT_TYPE back to OBJECT_TYPE, because an object type can
		// have a parent object type of its own.
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
				new MetadataObjectInfo.DependentInfo("getObjectTypeByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addObjectTypeByAppModuleId", true, null), // NOI18N
				new MetadataObjectInfo.DependentInfo("getObjectTypeByParentObjectTypeId", MetadataObjectType.OBJECT_TYPE.toString(), false, "addObjectTypeByParentObjectTypeId", true, null) // NOI18N
		});
		return objectInfo;
	}
	ObjectTypeImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
		super(accessInfo, array);
		// Index 2 is app_module_id. The cast throws ClassCastException if the row holds a non-GUID
		// there, while a null id passes through unchanged.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(2), "addObjectTypeByAppModuleId")); // NOI18N
		_DefaultLabelColName = (String)array.get(4);
		// Read as a boxed Integer, so a null masked_attributes value stays null rather than
		// failing here.
		_MaskedAttributes = (Integer)array.get(5);
		_ObjectTypeId = (GUID)array.get(0);
		_ObjectTypeName = (String)array.get(1);
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.OBJECT_TYPE, "addParentObjectType", (GUID)array.get(6), "addObjectTypeByParentObjectTypeId")); // NOI18N
		_PrimaryKeyName = (String)array.get(3);
		
		
	
	}
	/**
	 * Appends without checking for duplicates, so the list keeps the order of the calls.
	 */
	public void addObjectTypeByParentObjectTypeId(ObjectTypeIfc impl) {
		this._ObjectTypeByParentObjectTypeId.add(impl);
	}
	public void addAppModule(AppModuleIfc obj) {
    	this._AppModule = obj;
    }
	public void addParentObjectType(ObjectTypeIfc obj) {
    	this._ParentObjectType = obj;
    }
	@Override
	protected MetadataObjectStub createStub() {
		return new ObjectTypeStub(this);
	}
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.OBJECT_TYPE;
    }
    private AppModuleIfc _AppModule;
    private String _DefaultLabelColName;
    private Integer _MaskedAttributes;
    /**
     * Starts empty, so an object type with no children gives an empty list, not null.
     */
    private ArrayList _ObjectTypeByParentObjectTypeId = new ArrayList();
    private GUID _ObjectTypeId;
    private String _ObjectTypeName;
    private ObjectTypeIfc _ParentObjectType;
    private String _PrimaryKeyName;
    public AppModuleIfc getAppModule() {
        return this._AppModule;
    }
	public String getDefaultLabelColName() {
        return this._DefaultLabelColName;
    }
	public Integer getMaskedAttributes() {
        return this._MaskedAttributes;
    }
	/**
	 * Returns the internal list itself, not a copy, so changes made through it alter this object.
	 */
	public List getObjectTypeByParentObjectTypeId() {
        return this._ObjectTypeByParentObjectTypeId;
    }
	public GUID getObjectTypeId() {
        return this._ObjectTypeId;
    }
	public String getObjectTypeName() {
        return this._ObjectTypeName;
    }
	public ObjectTypeIfc getParentObjectType() {
        return this._ParentObjectType;
    }
	public String getPrimaryKeyName() {
        return this._PrimaryKeyName;
    }
	
	public void initializeCustomizations() {
	
	}
	
	/**
	 * Leaves the child object type list in the order addObjectTypeByParentObjectTypeId filled it.
	 */
	public void sortChildCollections() {
		
	}
	
}
