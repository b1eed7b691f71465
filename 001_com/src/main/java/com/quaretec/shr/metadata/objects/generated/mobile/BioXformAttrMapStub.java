/*
 * Object stub for one BIO_XFORM_ATTR_MAP that overrides each getter of its super stub to read
 * straight from the BioXformAttrMapImpl it wraps. The impl's fields are set from the row in its
 * constructor, and its relations are set by the add methods once related objects load.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapSuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * Custom version of BioXformAttrMapStub that reads all values from the impl object
 */
public class BioXformAttrMapStub extends BioXformAttrMapSuperStub {

  public BioXformAttrMapStub(MetadataObjectImpl impl) {
    super(impl);
  }

  private BioXformAttrMapImpl getMyImpl() {
    // The cast holds because BioXformAttrMapImpl.createStub passes itself.
    return (BioXformAttrMapImpl) super.getImpl();
  }

  /**
   * Custom getter methods to override all getter methods in superstub
   */
  public AppModuleIfc getAppModule() {
    return getMyImpl().getAppModule();
  }
    public GUID getBioXformAttrMapId() {
    return getMyImpl().getBioXformAttrMapId();
  }
    public BioXformMapIfc getBioXformMap() {
    return getMyImpl().getBioXformMap();
  }
    public List getBioXformPathByBioXformAttrMapId() {
    // Returns the impl's own list rather than a copy, so changes made through it change the impl.
    return getMyImpl().getBioXformPathByBioXformAttrMapId();
  }
    public Integer getListOrder() {
    return getMyImpl().getListOrder();
  }
    public Integer getMaskedAttributes() {
    return getMyImpl().getMaskedAttributes();
  }
    public BioXformPathIfc getSourceBioXformPath() {
    return getMyImpl().getSourceBioXformPath();
  }
    public BioXformPathIfc getTargetBioXformPath() {
    return getMyImpl().getTargetBioXformPath();
  }

}
