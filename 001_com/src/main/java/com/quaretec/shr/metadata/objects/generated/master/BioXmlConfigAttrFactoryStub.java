/*
 * Gives callers a typed front for the BioXmlConfigAttr factory: it holds the factory
 * implementation through its super stub and turns primary-key lookups into BioXmlConfigAttrIfc
 * results by forwarding them to that factory.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigAttrFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigAttrIfc;
import com.quaretec.shr.util.GUID;

/**
 * Stub class for BioXmlConfigAttrFactoryImpl
 * See documentation for BioXmlConfigAttrFactoryImpl
 */
public class BioXmlConfigAttrFactoryStub extends BioXmlConfigAttrFactorySuperStub
{
  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  public BioXmlConfigAttrFactoryStub(MetadataObjectFactoryImpl impl) 
  { 
    // BioXmlConfigAttrFactoryImpl.createStub passes itself here, and getMyImpl's cast relies on
    // that.
    super(impl); 
  }


  //******************************************************************************
  // PRIVATE METHODS
  //******************************************************************************

  private BioXmlConfigAttrFactoryImpl getMyImpl()
  {
    // Throws ClassCastException if this stub was built around any other factory implementation.
    return (BioXmlConfigAttrFactoryImpl)super.getImpl();
  }


  //******************************************************************************
  // PUBLIC METHODS
  //******************************************************************************

  /**
   * Look up a BioXmlConfigAttr by primary key
   *
   * @param   id   Primary key
   * @return  Located FID
   */
  public  BioXmlConfigAttrIfc getByID(GUID id)
  {
    // Makes the same findByID call and cast as the factory's own getByID, so both lookups give the
    // same result.
    return (BioXmlConfigAttrIfc)getMyImpl().findByID(id);
  }
}
