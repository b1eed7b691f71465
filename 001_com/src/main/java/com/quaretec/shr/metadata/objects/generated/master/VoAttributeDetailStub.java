/*
 * Exposes a VoAttributeDetailImpl through the VoAttributeDetailSuperStub type. Each getter
 * forwards to the wrapped impl on every call and stores nothing itself, so it always reflects the
 * impl's current state.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectAttributeIfc;
import com.quaretec.shr.metadata.objects.generated.VoAttributeDetailSuperStub;
import com.quaretec.shr.util.GUID;

public class VoAttributeDetailStub extends VoAttributeDetailSuperStub  {
  /**
* This constructor is used by the VoAttributeDetailImpl to create a stub for itself.
   */
  public VoAttributeDetailStub(MetadataObjectImpl impl) {
    super(impl);
  }
  /**
   * The constructor accepts any MetadataObjectImpl, so a stub built around another type fails here
   * with ClassCastException on its first getter call.
   */
  private VoAttributeDetailImpl getMyImpl() {
    return (VoAttributeDetailImpl) super.getImpl();
  }
  /**
   * Returns null while the impl's AppModule relation has not yet been applied.
   */
  public AppModuleIfc getAppModule() {
    return getMyImpl().getAppModule();
  }
  public Boolean getArrayFlag() {
    return getMyImpl().getArrayFlag();
  }
  public GUID getAttributeDomainId() {
    return getMyImpl().getAttributeDomainId();
  }
  public GUID getCurrencyLocaleId() {
    return getMyImpl().getCurrencyLocaleId();
  }
  public GUID getDefaultValueId() {
    return getMyImpl().getDefaultValueId();
  }
  public GUID getTimezoneId() {
    return getMyImpl().getTimezoneId();
  }
  public ValueObjectAttributeIfc getValueObjectAttribute() {
    return getMyImpl().getValueObjectAttribute();
  }
  public String getVoaDataType() {
    return getMyImpl().getVoaDataType();
  }
  public GUID getVoAttributeDetailId() {
    return getMyImpl().getVoAttributeDetailId();
  }
  public GUID getVoAttributeObjectId() {
    return getMyImpl().getVoAttributeObjectId();
  }
  public GUID getVoAttributeObjectTypeId() {
    return getMyImpl().getVoAttributeObjectTypeId();
  }


}
