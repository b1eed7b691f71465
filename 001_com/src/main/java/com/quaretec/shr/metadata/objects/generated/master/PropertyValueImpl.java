/*
 * In-memory property value built from one 14-column row whose column order registerObjectInfo
 * declares. The constructor copies scalar columns into fields. It turns the five foreign-key
 * columns into RelationLoadInfo entries on loadLater, and the add methods named there set the
 * single references once loading resolves them. The child lists for parameter default values and
 * vector values start empty and grow through their add methods. Callers normally read the data
 * through the PropertyValueStub made by createStub.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.EnumeratedValueIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterDefaultValueIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.metadata.objects.generated.VectorValueIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PropertyValueImpl extends MetadataObjectImpl
{
    /**
     * Row indexes follow the column names in registerObjectInfo. For example, index 0 is
     * property_value_id, 7 is date_value and 13 is app_module_id. Each cast throws
     * ClassCastException if a column holds another type, while a null column simply leaves its
     * field null.
     */
    PropertyValueImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
    {
        super(accessInfo, array);
        
        // Each entry carries the target type, the GUID from the row, the name of this object's
        // setter, and a second name that also appears as an adder in the DependentInfo list below.
        loadLater.add( new RelationLoadInfo(this,MetadataObjectType.APP_MODULE,
        "addAppModule", (GUID)array.get(13),"addPropertyValueByAppModuleId"));
        _DateValue = (Date)array.get(7);
        _DecimalValue = (Double)array.get(6);
        _DisplayText = (String)array.get(12);
        
        loadLater.add( new RelationLoadInfo(this,MetadataObjectType.ENUMERATED_VALUE,
        "addEnumeratedValue", (GUID)array.get(8),"addPropertyValueByEnumeratedValueId"));
        _IntValue = (Integer)array.get(4);
        _IsVectorFlag = (Boolean)array.get(11);
        _ObjectId = (GUID)array.get(1);
        
        // Two relations point at OBJECT_TYPE, from columns 2 and 10. They stay apart only through
        // their different setter names, addObjectType and addObjectValueType.
        loadLater.add( new RelationLoadInfo(this,MetadataObjectType.OBJECT_TYPE,
        "addObjectType", (GUID)array.get(2),"addPropertyValueByObjectTypeId"));
        _ObjectValueId = (GUID)array.get(9);
        
        loadLater.add( new RelationLoadInfo(this,MetadataObjectType.OBJECT_TYPE,
        "addObjectValueType", (GUID)array.get(10),"addPropertyValueByObjectValueType"));
        
        loadLater.add( new RelationLoadInfo(this,MetadataObjectType.PARAMETER,
        "addParameter", (GUID)array.get(3),"addPropertyValueByParameterId"));
        _PropertyValueId = (GUID)array.get(0);
        _StringValue = (String)array.get(5);
    }

    protected MetadataObjectStub createStub()
    {
        return new PropertyValueStub(this);
    }

    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.PROPERTY_VALUE;
    }

    
    /**
     * The column names are in the order the constructor reads the row. The int array gives one
     * code per column, 14 in each array.
     */
    public static MetadataObjectInfo registerObjectInfo() 
    {
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.PROPERTY_VALUE, 
                new String[] { "property_value_id", "object_id", "object_type_id", "parameter_id", "int_value", "string_value", "decimal_value", "date_value", "enumerated_value_id", "object_value_id", "object_value_type", "is_vector_flag", "display_text", "app_module_id" }, 
                new int[] { 134, 134, 134, 134, 130, 129, 132, 133, 134, 134, 134, 131, 129, 134 }, 
                0, "com.quaretec.shr.metadata.objects.generated.master.PropertyValueFactoryImpl");

    
    // There are five dependents, one for each relation queued in the constructor. Each pairs a
    // getter name and an owning type with the same adder name used as the RelationLoadInfo's
    // second name.
    objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
        new MetadataObjectInfo.DependentInfo( "getPropertyValueByObjectValueType", MetadataObjectType.OBJECT_TYPE.toString(), false, "addPropertyValueByObjectValueType", true, null),
        new MetadataObjectInfo.DependentInfo( "getPropertyValueByObjectTypeId", MetadataObjectType.OBJECT_TYPE.toString(), false, "addPropertyValueByObjectTypeId", true, null),
        new MetadataObjectInfo.DependentInfo( "getPropertyValueByParameterId", MetadataObjectType.PARAMETER.toString(), false, "addPropertyValueByParameterId", true, null),
        new MetadataObjectInfo.DependentInfo( "getPropertyValueByEnumeratedValueId", MetadataObjectType.ENUMERATED_VALUE.toString(), false, "addPropertyValueByEnumeratedValueId", true, null),

        new MetadataObjectInfo.DependentInfo( "getPropertyValueByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addPropertyValueByAppModuleId", true, null)
    }
    );
    
    return objectInfo;
}
    /**
     * Children are appended in call order with no duplicate check. sortChildCollections leaves
     * that order unchanged.
     */
    public void addParameterDefaultValueByPropertyValueId(ParameterDefaultValueIfc impl)
    {
        _ParameterDefaultValueByPropertyValueId.add(impl);
    }
    

    public void addVectorValueByPropertyValueId(VectorValueIfc impl)
    {
        _VectorValueByPropertyValueId.add(impl);
    }
    

    public void addVectorValueByVectorElementId(VectorValueIfc impl)
    {
        _VectorValueByVectorElementId.add(impl);
    }
    

    /**
     * Single-reference setters replace any earlier value. Until relation loading calls them, the
     * matching getter returns null.
     */
    public void addAppModule( AppModuleIfc obj )
    {
        _AppModule = obj;
    }
    

    public void addEnumeratedValue( EnumeratedValueIfc obj )
    {
        _EnumeratedValue = obj;
    }
    

    public void addObjectType( ObjectTypeIfc obj )
    {
        _ObjectType = obj;
    }
    

    public void addObjectValueType( ObjectTypeIfc obj )
    {
        _ObjectValueType = obj;
    }
    

    public void addParameter( ParameterIfc obj )
    {
        _Parameter = obj;
    }
    
    
    /**
     * Empty, so the child lists keep their insertion order.
     */
    public void sortChildCollections()
    {
    }
    
    public void initializeCustomizations() {
    }

    
                
    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }

    public Date getDateValue()
    {
        return _DateValue;
    }

    public Double getDecimalValue()
    {
        return _DecimalValue;
    }

    public String getDisplayText()
    {
        return _DisplayText;
    }

    public EnumeratedValueIfc getEnumeratedValue()
    {
        return _EnumeratedValue;
    }

    public Integer getIntValue()
    {
        return _IntValue;
    }

    public Boolean getIsVectorFlag()
    {
        return _IsVectorFlag;
    }

    public GUID getObjectId()
    {
        return _ObjectId;
    }

    public ObjectTypeIfc getObjectType()
    {
        return _ObjectType;
    }

    public GUID getObjectValueId()
    {
        return _ObjectValueId;
    }

    public ObjectTypeIfc getObjectValueType()
    {
        return _ObjectValueType;
    }

    public ParameterIfc getParameter()
    {
        return _Parameter;
    }

    /**
     * Returns the internal list itself, not a copy, so changes a caller makes show up on this
     * object.
     */
    public List getParameterDefaultValueByPropertyValueId()
    {
        return _ParameterDefaultValueByPropertyValueId;
    }

    public GUID getPropertyValueId()
    {
        return _PropertyValueId;
    }

    public String getStringValue()
    {
        return _StringValue;
    }

    public List getVectorValueByPropertyValueId()
    {
        return _VectorValueByPropertyValueId;
    }

    public List getVectorValueByVectorElementId()
    {
        return _VectorValueByVectorElementId;
    }

    
    private AppModuleIfc _AppModule;

    private Date _DateValue;

    private Double _DecimalValue;

    private String _DisplayText;

    private EnumeratedValueIfc _EnumeratedValue;

    private Integer _IntValue;

    private Boolean _IsVectorFlag;

    private GUID _ObjectId;

    private ObjectTypeIfc _ObjectType;

    private GUID _ObjectValueId;

    private ObjectTypeIfc _ObjectValueType;

    private ParameterIfc _Parameter;

    /**
     * Created eagerly so the list getters never return null, even for a value with no children.
     */
    private ArrayList _ParameterDefaultValueByPropertyValueId = new ArrayList();
    
    private GUID _PropertyValueId;

    private String _StringValue;

    private ArrayList _VectorValueByPropertyValueId = new ArrayList();
    
    private ArrayList _VectorValueByVectorElementId = new ArrayList();
    
}
