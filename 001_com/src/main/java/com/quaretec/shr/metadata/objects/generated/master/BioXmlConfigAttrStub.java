package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigAttrSuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigIfc;
import com.quaretec.shr.util.GUID;

/**
 * Stub class for BioXmlConfigAttrImpl
 * See documentation for BioXmlConfigAttrImpl
 */
public class BioXmlConfigAttrStub extends BioXmlConfigAttrSuperStub implements BioAttributeCustom
{
  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  public BioXmlConfigAttrStub(MetadataObjectImpl impl)
  {
    // The impl must be a BioXmlConfigAttrImpl, since getMyImpl casts to it.
    super(impl);
  }


  //******************************************************************************
  // PRIVATE METHODS
  //******************************************************************************

  private BioXmlConfigAttrImpl getMyImpl()
  {
    // Throws ClassCastException for any other impl type.
    return (BioXmlConfigAttrImpl)super.getImpl();
  }


  //******************************************************************************
  // PUBLIC METHODS
  //******************************************************************************

  /**
   * Get AppModule
   *
   * @return  The object for the parent relation
   */
  public  AppModuleIfc getAppModule()
  {
    return getMyImpl().getAppModule();
  }

  /**
   * Get BioAttributeId
   *
   * @return  Attribute value
   */
  public  GUID getBioAttributeId()
  {
    return getMyImpl().getBioAttributeId();
  }

  /**
   * Get BioXmlConfig
   *
   * @return  The object for the parent relation
   */
  public  BioXmlConfigIfc getBioXmlConfig()
  {
    // The config referenced through bio_xml_config_id, not the related one.
    return getMyImpl().getBioXmlConfig();
  }

  /**
   * Get BioXmlConfigAttrId
   *
   * @return  Attribute value
   */
  public  GUID getBioXmlConfigAttrId()
  {
    return getMyImpl().getBioXmlConfigAttrId();
  }

  /**
   * Get RelatedBioXmlConfig
   *
   * @return  The object for the parent relation
   */
  public  BioXmlConfigIfc getRelatedBioXmlConfig()
  {
    // The config referenced through related_bio_xml_config_id; it may be a different object from
    // getBioXmlConfig.
    return getMyImpl().getRelatedBioXmlConfig();
  }

  public BioAttributeIfc getBioAttribute()
  {
    // Satisfies BioAttributeCustom. It fails with NullPointerException if the impl's
    // initializeCustomizations has not run yet.
    return getMyImpl().getBioAttribute();
  }
 
}
