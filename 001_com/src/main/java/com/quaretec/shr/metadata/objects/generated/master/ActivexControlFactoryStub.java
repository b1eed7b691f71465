/*
 * Forwards each ActivexControl factory lookup to the ActivexControlFactoryImpl it wraps and keeps
 * no state of its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ActivexControlFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ActivexControlIfc;
import com.quaretec.shr.util.GUID;

public class ActivexControlFactoryStub extends ActivexControlFactorySuperStub
{
    public ActivexControlFactoryStub(MetadataObjectFactoryImpl impl)
    {
      super(impl);
    }

    public ActivexControlIfc getByID(GUID id)
    {
      // Calls findByID directly. The impl's getByID only adds the same cast, so both give the same
      // result.
      return (ActivexControlIfc)getMyImpl().findByID(id);
    }

    public ActivexControlIfc getByActivexName(String activex_name)
    {
      return getMyImpl().getByActivexName(activex_name);
    }

    public ActivexControlIfc getByClassId(String class_id)
    {
      return getMyImpl().getByClassId(class_id);
    }

    private ActivexControlFactoryImpl getMyImpl()
    {
      return (ActivexControlFactoryImpl)(super.getImpl());
    }
}
