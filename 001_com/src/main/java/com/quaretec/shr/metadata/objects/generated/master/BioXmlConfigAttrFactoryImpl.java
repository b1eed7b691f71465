package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigAttrIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Factory for BioXmlConfigAttrImpl
 * See documentation for BioXmlConfigAttrImpl
 */
public class BioXmlConfigAttrFactoryImpl extends MetadataObjectFactoryImpl
{
  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  /**
   * Constructor
   */
  public BioXmlConfigAttrFactoryImpl(AccessConsistencyInfo accessInfo)
  {
    // The access info passed here is kept by the base factory; each created object gets its own
    // access info through createMetadataObject.
    super(accessInfo);
  }


  //******************************************************************************
  // FIND METHODS
  //******************************************************************************

  /**
   * Get a BioXmlConfigAttr by primary key
   *
   * @param   id   Primary key
   * @return  Located FID, or null if none
   */
  public BioXmlConfigAttrIfc getByID(GUID id)
  {
    // Returns null when no object has this id, so callers must check before use.
    return (BioXmlConfigAttrIfc)super.findByID(id);
  }

  /**
   * Creates the stub for this factory
   *
   * @return  New object
   */
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factory)
  {
    // The factory argument is ignored; the stub always wraps this instance.
    return new BioXmlConfigAttrFactoryStub(this);
  }


  //******************************************************************************
  // CREATE / INITIALIZATION METHODS
  //******************************************************************************

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList later)
  {
    // Only primary-key lookup exists for this type, so no alternate-key map is filled here, unlike
    // BioXmlConfigFactoryImpl.
    BioXmlConfigAttrImpl newObj = new BioXmlConfigAttrImpl(accessInfo, row, later);
    return newObj;
  }

  public MetadataObjectType getObjectTypeID() 
  {
    // Must equal the type given in BioXmlConfigAttrImpl.registerObjectInfo.
    return MetadataObjectType.BIO_XML_CONFIG_ATTR;
  }
  
}
