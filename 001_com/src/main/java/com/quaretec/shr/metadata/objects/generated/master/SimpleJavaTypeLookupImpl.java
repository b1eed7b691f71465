/*
 * Holds one loaded row of type lookup metadata: a simple_java_type string and a link to an app
 * module. registerObjectInfo describes the row layout and the factory class to the framework. The
 * constructor reads a row in that same column order. It keeps the string at once but only queues
 * the module link in loadLater, so _AppModule stays null until addAppModule is called. createStub
 * wraps the object in a SimpleJavaTypeLookupStub, which reads each value back through this class.
 */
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
 * This is a concrete generated class for the SimpleJavaTypeLookup object.
 */
public class SimpleJavaTypeLookupImpl
    extends MetadataObjectImpl {

    /**
     * Registers the object and its attributes and relations with the system.
     */
    public static MetadataObjectInfo registerObjectInfo() {
        // The column names and the int array have equal length and fix the row order the
        // constructor relies on: index 0 is simple_java_type and index 1 is app_module_id.
        MetadataObjectInfo objectInfo;
        // Construct our MetadataObjectInfo helper object.
        objectInfo = new MetadataObjectInfo
            (MetadataObjectType.SIMPLE_JAVA_TYPE_LOOKUP, new String[] { "simple_java_type", "app_module_id" }, new int[] { 129, 134 }, 0, "com.quaretec.shr.metadata.objects.generated.master.SimpleJavaTypeLookupFactoryImpl");
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] { new MetadataObjectInfo.DependentInfo("getSimpleJavaTypeLookupByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addSimpleJavaTypeLookupByAppModuleId", true, null) });
        return objectInfo;
    }

    SimpleJavaTypeLookupImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
        super(accessInfo, array);
        // The foreign key at index 1 is only recorded here, not resolved. Turning it into an
        // AppModuleIfc happens later, through the addAppModule name this entry carries. Its
        // reverse name matches the add name in the dependent info.
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(1), "addSimpleJavaTypeLookupByAppModuleId"));
        int i = 0;
        _SimpleJavaType = (String)array.get(i++);
    }

    public void addAppModule(AppModuleIfc obj) {
        this._AppModule = obj;
    }

    // Accessor methods for attributes and relations.

    protected MetadataObjectStub createStub() {
        return new SimpleJavaTypeLookupStub(this);
    }

    /**
     * Used to identify this class
     * @return An identifier that is unique for this class.
     */
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.SIMPLE_JAVA_TYPE_LOOKUP;
    }

    public AppModuleIfc getAppModule() {return _AppModule;}
    public String getSimpleJavaType() {return _SimpleJavaType;}


    // Private data
    private AppModuleIfc _AppModule;
    private String _SimpleJavaType;

    public void initializeCustomizations() {
    }

    public void sortChildCollections() {
    }
}
