/*
 * Wraps one sync_filter_type row and reads its columns by the literal positions 0 to 8 rather than
 * by named constants. It finds the sync filters of this type through the SyncFilter factory.
 * Scalar getters cast their slot to String, or to Boolean for the skip flag. The filter list is
 * held in child slot 0, possibly behind a WeakReference.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SyncFilterTypeBase extends BaseMetaObject
{

    public SyncFilterTypeBase()
    {
        super();
    }


    /**
     * Slot 0 is the key; getSyncFilterTypeId reads the same slot.
     */
    public String getID()
    {
        return (String)row[0];
    }

    public void setup(BaseFactory myFactory, Object[] row) {
        super.setup(myFactory, row);
        this.parentObjs = new Object[2];
        this.childObjs = new Object[1];
    }

    public String getAppModuleId()
    {
        return (String)row[8];
    }

    public String getDefaultValue()
    {
        return (String)row[5];
    }

    public String getMaxValue()
    {
        return (String)row[3];
    }

    public String getMinValue()
    {
        return (String)row[4];
    }

    /**
     * The cast needs slot 7 to hold a Boolean or null; any other type throws ClassCastException.
     */
    public Boolean getSkipActionOnlyFlag()
    {
        return (Boolean)row[7];
    }



    public synchronized SyncFilter[] getSyncFilterBySyncFilterTypeId()
        throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
            // getBySyncFilterTypeId swaps a null result for an empty array, so the list returned
            // here is never null.
            retValue = getMetaFactory().getSyncFilterFactory().getBySyncFilterTypeId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getSyncFilterFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (SyncFilter[])retValue;
    }

    public String getSyncFilterDatatypeId()
    {
        return (String)row[2];
    }

    public String getSyncFilterImplClass()
    {
        return (String)row[6];
    }

    public String getSyncFilterTypeDesc()
    {
        return (String)row[1];
    }

    public String getSyncFilterTypeId()
    {
        return (String)row[0];
    }


    public void init() {}
}
