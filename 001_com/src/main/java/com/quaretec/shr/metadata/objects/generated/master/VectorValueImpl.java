/*
 * Holds one vector element record, which links a property value (property_value_id) to another
 * property value (vector_element_id) at a list position, built from a five-column row.
 * registerObjectInfo declares those columns and three parent links. The constructor reads the
 * primary key and the list order straight from the row, and queues the three parent links in
 * loadLaterRowSets instead of resolving them. Until the matching add methods run, the three
 * relationship getters return null. VectorValueFactoryImpl indexes these objects by property value
 * id and list order, and createStub supplies the VectorValueStub that callers see.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;

import java.util.ArrayList;

/**
 * A VectorValue holds all the elements of a property object that is of type VECTOR
 */
public class VectorValueImpl extends MetadataObjectImpl
{
// Static Class Info.
    public static MetadataObjectInfo registerObjectInfo()
    {
        // Names and ints run in parallel, one entry per column, and fix the row indexes that the
        // constructor uses: 0 vector_value_id, 1 property_value_id, 2 vector_element_id, 3
        // vector_value_listorder and 4 app_module_id.
        MetadataObjectInfo objectInfo =
          new MetadataObjectInfo(
            MetadataObjectType.VECTOR_VALUE,
            new String[]{"vector_value_id", "property_value_id", "vector_element_id", "vector_value_listorder", "app_module_id"},
            new int[]{134, 134, 134, 130, 134},
            0,
            "com.quaretec.shr.metadata.objects.generated.master.VectorValueFactoryImpl");

        // Two entries share the PROPERTY_VALUE type and differ only by method names,
        // ByVectorElementId versus ByPropertyValueId. Each add name must match the last argument
        // that the constructor gives the matching RelationLoadInfo.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{ new MetadataObjectInfo.DependentInfo("getVectorValueByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addVectorValueByAppModuleId", true, null),
                 new MetadataObjectInfo.DependentInfo("getVectorValueByVectorElementId", MetadataObjectType.PROPERTY_VALUE.toString(), false, "addVectorValueByVectorElementId", true, null),
                 new MetadataObjectInfo.DependentInfo("getVectorValueByPropertyValueId", MetadataObjectType.PROPERTY_VALUE.toString(), false, "addVectorValueByPropertyValueId", true, null)});

        return(objectInfo);
    }

// Properties
    private com.quaretec.shr.util.GUID _VectorValueId = null;
    private Integer _VectorValueListorder = null;

// Relationships
    private AppModuleIfc _AppModule = null;
    private PropertyValueIfc _VectorElement = null;
    private PropertyValueIfc _PropertyValue = null;

    VectorValueImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLaterRowSets)
    {
        super(accessInfo, row);
        loadLaterRowSets.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (com.quaretec.shr.util.GUID) row.get(4), "addVectorValueByAppModuleId"));
        // Both property-value links use the same parent type, so the add method name decides which
        // field gets filled: index 1 goes with addPropertyValue and index 2 goes with
        // addVectorElement.
        loadLaterRowSets.add(new RelationLoadInfo(this, MetadataObjectType.PROPERTY_VALUE, "addPropertyValue", (com.quaretec.shr.util.GUID) row.get(1), "addVectorValueByPropertyValueId"));
        loadLaterRowSets.add(new RelationLoadInfo(this, MetadataObjectType.PROPERTY_VALUE, "addVectorElement", (com.quaretec.shr.util.GUID) row.get(2), "addVectorValueByVectorElementId"));

        _VectorValueId = (com.quaretec.shr.util.GUID)row.get(0); // Primary Key
        // Cast to Integer. A row value of another type throws ClassCastException, while null is
        // kept as null.
        _VectorValueListorder = (Integer)row.get(3);
    }

    public void initializeCustomizations()
    {
    }

    public MetadataObjectType getObjectTypeID()
    {
        return(MetadataObjectType.VECTOR_VALUE);
    }

    public void sortChildCollections()
    {
    }
    
    public void addAppModule(AppModuleIfc appModule) { _AppModule = appModule; }

    public void addPropertyValue(PropertyValueIfc propertyValue) { _PropertyValue = propertyValue; }

    public void addVectorElement(PropertyValueIfc vectorElement) { _VectorElement = vectorElement; }

    protected MetadataObjectStub createStub()
    {
        return new VectorValueStub(this);
    }

// Properties
    public com.quaretec.shr.util.GUID getVectorValueId() { return _VectorValueId; }
    public Integer getVectorValueListorder() { return _VectorValueListorder; }

// Related Objects
    public AppModuleIfc getAppModule() { return _AppModule; }
    public PropertyValueIfc getPropertyValue() { return _PropertyValue; }
    public PropertyValueIfc getVectorElement() { return _VectorElement; }
}
