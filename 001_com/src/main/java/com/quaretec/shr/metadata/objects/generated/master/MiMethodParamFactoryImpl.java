/*
 * Creates and looks up mi_method_param objects: createMetadataObject builds an MiMethodParamImpl
 * from each row, passing on the loadLater list that collects its deferred parent links, and
 * getByID narrows the base lookup's result. createStub wraps the factory in a
 * MiMethodParamFactoryStub bound to it.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class MiMethodParamFactoryImpl extends MetadataObjectFactoryImpl
{
   public MiMethodParamFactoryImpl(AccessConsistencyInfo accessInfo)
   {
      super(accessInfo);
   }

   public MiMethodParamIfc getByID(GUID id)
   {
      // A null from findByID passes through the cast unchanged; a stored object that does not
      // implement MiMethodParamIfc throws ClassCastException.
      return (MiMethodParamIfc) super.findByID(id);
   }


   protected  MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
   {
      return new MiMethodParamFactoryStub(this);
   }


   public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
   {
      MiMethodParamImpl impl= new MiMethodParamImpl(accessInfo, row, loadLater);
      return impl;
   }

   public MetadataObjectType getObjectTypeID()
   {
      return MetadataObjectType.MI_METHOD_PARAM;
   }
}
