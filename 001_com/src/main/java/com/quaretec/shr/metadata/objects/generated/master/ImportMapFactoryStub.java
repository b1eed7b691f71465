/*
 * Client-facing factory for import maps, offering lookup by ID and by name, each forwarded to the
 * ImportMapFactoryImpl it wraps.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ImportMapFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.util.GUID;

public class ImportMapFactoryStub extends ImportMapFactorySuperStub {




	public ImportMapFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}

	public com.quaretec.shr.metadata.objects.generated.ImportMapIfc getByID(GUID import_map_id) {
    	return (ImportMapIfc)this.getMyImpl().findByID(import_map_id);
	}

    public com.quaretec.shr.metadata.objects.generated.ImportMapIfc getByImportMapName(java.lang.String import_map_name) {
    	// Returns null when no map was created under that name; with duplicate names the most
    	// recently created map comes back.
    	return this.getMyImpl().getByImportMapName(import_map_name);
    }



	private ImportMapFactoryImpl getMyImpl() {
		// Valid only over an ImportMapFactoryImpl, which is what ImportMapFactoryImpl.createStub
		// passes.
		return (ImportMapFactoryImpl)super.getImpl();
	}

} /* END CLASS FILE */
