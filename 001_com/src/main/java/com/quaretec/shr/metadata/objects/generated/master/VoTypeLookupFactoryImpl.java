package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.VoTypeLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
* This class is the implementation for the factory that will create
* VoTypeLookup objects.  As well as provide methods for retrieving
* them based off of their key fields.  This defines the custom behavior for
* the factory but not for the VoTypeLookup object.
*
* This class extends <code> MetadataObjectFactoryImpl </code> and must
* implement the createMetadataObject method that is used to create all
* the VoTypeLookup objects.  It will also be responsible for creating
* the stub that accesses the custom behavior.
*
* This implementation class is paired with VoTypeLookupFactoryStub, which
* extends VoTypeLookupFactorySuperStub.
 */
public class VoTypeLookupFactoryImpl extends MetadataObjectFactoryImpl
{
  /**
 * This constructor is used by the system to create instances of this factory.
   */
public VoTypeLookupFactoryImpl(AccessConsistencyInfo accessInfo) {
    super(accessInfo);
  }

  /**
 * Method to find a specific VoTypeLookup.
 *
 * @param id primary key to MetadataObject
 * @return VoTypeLookupIfc interface for retrieved MetadataObject
   */
public VoTypeLookupIfc getByID(GUID id)
  {
    // The cast assumes every object found here is a VoTypeLookupImpl, which createMetadataObject
    // gives for each row it builds.
    return (VoTypeLookupIfc) super.findByID(id);
  }

  /**
* This method will create the stub that is used to access the
* customized behavior of this factory.
   */
protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
  {
    // The impl argument is ignored and the stub always wraps this factory.
    // VoTypeLookupFactoryStub.getMyImpl relies on that when it casts.
    return new VoTypeLookupFactoryStub(this);
  }

  /**
* This method is used to create instances of VoTypeLookupImpl
   */
public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo,ArrayList row,ArrayList loadLater)
  {
    // Row and loadLater are passed through unchanged. The constructor reads vo_type from index 0
    // and queues the app module link onto loadLater.
    VoTypeLookupImpl impl  = new VoTypeLookupImpl(accessInfo,row,loadLater);
    return impl;
  }

  /**
 * Method to return object type from metadata, predefined by system
 *
 * @return MetadataObjectType implementing factory
   */
public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.VO_TYPE_LOOKUP;
  }
}
