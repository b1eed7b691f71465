/*
 * Stub for the mi_method_param_type_lookup factory; getByID goes to the wrapped
 * MiMethodParamTypeLookupFactoryImpl, which holds the objects.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamTypeLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamTypeLookupIfc;
import com.quaretec.shr.util.GUID;

public class MiMethodParamTypeLookupFactoryStub extends MiMethodParamTypeLookupFactorySuperStub
{
   public MiMethodParamTypeLookupFactoryStub(MetadataObjectFactoryImpl impl)
   {
      super(impl);
   }

   public MiMethodParamTypeLookupIfc getByID(GUID id)
   {
      return (MiMethodParamTypeLookupIfc) getMyImpl().findByID(id);
   }


   /**
    * Holds because MiMethodParamTypeLookupFactoryImpl.createStub passes itself in; a different
    * impl would throw ClassCastException.
    */
   private MiMethodParamTypeLookupFactoryImpl getMyImpl()
   {
      return (MiMethodParamTypeLookupFactoryImpl) super.getImpl();
   }
}
