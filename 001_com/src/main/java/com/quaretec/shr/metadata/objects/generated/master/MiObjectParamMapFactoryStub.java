/*
 * Gives the MI_OBJECT_PARAM_MAP factory a stub form. getByID forwards to the wrapped factory's
 * findByID and casts the result, as the factory's own getByID does.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.util.GUID;

public class MiObjectParamMapFactoryStub extends MiObjectParamMapFactorySuperStub {
	public MiObjectParamMapFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}

	public MiObjectParamMapIfc getByID(GUID id) {
		return (MiObjectParamMapIfc)getMyImpl().findByID(id);
	}

  /**
   * The cast holds because MiObjectParamMapFactoryImpl.createStub builds this stub around itself.
   */
  private MiObjectParamMapFactoryImpl getMyImpl() {
    return (MiObjectParamMapFactoryImpl)super.getImpl();
  }
}
