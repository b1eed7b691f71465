package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.LinkBioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.SourceBioClassCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.TargetBioClassCustom;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapSuperStub;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class BioXformMapStub extends BioXformMapSuperStub implements TargetBioClassCustom, SourceBioClassCustom, LinkBioAttributeCustom
{

  /* **** BEGIN **** USER_CODE_AREA_stub **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_stub **** DO NOT EDIT THIS COMMENT **** */

  /* **** BEGIN **** USER_CODE_AREA_stub_access **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_stub_access **** DO NOT EDIT THIS COMMENT **** */

  public BioXformMapStub(MetadataObjectImpl impl)
  {
    super(impl);
  }

  private BioXformMapImpl getMyImpl()
  {
    return (BioXformMapImpl)super.getImpl();
  }


  public AppModuleIfc getAppModule()
  {
    return getMyImpl().getAppModule();
  }

  public List getBioXformAttrMapByBioXformMapId()
  {
    return getMyImpl().getBioXformAttrMapByBioXformMapId();
  }

  public GUID getBioXformMapId()
  {
    return getMyImpl().getBioXformMapId();
  }

  public String getBioXformMapName()
  {
    return getMyImpl().getBioXformMapName();
  }

  public List getBioXformPathElementByBioXformMapId()
  {
    return getMyImpl().getBioXformPathElementByBioXformMapId();
  }

  public ImportMapIfc getImportMapByBioXformMapId()
  {
    return getMyImpl().getImportMapByBioXformMapId();
  }

  public GUID getLinkBioAttributeId()
  {
    return getMyImpl().getLinkBioAttributeId();
  }

  public Integer getLinkMaskedAttr()
  {
    return getMyImpl().getLinkMaskedAttr();
  }

  public GUID getLinkRoleId()
  {
    return getMyImpl().getLinkRoleId();
  }

  public Integer getMaskedAttributes()
  {
    return getMyImpl().getMaskedAttributes();
  }

  public String getReturnBioAttributeType()
  {
    return getMyImpl().getReturnBioAttributeType();
  }

  public GUID getSourceBioClassId()
  {
    return getMyImpl().getSourceBioClassId();
  }

  public GUID getSrcBioKeyId()
  {
    return getMyImpl().getSrcBioKeyId();
  }

  public GUID getTargetBioClassId()
  {
    return getMyImpl().getTargetBioClassId();
  }

  public GUID getTrgBioKeyId()
  {
    return getMyImpl().getTrgBioKeyId();
  }

  public Integer getXformDirectionMaskedAttr()
  {
    return getMyImpl().getXformDirectionMaskedAttr();
  }

  public Integer getXformTypeMaskedAttr()
  {
    return getMyImpl().getXformTypeMaskedAttr();
  }

  	public com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc getTargetBioClass()
	{
	   return getMyImpl().getTargetBioClass();
	}
	public com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc getSourceBioClass()
	{
	   return getMyImpl().getSourceBioClass();
	}
	public com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc getLinkBioAttribute()
	{
	   return getMyImpl().getLinkBioAttribute();
	}
}
