/*
 * Read-only facade over ExportModuleElementImpl: every getter forwards to the implementation
 * object given to the constructor. Relation getters therefore see whatever the loader has set so
 * far, including null before resolution.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ExportElementIfc;
import com.quaretec.shr.metadata.objects.generated.ExportModuleElementSuperStub;
import com.quaretec.shr.util.GUID;

public class ExportModuleElementStub extends ExportModuleElementSuperStub {




	public ExportModuleElementStub(MetadataObjectImpl o) {
		super(o);
	}

	private ExportModuleElementImpl getMyImpl() {
		// ExportModuleElementImpl.createStub passes itself here; a stub created over another
		// MetadataObjectImpl subclass would throw ClassCastException.
		return (ExportModuleElementImpl)super.getImpl();
	}

  public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
    return getMyImpl().getAppModule();
  }

  public com.quaretec.shr.metadata.objects.generated.ExportElementIfc getExportElement() {
    return getMyImpl().getExportElement();
  }

  public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getExportModule() {
    return getMyImpl().getExportModule();
  }

  public GUID getExportModuleElementId() {
    return getMyImpl().getExportModuleElementId();
  }



} /* END CLASS FILE */
