/*
 * Exposes a pourable bio object's ids and related objects by forwarding each getter to the
 * PourableBioImpl behind it. The stub keeps no data of its own, so every call reads the impl's
 * current values. Each value comes in two forms: a raw GUID id, and an app module, bio class or
 * bio attribute reference.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.PourableBioSuperStub;

public class PourableBioStub extends PourableBioSuperStub implements com.quaretec.shr.metadata.objects.customshared.bioxform.PouringBioTypeCustom, com.quaretec.shr.metadata.objects.customshared.bioxform.BioTypeCustom, com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom {
  
  public PourableBioStub(MetadataObjectImpl impl) {
    super(impl);
  }
  
  
  /**
   * Assumes the impl held by the superclass is a PourableBioImpl. Any other MetadataObjectImpl
   * would make every getter throw ClassCastException.
   */
  private PourableBioImpl getMyImpl() {
    return (PourableBioImpl) super.getImpl();
  }
  

    public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
        return getMyImpl().getAppModule();
    }
    public com.quaretec.shr.util.GUID getBioAttributeId() {
        return getMyImpl().getBioAttributeId();
    }
    public com.quaretec.shr.util.GUID getBioTypeId() {
        return getMyImpl().getBioTypeId();
    }
    public com.quaretec.shr.util.GUID getPourableBioId() {
        return getMyImpl().getPourableBioId();
    }
    public com.quaretec.shr.util.GUID getPouringBioTypeId() {
        return getMyImpl().getPouringBioTypeId();
    }
    /**
     * The pouring bio type and the plain bio type are both BioClassIfc references, matching the
     * two separate GUID ids above.
     */
    public com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc getPouringBioType() {
        return getMyImpl().getPouringBioType();
    }
    public com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc getBioType() {
        return getMyImpl().getBioType();
    }
    public com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc getBioAttribute() {
        return getMyImpl().getBioAttribute();
    }
}
