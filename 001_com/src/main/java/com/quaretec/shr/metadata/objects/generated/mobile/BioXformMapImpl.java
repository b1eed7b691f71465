/*
 * Holds one cached BioXformMap row in memory and links it to its related objects.
 * registerObjectInfo describes the row's columns and its dependent relation to APP_MODULE. The
 * constructor copies the row's values into fields by position, and queues the app-module link so
 * it can be resolved later through addAppModule. Child attr-map and path-element objects are added
 * one at a time and then ordered by sortChildCollections. initializeCustomizations must run before
 * the source class, target class or link attribute getters are used.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.LinkBioAttributeCustomImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.SourceBioClassCustomImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.TargetBioClassCustomImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

 public class BioXformMapImpl extends MetadataObjectImpl {

	/**
	 * The name array and the type-code array are parallel, so each position pairs a column with
	 * its code. That same position is the index the constructor reads: app_module_id is at
	 * position 13, so array.get(13) holds it. Reordering one array without the other, or without
	 * the constructor, would mismatch the columns.
	 */
	public static MetadataObjectInfo registerObjectInfo() {
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BIO_XFORM_MAP,
																new String[]{"bio_xform_map_id",
																			 "bio_xform_map_name",
																			 "link_bio_attribute_id",
																			 "link_masked_attr",
																			 "link_role_id",
																			 "source_bio_class_id",
																			 "target_bio_class_id",
																			 "return_bio_attribute_type",
																			 "xform_direction_masked_attr",
																			 "xform_type_masked_attr",
																			 "src_bio_key_id",
																			 "trg_bio_key_id",
																			 "masked_attributes",
																			 "app_module_id"
																			 },
																new int[]   {134,
																			 129,
																			 134,
																			 130,
																			 134,
																			 134,
																			 134,
																			 129,
																			 130,
																			 130,
																			 134,
																			 134,
																			 130,
																			 134
																			 },
																0,
																"com.quaretec.shr.metadata.objects.generated.mobile.BioXformMapFactoryImpl"
																);
		
		// The relation to APP_MODULE is named through method-name strings. Renaming
		// getBioXformMapByAppModuleId or addBioXformMapByAppModuleId still compiles but breaks
		// this link.
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
		    	    new MetadataObjectInfo.DependentInfo("getBioXformMapByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addBioXformMapByAppModuleId", true, null) 
			});
		
		return objectInfo;
	}
	
	
	//
	// Cache Attributes
	//

	BioXformMapImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
		super(accessInfo,array);
		// The app module is not looked up here. A RelationLoadInfo holding the GUID at index 13
		// and the name "addAppModule" is added to loadLater, so _AppModule stays null until
		// addAppModule is called.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE,"addAppModule",(GUID)array.get(13),"addBioXformMapByAppModuleId"));
		_BioXformMapId = (GUID) array.get(0);
		_BioXformMapName = (String) array.get(1);
		_LinkBioAttributeId = (GUID) array.get(2);
		// Each cast throws ClassCastException if the row holds a different type at that index,
		// while a null entry is simply stored as null.
		_LinkMaskedAttr = (Integer) array.get(3);
		_LinkRoleId = (GUID) array.get(4);
		_MaskedAttributes = (Integer) array.get(12);
		_ReturnBioAttributeType = (String) array.get(7);
		_SourceBioClassId = (GUID) array.get(5);
		_SrcBioKeyId = (GUID) array.get(10);
		_TargetBioClassId = (GUID) array.get(6);
		_TrgBioKeyId = (GUID) array.get(11);
		_XformDirectionMaskedAttr = (Integer) array.get(8);
		_XformTypeMaskedAttr = (Integer) array.get(9);
	}
	/**
	 * Set only through addAppModule, which the queued RelationLoadInfo names, and null before
	 * then.
	 */
	private AppModuleIfc _AppModule;
    /**
     * Appends in call order. sortChildCollections later reorders the list by list order.
     */
    public void addBioXformAttrMapByBioXformMapId(BioXformAttrMapIfc impl) {
	    _BioXformAttrMapByBioXformMapId.add(impl);
    }
    public void addBioXformPathElementByBioXformMapId(BioXformPathElementIfc impl) {
	    _BioXformPathElementByBioXformMapId.add(impl);
    }
    public void addAppModule(AppModuleIfc obj) {_AppModule = obj;}
	protected MetadataObjectStub createStub() {	
		return new BioXformMapStub(this);}
	
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.BIO_XFORM_MAP;
	}
	/**
	 * A raw list that the getter returns as the live instance, so changes a caller makes to it
	 * change this object's children.
	 */
	private ArrayList _BioXformAttrMapByBioXformMapId = new ArrayList();
	private GUID _BioXformMapId;
	private String _BioXformMapName;
	private ArrayList _BioXformPathElementByBioXformMapId = new ArrayList();
	private GUID _LinkBioAttributeId;
	private Integer _LinkMaskedAttr;
	private GUID _LinkRoleId;
	private Integer _MaskedAttributes;
	private String _ReturnBioAttributeType;
	private GUID _SourceBioClassId;
	private GUID _SrcBioKeyId;
	private GUID _TargetBioClassId;
	private GUID _TrgBioKeyId;
	private Integer _XformDirectionMaskedAttr;
	private Integer _XformTypeMaskedAttr;
	
	
	public AppModuleIfc getAppModule() {
		return _AppModule;
	}

    public List getBioXformAttrMapByBioXformMapId() {
	    return _BioXformAttrMapByBioXformMapId;
    }

	public GUID getBioXformMapId() {
		return _BioXformMapId;
	}

	public String getBioXformMapName() {
		return _BioXformMapName;
	}

    public List getBioXformPathElementByBioXformMapId() {
	    return _BioXformPathElementByBioXformMapId;
    }

	public GUID getLinkBioAttributeId() {
		return _LinkBioAttributeId;
	}

	public Integer getLinkMaskedAttr() {
		return _LinkMaskedAttr;
	}

	public GUID getLinkRoleId() {
		return _LinkRoleId;
	}

	public Integer getMaskedAttributes() {
		return _MaskedAttributes;
	}

	public String getReturnBioAttributeType() {
		return _ReturnBioAttributeType;
	}

	public GUID getSourceBioClassId() {
		return _SourceBioClassId;
	}

	public GUID getSrcBioKeyId() {
		return _SrcBioKeyId;
	}

	public GUID getTargetBioClassId() {
		return _TargetBioClassId;
	}

	public GUID getTrgBioKeyId() {
		return _TrgBioKeyId;
	}

	public Integer getXformDirectionMaskedAttr() {
		return _XformDirectionMaskedAttr;
	}

	public Integer getXformTypeMaskedAttr() {
		return _XformTypeMaskedAttr;
	}

 


	//
	// Customization Objects
	//
	private TargetBioClassCustomImpl targetbioclass; 
	private SourceBioClassCustomImpl sourcebioclass; 
	private LinkBioAttributeCustomImpl linkbioattribute; 
	/**
	 * These fields are null until initializeCustomizations runs, so calling any of these three
	 * getters earlier throws NullPointerException.
	 */
	public BioClassIfc getTargetBioClass() {		return targetbioclass.getTargetBioClass();}
	public BioClassIfc getSourceBioClass() {		return sourcebioclass.getSourceBioClass();}
	public BioAttributeIfc getLinkBioAttribute() {		return linkbioattribute.getLinkBioAttribute();}

	
	/**
	 * Each customization object is given this object's stub rather than the impl.
	 */
	public void initializeCustomizations() {
    			targetbioclass = new TargetBioClassCustomImpl(getStub());
    			sourcebioclass = new SourceBioClassCustomImpl(getStub());
    			linkbioattribute = new LinkBioAttributeCustomImpl(getStub());
   }

	

	/**
	 * Sorts both child lists in ascending order of getListOrder, with null orders placed first.
	 * For example, orders 2, null, 1 come out as null, 1, 2. Collections.sort is stable, so
	 * children with equal orders keep the order in which they were added.
	 */
	public void sortChildCollections() {
		Collections.sort( _BioXformAttrMapByBioXformMapId, new Comparator() {			
			public int compare(Object o1, Object o2) {
				BioXformAttrMapIfc a1 = (BioXformAttrMapIfc)o1;
				BioXformAttrMapIfc a2 = (BioXformAttrMapIfc)o2;
				Object a1obj = a1.getListOrder();
				Object a2obj = a2.getListOrder();
				int ans = 0;
				if( a1obj == null && a2obj == null ) ans = 0;
					else if( a1obj == null && a2obj != null ) ans = -1;
						else if( a1obj != null && a2obj == null ) ans = 1;
							else ans = ((Comparable)a1obj).compareTo(a2obj);
				return( ans );
			} 
		} );
		
		Collections.sort( _BioXformPathElementByBioXformMapId, new Comparator() {			
			public int compare(Object o1, Object o2) {
				BioXformPathElementIfc a1 = (BioXformPathElementIfc)o1;
				BioXformPathElementIfc a2 = (BioXformPathElementIfc)o2;
				Object a1obj = a1.getListOrder();
				Object a2obj = a2.getListOrder();
				int ans = 0;
				if( a1obj == null && a2obj == null ) ans = 0;
					else if( a1obj == null && a2obj != null ) ans = -1;
						else if( a1obj != null && a2obj == null ) ans = 1;
							else ans = ((Comparable)a1obj).compareTo(a2obj);
				return( ans );
			} 
		} );
			
	}
	
}
