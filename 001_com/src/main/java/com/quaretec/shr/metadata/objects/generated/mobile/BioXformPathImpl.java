/*
 * Holds one transform path row, its links and its ordered list of path elements. The constructor
 * reads four positional columns and queues relation loads for the app module and the attribute
 * map. Elements arrive one at a time through addBioXformPathElementByBioXformPathId, the reverse
 * add method that the element type's registration names. sortChildCollections then orders that
 * list in place by each element's list order. The stub forwards each getter here.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implementation class for MO: BioXformPath
 */
public class BioXformPathImpl extends MetadataObjectImpl
{
    /**
     * Static method to register this Object with the catalog
     */
    public static MetadataObjectInfo registerObjectInfo()
    {
        // Four parallel names and codes, read by the constructor at the same indexes: 0 path id, 1
        // attr map id, 2 path name, 3 app module id.
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BIO_XFORM_PATH,
            new String[] { "bio_xform_path_id", "bio_xform_attr_map_id", "bio_xform_path_name", "app_module_id" },
            new int[] { 134, 134, 129, 134 },
            0,
            "com.quaretec.shr.metadata.objects.generated.mobile.BioXformPathFactoryImpl");
        // Each entry names the parent type and the add method on it that takes this path.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo("getBioXformPathByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addBioXformPathByAppModuleId", true, null),
            new MetadataObjectInfo.DependentInfo("getBioXformPathByBioXformAttrMapId", MetadataObjectType.BIO_XFORM_ATTR_MAP.toString(), false, "addBioXformPathByBioXformAttrMapId", true, null) });
        return objectInfo;
    }

    // Package private constructor called by MO Factory
    BioXformPathImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
    {
        super(accessInfo, array);

        // Create the relations for linked MOs
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(3), "addBioXformPathByAppModuleId"));
        // Position 1 of the row holds the attr map id, matching the second registered column.
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_ATTR_MAP, "addBioXformAttrMap", (GUID)array.get(1), "addBioXformPathByBioXformAttrMapId"));
        // extract attributes returned in the array
        _BioXformPathId = (GUID)array.get(0);
        // Position 2 holds the path name; an entry of another type throws ClassCastException.
        _BioXformPathName = (String)array.get(2);
    }

    public void addBioXformPathElementByBioXformPathId(BioXformPathElementIfc impl)
    {
        // Appends in arrival order with no duplicate check; the list only becomes ordered once
        // sortChildCollections runs.
        _BioXformPathElementByBioXformPathId.add(impl);
    }

    // Add relations
    public void addAppModule(AppModuleIfc obj)
    {
        // A later call replaces the earlier value.
        _AppModule = obj;
    }

    public void addBioXformAttrMap(BioXformAttrMapIfc obj)
    {
        _BioXformAttrMap = obj;
    }

    /**
     * Single slot: a later call replaces the earlier map.
     */
    public void addBioXformAttrMapBySourceBioXformPathId(BioXformAttrMapIfc obj)
    {
        _BioXformAttrMapBySourceBioXformPathId = obj;
    }

    public void addBioXformAttrMapByTargetBioXformPathId(BioXformAttrMapIfc obj)
    {
        _BioXformAttrMapByTargetBioXformPathId = obj;
    }

    /**
     * Creates the stub for this class
     */
    protected MetadataObjectStub createStub()
    {
        return new BioXformPathStub(this);
    }

    /**
     * Method to return Object Type ID of this MO object
     */
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.BIO_XFORM_PATH; }

    // Relations
    private AppModuleIfc _AppModule;
    private BioXformAttrMapIfc _BioXformAttrMap;
    private BioXformAttrMapIfc _BioXformAttrMapBySourceBioXformPathId;
    private BioXformAttrMapIfc _BioXformAttrMapByTargetBioXformPathId;
    /**
     * Holds element objects in arrival order until sortChildCollections sorts it in place.
     */
    private ArrayList _BioXformPathElementByBioXformPathId = new ArrayList();
    private GUID _BioXformPathId;
    private String _BioXformPathName;

    /**
     * No-arg relation access method for relation: appModule
     */
    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }

    /**
     * No-arg relation access method for relation: bioXformAttrMap
     */
    public BioXformAttrMapIfc getBioXformAttrMap()
    {
        return _BioXformAttrMap;
    }

    /**
     * No-arg relation access method for relation: bioXformAttrMapBySourceBioXformPathId
     */
    public BioXformAttrMapIfc getBioXformAttrMapBySourceBioXformPathId()
    {
        return _BioXformAttrMapBySourceBioXformPathId;
    }

    /**
     * No-arg relation access method for relation: bioXformAttrMapByTargetBioXformPathId
     */
    public BioXformAttrMapIfc getBioXformAttrMapByTargetBioXformPathId()
    {
        return _BioXformAttrMapByTargetBioXformPathId;
    }

    public List getBioXformPathElementByBioXformPathId()
    {
        // Returns the internal list itself, so callers see the order left by the last sort and any
        // change they make affects this path.
        return _BioXformPathElementByBioXformPathId;
    }

    /**
     * Access method for attribute: _BioXformPathId
     */
    public GUID getBioXformPathId()
    {
        return _BioXformPathId;
    }

    /**
     * Access method for attribute: _BioXformPathName
     */
    public String getBioXformPathName()
    {
        return _BioXformPathName;
    }

	public void initializeCustomizations()
 	{
	}

// Orders path elements by list order, null list orders first
public void sortChildCollections()
{
 // Collections.sort is stable, so elements with equal list orders, or two null ones, keep their
 // arrival order. Every entry must be a BioXformPathElementIfc, or the cast below throws
 // ClassCastException.
 Collections.sort(_BioXformPathElementByBioXformPathId,new Comparator() {
 	public int compare(Object o1, Object o2) {
 			BioXformPathElementIfc a1 = (BioXformPathElementIfc)o1;
 			BioXformPathElementIfc a2 = (BioXformPathElementIfc)o2;
 			Object a1obj = a1.getListOrder();
 			Object a2obj = a2.getListOrder();
 			int ans = 0;
 			// A null list order ranks below any number. For example, orders 3, null, 1 sort to
 			// null, 1, 3.
 			if(a1obj == null && a2obj == null)
 				ans = 0;
 			else if(a1obj == null && a2obj!=null )
 				ans = -1;
 			else if(a1obj != null && a2obj == null )
 				ans = 1;
 			else
 				ans = ((Comparable)a1obj).compareTo(a2obj);
 			// Non-null values compare through their own compareTo, so 2 comes before 10 when the
 			// values are numbers.
 			return ans;
 	}
}
 );
}
}
