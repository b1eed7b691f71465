/*
 * Wraps a MiObjectParamMapImpl and forwards each getter to it. Values, linked objects and the
 * impl's own child lists come back exactly as the impl holds them. The wrapper keeps no state of
 * its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class MiObjectParamMapStub extends MiObjectParamMapSuperStub
{
  public MiObjectParamMapStub(MetadataObjectImpl impl)
  { super(impl); }

  /**
   * The cast holds for stubs made by MiObjectParamMapImpl.createStub, which passes itself as the
   * impl.
   */
  private MiObjectParamMapImpl getMyImpl()
  { return (MiObjectParamMapImpl)super.getImpl(); }

  /**
   * This returns null while the impl's app module link is unset.
   */
  public AppModuleIfc getAppModule() { return getMyImpl().getAppModule(); }

  public GUID getDataFieldId() { return getMyImpl().getDataFieldId(); }

  public MiObjectParamIfc getMiObjectParam() { return getMyImpl().getMiObjectParam(); }

  /**
   * The list is the impl's live ArrayList, not a copy.
   */
  public List getMiObjectParamMapDefByMiObjectParamMapId() { return getMyImpl().getMiObjectParamMapDefByMiObjectParamMapId(); }

  public GUID getMiObjectParamMapId() { return getMyImpl().getMiObjectParamMapId(); }

  public String getMiObjectParamMapName() { return getMyImpl().getMiObjectParamMapName(); }

  public List getMiOutputDefaultDefByMiObjectParamMapId() { return getMyImpl().getMiOutputDefaultDefByMiObjectParamMapId(); }

}
