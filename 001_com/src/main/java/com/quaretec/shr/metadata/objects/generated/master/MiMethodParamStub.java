/*
 * Read-only stub for mi_method_param: each getter fetches the MiMethodParamImpl it wraps and
 * returns that object's value, so the stub keeps no state of its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * Stub implementation for metadata object mi_method_param.
 */
public class MiMethodParamStub extends MiMethodParamSuperStub
{


  /**
   * Basic constructor is passed the implementation.
   * @param impl The implementation object this stub delegates to
   */
   public MiMethodParamStub(MetadataObjectImpl impl)
   {
      super(impl);
   }

   /**
    * The cast holds because MiMethodParamImpl.createStub passes itself to this constructor.
    */
   private MiMethodParamImpl getMyImpl()
   {
      return (MiMethodParamImpl) super.getImpl();
   }

   /**
    * Null until the wrapped object's deferred app module link has been applied.
    */
   public AppModuleIfc getAppModule()
   {
      return getMyImpl().getAppModule();
   }
   public Integer getArgPos()
   {
      return getMyImpl().getArgPos();
   }
   public MiMethodIfc getMiMethod()
   {
      return getMyImpl().getMiMethod();
   }
   public GUID getMiMethodParamId()
   {
      return getMyImpl().getMiMethodParamId();
   }
   public String getMiMethodParamName()
   {
      return getMyImpl().getMiMethodParamName();
   }
   public String getMiMethodParamType()
   {
      return getMyImpl().getMiMethodParamType();
   }
   /**
    * Returns the wrapped object's own list, so edits through it change the underlying object.
    */
   public List getMiObjectParamByMiMethodParamId()
   {
      return getMyImpl().getMiObjectParamByMiMethodParamId();
   }
}
