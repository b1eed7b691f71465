/*
 * Factory stub for BIO_XFORM_ELEMENT_FILTER whose getByID forwards to the wrapped
 * BioXformElementFilterFactoryImpl.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterIfc;
import com.quaretec.shr.util.GUID;

/**
 * Custom version of BioXformElementFilterFactoryStub that overrides some methods
 */
public class BioXformElementFilterFactoryStub extends BioXformElementFilterFactorySuperStub {
  public BioXformElementFilterFactoryStub(MetadataObjectFactoryImpl impl) {
    super(impl);
  }

  public BioXformElementFilterIfc getByID(GUID id) {
    return (BioXformElementFilterIfc) (getMyImpl()).findByID(id);
  }

  private BioXformElementFilterFactoryImpl getMyImpl() {
    // The cast holds because BioXformElementFilterFactoryImpl.createStub passes itself as the
    // impl; any other impl type would throw ClassCastException here.
    return (BioXformElementFilterFactoryImpl) super.getImpl();
  }

}
