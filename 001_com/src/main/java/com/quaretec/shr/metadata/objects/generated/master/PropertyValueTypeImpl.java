/*
 * Holds one property value type record built from a six-value row and links it to its app module,
 * two base value types and object type. The static registerObjectInfo describes the columns, names
 * the factory class, and lists the four parent types that keep back-references to this type. The
 * constructor reads the plain attributes from params by index and queues one RelationLoadInfo per
 * foreign key into relationsToLoad. The add methods are later called with the related objects, and
 * the getters return those holders; the stub in this package reads through the getters.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BaseValueTypeIfc;
import com.quaretec.shr.metadata.objects.generated.EnumeratedValueIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class PropertyValueTypeImpl extends MetadataObjectImpl
{

    /* (non-Javadoc)
     * @see com.quaretec.shr.metadata.framework.MetadataObjectImpl#initializeCustomizations()
     */
    public void initializeCustomizations()
    {
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.metadata.framework.MetadataObjectImpl#sortChildCollections()
     */
    public void sortChildCollections()
    {
    }

    //---------static methods

    public static MetadataObjectInfo registerObjectInfo()
	{
		// The column names and the int array line up by position, and the constructor casts params
		// by the same indexes: 0 property_value_type_id, 1 base_value_type_id, 2 the name, 3
		// app_module_id, 4 array_elem_base_value_type_id, 5 object_type_id. Reordering either
		// array means changing those casts too. The factory is named by its class name as a
		// string.
		MetadataObjectInfo objectInfo =
			new MetadataObjectInfo(
					MetadataObjectType.PROPERTY_VALUE_TYPE,
					new String [] {"property_value_type_id","base_value_type_id","property_value_type_name","app_module_id","array_elem_base_value_type_id","object_type_id"},
					new int [] {134,134,129,134,134,134},
					0,
					"com.quaretec.shr.metadata.objects.generated.master.PropertyValueTypeFactoryImpl");
        // Each entry pairs a getter name with an adder name on a parent type. BASE_VALUE_TYPE
        // appears twice, once for the base type and once for the array element type, followed by
        // APP_MODULE and OBJECT_TYPE. These are the four relations the constructor queues.
        objectInfo.setDependentInfo(
        	new MetadataObjectInfo.DependentInfo[] {
				new MetadataObjectInfo.DependentInfo("getPropertyValueTypeByBaseValueTypeId", 
					MetadataObjectType.BASE_VALUE_TYPE.toString(), false, "addPropertyValueTypeByBaseValueTypeId", true, null),
				new MetadataObjectInfo.DependentInfo("getPropertyValueTypeByArrayElemBaseValueTypeId", 
					MetadataObjectType.BASE_VALUE_TYPE.toString(), false, "addPropertyValueTypeByArrayElemBaseValueTypeId", true, null),
				new MetadataObjectInfo.DependentInfo("getPropertyValueTypeByAppModuleId", 
					MetadataObjectType.APP_MODULE.toString(), false, "addPropertyValueTypeByAppModuleId", true, null),
				new MetadataObjectInfo.DependentInfo("getPropertyValueTypeByObjectTypeId", 
					MetadataObjectType.OBJECT_TYPE.toString(), false, "addPropertyValueTypeByObjectTypeId", true, null)
        	});
		return objectInfo;
	}
	
    //---------constructor

    PropertyValueTypeImpl(AccessConsistencyInfo access,ArrayList params,ArrayList relationsToLoad)  {
        // The superclass receives the whole params list first; the fields below are set only after
        // it returns.
        super(access,params);
        RelationLoadInfo rel;
        // Each RelationLoadInfo records this object, the parent type, the adder to call here with
        // the parent, the parent's GUID taken from params, and the adder name on the parent side.
        // The entries are only queued, so the relation fields stay null until the caller processes
        // relationsToLoad.
        rel = new RelationLoadInfo(this,MetadataObjectType.APP_MODULE,"addAppModule",(GUID)params.get(3),"addPropertyValueTypeByAppModuleId");
        relationsToLoad.add(rel);
        // Indexes 4 and 1 both hold base value type ids. The same parent type therefore fills two
        // separate fields, through addArrayElemBaseValueType and addBaseValueType.
        rel = new RelationLoadInfo(this,MetadataObjectType.BASE_VALUE_TYPE,"addArrayElemBaseValueType",(GUID)params.get(4),"addPropertyValueTypeByArrayElemBaseValueTypeId");
        relationsToLoad.add(rel);
        rel = new RelationLoadInfo(this,MetadataObjectType.BASE_VALUE_TYPE,"addBaseValueType",(GUID)params.get(1),"addPropertyValueTypeByBaseValueTypeId");
        relationsToLoad.add(rel);
        rel = new RelationLoadInfo(this,MetadataObjectType.OBJECT_TYPE,"addObjectType",(GUID)params.get(5),"addPropertyValueTypeByObjectTypeId");
        relationsToLoad.add(rel);
        // The id and name are cast straight from params, so a value of another class at index 0 or
        // 2 throws ClassCastException here.
        _PropertyValueTypeId = (GUID)params.get(0);
        _PropertyValueTypeName = (String)params.get(2);
    }

	//---------implementation of relationIfc

    public void addEnumeratedValueByPropertyValueTypeId(EnumeratedValueIfc o) { _EnumeratedValueByPropertyValueTypeId.add(o); }
    /**
     * The child lists grow by appending with no duplicate check, so adding the same parameter
     * twice lists it twice.
     */
    public void addParameterByPropertyValueTypeId(ParameterIfc o) { _ParameterByPropertyValueTypeId.add(o); }
    /**
     * Single-valued relations are overwritten, so a second call replaces the earlier object.
     */
    public void addAppModule(AppModuleIfc o) { _AppModule = o; }
    public void addArrayElemBaseValueType(BaseValueTypeIfc o) { _ArrayElemBaseValueType = o; }
    public void addBaseValueType(BaseValueTypeIfc o) { _BaseValueType = o; }
    public void addObjectType(ObjectTypeIfc o) { _ObjectType = o; }

    //---------holders for related objects

    private ArrayList _EnumeratedValueByPropertyValueTypeId = new ArrayList();
    /**
     * Raw lists start empty rather than null and are handed out directly by the getters.
     */
    private ArrayList _ParameterByPropertyValueTypeId = new ArrayList();
    private AppModuleIfc _AppModule;
    private BaseValueTypeIfc _ArrayElemBaseValueType;
    private BaseValueTypeIfc _BaseValueType;
    private ObjectTypeIfc _ObjectType;

    //---------attribute data holders

    private GUID _PropertyValueTypeId;
    private String _PropertyValueTypeName;

	//---------access methods for userIfc

    protected MetadataObjectStub createStub() { return new PropertyValueTypeStub(this); }
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.PROPERTY_VALUE_TYPE; }

    /**
     * Returns the live list, not a copy, so callers that modify it change this object's children.
     */
    public  List getEnumeratedValueByPropertyValueTypeId() { return _EnumeratedValueByPropertyValueTypeId; }
    public  List getParameterByPropertyValueTypeId() { return _ParameterByPropertyValueTypeId; }
    public  AppModuleIfc getAppModule() { return _AppModule; }
    public  BaseValueTypeIfc getArrayElemBaseValueType() { return _ArrayElemBaseValueType; }
    public  BaseValueTypeIfc getBaseValueType() { return _BaseValueType; }
    public  ObjectTypeIfc getObjectType() { return _ObjectType; }
    public  GUID getPropertyValueTypeId() { return _PropertyValueTypeId; }
    public  String getPropertyValueTypeName() { return _PropertyValueTypeName; }
}
