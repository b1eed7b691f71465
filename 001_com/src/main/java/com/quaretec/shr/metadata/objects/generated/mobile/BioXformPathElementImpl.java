/*
 * Holds one path-element metadata row and its links to other metadata objects. The constructor
 * copies column values out of a positional row. It also queues RelationLoadInfo entries so that
 * the app module, map and path fields are filled later through the add methods. The stub created
 * by createStub forwards every getter back here. getCastBioClass and getBioAttribute go through
 * helper objects that initializeCustomizations builds from that stub, so it must run before either
 * of them is called.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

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

/**
 * Implementation class for MO: BioXformPathElement
 */
public class BioXformPathElementImpl extends MetadataObjectImpl
{
    /**
     * Static method to register this Object with the catalog
     */
    public static MetadataObjectInfo registerObjectInfo()
    {
        // The name array and the code array are parallel, 14 entries each, and their order matches
        // the indexes the constructor reads; for example, entry 13, app_module_id, is read as
        // array.get(13). Changing a column's position means changing both arrays and the
        // constructor.
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BIO_XFORM_PATH_ELEMENT,
            new String[] { "bio_xform_path_element_id", "list_order", "bio_xform_map_id", "bio_xform_path_id", "cast_bio_class_id", "bio_attribute_id", "ibr_expression_id", "coll_filter_string", "coll_sort_criteria", "coll_element_index", "coll_element_key_id", "lookup_attr_domain_name", "masked_attributes", "app_module_id" },
            new int[] { 134, 130, 134, 134, 134, 134, 134, 129, 129, 130, 134, 129, 130, 134 },
            0,
            "com.quaretec.shr.metadata.objects.generated.mobile.BioXformPathElementFactoryImpl");
        // Each entry pairs a parent type with the add method on that parent that takes this
        // element. For example, addBioXformPathElementByBioXformPathId is the method on
        // BioXformPathImpl that appends to its element list.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo("getBioXformPathElementByBioXformPathId", MetadataObjectType.BIO_XFORM_PATH.toString(), false, "addBioXformPathElementByBioXformPathId", true, null),
            new MetadataObjectInfo.DependentInfo("getBioXformPathElementByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addBioXformPathElementByAppModuleId", true, null),
            new MetadataObjectInfo.DependentInfo("getBioXformPathElementByBioXformMapId", MetadataObjectType.BIO_XFORM_MAP.toString(), false, "addBioXformPathElementByBioXformMapId", true, null) });
        return objectInfo;
    }

    // Package private constructor called by MO Factory
    BioXformPathElementImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
    {
        // The base class gets the whole row; the fields below only pick out positions from it.
        super(accessInfo, array);

        // Create the relations for linked MOs
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(13), "addBioXformPathElementByAppModuleId"));
 		// The bio attribute id is stored as a plain id and is not queued as a relation;
 		// getBioAttribute resolves the object through BioAttributeCustomImpl instead.
 		_BioAttributeId = (GUID)array.get(5);
        // Each queued entry carries the setter to call on this object, the id at that row
        // position, and the reverse add method on the target. _BioXformMap and _BioXformPath
        // therefore stay null until that list is processed.
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_MAP, "addBioXformMap", (GUID)array.get(2), "addBioXformPathElementByBioXformMapId"));
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_PATH, "addBioXformPath", (GUID)array.get(3), "addBioXformPathElementByBioXformPathId"));
        // extract attributes returned in the array
        _BioXformPathElementId = (GUID)array.get(0);
        _CastBioClassId = (GUID)array.get(4);
        // A null cell passes the cast and leaves the field null. A cell of another type throws
        // ClassCastException here, during construction.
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
     * Appends with no duplicate check, so adding the same filter twice lists it twice. Order is
     * arrival order, because sortChildCollections here does nothing.
     */
    public void addBioXformElementFilterByBioXformPathElementId(BioXformElementFilterIfc impl)
    {
        _BioXformElementFilterByBioXformPathElementId.add(impl);
    }

    // Add relations
    public void addAppModule(AppModuleIfc obj)
    {
        // Single-valued relation: a second call replaces the first value.
        _AppModule = obj;
    }

    public void addBioXformMap(BioXformMapIfc obj)
    {
        _BioXformMap = obj;
    }

    public void addBioXformPath(BioXformPathIfc obj)
    {
        _BioXformPath = obj;
    }

    /**
     * Creates the stub for this class
     */
    protected MetadataObjectStub createStub()
    {
        // The stub keeps this impl and forwards each of its getters here.
        return new BioXformPathElementStub(this);
    }

    /**
     * Method to return Object Type ID of this MO object
     */
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.BIO_XFORM_PATH_ELEMENT; }

    // Attributes
    private GUID _BioAttributeId;
 
    // Relations
    private AppModuleIfc _AppModule;
    /**
     * Filled only by addBioXformElementFilterByBioXformPathElementId.
     */
    private ArrayList _BioXformElementFilterByBioXformPathElementId = new ArrayList();
    private BioXformMapIfc _BioXformMap;
    private BioXformPathIfc _BioXformPath;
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

    /**
     * No-arg relation access method for relation: appModule
     */
    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }

	/**
	 * Null until initializeCustomizations runs.
	 */
	private BioAttributeCustomImpl bioattribute;

	public GUID getBioAttributeId() {
		return _BioAttributeId;
	}

    public List getBioXformElementFilterByBioXformPathElementId()
    {
        // Returns the internal list itself, not a copy, so changes a caller makes to it change
        // this object.
        return _BioXformElementFilterByBioXformPathElementId;
    }

    /**
     * No-arg relation access method for relation: bioXformMap
     */
    public BioXformMapIfc getBioXformMap()
    {
        return _BioXformMap;
    }

    /**
     * No-arg relation access method for relation: bioXformPath
     */
    public BioXformPathIfc getBioXformPath()
    {
        return _BioXformPath;
    }

    /**
     * Access method for attribute: _BioXformPathElementId
     */
    public GUID getBioXformPathElementId()
    {
        return _BioXformPathElementId;
    }

    /**
     * Access method for attribute: _CastBioClassId
     */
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
     * No-arg relation access method for relation: castBioClass
     */
	private CastBioClassCustomImpl castbioclass;

	/**
	 * Throws NullPointerException if initializeCustomizations has not yet run, because
	 * castbioclass is still null.
	 */
	public BioClassIfc getCastBioClass()
	  {
		return castbioclass.getCastBioClass();
	 }

	public BioAttributeIfc getBioAttribute()
	{
	   	return bioattribute.getBioAttribute();
	}

	public void initializeCustomizations()
 	{
 		// Both helpers receive the stub, not this impl; the stub implements the CastBioClassCustom
 		// and BioAttributeCustom interfaces they work with.
 		castbioclass = new CastBioClassCustomImpl(getStub());
 		bioattribute = new BioAttributeCustomImpl(getStub());
	}
	
	/**
	 * Intentionally empty, so the filter list keeps insertion order, unlike the element list that
	 * BioXformPathImpl sorts.
	 */
	public void sortChildCollections()
	{

	}
}
