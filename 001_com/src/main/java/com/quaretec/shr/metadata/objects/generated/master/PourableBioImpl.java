/*
 * Holds one pourable-bio row. The constructor copies its four id columns by position and queues
 * only the app module as a relation to resolve later through loadLater. The bio type, pouring bio
 * type and bio attribute are kept as raw GUIDs; their resolved objects come from three custom
 * helpers built in initializeCustomizations from this object's stub. The custom getters depend on
 * initializeCustomizations having run first.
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
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioTypeCustomImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.PouringBioTypeCustomImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class PourableBioImpl extends MetadataObjectImpl {

    public static MetadataObjectInfo registerObjectInfo() {
    		// Row positions follow this name list: pourable_bio_id is row.get(0), and
    		// app_module_id, the fifth name, is row.get(4), which the constructor uses for its
    		// RelationLoadInfo.
    		MetadataObjectInfo objectInfo =  new MetadataObjectInfo(MetadataObjectType.POURABLE_BIO, new String[] {"pourable_bio_id", "pouring_bio_type_id", "bio_type_id", "bio_attribute_id", "app_module_id"}, new int[] {134, 134, 134, 134, 134}, 0, "com.quaretec.shr.metadata.objects.generated.master.PourableBioFactoryImpl");
    		// add dependent
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo("getPourableBioByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addPourableBioByAppModuleId", true, null)
        });
    		return objectInfo;
    }


    PourableBioImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
		super(accessInfo, row);
		// Only the app module is queued, so getAppModule returns null until addAppModule is called
		// with the resolved object.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)row.get(4), "addPourableBioByAppModuleId"));
		_BioAttributeId = (GUID)row.get(3);
		_BioTypeId = (GUID)row.get(2);
		_PourableBioId = (GUID)row.get(0);
		_PouringBioTypeId = (GUID)row.get(1);

    }

    public void addAppModule(AppModuleIfc obj) {
    		_AppModule = obj;
    }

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

    public AppModuleIfc getAppModule() {
        return _AppModule;
    }

    public GUID getBioAttributeId() {
        return _BioAttributeId;
    }

    public GUID getBioTypeId() {
        return _BioTypeId;
    }

    public GUID getPourableBioId() {
        return _PourableBioId;
    }

    public GUID getPouringBioTypeId() {
        return _PouringBioTypeId;
    }

   	public void sortChildCollections() {


    }

    // ////////////////////// START OF CUSTOM CHANGES //////////////////////

    private PouringBioTypeCustomImpl pouringbiotype;
    /**
     * Throws NullPointerException if initializeCustomizations has not run yet, because
     * pouringbiotype is only set there; the same holds for getBioType and getBioAttribute.
     */
    public BioClassIfc getPouringBioType(){ return pouringbiotype.getPouringBioType();  };

    private BioTypeCustomImpl biotype;
    public BioClassIfc getBioType(){ return biotype.getBioType();  };

    private BioAttributeCustomImpl bioattribute;
    public BioAttributeIfc getBioAttribute(){ return bioattribute.getBioAttribute();  };
    
    public void initializeCustomizations() 
    {
        // Each helper is built from getStub(), so all three see the same stub as outside callers,
        // and a second call replaces all three helpers.
        pouringbiotype = new PouringBioTypeCustomImpl(getStub());
        biotype = new BioTypeCustomImpl(getStub());
        bioattribute = new BioAttributeCustomImpl(getStub());
    }

    // ////////////////////// END OF CUSTOM CHANGES //////////////////////


}
