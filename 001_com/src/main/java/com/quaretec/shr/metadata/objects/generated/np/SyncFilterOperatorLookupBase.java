/*
 * Wraps one sync_filter_operator_lookup row and reads its two columns by the
 * SyncFilterOperatorLookupFactory constants. It resolves the sync filters that use this operator
 * through the SyncFilter factory, keyed by this row's ID.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SyncFilterOperatorLookupBase extends BaseMetaObject
{

    public SyncFilterOperatorLookupBase()
    {
        super();
    }


    public String getID()
    {
        return (String)row[SyncFilterOperatorLookupFactory.SYNC_FILTER_OPERATOR_ID];
    }

    /**
     * childObjs gets the single slot named by SYNC_FILTER_BY_SYNC_FILTER_OPERATOR_ID.
     */
    public void setup(BaseFactory myFactory, Object[] row) {
        super.setup(myFactory, row);
        this.parentObjs = new Object[2];
        this.childObjs = new Object[1];
    }

    public String getAppModuleId()
    {
        return (String)row[SyncFilterOperatorLookupFactory.APP_MODULE_ID];
    }


    public synchronized SyncFilter[] getSyncFilterBySyncFilterOperatorId()
        throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[SyncFilterOperatorLookupFactory.SYNC_FILTER_BY_SYNC_FILTER_OPERATOR_ID];
        // A cleared weak reference gives null here and forces a new query.
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
            // getBySyncFilterOperatorId turns a null query result into an empty array, so it
            // returns an array, possibly of length 0.
            retValue = getMetaFactory().getSyncFilterFactory().getBySyncFilterOperatorId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getSyncFilterFactory().allocateEmptyArray(0);
                childObjs[SyncFilterOperatorLookupFactory.SYNC_FILTER_BY_SYNC_FILTER_OPERATOR_ID] = wrapIfNeeded(retValue);
            }
        }
        return (SyncFilter[])retValue;
    }

    public String getSyncFilterOperatorId()
    {
        return (String)row[SyncFilterOperatorLookupFactory.SYNC_FILTER_OPERATOR_ID];
    }


    public void init() {}
}
