package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigIfc;
import com.quaretec.shr.util.GUID;

/**
 * Stub class for BioXmlConfigFactoryImpl
 * See documentation for BioXmlConfigFactoryImpl
 */
public class BioXmlConfigFactoryStub extends BioXmlConfigFactorySuperStub
{
  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  public BioXmlConfigFactoryStub(MetadataObjectFactoryImpl impl) 
  { 
    super(impl); 
  }


  //******************************************************************************
  // PRIVATE METHODS
  //******************************************************************************

  private BioXmlConfigFactoryImpl getMyImpl()
  {
    // Throws ClassCastException for any other factory type.
    return (BioXmlConfigFactoryImpl)super.getImpl();
  }


  //******************************************************************************
  // PUBLIC METHODS
  //******************************************************************************

  /**
   * Look up a BioXmlConfig by primary key
   *
   * @param   id   Primary key
   * @return  Located FID
   */
  public  BioXmlConfigIfc getByID(GUID id)
  {
    // Returns null when no config has this id.
    return (BioXmlConfigIfc)getMyImpl().findByID(id);
  }

  /**
   * Look up a BioXmlConfig using the unique key
   *
   * @param   bio_class_id   Part of unique key
   * @param   name   Part of unique key
   * @return  Located FID
   */
  public BioXmlConfigIfc getByBioClassIdAndName(GUID bio_class_id, String name)
  {
    // Same null-on-miss behaviour as the impl, which returns the stub of the cached object.
    return getMyImpl().getByBioClassIdAndName(bio_class_id, name);
  }
  
}
