/*
 * Holds one parameter metadata row in memory. registerObjectInfo describes the eleven columns and
 * the factory class for the PARAMETER type, and the constructor copies the scalar columns into
 * fields by position. The app module, object type, sub object type and property value type are not
 * looked up here: the constructor queues RelationLoadInfo entries in loadLater, and the add...
 * setters fill those fields later. The default-value and property-value child lists grow through
 * their add methods, and ParameterStub reads everything through the getters.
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
import com.quaretec.shr.metadata.objects.generated.ParameterDefaultValueIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class ParameterImpl extends MetadataObjectImpl {

    public static MetadataObjectInfo registerObjectInfo() {
    		// The order of the names fixes the row positions used by the constructor and by
    		// ParameterFactoryImpl. For example, parameter_name is the seventh name and so is
    		// row.get(6), and app_module_id is the eleventh and so is row.get(10). The int array
    		// runs parallel to the names, with one entry per column. Each dependent entry below
    		// pairs a get... name with the add... name that the constructor also passes in its
    		// RelationLoadInfo, for example addParameterByAppModuleId.
    		MetadataObjectInfo objectInfo =  new MetadataObjectInfo(MetadataObjectType.PARAMETER, new String[] {"parameter_id", "object_id", "category_id", "object_type_id", "sub_object_type_id", "property_value_type_id", "parameter_name", "parameter_listorder", "is_required_flag", "masked_attributes", "app_module_id"}, new int[] {134, 134, 134, 134, 134, 134, 129, 130, 131, 130, 134}, 0, "com.quaretec.shr.metadata.objects.generated.master.ParameterFactoryImpl");
    		// add dependent
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo("getParameterByObjectTypeId", MetadataObjectType.OBJECT_TYPE.toString(), false, "addParameterByObjectTypeId", true, null),
            new MetadataObjectInfo.DependentInfo("getParameterBySubObjectTypeId", MetadataObjectType.OBJECT_TYPE.toString(), false, "addParameterBySubObjectTypeId", true, null),
            new MetadataObjectInfo.DependentInfo("getParameterByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addParameterByAppModuleId", true, null),
            new MetadataObjectInfo.DependentInfo("getParameterByPropertyValueTypeId", MetadataObjectType.PROPERTY_VALUE_TYPE.toString(), false, "addParameterByPropertyValueTypeId", true, null)
        });
    		return objectInfo;
    }


    /**
     * Package-private, so rows become ParameterImpl objects through
     * ParameterFactoryImpl.createMetadataObject. Each row value is cast to its field type, and a
     * value of another type throws ClassCastException.
     */
    ParameterImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
		super(accessInfo, row);
		// The app module is only queued. The entry carries this object, the target type, the
		// setter name addAppModule, the GUID from row.get(10) and the back-reference adder name,
		// so getAppModule returns null until addAppModule is called.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)row.get(10), "addParameterByAppModuleId"));
		_CategoryId = (GUID)row.get(2);
		_IsRequiredFlag = (Boolean)row.get(8);
		_MaskedAttributes = (Integer)row.get(9);
		_ObjectId = (GUID)row.get(1);
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.OBJECT_TYPE, "addObjectType", (GUID)row.get(3), "addParameterByObjectTypeId"));
		_ParameterId = (GUID)row.get(0);
		_ParameterListorder = (Integer)row.get(7);
		_ParameterName = (String)row.get(6);
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.PROPERTY_VALUE_TYPE, "addPropertyValueType", (GUID)row.get(5), "addParameterByPropertyValueTypeId"));
		// The sub object type is also an OBJECT_TYPE, read from row.get(4); it differs from the
		// object type entry only in its setter and back-reference names.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.OBJECT_TYPE, "addSubObjectType", (GUID)row.get(4), "addParameterBySubObjectTypeId"));

    }

    /**
     * Child lists keep insertion order, since sortChildCollections does nothing, and adding the
     * same object twice leaves a duplicate.
     */
    public void addParameterDefaultValueByParameterId(ParameterDefaultValueIfc obj) {
    		_ParameterDefaultValueByParameterId.add(obj);
    }

    public void addPropertyValueByParameterId(PropertyValueIfc obj) {
    		_PropertyValueByParameterId.add(obj);
    }

    /**
     * Relation setters overwrite the field, so a second call replaces the earlier reference.
     */
    public void addAppModule(AppModuleIfc obj) {
    		_AppModule = obj;
    }

    public void addObjectType(ObjectTypeIfc obj) {
    		_ObjectType = obj;
    }

    public void addPropertyValueType(PropertyValueTypeIfc obj) {
    		_PropertyValueType = obj;
    }

    public void addSubObjectType(ObjectTypeIfc obj) {
    		_SubObjectType = obj;
    }

	protected MetadataObjectStub createStub() {
		return new ParameterStub(this);
	}

	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.PARAMETER;
	}

    private AppModuleIfc _AppModule;
    private GUID _CategoryId;
    private Boolean _IsRequiredFlag;
    private Integer _MaskedAttributes;
    private GUID _ObjectId;
    private ObjectTypeIfc _ObjectType;
    /**
     * Both child lists start empty, so their getters never return null even when no child was
     * added.
     */
    private ArrayList _ParameterDefaultValueByParameterId = new ArrayList();
    private GUID _ParameterId;
    private Integer _ParameterListorder;
    private String _ParameterName;
    private ArrayList _PropertyValueByParameterId = new ArrayList();
    private PropertyValueTypeIfc _PropertyValueType;
    private ObjectTypeIfc _SubObjectType;

    public AppModuleIfc getAppModule() {
        return _AppModule;
    }

    public GUID getCategoryId() {
        return _CategoryId;
    }

    public Boolean getIsRequiredFlag() {
        return _IsRequiredFlag;
    }

    public Integer getMaskedAttributes() {
        return _MaskedAttributes;
    }

    public GUID getObjectId() {
        return _ObjectId;
    }

    public ObjectTypeIfc getObjectType() {
        return _ObjectType;
    }

    /**
     * Returns the field itself rather than a copy, so later add calls show up in a list a caller
     * already holds.
     */
    public List getParameterDefaultValueByParameterId() {
        return _ParameterDefaultValueByParameterId;
    }

    public GUID getParameterId() {
        return _ParameterId;
    }

    public Integer getParameterListorder() {
        return _ParameterListorder;
    }

    public String getParameterName() {
        return _ParameterName;
    }

    public List getPropertyValueByParameterId() {
        return _PropertyValueByParameterId;
    }

    public PropertyValueTypeIfc getPropertyValueType() {
        return _PropertyValueType;
    }

    public ObjectTypeIfc getSubObjectType() {
        return _SubObjectType;
    }

   	public void sortChildCollections() {

    }

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.framework.MetadataObjectImpl#initializeCustomizations()
	 */
	public void initializeCustomizations() {
	
	}
}
