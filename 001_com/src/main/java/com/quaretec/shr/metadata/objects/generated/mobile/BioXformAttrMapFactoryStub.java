/*
 * Factory stub for BIO_XFORM_ATTR_MAP that forwards each lookup to the BioXformAttrMapFactoryImpl
 * it wraps, so ID and alternate-key lookups both read that factory's data.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.util.GUID;

/**
 * Custom version of BioXformAttrMapFactoryStub that overrides some methods
 */
public class BioXformAttrMapFactoryStub extends BioXformAttrMapFactorySuperStub {
  public BioXformAttrMapFactoryStub(MetadataObjectFactoryImpl impl) {
    super(impl);
  }

  public BioXformAttrMapIfc getByID(GUID id) {
    return (BioXformAttrMapIfc) (getMyImpl()).findByID(id);
  }

  public BioXformAttrMapIfc getByBioXformMapIdAndListOrder(GUID bio_xform_map_id, Integer list_order) {
    return getMyImpl().getByBioXformMapIdAndListOrder(bio_xform_map_id, list_order);
  }

  private BioXformAttrMapFactoryImpl getMyImpl() {
    // The cast holds because BioXformAttrMapFactoryImpl.createStub passes itself as the impl.
    return (BioXformAttrMapFactoryImpl) super.getImpl();
  }

}
