/*
 * Holds one loaded stream map tag row: its own GUID, a field name, an attribute flag, an order
 * number and links to an xmlns entry, an app module and a parent tag of the same type.
 * registerObjectInfo gives the seven-column layout and names StreammapTagFactoryImpl, whose
 * createMetadataObject calls the constructor. The constructor copies the plain values and queues
 * the three outgoing links in loadLater. The matching add methods fill those links in afterwards,
 * and until then their getters return null. Incoming links from import maps and import map details
 * are also set only through their add methods.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapXmlnsIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a concrete generated class for the StreammapTag object.
 */
public class StreammapTagImpl
    extends MetadataObjectImpl {

    /**
     * Registers the object and its attributes and relations with the system.
     */
    public static MetadataObjectInfo registerObjectInfo() {
        // The columns and the int array run in the order the constructor reads them: 0 tag id, 1
        // xmlns id, 2 field name, 3 parent tag id, 4 attribute flag, 5 order, 6 app module id.
        // Reordering one requires updating the other.
        MetadataObjectInfo objectInfo;
        // Construct our MetadataObjectInfo helper object.
        objectInfo = new MetadataObjectInfo
            (MetadataObjectType.STREAMMAP_TAG, new String[] { "streammap_tag_id", "streammap_xmlns_id", "tag_field_name", "parent_tag_id", "is_attribute_flag", "tag_order", "app_module_id" }, new int[] { 134, 134, 129, 134, 3, 130, 134 }, 0, "com.quaretec.shr.metadata.objects.generated.master.StreammapTagFactoryImpl");
        // There is one DependentInfo for each foreign key this row carries, including a self
        // reference for the parent tag. Each add name here matches a reverse name queued in the
        // constructor.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] { new MetadataObjectInfo.DependentInfo("getStreammapTagByStreammapXmlnsId", MetadataObjectType.STREAMMAP_XMLNS.toString(), false, "addStreammapTagByStreammapXmlnsId", true, null), new MetadataObjectInfo.DependentInfo("getStreammapTagByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addStreammapTagByAppModuleId", true, null), new MetadataObjectInfo.DependentInfo("getStreammapTagByParentTagId", MetadataObjectType.STREAMMAP_TAG.toString(), false, "addStreammapTagByParentTagId", true, null) });
        return objectInfo;
    }

    StreammapTagImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
        super(accessInfo, array);
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(6), "addStreammapTagByAppModuleId"));
        _IsAttributeFlag = (Boolean)array.get(4);
        // The parent relation targets STREAMMAP_TAG itself, so tags nest under other tags of the
        // same type. Its reverse name is this class's own addStreammapTagByParentTagId.
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.STREAMMAP_TAG, "addParentTag", (GUID)array.get(3), "addStreammapTagByParentTagId"));
        _StreammapTagId = (GUID)array.get(0);
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.STREAMMAP_XMLNS, "addStreammapXmlns", (GUID)array.get(1), "addStreammapTagByStreammapXmlnsId"));
        _TagFieldName = (String)array.get(2);
        _TagOrder = (Integer)array.get(5);
    }

    /**
     * Appends rather than replaces, so repeated calls, duplicates included, all stay in the list
     * in call order. sortChildCollections does nothing, so that order is kept.
     */
    public void addImportMapDetailByStreammapTagId(ImportMapDetailIfc impl) {
        this._ImportMapDetailByStreammapTagId.add(impl);
    }
    public void addAppModule(AppModuleIfc obj) {
        this._AppModule = obj;
    }

    public void addImportMapByRootStreammapTagId(ImportMapIfc obj) {
        this._ImportMapByRootStreammapTagId = obj;
    }

    public void addParentTag(StreammapTagIfc obj) {
        this._ParentTag = obj;
    }

    /**
     * Keeps a single tag, so each call replaces the previous one. This is the reverse name the
     * constructor queues with the parent tag relation.
     */
    public void addStreammapTagByParentTagId(StreammapTagIfc obj) {
        this._StreammapTagByParentTagId = obj;
    }

    public void addStreammapXmlns(StreammapXmlnsIfc obj) {
        this._StreammapXmlns = obj;
    }

    // Accessor methods for attributes and relations.

    protected MetadataObjectStub createStub() {
        return new StreammapTagStub(this);
    }

    /**
     * Used to identify this class
     * @return An identifier that is unique for this class.
     */
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.STREAMMAP_TAG;
    }

    public AppModuleIfc getAppModule() {return _AppModule;}
    public ImportMapIfc getImportMapByRootStreammapTagId() {return _ImportMapByRootStreammapTagId;}
    /**
     * Returns the internal list itself, not a copy. Callers see later additions, and any change
     * they make alters this object.
     */
    public List getImportMapDetailByStreammapTagId() {return _ImportMapDetailByStreammapTagId;}

    public Boolean getIsAttributeFlag() {return _IsAttributeFlag;}
    public StreammapTagIfc getParentTag() {return _ParentTag;}

    public StreammapTagIfc getStreammapTagByParentTagId() {return _StreammapTagByParentTagId;}
    public GUID getStreammapTagId() {return _StreammapTagId;}

    public StreammapXmlnsIfc getStreammapXmlns() {return _StreammapXmlns;}
    public String getTagFieldName() {return _TagFieldName;}
    /**
     * StreammapTagFactoryImpl.sortFactory orders tags by this value and places a null before any
     * number.
     */
    public Integer getTagOrder() {return _TagOrder;}


    // Private data
    private ArrayList _ImportMapDetailByStreammapTagId = new ArrayList();
    private AppModuleIfc _AppModule;
    private ImportMapIfc _ImportMapByRootStreammapTagId;
    private Boolean _IsAttributeFlag;
    private StreammapTagIfc _ParentTag;
    private StreammapTagIfc _StreammapTagByParentTagId;
    private GUID _StreammapTagId;
    private StreammapXmlnsIfc _StreammapXmlns;
    private String _TagFieldName;
    private Integer _TagOrder;

    public void initializeCustomizations() {
    }

    public void sortChildCollections() {
    }
}
