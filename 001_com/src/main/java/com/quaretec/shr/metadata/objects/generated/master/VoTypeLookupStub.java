/*
 * Wraps a VoTypeLookupImpl and forwards both getters to it without holding any data of its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.VoTypeLookupSuperStub;

public class VoTypeLookupStub extends VoTypeLookupSuperStub  {
  /**
* This constructor is used by the VoTypeLookupImpl to create a stub for itself.
   */
  public VoTypeLookupStub(MetadataObjectImpl impl) {
    super(impl);
  }
  /**
   * Throws ClassCastException if the wrapped impl is not a VoTypeLookupImpl, even though the
   * constructor accepts any MetadataObjectImpl.
   */
  private VoTypeLookupImpl getMyImpl() {
    return (VoTypeLookupImpl) super.getImpl();
  }
  public AppModuleIfc getAppModule() {
    return getMyImpl().getAppModule();
  }
  public String getVoType() {
    return getMyImpl().getVoType();
  }


}
