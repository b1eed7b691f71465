package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformMapFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.util.GUID;

public class BioXformMapFactoryStub extends BioXformMapFactorySuperStub

{
  /* **** BEGIN **** USER_CODE_AREA_stub **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_stub **** DO NOT EDIT THIS COMMENT **** */

  /* **** BEGIN **** USER_CODE_AREA_stub_access **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_stub_access **** DO NOT EDIT THIS COMMENT **** */

  public BioXformMapFactoryStub(MetadataObjectFactoryImpl parentImpl)
  {
    super(parentImpl);
  }

  public BioXformMapIfc getByID(GUID id)
  {
    return (BioXformMapIfc)getMyImpl().findByID(id);
  }

  public BioXformMapIfc getByBioXformMapName(String bio_xform_map_name)
  {
    return ((BioXformMapFactoryImpl)getImpl()).getByBioXformMapName(bio_xform_map_name);
  }

  private BioXformMapFactoryImpl getMyImpl()
  {
    return (BioXformMapFactoryImpl)super.getImpl();
  }
}
