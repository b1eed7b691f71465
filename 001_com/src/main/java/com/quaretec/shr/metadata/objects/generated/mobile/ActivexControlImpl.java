/*
 * Holds one ActivexControl row as typed fields, read by column index in the constructor. The
 * app-module link is not set during construction: it is queued as a RelationLoadInfo in loadLater,
 * so addAppModule is expected to run later, and getAppModule returns null until then.
 * registerObjectInfo describes the columns, their type codes, the dependent relation and the
 * factory class name that builds these objects.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class ActivexControlImpl extends MetadataObjectImpl
{
    ActivexControlImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
    {
        super(accessInfo, array);
        // Each index matches a position in the column-name array of registerObjectInfo (0 id, 1
        // name, 2 file, 3 class id, 4 version, 5 app module id); reordering one without the other
        // mixes up the fields or fails the casts.
        _ActivexControlId = (GUID)array.get(0);
        _ActivexName = (String)array.get(1);
        // Column 5 is not stored as a field. It is queued with the target type, the setter name
        // "addAppModule" and the reverse adder name "addActivexControlByAppModuleId", which
        // matches a method on AppModuleImpl, so both ends can be linked once app modules are
        // loaded.
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(5), "addActivexControlByAppModuleId"));
        _ClassId = (String)array.get(3);
        _FileName = (String)array.get(2);
        _VersionNo = (String)array.get(4);
    }

        
    public static MetadataObjectInfo registerObjectInfo()
    {
        // The type-code array runs parallel to the column-name array, one entry per column, and
        // the factory is named by its fully qualified class name string.
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.ACTIVEX_CONTROL, new String[] {"activex_control_id", "activex_name", "file_name", "class_id", "version_no", "app_module_id"}, new int[] {134, 129, 129, 129, 129, 134}, 0, "com.quaretec.shr.metadata.objects.generated.mobile.ActivexControlFactoryImpl");
        // Declares a single dependent relation toward APP_MODULE, whose adder name matches the
        // reverse adder queued in the constructor.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
                new MetadataObjectInfo.DependentInfo("getActivexControlByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addActivexControlByAppModuleId", true, null)
                });
        return objectInfo;
    }

    /**
     * Target of the queued "addAppModule" relation; a later call replaces any earlier module.
     */
    public void addAppModule(AppModuleIfc obj)
    {
        _AppModule = obj;
    }

    protected MetadataObjectStub createStub()
    {
        return new ActivexControlStub(this);
    }

    public void initializeCustomizations()
    {
    }

    /**
     * No child collections are held here, so there is nothing to sort.
     */
    public void sortChildCollections()
    {
    }

    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.ACTIVEX_CONTROL;
    }

    public GUID getActivexControlId()
    {
        return _ActivexControlId;
    }

    public String getActivexName()
    {
        return _ActivexName;
    }

    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }

    public String getClassId()
    {
        return _ClassId;
    }

    public String getFileName()
    {
        return _FileName;
    }

    public String getVersionNo()
    {
        return _VersionNo;
    }

    private GUID _ActivexControlId;

    private String _ActivexName;

    private AppModuleIfc _AppModule;

    private String _ClassId;

    private String _FileName;

    private String _VersionNo;
}
