/*
 * Holds one BioXformAttrMap row. Its id, list order and masked attributes are copied from the row
 * when it is built. Its four parents are the app module, the BioXformMap, and the source and
 * target BioXformPath. They are only queued in loadLater and set later through the matching add
 * methods. One child list collects BioXformPath objects that refer back to this row.
 * registerObjectInfo declares the seven columns and the four relations that parents use to link
 * back, and createStub wraps the object in a BioXformAttrMapStub.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;

import java.util.ArrayList;
import java.util.List;

public class BioXformAttrMapImpl extends MetadataObjectImpl {
/**
 * preRow indices follow the column order in registerObjectInfo: 0 id, 1 bio_xform_map_id, 2 source
 * path id, 3 target path id, 4 list_order, 5 masked_attributes, 6 app_module_id. Each parent field
 * stays null until its queued entry is processed.
 */
BioXformAttrMapImpl(AccessConsistencyInfo accessInfo, ArrayList preRow, ArrayList loadLater)
    {
        super(accessInfo, preRow);
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (com.quaretec.shr.util.GUID) preRow.get(6), "addBioXformAttrMapByAppModuleId"));
 _BioXformAttrMapId = (com.quaretec.shr.util.GUID) preRow.get(0);
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_MAP, "addBioXformMap", (com.quaretec.shr.util.GUID) preRow.get(1), "addBioXformAttrMapByBioXformMapId"));
 // Stored as Integer, not int, so a null list order is kept as null, and the factory's sort puts
 // such rows first.
 _ListOrder = (java.lang.Integer) preRow.get(4);
 _MaskedAttributes = (java.lang.Integer) preRow.get(5);
        // Columns 2 and 3 hold GUIDs of the same parent type. The two entries differ only by their
        // setter names, addSourceBioXformPath and addTargetBioXformPath, and by their matching
        // back-link names.
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_PATH, "addSourceBioXformPath", (com.quaretec.shr.util.GUID) preRow.get(2), "addBioXformAttrMapBySourceBioXformPathId"));
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_PATH, "addTargetBioXformPath", (com.quaretec.shr.util.GUID) preRow.get(3), "addBioXformAttrMapByTargetBioXformPathId"));
        }
    
    public static MetadataObjectInfo registerObjectInfo()
    {
        // The names and ints are parallel arrays of seven entries each. Reordering them changes
        // which preRow index the constructor must read.
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BIO_XFORM_ATTR_MAP, 
                new String[] {"bio_xform_attr_map_id","bio_xform_map_id","source_bio_xform_path_id","target_bio_xform_path_id","list_order","masked_attributes","app_module_id"}, 
                new int[] {134,134,134,134,130,130,134}, 
                0, 
                "com.quaretec.shr.metadata.objects.generated.master.BioXformAttrMapFactoryImpl");
        // Each adder name must equal the back-link name passed in the matching constructor entry;
        // the two path relations are told apart only by these names.
        objectInfo.setDependentInfo( 
                new MetadataObjectInfo.DependentInfo[] {
new MetadataObjectInfo.DependentInfo("getBioXformAttrMapBySourceBioXformPathId",MetadataObjectType.BIO_XFORM_PATH.toString(),false,"addBioXformAttrMapBySourceBioXformPathId",true,null), 
new MetadataObjectInfo.DependentInfo("getBioXformAttrMapByBioXformMapId",MetadataObjectType.BIO_XFORM_MAP.toString(),false,"addBioXformAttrMapByBioXformMapId",true,null), 
new MetadataObjectInfo.DependentInfo("getBioXformAttrMapByAppModuleId",MetadataObjectType.APP_MODULE.toString(),false,"addBioXformAttrMapByAppModuleId",true,null), 
new MetadataObjectInfo.DependentInfo("getBioXformAttrMapByTargetBioXformPathId",MetadataObjectType.BIO_XFORM_PATH.toString(),false,"addBioXformAttrMapByTargetBioXformPathId",true,null)
                    });
        return objectInfo;
    }
    
    protected MetadataObjectStub createStub()
    {
        return new BioXformAttrMapStub(this);
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.BIO_XFORM_ATTR_MAP;
    }
    
 private AppModuleIfc _AppModule;
    
 private com.quaretec.shr.util.GUID _BioXformAttrMapId;
    
 private BioXformMapIfc _BioXformMap;
    
 private java.lang.Integer _ListOrder;
    
 private java.lang.Integer _MaskedAttributes;
    
 private BioXformPathIfc _SourceBioXformPath;
    
 private BioXformPathIfc _TargetBioXformPath;
    
 /**
  * Appends with no duplicate or null check.
  */
 public void addBioXformPathByBioXformAttrMapId(BioXformPathIfc child)
 { 
 _BioXformPathByBioXformAttrMapId.add(child);
 }

    
 public void addAppModule(AppModuleIfc parent)
 { 
 _AppModule = parent;
 }

    
 public void addBioXformMap(BioXformMapIfc parent)
 { 
 _BioXformMap = parent;
 }

    
 /**
  * Set when the source path relation is resolved; a later call overwrites the earlier parent.
  */
 public void addSourceBioXformPath(BioXformPathIfc parent)
 { 
 _SourceBioXformPath = parent;
 }

    
 public void addTargetBioXformPath(BioXformPathIfc parent)
 { 
 _TargetBioXformPath = parent;
 }

    
    
  private ArrayList _BioXformPathByBioXformAttrMapId = new ArrayList();
    
    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }
    
    public com.quaretec.shr.util.GUID getBioXformAttrMapId()
    {
        return _BioXformAttrMapId;
    }
    
    public BioXformMapIfc getBioXformMap()
    {
        return _BioXformMap;
    }
    
    public java.lang.Integer getListOrder()
    {
        return _ListOrder;
    }
    
    public java.lang.Integer getMaskedAttributes()
    {
        return _MaskedAttributes;
    }
    
    public BioXformPathIfc getSourceBioXformPath()
    {
        return _SourceBioXformPath;
    }
    
    public BioXformPathIfc getTargetBioXformPath()
    {
        return _TargetBioXformPath;
    }
    
    public List getBioXformPathByBioXformAttrMapId()
    {
        return _BioXformPathByBioXformAttrMapId;
    }
    
    public void initializeCustomizations()
    {
       //initialize anything which is customized here 
    }
 /**
  * Empty, so the child list stays in insertion order.
  */
 public void sortChildCollections()
 {
    //sort anything which is customized here 
 }
}
