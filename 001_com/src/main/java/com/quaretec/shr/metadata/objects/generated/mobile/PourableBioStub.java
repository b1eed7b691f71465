/*
 * Read-only view of a PourableBioImpl that forwards each getter to it. It also implements the
 * pouring bio type, bio type and bio attribute customization interfaces, so the same stub object
 * can be passed wherever those interfaces are wanted.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioTypeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.PouringBioTypeCustom;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.PourableBioSuperStub;
import com.quaretec.shr.util.GUID;

public class PourableBioStub extends PourableBioSuperStub implements PouringBioTypeCustom, BioTypeCustom, BioAttributeCustom {
	public PourableBioStub(MetadataObjectImpl impl) {
		super(impl);
	}
    private PourableBioImpl getMyImpl() {
        // Throws ClassCastException if the stub wraps anything other than a PourableBioImpl.
        return (PourableBioImpl)super.getImpl();
    }
	public AppModuleIfc getAppModule() {
        // Returns null until the queued app module link has been resolved on the implementation.
        return this.getMyImpl().getAppModule();
    }
	public GUID getBioAttributeId() {
        return this.getMyImpl().getBioAttributeId();
    }
	public GUID getBioTypeId() {
        return this.getMyImpl().getBioTypeId();
    }
	public GUID getPourableBioId() {
        return this.getMyImpl().getPourableBioId();
    }
	public GUID getPouringBioTypeId() {
        return this.getMyImpl().getPouringBioTypeId();
    }
	
	//Customizations
	public BioClassIfc getPouringBioType() {
		// Like the two getters below, this fails with NullPointerException until the
		// implementation's initializeCustomizations has built its helpers.
		return this.getMyImpl().getPouringBioType();
	}
	
	//Customizations
	public BioClassIfc getBioType() {
		return this.getMyImpl().getBioType();
	}
	
	//Customizations
	public BioAttributeIfc getBioAttribute() {
		return this.getMyImpl().getBioAttribute();
	}
	
}
