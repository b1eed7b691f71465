/*
 * Object stub for one BIO_XFORM_ELEMENT_FILTER that overrides each getter of its super stub to
 * read from the BioXformElementFilterImpl it wraps. It implements BioAttributeCustom by passing
 * getBioAttribute through to that impl.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterSuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.util.GUID;

/**
 * Custom version of BioXformElementFilterStub that implements getBioAttribute()
 */
public class BioXformElementFilterStub extends BioXformElementFilterSuperStub
implements BioAttributeCustom {
  public BioXformElementFilterStub(MetadataObjectImpl impl) {
    super(impl);
  }

  private BioXformElementFilterImpl getMyImpl() {
    // The cast holds because BioXformElementFilterImpl.createStub passes itself.
    return (BioXformElementFilterImpl) super.getImpl();
  }

  /**
   * Custom getter methods to override all getter methods in superstub
   */
  public AppModuleIfc getAppModule() {
    return getMyImpl().getAppModule();
  }
    public GUID getBioAttributeId() {
    return getMyImpl().getBioAttributeId();
  }
    public String getBioAttributeValue() {
    return getMyImpl().getBioAttributeValue();
  }
    public GUID getBioXformElementFilterId() {
    return getMyImpl().getBioXformElementFilterId();
  }
    public BioXformPathElementIfc getBioXformPathElement() {
    return getMyImpl().getBioXformPathElement();
  }
    public String getLookupAttrDomainName() {
    return getMyImpl().getLookupAttrDomainName();
  }
    public Integer getLookupCodeInt() {
    // May be null, because the impl sets it from row value 6 by an Integer cast with no default.
    return getMyImpl().getLookupCodeInt();
  }
    public String getLookupCodeString() {
    return getMyImpl().getLookupCodeString();
  }
    public BioAttributeIfc getBioAttribute() {
      // The impl answers through the BioAttributeCustomImpl that it builds from its stub in
      // initializeCustomizations. That field is null until initializeCustomizations has run, so
      // calling this earlier throws NullPointerException.
      return getMyImpl().getBioAttribute();
  }

}
