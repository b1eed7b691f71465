/*
 * Describes one record that links a value object, an interface and an app module, and builds it
 * from one row of values. registerObjectInfo declares the four columns and the three parent types
 * that list this record. The constructor reads the primary key and queues one RelationLoadInfo per
 * parent instead of resolving the parents itself. The method names in those RelationLoadInfo
 * entries match the add methods here and the back-reference names in that declaration. The
 * relationship fields stay null until the add methods run, so the related-object getters return
 * null before then. createStub gives callers a ValueObjectInterfaceStub around this object.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.InterfaceIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectIfc;

import java.util.ArrayList;

/**
 * A ValueObjectInterface defines which APIs expose a ValueObject
 *
 * @see ValueObjectInterfaceIfc
 * @see ValueObjectInterfaceStub
 * @see ValueObjectInterfaceFactory
 */
public class ValueObjectInterfaceImpl extends MetadataObjectImpl
{
// Static Class Info.
    public static MetadataObjectInfo registerObjectInfo()
    {
        // The column names and the int array run in parallel, one entry per column. Their order is
        // the order in which the constructor reads the row: value_object_interface_id at index 0,
        // value_object_id at 1, interface_id at 2 and app_module_id at 3.
        MetadataObjectInfo objectInfo =
          new MetadataObjectInfo(
            MetadataObjectType.VALUE_OBJECT_INTERFACE,
            new String[]{"value_object_interface_id", "value_object_id", "interface_id", "app_module_id"},
            new int[]{134, 134, 134, 134},
            0,
            "com.quaretec.shr.metadata.objects.generated.master.ValueObjectInterfaceFactoryImpl");

        // Each entry ties a parent type to a pair of method names. Each add name here is the same
        // string that the constructor passes as the last argument of a RelationLoadInfo, so keep
        // the two in step when renaming.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{ new MetadataObjectInfo.DependentInfo("getValueObjectInterfaceByValueObjectId", MetadataObjectType.VALUE_OBJECT.toString(), false, "addValueObjectInterfaceByValueObjectId", true, null),
                 new MetadataObjectInfo.DependentInfo("getValueObjectInterfaceByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addValueObjectInterfaceByAppModuleId", true, null),
                 new MetadataObjectInfo.DependentInfo("getValueObjectInterfaceByInterfaceId", MetadataObjectType.INTERFACE.toString(), false, "addValueObjectInterfaceByInterfaceId", true, null)});

        return(objectInfo);
    }

// Properties
    private com.quaretec.shr.util.GUID _ValueObjectInterfaceId = null;

// Relationships
    private AppModuleIfc _AppModule = null;
    private InterfaceIfc _Interface = null;
    private ValueObjectIfc _ValueObject = null;

    /**
     * row must hold at least four entries, with GUID values at indexes 0 to 3. A shorter row
     * throws IndexOutOfBoundsException, and a non-null value of another type throws
     * ClassCastException. loadLaterRowSets is only appended to here, not read.
     */
    ValueObjectInterfaceImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLaterRowSets)
    {
        super(accessInfo, row);
        // Each RelationLoadInfo records this object, the parent type, the add method of this class
        // to fill in and the parent key taken from the row. For example, the app_module_id at
        // index 3 goes with addAppModule.
        loadLaterRowSets.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (com.quaretec.shr.util.GUID) row.get(3), "addValueObjectInterfaceByAppModuleId"));
        loadLaterRowSets.add(new RelationLoadInfo(this, MetadataObjectType.INTERFACE, "addInterface", (com.quaretec.shr.util.GUID) row.get(2), "addValueObjectInterfaceByInterfaceId"));
        loadLaterRowSets.add(new RelationLoadInfo(this, MetadataObjectType.VALUE_OBJECT, "addValueObject", (com.quaretec.shr.util.GUID) row.get(1), "addValueObjectInterfaceByValueObjectId"));

        _ValueObjectInterfaceId = (com.quaretec.shr.util.GUID)row.get(0); // Primary Key
    }

    public void initializeCustomizations()
    {
    }

    public MetadataObjectType getObjectTypeID()
    {
        return(MetadataObjectType.VALUE_OBJECT_INTERFACE);
    }

    public void sortChildCollections()
    {
    }
    
    /**
     * These add methods are the only way the relationship fields get set, and a second call
     * replaces the earlier value.
     */
    public void addAppModule(AppModuleIfc appModule) { _AppModule = appModule; }

    public void addInterface(InterfaceIfc _interface) { _Interface = _interface; }

    public void addValueObject(ValueObjectIfc valueObject) { _ValueObject = valueObject; }

    protected MetadataObjectStub createStub()
    {
        return new ValueObjectInterfaceStub(this);
    }

// Properties
    public com.quaretec.shr.util.GUID getValueObjectInterfaceId() { return _ValueObjectInterfaceId; }

// Related Objects
    public AppModuleIfc getAppModule() { return _AppModule; }
    public InterfaceIfc getInterface() { return _Interface; }
    public ValueObjectIfc getValueObject() { return _ValueObject; }
}
