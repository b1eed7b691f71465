/*
 * Wraps one raw sync_filter row and reads its columns by the position constants in
 * SyncFilterFactory. Scalar getters cast a row slot straight to String. Link getters resolve
 * related objects through getMetaFactory() and keep them in parentObjs and childObjs slots, and a
 * slot may hold a WeakReference. Parent links are looked up by the foreign-key value in the row,
 * and child lists by this row's own ID. Each link getter is synchronized, so only one thread at a
 * time reads and fills the slot arrays of an object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SyncFilterBase extends BaseMetaObject
{

    public SyncFilterBase()
    {
        super();
    }


    public String getID()
    {
        return (String)row[SyncFilterFactory.SYNC_FILTER_ID];
    }

    /**
     * After the base setup, both arrays get two slots: the parent slots SYNC_FILTER_OPERATOR_OBJ
     * and SYNC_FILTER_TYPE_OBJ, and child slots for the component filter and component type filter
     * lists. Calling setup again drops any links already held.
     */
    public void setup(BaseFactory myFactory, Object[] row) {
        super.setup(myFactory, row);
        this.parentObjs = new Object[2];
        this.childObjs = new Object[2];
    }

    public String getAppModuleId()
    {
        return (String)row[SyncFilterFactory.APP_MODULE_ID];
    }



    public synchronized SyncComponentFilter[] getSyncComponentFilterBySyncFilterId()
        throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[SyncFilterFactory.SYNC_COMPONENT_FILTER_BY_SYNC_FILTER_ID];
        // A cleared weak reference yields null here, which sends the code down the query path
        // below.
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
            retValue = getMetaFactory().getSyncComponentFilterFactory().getBySyncFilterId(getID());
            // Only a null answer is replaced and stored, as an empty array of the right element
            // type. The cast at the end then succeeds, and the caller never gets null from this
            // branch.
            if (retValue == null)
            {
                retValue = getMetaFactory().getSyncComponentFilterFactory().allocateEmptyArray(0);
                childObjs[SyncFilterFactory.SYNC_COMPONENT_FILTER_BY_SYNC_FILTER_ID] = wrapIfNeeded(retValue);
            }
        }
        return (SyncComponentFilter[])retValue;
    }

    public synchronized SyncComponentTypeFilter[] getSyncComponentTypeFilterBySyncFilterId()
        throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[SyncFilterFactory.SYNC_COMPONENT_TYPE_FILTER_BY_SYNC_FILTER_ID];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
            retValue = getMetaFactory().getSyncComponentTypeFilterFactory().getBySyncFilterId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getSyncComponentTypeFilterFactory().allocateEmptyArray(0);
                childObjs[SyncFilterFactory.SYNC_COMPONENT_TYPE_FILTER_BY_SYNC_FILTER_ID] = wrapIfNeeded(retValue);
            }
        }
        return (SyncComponentTypeFilter[])retValue;
    }

    public String getSyncFilterDesc()
    {
        return (String)row[SyncFilterFactory.SYNC_FILTER_DESC];
    }

    /**
     * Reads the same slot as getID.
     */
    public String getSyncFilterId()
    {
        return (String)row[SyncFilterFactory.SYNC_FILTER_ID];
    }

    public String getSyncFilterName()
    {
        return (String)row[SyncFilterFactory.SYNC_FILTER_NAME];
    }


    public synchronized SyncFilterOperatorLookup getSyncFilterOperator()
        throws MetaLoadRuntimeException
    {
        Object retValue = null;
        // A null foreign key means there is no parent, so neither the slot nor the storage is
        // touched.
        if (row[SyncFilterFactory.SYNC_FILTER_OPERATOR_ID] == null)
       {
           return null;
       }
       retValue = parentObjs[SyncFilterFactory.SYNC_FILTER_OPERATOR_OBJ];
       if (retValue instanceof WeakReference)
       {
           retValue = ((WeakReference)retValue).get();
       }
       // The NULL_PARENT marker in the slot short-circuits to null without a query.
       if (retValue == NULL_PARENT)
       {
           return null;
       }
       if (retValue == null)
       {
            // The operator ID from the row is the lookup key. Whatever comes back, null included,
            // is passed through wrapIfNeeded and stored in the slot.
            retValue = getMetaFactory().getSyncFilterOperatorLookupFactory().getById((String)row[SyncFilterFactory.SYNC_FILTER_OPERATOR_ID]);
            parentObjs[SyncFilterFactory.SYNC_FILTER_OPERATOR_OBJ] = wrapIfNeeded(retValue);
        }
        return (SyncFilterOperatorLookup)retValue;
    }

    public synchronized SyncFilterType getSyncFilterType()
        throws MetaLoadRuntimeException
    {
        Object retValue = null;
        if (row[SyncFilterFactory.SYNC_FILTER_TYPE_ID] == null)
       {
           return null;
       }
       retValue = parentObjs[SyncFilterFactory.SYNC_FILTER_TYPE_OBJ];
       if (retValue instanceof WeakReference)
       {
           retValue = ((WeakReference)retValue).get();
       }
       if (retValue == NULL_PARENT)
       {
           return null;
       }
       if (retValue == null)
       {
            retValue = getMetaFactory().getSyncFilterTypeFactory().getById((String)row[SyncFilterFactory.SYNC_FILTER_TYPE_ID]);
            parentObjs[SyncFilterFactory.SYNC_FILTER_TYPE_OBJ] = wrapIfNeeded(retValue);
        }
        return (SyncFilterType)retValue;
    }

    public String getSyncFilterValue()
    {
        return (String)row[SyncFilterFactory.SYNC_FILTER_VALUE];
    }

    public void init() {}
}
