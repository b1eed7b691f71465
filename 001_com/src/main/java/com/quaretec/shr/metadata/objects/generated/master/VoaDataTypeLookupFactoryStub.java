package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.VoaDataTypeLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.VoaDataTypeLookupIfc;
import com.quaretec.shr.util.GUID;

/**
* This class is the stub to access the custom behavior defined in
* VoaDataTypeLookupFactoryImpl.
*
* This class extends <code> VoaDataTypeLookupFactorySuperStub </code> and contains
* methods to access factory behavior defined for the VoaDataTypeLookupFactoryImpl.
 *
 * This stub contains a method <code> getByID </code> to return a single VoaDataTypeLookupIfc object.
   */
public class VoaDataTypeLookupFactoryStub extends VoaDataTypeLookupFactorySuperStub
{
  /** Constructor to keep track of the factory implementation class (Interface)
 *
 * @param impl Constructor to set a reference to implementation of this stub
   */
public VoaDataTypeLookupFactoryStub(MetadataObjectFactoryImpl impl)
  {
    super(impl);
  }

  /**
 * This method will return the VoaDataTypeLookupIfc specified by the given GUID
   */
public VoaDataTypeLookupIfc getByID(GUID id)
  {
    // Same lookup as VoaDataTypeLookupFactoryImpl.getByID, reached through the stub.
    return (VoaDataTypeLookupIfc) getMyImpl().findByID(id);
  }

  /**
 * Convenience method implmented to return the implementation.
 *
 * @return VoaDataTypeLookupFactoryImpl implementation.
   */
private VoaDataTypeLookupFactoryImpl getMyImpl()
  {
    // The cast holds for stubs made by VoaDataTypeLookupFactoryImpl.createStub, which always
    // passes the factory itself. Any other impl fails with ClassCastException.
    return (VoaDataTypeLookupFactoryImpl) super.getImpl();
  }
}
