/*
 * Client-facing factory for export module element objects. Each lookup forwards to the
 * ExportModuleElementFactoryImpl held by the superclass and returns what that implementation gives
 * back. The generic findByID result is cast to ExportModuleElementIfc.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ExportModuleElementFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ExportModuleElementIfc;
import com.quaretec.shr.util.GUID;

public class ExportModuleElementFactoryStub extends ExportModuleElementFactorySuperStub {



	public ExportModuleElementFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}

	public com.quaretec.shr.metadata.objects.generated.ExportModuleElementIfc getByID(GUID export_module_element_id) {
	    // findByID is typed to return a generic metadata object, so the result is cast, assuming
	    // the implementation holds only export module elements.
	    return (ExportModuleElementIfc)this.getMyImpl().findByID(export_module_element_id);
    
	}



	/**
	 * Retrieves the ExportModuleElementIfc object for the given export element GUID.
	 */
	public ExportModuleElementIfc getByExportElementId(GUID export_element_id) {
		return this.getMyImpl().getByExportElementId(export_element_id);
	}





	private ExportModuleElementFactoryImpl getMyImpl() {
		// The cast holds only if this stub was built over an ExportModuleElementFactoryImpl; over
		// any other factory implementation it throws ClassCastException on first use.
		return (ExportModuleElementFactoryImpl)super.getImpl();
	}

} /* END CLASS FILE */
