/*
 * Gives callers a typed lookup of VoAttributeDetailIfc objects by GUID by passing each request to
 * the wrapped factory implementation and casting what it returns.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.VoAttributeDetailFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.VoAttributeDetailIfc;
import com.quaretec.shr.util.GUID;

public class VoAttributeDetailFactoryStub extends VoAttributeDetailFactorySuperStub {
  public VoAttributeDetailFactoryStub(MetadataObjectFactoryImpl impl) {
    super(impl);
  }

  /**
* This method will return the VoAttributeDetailIfc specified by the given GUID
   */
  public VoAttributeDetailIfc getByID(GUID id) {
    return (VoAttributeDetailIfc) getMyImpl().findByID(id);
  }

  /**
   * Casts the impl held by the super stub, which throws ClassCastException if this stub wraps any
   * factory other than a VoAttributeDetailFactoryImpl.
   */
  private VoAttributeDetailFactoryImpl getMyImpl() {
    return (VoAttributeDetailFactoryImpl) super.getImpl();
  }
}
