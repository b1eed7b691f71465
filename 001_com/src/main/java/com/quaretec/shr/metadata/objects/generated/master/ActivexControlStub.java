/*
 * Gives a read-only view of an ActivexControlImpl: each getter forwards to the impl, so values
 * read through the stub match the impl's current fields.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ActivexControlSuperStub;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

public class ActivexControlStub  extends ActivexControlSuperStub
{
    public ActivexControlStub(MetadataObjectImpl impl)
    {
      super(impl);
    }

    private ActivexControlImpl getMyImpl()
    {
      // The cast runs on each call, so a stub built around any other MetadataObjectImpl throws
      // ClassCastException on its first getter call.
      return (ActivexControlImpl)super.getImpl();
    }

    public GUID getActivexControlId()
    {
      return getMyImpl().getActivexControlId();
    } //end getActivexControlId(GUID


    public String getActivexName()
    {
      return getMyImpl().getActivexName();
    } //end getActivexName(String


    public AppModuleIfc getAppModule()
    {
      // Returns null while the impl's app module link is still unset, and the later value once
      // addAppModule has run.
      return getMyImpl().getAppModule();
    } //end getAppModule(AppModule


    public String getClassId()
    {
      return getMyImpl().getClassId();
    } //end getClassId(String


    public String getFileName()
    {
      return getMyImpl().getFileName();
    } //end getFileName(String


    public String getVersionNo()
    {
      return getMyImpl().getVersionNo();
    } //end getVersionNo(String


}
