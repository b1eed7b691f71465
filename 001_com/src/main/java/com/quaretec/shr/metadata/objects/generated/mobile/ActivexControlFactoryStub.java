/*
 * Exposes the ActivexControl factory lookups through the ActivexControlFactorySuperStub type by
 * forwarding each call to the ActivexControlFactoryImpl it wraps; it keeps no state of its own.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ActivexControlFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ActivexControlIfc;
import com.quaretec.shr.util.GUID;

public class ActivexControlFactoryStub extends ActivexControlFactorySuperStub
{
    public ActivexControlFactoryStub(MetadataObjectFactoryImpl obj)
    {
        super(obj);
    }

    /**
     * Unlike the two name lookups, this calls findByID directly on the impl and casts the result
     * here.
     */
    public ActivexControlIfc getByID(GUID id)
    {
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

    /**
     * The cast throws ClassCastException if this stub was built over a different factory type.
     */
    private ActivexControlFactoryImpl getMyImpl()
    {
        return (ActivexControlFactoryImpl)super.getImpl();
    }
}
