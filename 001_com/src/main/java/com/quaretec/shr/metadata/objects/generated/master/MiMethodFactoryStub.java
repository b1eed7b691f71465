/*
 * Client-side face of the mi_method factory: each call is forwarded to the MiMethodFactoryImpl
 * this stub was built with, so the stub holds no state or logic of its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiMethodFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.util.GUID;

import java.util.Vector;

public class MiMethodFactoryStub extends MiMethodFactorySuperStub
{
   public MiMethodFactoryStub(MetadataObjectFactoryImpl impl)
   {
      super(impl);
   }

   public MiMethodIfc getByID(GUID id)
   {
      return (MiMethodIfc) getMyImpl().findByID(id);
   }


   /**
    * The cast holds because MiMethodFactoryImpl.createStub passes itself to this stub's
    * constructor; an impl of another type would throw ClassCastException.
    */
   private MiMethodFactoryImpl getMyImpl()
   {
      return (MiMethodFactoryImpl) super.getImpl();
   }

  /**
   * Adds an object to the underlying factory implementation.
   *
   * @param obj The object to be added to the factory
   */
   public void addToFactory(MetadataObject obj)
   {
      getMyImpl().addToFactory(obj);
   }


   public Vector getByEaiMiproviderId(GUID eaiMiproviderId)
   {
      return getMyImpl().getByEaiMiproviderId(eaiMiproviderId);
   }

}
