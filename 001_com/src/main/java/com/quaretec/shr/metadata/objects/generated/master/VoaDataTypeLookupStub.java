/*
 * Wraps a VoaDataTypeLookupImpl and forwards both getters to it without holding any data of its
 * own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.VoaDataTypeLookupSuperStub;

public class VoaDataTypeLookupStub extends VoaDataTypeLookupSuperStub  {
  /**
* This constructor is used by the VoaDataTypeLookupImpl to create a stub for itself.
   */
  public VoaDataTypeLookupStub(MetadataObjectImpl impl) {
    super(impl);
  }
  /**
   * Throws ClassCastException if the wrapped impl is not a VoaDataTypeLookupImpl, even though the
   * constructor accepts any MetadataObjectImpl.
   */
  private VoaDataTypeLookupImpl getMyImpl() {
    return (VoaDataTypeLookupImpl) super.getImpl();
  }
  public AppModuleIfc getAppModule() {
    return getMyImpl().getAppModule();
  }
  public String getVoaDataType() {
    return getMyImpl().getVoaDataType();
  }


}
