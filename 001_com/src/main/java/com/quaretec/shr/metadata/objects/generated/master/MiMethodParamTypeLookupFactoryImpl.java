/*
 * Factory for mi_method_param_type_lookup objects: createMetadataObject builds a
 * MiMethodParamTypeLookupImpl from each row and hands it the loadLater list for its deferred app
 * module link, getByID narrows the base lookup's result, and createStub supplies a
 * MiMethodParamTypeLookupFactoryStub bound to this factory.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamTypeLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class MiMethodParamTypeLookupFactoryImpl extends MetadataObjectFactoryImpl
{
   public MiMethodParamTypeLookupFactoryImpl(AccessConsistencyInfo accessInfo)
   {
      super(accessInfo);
   }

   public MiMethodParamTypeLookupIfc getByID(GUID id)
   {
      // A missing id yields null through the cast; an object of another type throws
      // ClassCastException.
      return (MiMethodParamTypeLookupIfc) super.findByID(id);
   }


   protected  MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
   {
      return new MiMethodParamTypeLookupFactoryStub(this);
   }


   /**
    * The row must hold the param type name at position 0 and the app module id at position 1, as
    * the lookup's constructor reads them in that order.
    */
   public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
   {
      MiMethodParamTypeLookupImpl impl= new MiMethodParamTypeLookupImpl(accessInfo, row, loadLater);
      return impl;
   }

   public MetadataObjectType getObjectTypeID()
   {
      return MetadataObjectType.MI_METHOD_PARAM_TYPE_LOOKUP;
   }
}
