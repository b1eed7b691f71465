package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * Stub class for BioXmlConfigImpl
 * See documentation for BioXmlConfigImpl
 */
public class BioXmlConfigStub extends BioXmlConfigSuperStub implements BioClassCustom
{

  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  public BioXmlConfigStub(MetadataObjectImpl impl)
  {
    // The impl must be a BioXmlConfigImpl, since getMyImpl casts to it.
    super(impl);
  }


  //******************************************************************************
  // PRIVATE METHODS
  //******************************************************************************

  private BioXmlConfigImpl getMyImpl()
  {
    // Throws ClassCastException for any other impl type.
    return (BioXmlConfigImpl)super.getImpl();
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
   * Get BioClassId
   *
   * @return  Attribute value
   */
  public  GUID getBioClassId()
  {
    return getMyImpl().getBioClassId();
  }

  /**
   * Get BioXmlConfigAttrByBioXmlConfigId
   *
   * @return  The objects for the 1 side of the one-to-many relation
   */
  public  List getBioXmlConfigAttrByBioXmlConfigId()
  {
    // Attrs whose bio_xml_config_id points here. This is the same list object the impl holds, so
    // edits through it change the impl.
    return getMyImpl().getBioXmlConfigAttrByBioXmlConfigId();
  }

  /**
   * Get BioXmlConfigAttrByRelatedBioXmlConfigId
   *
   * @return  The objects for the 1 side of the one-to-many relation
   */
  public  List getBioXmlConfigAttrByRelatedBioXmlConfigId()
  {
    // Attrs whose related_bio_xml_config_id points here. An attr can appear here and in another
    // config's primary list.
    return getMyImpl().getBioXmlConfigAttrByRelatedBioXmlConfigId();
  }

  /**
   * Get BioXmlConfigId
   *
   * @return  Attribute value
   */
  public  GUID getBioXmlConfigId()
  {
    return getMyImpl().getBioXmlConfigId();
  }

  /**
   * Get DeserJavaClassName
   *
   * @return  Attribute value
   */
  public  String getDeserJavaClassName()
  {
    return getMyImpl().getDeserJavaClassName();
  }

  /**
   * Get DeserXslPath
   *
   * @return  Attribute value
   */
  public  String getDeserXslPath()
  {
    return getMyImpl().getDeserXslPath();
  }

  /**
   * Get ExportBioInfoByBioXmlConfigId
   *
   * @return  The objects for the 1 side of the one-to-many relation
   */
  public  List getExportBioInfoByBioXmlConfigId()
  {
    // This is the live list held by the impl, empty but not null when there are no entries.
    return getMyImpl().getExportBioInfoByBioXmlConfigId();
  }

  /**
   * Get MaskedAttrs
   *
   * @return  Attribute value
   */
  public  Integer getMaskedAttrs()
  {
    // The value is passed through as the Integer stored at load time, with no unboxing here.
    return getMyImpl().getMaskedAttrs();
  }

  /**
   * Get Name
   *
   * @return  Attribute value
   */
  public  String getName()
  {
    return getMyImpl().getName();
  }

  /**
   * Get SerJavaClassName
   *
   * @return  Attribute value
   */
  public  String getSerJavaClassName()
  {
    return getMyImpl().getSerJavaClassName();
  }

  /**
   * Get SerXslPath
   *
   * @return  Attribute value
   */
  public  String getSerXslPath()
  {
    return getMyImpl().getSerXslPath();
  }
  
  public BioClassIfc getBioClass() {
	  // Satisfies BioClassCustom. It throws NullPointerException if the impl's
	  // initializeCustomizations has not run.
	  return getMyImpl().getBioClass();
  }
}
