/*
 * Stub side of the object-parameter factory. Lookups by id, additions and the query by method
 * parameter and parent parameter all go to the wrapped MiObjectParamFactoryImpl, whose
 * customization object does the work for the last two.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.util.GUID;

import java.util.Vector;

public class MiObjectParamFactoryStub extends MiObjectParamFactorySuperStub
{

  public MiObjectParamFactoryStub(MetadataObjectFactoryImpl impl)
  {
    super(impl);
  }

  /**
   * Narrows the generic object found by id to MiObjectParamIfc; a null result passes through the
   * cast unchanged.
   */
  public MiObjectParamIfc getByID(GUID id)
  {
    return (MiObjectParamIfc)getMyImpl().findByID(id);
  }

	/**
	 * Cast that every method here relies on, so the stub must wrap a MiObjectParamFactoryImpl.
	 */
	private MiObjectParamFactoryImpl getMyImpl()
	{
		return (MiObjectParamFactoryImpl)super.getImpl();
	}


  /** Adds the object to the factory. */
  public void addToFactory(MetadataObject obj)
  {
    getMyImpl().addToFactory(obj);

  }

  /**
   * Custom utility, provide the MiMethodParamId and the ParentMiObjectParamId values to get back the list of MiObjectParamIfc's
   */
  public Vector getByMethodParamIdAndParentObjectParamId(GUID methodParamId, GUID parentObjectParamId)
  {
    // Returns the raw Vector the factory's customization builds from the two ids, with no copy
    // made here.
    return getMyImpl().getByMethodParamIdAndParentObjectParamId(methodParamId, parentObjectParamId);

  }

}
