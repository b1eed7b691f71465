/*
 * Stub for the mi_method_param factory that forwards getByID to the MiMethodParamFactoryImpl it
 * was created with.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamIfc;
import com.quaretec.shr.util.GUID;

public class MiMethodParamFactoryStub extends MiMethodParamFactorySuperStub
{
   public MiMethodParamFactoryStub(MetadataObjectFactoryImpl impl)
   {
      super(impl);
   }

   public MiMethodParamIfc getByID(GUID id)
   {
      return (MiMethodParamIfc) getMyImpl().findByID(id);
   }


   /**
    * Relies on MiMethodParamFactoryImpl.createStub having passed itself in; any other impl fails
    * the cast.
    */
   private MiMethodParamFactoryImpl getMyImpl()
   {
      return (MiMethodParamFactoryImpl) super.getImpl();
   }
}
