/*
 * Client-facing factory for import map details, exposing only lookup by ID and forwarding it to
 * the ImportMapDetailFactoryImpl it was built over.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;
import com.quaretec.shr.util.GUID;

public class ImportMapDetailFactoryStub extends ImportMapDetailFactorySuperStub {




	public ImportMapDetailFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}

	public com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc getByID(GUID import_map_detail_id) {
    	// findByID is typed to return a generic metadata object, so the result is cast to the
    	// detail interface.
    	return (ImportMapDetailIfc)this.getMyImpl().findByID(import_map_detail_id);
	}





	private ImportMapDetailFactoryImpl getMyImpl() {
		// Valid only when the superclass holds an ImportMapDetailFactoryImpl, which is how
		// ImportMapDetailFactoryImpl.createStub builds it.
		return (ImportMapDetailFactoryImpl)super.getImpl();
	}

} /* END CLASS FILE */
