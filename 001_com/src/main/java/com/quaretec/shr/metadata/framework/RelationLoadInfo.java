package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.util.GUID;

/**
 * Place holder class for relationship loading for tree-like many Xto-one relationships.
 * Used for loading of relationships and then the objects at the root of the
 * tree to process.
 */
public class RelationLoadInfo {
    private MetadataObject              object;
    private MetadataObjectType          childType;
    private String                      methodName;
    private GUID                        key;
    private String                      fkMethodName;

    
    /**
     * Describes one pending relationship load: the source object, the child type, the method and
     * foreign-key method names, and the key. Fields are set only here and have no setters, so an
     * instance never changes after construction.
     */
    public RelationLoadInfo(MetadataObject object, MetadataObjectType childType, String methodName, GUID key, String fkMethodName) {
        super();
        this.object = object;
        this.childType = childType;
        this.methodName = methodName;
        this.key = key;
        this.fkMethodName = fkMethodName;
    }

    public MetadataObject getObject() {
        return object;
    }
    
    public MetadataObjectType getChildType() {
        return childType;
    }
    
    public String getMethodName() {
        return methodName;
    }

    public GUID getKey() {
        return key;
    }

    public String getFkMethodName() {
        return fkMethodName;
    }
}
