/*
 * Holds one entry of a lookup list that is keyed by a String type name rather than a GUID and tied
 * to one app module. registerObjectInfo declares the two columns and the single app module parent
 * link. The constructor reads the key from index 0 and queues the app module link from index 1 in
 * loadLaterRowSets. getAppModule returns null until addAppModule has been called, and createStub
 * gives callers a VoAttribTypeLookupStub.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;

import java.util.ArrayList;

/**
 * A VoAttribTypeLookup defines the list of legal types to be used for VO entity attributes.
 *
 * @see VoAttribTypeLookupIfc
 * @see VoAttribTypeLookupStub
 * @see VoAttribTypeLookupFactory
 */
public class VoAttribTypeLookupImpl extends MetadataObjectImpl
{
// Static Class Info.
    public static MetadataObjectInfo registerObjectInfo()
    {
        // Names and ints run in parallel: vo_attrib_type is at row index 0 and app_module_id at
        // index 1, matching the constructor's reads.
        MetadataObjectInfo objectInfo =
          new MetadataObjectInfo(
            MetadataObjectType.VO_ATTRIB_TYPE_LOOKUP,
            new String[]{"vo_attrib_type", "app_module_id"},
            new int[]{129, 134},
            0,
            "com.quaretec.shr.metadata.objects.generated.master.VoAttribTypeLookupFactoryImpl");

        // The add name here is the same string that the constructor passes last to its
        // RelationLoadInfo, so keep the two in step.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{ new MetadataObjectInfo.DependentInfo("getVoAttribTypeLookupByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addVoAttribTypeLookupByAppModuleId", true, null)});

        return(objectInfo);
    }

// Properties
    private String _VoAttribType = null;

// Relationships
    private AppModuleIfc _AppModule = null;

    VoAttribTypeLookupImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLaterRowSets)
    {
        super(accessInfo, row);
        loadLaterRowSets.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (com.quaretec.shr.util.GUID) row.get(1), "addVoAttribTypeLookupByAppModuleId"));

        // The key is cast to String, and any other non-null row value throws ClassCastException.
        _VoAttribType = (String)row.get(0); // Primary Key
    }

    public void initializeCustomizations()
    {
    }

    public MetadataObjectType getObjectTypeID()
    {
        return(MetadataObjectType.VO_ATTRIB_TYPE_LOOKUP);
    }

    public void sortChildCollections()
    {
    }
    
    public void addAppModule(AppModuleIfc appModule) { _AppModule = appModule; }

    protected MetadataObjectStub createStub()
    {
        return new VoAttribTypeLookupStub(this);
    }

// Properties
    public String getVoAttribType() { return _VoAttribType; }

// Related Objects
    public AppModuleIfc getAppModule() { return _AppModule; }
}
