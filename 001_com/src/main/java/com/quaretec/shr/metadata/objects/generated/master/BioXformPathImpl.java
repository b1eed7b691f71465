/*
 * Holds one path row: its id and name, links to an app module and to attribute maps, and the list
 * of its path elements. registerObjectInfo lists the four columns in the order the constructor
 * reads them, and it names the factory and two dependent relations. Elements arrive one at a time
 * through addBioXformPathElementByBioXformPathId, the adder that each path element names in its
 * own registration. sortChildCollections then orders them by list order.
 */
package com.quaretec.shr.metadata.objects.generated.master;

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

public class BioXformPathImpl extends MetadataObjectImpl
{
	public static MetadataObjectInfo registerObjectInfo() {
		MetadataObjectInfo.DependentInfo[] dependentInfo = new MetadataObjectInfo.DependentInfo[2];
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BIO_XFORM_PATH,
			new String[] { "bio_xform_path_id","bio_xform_attr_map_id","bio_xform_path_name","app_module_id" },
			new int[] { 134,134,129,134 },
			0, "com.quaretec.shr.metadata.objects.generated.master.BioXformPathFactoryImpl");
		// addBioXformPathByAppModuleId and addBioXformPathByBioXformAttrMapId name adders on the
		// related impls, so these strings must follow any rename there.
		dependentInfo[0] = new MetadataObjectInfo.DependentInfo("getBioXformPathByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addBioXformPathByAppModuleId", true, null);
		dependentInfo[1] = new MetadataObjectInfo.DependentInfo("getBioXformPathByBioXformAttrMapId", MetadataObjectType.BIO_XFORM_ATTR_MAP.toString(), false, "addBioXformPathByBioXformAttrMapId", true, null);
		objectInfo.setDependentInfo(dependentInfo);
		return objectInfo;
	}
	
	BioXformPathImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
		super(accessInfo, array);
			// Only the app module and the owning attribute map are queued. The source and target
			// attribute-map links have no entry here and are set only through their own adders.
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule",
					(GUID)array.get(3), "addBioXformPathByAppModuleId"));
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XFORM_ATTR_MAP, "addBioXformAttrMap",
					(GUID)array.get(1), "addBioXformPathByBioXformAttrMapId"));
			// Index 0 holds the id and index 2 the name, matching the column list above.
			_BioXformPathId = (GUID)array.get(0);
			_BioXformPathName = (String)array.get(2);
	}

	/**
	 * Appends in arrival order with no duplicate check; the list is ordered only after
	 * sortChildCollections runs.
	 */
	public void addBioXformPathElementByBioXformPathId(BioXformPathElementIfc impl) {
		_BioXformPathElementByBioXformPathId.add(impl);
	}
	
	public void addAppModule(AppModuleIfc obj) {
		_AppModule = obj;
	}
	
	public void addBioXformAttrMap(BioXformAttrMapIfc obj) {
		_BioXformAttrMap = obj;
	}
	
	/**
	 * The source and target links are single references, so a second call replaces the first.
	 */
	public void addBioXformAttrMapBySourceBioXformPathId(BioXformAttrMapIfc obj) {
		_BioXformAttrMapBySourceBioXformPathId = obj;
	}
	
	public void addBioXformAttrMapByTargetBioXformPathId(BioXformAttrMapIfc obj) {
		_BioXformAttrMapByTargetBioXformPathId = obj;
	}
	

	protected MetadataObjectStub createStub() {
		return new BioXformPathStub(this);
	}
	
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.BIO_XFORM_PATH;
	}
	
	private ArrayList _BioXformPathElementByBioXformPathId = new ArrayList();
	private AppModuleIfc _AppModule;
	private BioXformAttrMapIfc _BioXformAttrMap;
	private BioXformAttrMapIfc _BioXformAttrMapBySourceBioXformPathId;
	private BioXformAttrMapIfc _BioXformAttrMapByTargetBioXformPathId;
	private GUID _BioXformPathId;
	private String _BioXformPathName;
	public AppModuleIfc getAppModule() {
		 return _AppModule;
	}

	public BioXformAttrMapIfc getBioXformAttrMap() {
		 return _BioXformAttrMap;
	}

	public BioXformAttrMapIfc getBioXformAttrMapBySourceBioXformPathId() {
		 return _BioXformAttrMapBySourceBioXformPathId;
	}

	public BioXformAttrMapIfc getBioXformAttrMapByTargetBioXformPathId() {
		 return _BioXformAttrMapByTargetBioXformPathId;
	}

	/**
	 * Returns the list that sortChildCollections sorts in place, so a caller holding it sees the
	 * new order.
	 */
	public List getBioXformPathElementByBioXformPathId() {
		 return _BioXformPathElementByBioXformPathId;
	}

	public GUID getBioXformPathId() {
		 return _BioXformPathId;
	}

	public String getBioXformPathName() {
		 return _BioXformPathName;
	}

	
	/**
	 * Empty, because a path has no custom helpers to set up.
	 */
	public void initializeCustomizations() {
			}
	public void sortChildCollections() {
		    // path elements are ordered by list_order, nulls first
		    Collections.sort(_BioXformPathElementByBioXformPathId, new Comparator() {
				public int compare(Object o1, Object o2) {
					BioXformPathElementIfc a1 = (BioXformPathElementIfc)o1;
					BioXformPathElementIfc a2 = (BioXformPathElementIfc)o2;
					
					Object a1obj = a1.getListOrder();
					Object a2obj = a2.getListOrder();
					int ans = 0;
					if (a1obj == null && a2obj == null) {
						ans = 0;
					} else if (a1obj == null && a2obj != null) {
						ans = -1;
					} else if (a1obj != null && a2obj == null) {
						ans = 1;
					} else {
						// Non-null values are compared through Comparable, which for Integer list
						// orders means numeric order.
						ans = ((Comparable)a1obj).compareTo(a2obj);
					}
					
		            return ans;
		        }
		        } );
	}
}
