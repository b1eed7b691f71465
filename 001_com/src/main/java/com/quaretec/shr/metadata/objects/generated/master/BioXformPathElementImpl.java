/*
 * Holds one path-element row as typed fields and links it to its path, map and app module.
 * registerObjectInfo lists the row's fourteen columns, and their order fixes the indexes the
 * constructor reads; it also names the factory class and three dependent relations. The
 * constructor copies the scalar columns and queues a RelationLoadInfo for each of the three
 * references, which reach the object later through addAppModule, addBioXformMap and
 * addBioXformPath. initializeCustomizations must run before getCastBioClass or getBioAttribute,
 * since both helpers are null until then.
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
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.CastBioClassCustomImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class BioXformPathElementImpl extends MetadataObjectImpl
{
	public static MetadataObjectInfo registerObjectInfo() {
		MetadataObjectInfo.DependentInfo[] dependentInfo = new MetadataObjectInfo.DependentInfo[3];
		// Column names must stay in row order. The constructor reads app_module_id at index 13,
		// bio_xform_path_id at 3 and list_order at 1, and the factory's alternate key also uses
		// indexes 3 and 1.
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BIO_XFORM_PATH_ELEMENT,
			new String[] { "bio_xform_path_element_id","list_order","bio_xform_map_id","bio_xform_path_id","cast_bio_class_id","bio_attribute_id","ibr_expression_id","coll_filter_string","coll_sort_criteria","coll_element_index","coll_element_key_id","lookup_attr_domain_name","masked_attributes","app_module_id" },
			new int[] { 134,130,134,134,134,134,134,129,129,130,134,129,130,134 },
			0, "com.quaretec.shr.metadata.objects.generated.master.BioXformPathElementFactoryImpl");
		// The adder named here, addBioXformPathElementByBioXformPathId, is a method of
		// BioXformPathImpl, so renaming either side means changing this string too.
		dependentInfo[0] = new MetadataObjectInfo.DependentInfo("getBioXformPathElementByBioXformPathId", MetadataObjectType.BIO_XFORM_PATH.toString(), false, "addBioXformPathElementByBioXformPathId", true, null);
		dependentInfo[1] = new MetadataObjectInfo.DependentInfo("getBioXformPathElementByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addBioXformPathElementByAppModuleId", true, null);
		dependentInfo[2] = new MetadataObjectInfo.DependentInfo("getBioXformPathElementByBioXformMapId", MetadataObjectType.BIO_XFORM_MAP.toString(), false, "addBioXformPathElementByBioXformMapId", true, null);
		objectInfo.setDependentInfo(dependentInfo);
		return objectInfo;
	}
	
	BioXformPathElementImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
		super(accessInfo, array);
			// Relations are only queued here. Each entry repeats the name of this class's adder
			// and of the reverse adder on the related impl, so a rename must be carried into these
			// strings. _AppModule, _BioXformMap and _BioXformPath stay null until the adders are
			// called.
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule",
					(GUID)array.get(13), "addBioXformPathElementByAppModuleId"));
			// No relation is queued for bio_attribute_id or cast_bio_class_id; those objects come
			// from the helpers built in initializeCustomizations.
			_BioAttributeId = (GUID)array.get(5);
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_MAP, "addBioXformMap",
					(GUID)array.get(2), "addBioXformPathElementByBioXformMapId"));
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_PATH, "addBioXformPath",
					(GUID)array.get(3), "addBioXformPathElementByBioXformPathId"));
			_BioXformPathElementId = (GUID)array.get(0);
			_CastBioClassId = (GUID)array.get(4);
			_CollElementIndex = (Integer)array.get(9);
			_CollElementKeyId = (GUID)array.get(10);
			_CollFilterString = (String)array.get(7);
			_CollSortCriteria = (String)array.get(8);
			_IbrExpressionId = (GUID)array.get(6);
			_ListOrder = (Integer)array.get(1);
			_LookupAttrDomainName = (String)array.get(11);
			_MaskedAttributes = (Integer)array.get(12);
	}

	/**
	 * Appends without a duplicate check. sortChildCollections is empty, so filters stay in the
	 * order they were added.
	 */
	public void addBioXformElementFilterByBioXformPathElementId(BioXformElementFilterIfc impl) {
		_BioXformElementFilterByBioXformPathElementId.add(impl);
	}
	
	/**
	 * Each reference adder overwrites the previous value, and a null argument clears the link.
	 */
	public void addAppModule(AppModuleIfc obj) {
		_AppModule = obj;
	}
	
	public void addBioXformMap(BioXformMapIfc obj) {
		_BioXformMap = obj;
	}
	
	public void addBioXformPath(BioXformPathIfc obj) {
		_BioXformPath = obj;
	}
	

	protected MetadataObjectStub createStub() {
		return new BioXformPathElementStub(this);
	}
	
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.BIO_XFORM_PATH_ELEMENT;
	}
	
	private ArrayList _BioXformElementFilterByBioXformPathElementId = new ArrayList();
	private AppModuleIfc _AppModule;
	private BioXformMapIfc _BioXformMap;
	private BioXformPathIfc _BioXformPath;
	private GUID _BioAttributeId;
	private GUID _BioXformPathElementId;
	private GUID _CastBioClassId;
	private Integer _CollElementIndex;
	private GUID _CollElementKeyId;
	private String _CollFilterString;
	private String _CollSortCriteria;
	private GUID _IbrExpressionId;
	private Integer _ListOrder;
	private String _LookupAttrDomainName;
	private Integer _MaskedAttributes;
	private CastBioClassCustomImpl castbioclass;
	public AppModuleIfc getAppModule() {
		 return _AppModule;
	}

	public GUID getBioAttributeId() {
		 return _BioAttributeId;
	}

	/**
	 * Returns the internal list itself, so changes made through it alter this object.
	 */
	public List getBioXformElementFilterByBioXformPathElementId() {
		 return _BioXformElementFilterByBioXformPathElementId;
	}

	public BioXformMapIfc getBioXformMap() {
		 return _BioXformMap;
	}

	public BioXformPathIfc getBioXformPath() {
		 return _BioXformPath;
	}

	public GUID getBioXformPathElementId() {
		 return _BioXformPathElementId;
	}

	public GUID getCastBioClassId() {
		 return _CastBioClassId;
	}

	public Integer getCollElementIndex() {
		 return _CollElementIndex;
	}

	public GUID getCollElementKeyId() {
		 return _CollElementKeyId;
	}

	public String getCollFilterString() {
		 return _CollFilterString;
	}

	public String getCollSortCriteria() {
		 return _CollSortCriteria;
	}

	public GUID getIbrExpressionId() {
		 return _IbrExpressionId;
	}

	public Integer getListOrder() {
		 return _ListOrder;
	}

	public String getLookupAttrDomainName() {
		 return _LookupAttrDomainName;
	}

	public Integer getMaskedAttributes() {
		 return _MaskedAttributes;
	}

	
	/**
	 * Depends on initializeCustomizations having run, since castbioclass is assigned only there;
	 * getBioAttribute has the same need for bioattribute.
	 */
	public BioClassIfc getCastBioClass() {
		return castbioclass.getCastBioClass();
	}
	private BioAttributeCustomImpl bioattribute;
	public BioAttributeIfc getBioAttribute() {
		return bioattribute.getBioAttribute();
	}

	
	
	public void initializeCustomizations() {
		// Both helpers receive getStub() rather than this impl.
		castbioclass = new CastBioClassCustomImpl(getStub());
		bioattribute = new BioAttributeCustomImpl(getStub());
	}
	/**
	 * Left empty, so the filter list keeps insertion order.
	 */
	public void sortChildCollections() {
	}
}
