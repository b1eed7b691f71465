package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.VoTypeLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.VoTypeLookupIfc;
import com.quaretec.shr.util.GUID;

/**
* This class is the stub to access the custom behavior defined in
* VoTypeLookupFactoryImpl.
*
* This class extends <code> VoTypeLookupFactorySuperStub </code> and contains
* methods to access factory behavior defined for the VoTypeLookupFactoryImpl.
 *
 * This stub contains a method <code> getByID </code> to return a single VoTypeLookupIfc object.
   */
public class VoTypeLookupFactoryStub extends VoTypeLookupFactorySuperStub
{
  /** Constructor to keep track of the factory implementation class (Interface)
 *
 * @param impl Constructor to set a reference to implementation of this stub
   */
public VoTypeLookupFactoryStub(MetadataObjectFactoryImpl impl)
  {
    super(impl);
  }

  /**
 * This method will return the VoTypeLookupIfc specified by the given GUID
   */
public VoTypeLookupIfc getByID(GUID id)
  {
    // Same lookup as VoTypeLookupFactoryImpl.getByID, reached through the stub.
    return (VoTypeLookupIfc) getMyImpl().findByID(id);
  }

  /**
 * Convenience method implmented to return the implementation.
 *
 * @return VoTypeLookupFactoryImpl implementation.
   */
private VoTypeLookupFactoryImpl getMyImpl()
  {
    // The cast holds for stubs made by VoTypeLookupFactoryImpl.createStub, which always passes the
    // factory itself. Any other impl fails with ClassCastException.
    return (VoTypeLookupFactoryImpl) super.getImpl();
  }
}
