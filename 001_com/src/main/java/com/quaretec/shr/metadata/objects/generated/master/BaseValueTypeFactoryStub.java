/*
 * Forwards BaseValueType factory lookups by GUID and by name to the BaseValueTypeFactoryImpl it
 * wraps, keeping no state of its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.BaseValueTypeFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.BaseValueTypeIfc;
import com.quaretec.shr.util.GUID;

public class BaseValueTypeFactoryStub extends BaseValueTypeFactorySuperStub
{
    public BaseValueTypeFactoryStub(MetadataObjectFactoryImpl impl)
    {
      super(impl);
    }
 
    public BaseValueTypeIfc getByID(GUID id)
    {
      // Goes straight to findByID. The impl's getByID adds only the same cast, so both give the
      // same result.
      return (BaseValueTypeIfc)getMyImpl().findByID(id);
    }

    public BaseValueTypeIfc getByBaseValueTypeName(String base_value_type_name)
    {
      return getMyImpl().getByBaseValueTypeName(base_value_type_name);
    }

    private BaseValueTypeFactoryImpl getMyImpl()
    {
      return (BaseValueTypeFactoryImpl)(super.getImpl());
    }
}
