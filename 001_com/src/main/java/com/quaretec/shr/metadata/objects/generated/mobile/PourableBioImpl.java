/*
 * Holds one pourable bio record made of five GUID columns. The constructor copies four IDs into
 * fields and queues the app module link on loadLater, to be set through addAppModule. Three
 * customization helpers, built from this object's stub by initializeCustomizations, supply the
 * resolved pouring bio type, bio type and bio attribute objects. The getters for those throw
 * NullPointerException until initializeCustomizations has run.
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
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioTypeCustomImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.PouringBioTypeCustomImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class PourableBioImpl extends MetadataObjectImpl {
	public static MetadataObjectInfo registerObjectInfo() {
		// The names and code arrays are parallel and fix the row order. Both the constructor and
		// PourableBioFactoryImpl read by this order; the factory builds its alternate key from
		// indices 1 to 3.
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.POURABLE_BIO, 
				new String[] {"pourable_bio_id", // NOI18N
								"pouring_bio_type_id", // NOI18N
								"bio_type_id", // NOI18N
								"bio_attribute_id", // NOI18N
								"app_module_id"}, // NOI18N
				new int[] {
				134, // pourable_bio_id
				134, // pouring_bio_type_id
				134, // bio_type_id
				134, // bio_attribute_id
				134},  // app_module_id
				0, "com.quaretec.shr.metadata.objects.generated.mobile.PourableBioFactoryImpl");
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
				new MetadataObjectInfo.DependentInfo("getPourableBioByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addPourableBioByAppModuleId", true, null) // NOI18N
		});
		return objectInfo;
	}
	PourableBioImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
		super(accessInfo, array);
		// Index 4 is app_module_id. The link is set later, so getAppModule returns null until the
		// queued entry is resolved.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(4), "addPourableBioByAppModuleId")); // NOI18N
		_BioAttributeId = (GUID)array.get(3);
		_BioTypeId = (GUID)array.get(2);
		_PourableBioId = (GUID)array.get(0);
		_PouringBioTypeId = (GUID)array.get(1);
		
	
	}
	public void addAppModule(AppModuleIfc obj) {
    	this._AppModule = obj;
    }
	@Override
	protected MetadataObjectStub createStub() {
		return new PourableBioStub(this);
	}
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.POURABLE_BIO;
    }
    private AppModuleIfc _AppModule;
    private GUID _BioAttributeId;
    private GUID _BioTypeId;
    private GUID _PourableBioId;
    private GUID _PouringBioTypeId;
    
	//Customizations
    private PouringBioTypeCustomImpl pouringbiotype;
    /**
     * Like the helpers beside it, this stays null until initializeCustomizations assigns it.
     */
    private BioTypeCustomImpl biotype;
    private BioAttributeCustomImpl bioattribute;
	
    public AppModuleIfc getAppModule() {
        return this._AppModule;
    }
	public GUID getBioAttributeId() {
        return this._BioAttributeId;
    }
	public GUID getBioTypeId() {
        return this._BioTypeId;
    }
	public GUID getPourableBioId() {
        return this._PourableBioId;
    }
	public GUID getPouringBioTypeId() {
        return this._PouringBioTypeId;
    }
	
	//Customizations
	public BioClassIfc getPouringBioType() {
		return pouringbiotype.getPouringBioType();
	}
	
	//Customizations
	public BioClassIfc getBioType() {
		return biotype.getBioType();
	}
	
	//Customizations
	public BioAttributeIfc getBioAttribute() {
		return bioattribute.getBioAttribute();
	}
	
	public void initializeCustomizations() {
		// Each helper gets the stub rather than this implementation, so it sees the record through
		// the same public view as other callers. Calling this method again replaces all three
		// helpers with new ones.
		pouringbiotype = new PouringBioTypeCustomImpl(getStub());
		biotype = new BioTypeCustomImpl(getStub());
		bioattribute = new BioAttributeCustomImpl(getStub());
	}
	
	/**
	 * Nothing to sort, as this record holds no child collections.
	 */
	public void sortChildCollections() {
		
	}
	
}
