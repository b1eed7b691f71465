/*
 * Stub side of the object-parameter map definition factory; its one lookup by id forwards to the
 * wrapped MiObjectParamMapDefFactoryImpl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapDefFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapDefIfc;
import com.quaretec.shr.util.GUID;

public class MiObjectParamMapDefFactoryStub extends MiObjectParamMapDefFactorySuperStub
{

  public MiObjectParamMapDefFactoryStub(MetadataObjectFactoryImpl impl)
  {
    super(impl);
  }

  /**
   * Narrows the object found by id to MiObjectParamMapDefIfc; a null result passes through the
   * cast unchanged.
   */
  public MiObjectParamMapDefIfc getByID(GUID id)
  {
    return (MiObjectParamMapDefIfc)getMyImpl().findByID(id);
  }

	/**
	 * Cast that getByID relies on, so this stub must wrap a MiObjectParamMapDefFactoryImpl.
	 */
	private MiObjectParamMapDefFactoryImpl getMyImpl()
	{
		return (MiObjectParamMapDefFactoryImpl)super.getImpl();
	}


}
