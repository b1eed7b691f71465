package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterSuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.util.GUID;

public class BioXformElementFilterStub extends BioXformElementFilterSuperStub implements BioAttributeCustom
{

  /* **** BEGIN **** USER_CODE_AREA_stub **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_stub **** DO NOT EDIT THIS COMMENT **** */

  /* **** BEGIN **** USER_CODE_AREA_stub_access **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_stub_access **** DO NOT EDIT THIS COMMENT **** */

  public BioXformElementFilterStub(MetadataObjectImpl impl)
  {
    super(impl);
  }

  private BioXformElementFilterImpl getMyImpl()
  {
    return (BioXformElementFilterImpl)super.getImpl();
  }


  public AppModuleIfc getAppModule()
  {
    return getMyImpl().getAppModule();
  }

  public GUID getBioAttributeId()
  {
    return getMyImpl().getBioAttributeId();
  }

  public String getBioAttributeValue()
  {
    return getMyImpl().getBioAttributeValue();
  }

  public GUID getBioXformElementFilterId()
  {
    return getMyImpl().getBioXformElementFilterId();
  }

  public BioXformPathElementIfc getBioXformPathElement()
  {
    return getMyImpl().getBioXformPathElement();
  }

  public String getLookupAttrDomainName()
  {
    return getMyImpl().getLookupAttrDomainName();
  }

  public Integer getLookupCodeInt()
  {
    return getMyImpl().getLookupCodeInt();
  }

  public String getLookupCodeString()
  {
    return getMyImpl().getLookupCodeString();
  }

    public com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc getBioAttribute()
	{
	   return getMyImpl().getBioAttribute();
	}

}
