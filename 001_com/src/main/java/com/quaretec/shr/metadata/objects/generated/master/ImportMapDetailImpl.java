/*
 * Holds one import map detail row, tying a stream map tag and an import map to a bio class and bio
 * attribute, with an optional default value. Three parents (app module, import map, stream map
 * tag) are resolved later by the framework through RelationLoadInfo and the add* setters. The bio
 * class and bio attribute are kept only as raw IDs and reached through custom helper objects.
 * Those helpers are created in initializeCustomizations, so getBioClass and getBioAttribute need
 * that call to have run first.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustomImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassCustomImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class ImportMapDetailImpl extends MetadataObjectImpl {
	private GUID _ImportMapDetailId;
	private com.quaretec.shr.metadata.objects.generated.AppModuleIfc _AppModule;
	private com.quaretec.shr.metadata.objects.generated.StreammapTagIfc _StreammapTag;
	private com.quaretec.shr.metadata.objects.generated.ImportMapIfc _ImportMap;
	private java.lang.String _ImportDefault;
	private GUID _BioClassId;
	/**
	 * The bio class and attribute IDs are stored raw; no RelationLoadInfo is queued for them, so
	 * the loader never resolves them.
	 */
	private GUID _BioAttributeId;

	
	/*custom relation field */
	private BioAttributeCustomImpl bioattribute;
	/**
	 * Both helpers stay null until initializeCustomizations runs, and getBioClass or
	 * getBioAttribute before then throws NullPointerException.
	 */
	private BioClassCustomImpl bioclass;


	public static MetadataObjectInfo registerObjectInfo() {
		// Column order defines the row indices: 0 ID, 1 bio class, 2 import map, 3 bio attribute,
		// 4 stream map tag, 5 import default, 6 app module. Only import_default carries a
		// different type code, matching its String cast in the constructor.
		MetadataObjectInfo info = new MetadataObjectInfo(
			MetadataObjectType.IMPORT_MAP_DETAIL,
			new String[]{
				 "import_map_detail_id"
				 ,"bio_class_id"	
				 ,"import_map_id"
				 ,"bio_attribute_id"	
				 ,"streammap_tag_id"
				 ,"import_default"
				 ,"app_module_id"
			},
			new int[]{ 
				 134
				 ,134
				 ,134
				 ,134
				 ,134
				 ,129
				 ,134
			},
			0,
			"com.quaretec.shr.metadata.objects.generated.master.ImportMapDetailFactoryImpl"
		);
		// Only the three loader-resolved parents register back-lists; the bio relations have no
		// entry here.
		MetadataObjectInfo.DependentInfo[] deps = new MetadataObjectInfo.DependentInfo[]{
              new MetadataObjectInfo.DependentInfo("getImportMapDetailByImportMapId",MetadataObjectType.IMPORT_MAP.toString(),false, "addImportMapDetailByImportMapId", true, null),
              new MetadataObjectInfo.DependentInfo("getImportMapDetailByStreammapTagId",MetadataObjectType.STREAMMAP_TAG.toString(),false, "addImportMapDetailByStreammapTagId", true, null),
              new MetadataObjectInfo.DependentInfo("getImportMapDetailByAppModuleId",MetadataObjectType.APP_MODULE.toString(),false, "addImportMapDetailByAppModuleId", true, null),
        };
		info.setDependentInfo(deps);
		return info;
	}

  /* Build constructor */
	ImportMapDetailImpl(AccessConsistencyInfo aci, ArrayList ar, ArrayList childLoadInfo) {
		// Fields are read by fixed index in no set order, and each index must match the column
		// list in registerObjectInfo. For example, index 5 is cast to String, and any other type
		// there throws ClassCastException.
		super(aci, ar);

		RelationLoadInfo loadInfo = null;
		// Queues resolution of app_module_id; the loader later calls addAppModule here and
		// addImportMapDetailByAppModuleId on the parent.
		loadInfo = new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)ar.get(6), "addImportMapDetailByAppModuleId");
		childLoadInfo.add(loadInfo);
		_BioAttributeId = (GUID)ar.get(3);	// bio_attribute_id
		_BioClassId = (GUID)ar.get(1);	// bio_class_id
		_ImportDefault = (java.lang.String)ar.get(5);	// import_default
		loadInfo = new RelationLoadInfo(this, MetadataObjectType.IMPORT_MAP, "addImportMap", (GUID)ar.get(2), "addImportMapDetailByImportMapId");
		childLoadInfo.add(loadInfo);
		_ImportMapDetailId = (GUID)ar.get(0);	// import_map_detail_id
		loadInfo = new RelationLoadInfo(this, MetadataObjectType.STREAMMAP_TAG, "addStreammapTag", (GUID)ar.get(4), "addImportMapDetailByStreammapTagId");
		childLoadInfo.add(loadInfo);
	}

  protected MetadataObjectStub createStub() { return new ImportMapDetailStub(this); }

	public MetadataObjectType getObjectTypeID() {
		return com.quaretec.shr.metadata.access.MetadataObjectType.IMPORT_MAP_DETAIL;
	}

	public void initializeCustomizations() {
		/*custom relation field */
		bioclass = new BioClassCustomImpl(getStub());
		bioattribute = new BioAttributeCustomImpl(getStub());
	}

	public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
		return _AppModule;
	}
	public com.quaretec.shr.metadata.objects.generated.StreammapTagIfc getStreammapTag() {
		return _StreammapTag;
	}
	public com.quaretec.shr.metadata.objects.generated.ImportMapIfc getImportMap() {
		return _ImportMap;
	}
	public GUID getBioClassId() {
	return   _BioClassId;
	}
	public GUID getBioAttributeId() {
	return  _BioAttributeId;
	}

	// GETTERS FOR PRIMITIVE FIELDS

	public java.lang.String getImportDefault() { return _ImportDefault; }

	public GUID getImportMapDetailId() { return _ImportMapDetailId; }
	

	/* get method for custom relation field */
	public BioClassIfc getBioClass() {
		// Delegates to the helper built in initializeCustomizations; how the ID becomes an object
		// is decided inside BioClassCustomImpl.
		return bioclass.getBioClass();
	}
	public BioAttributeIfc getBioAttribute() {
		return bioattribute.getBioAttribute();
	}


	
	/**
	 * Set during relation loading from app_module_id; a second call overwrites the first.
	 */
	public void addAppModule(AppModuleIfc obj) {
		_AppModule = obj;
	}

	
	public void addImportMap(ImportMapIfc obj) {
		_ImportMap = obj;
	}

	public void addStreammapTag(StreammapTagIfc obj) {
		_StreammapTag = obj;
	}

	
	/**
	 * No child collections are kept, so there is nothing to sort.
	 */
	public void sortChildCollections() {
	}
} /* END CLASS FILE */
