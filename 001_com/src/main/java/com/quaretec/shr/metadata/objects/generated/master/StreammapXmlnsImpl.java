/*
 * Holds one loaded xmlns row: its GUID, an xmlns string and a link to an app module.
 * registerObjectInfo describes the three columns and names StreammapXmlnsFactoryImpl, whose
 * createMetadataObject calls the constructor. The constructor keeps the id and string at once but
 * only queues the app module link in loadLater, so _AppModule is null until addAppModule runs. A
 * single back reference to a tag is stored through addStreammapTagByStreammapXmlnsId.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * This is a concrete generated class for the StreammapXmlns object.
 */
public class StreammapXmlnsImpl
    extends MetadataObjectImpl {

    /**
     * Registers the object and its attributes and relations with the system.
     */
    public static MetadataObjectInfo registerObjectInfo() {
        // The column order here fixes the row indices the constructor uses: 0 streammap_xmlns_id,
        // 1 xmlns, 2 app_module_id.
        MetadataObjectInfo objectInfo;
        // Construct our MetadataObjectInfo helper object.
        objectInfo = new MetadataObjectInfo
            (MetadataObjectType.STREAMMAP_XMLNS, new String[] { "streammap_xmlns_id", "xmlns", "app_module_id" }, new int[] { 134, 129, 134 }, 0, "com.quaretec.shr.metadata.objects.generated.master.StreammapXmlnsFactoryImpl");
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] { new MetadataObjectInfo.DependentInfo("getStreammapXmlnsByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addStreammapXmlnsByAppModuleId", true, null) });
        return objectInfo;
    }

    StreammapXmlnsImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
        super(accessInfo, array);
        // The app module key is read directly from index 2, while the counter below covers only
        // indices 0 and 1. Adding a column before app_module_id therefore means changing both.
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(2), "addStreammapXmlnsByAppModuleId"));
        int i = 0;
        _StreammapXmlnsId = (GUID)array.get(i++);
        _Xmlns = (String)array.get(i++);
    }

    public void addAppModule(AppModuleIfc obj) {
        this._AppModule = obj;
    }

    /**
     * StreammapTagImpl queues this name with its xmlns relation. Only one tag is stored, so each
     * call overwrites the previous one.
     */
    public void addStreammapTagByStreammapXmlnsId(StreammapTagIfc obj) {
        this._StreammapTagByStreammapXmlnsId = obj;
    }

    // Accessor methods for attributes and relations.

    protected MetadataObjectStub createStub() {
        return new StreammapXmlnsStub(this);
    }

    /**
     * Used to identify this class
     * @return An identifier that is unique for this class.
     */
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.STREAMMAP_XMLNS;
    }

    public AppModuleIfc getAppModule() {return _AppModule;}
    public StreammapTagIfc getStreammapTagByStreammapXmlnsId() {return _StreammapTagByStreammapXmlnsId;}
    public GUID getStreammapXmlnsId() {return _StreammapXmlnsId;}

    public String getXmlns() {return _Xmlns;}

    // Private data
    private AppModuleIfc _AppModule;
    private StreammapTagIfc _StreammapTagByStreammapXmlnsId;
    private GUID _StreammapXmlnsId;
    private String _Xmlns;

    public void initializeCustomizations() {
    }

    public void sortChildCollections() {
    }
}
