/*
 * Wraps one delay_type_lookup row and resolves its related objects on demand. Column 0 holds the
 * delay type id and column 1 the app module id. setup sizes one parent slot and two child slots,
 * whose indexes come from DelayTypeLookupFactoryBase. Each relation getter is synchronized and
 * unwraps a WeakReference if the slot holds one. Otherwise it asks the related factory through
 * getMetaFactory(), keyed by a column of this row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DelayTypeLookupBase
    extends BaseMetaObject
{

    public DelayTypeLookupBase() {  }

    public String getID()
    {
        return (String)row[0];
    }

    /**
     * Must run before any relation getter, since the getters index into the parentObjs and
     * childObjs arrays sized here.
     */
    public void setup(BaseFactory myFactory, Object[] myRow)
    {
        super.setup(myFactory, myRow);
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }
       	public synchronized com.quaretec.shr.metadata.objects.generated.np.Activity[] getActivityByDelayType() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[com.quaretec.shr.metadata.objects.generated.np.DelayTypeLookupFactoryBase.ACTIVITY_BY_DELAY_TYPE];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        // Reached when the slot is empty or its weak referent has been collected. A null answer
        // from the activity factory is replaced by a zero-length array, and that array is stored
        // in slot ACTIVITY_BY_DELAY_TYPE.
        if (retValue == null)
        {
                    retValue = getMetaFactory().getActivityFactory().getByDelayType((String)row[com.quaretec.shr.metadata.objects.generated.np.DelayTypeLookupFactoryBase.DELAY_TYPE]);
            if (retValue == null)
            {
                retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
                childObjs[com.quaretec.shr.metadata.objects.generated.np.DelayTypeLookupFactoryBase.ACTIVITY_BY_DELAY_TYPE] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.Activity[])retValue;
    }


       	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // A null app module id in column 1 returns null without touching the slot or the factory.
        if (row[1] == null)
        {
            return null;
        }
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        // The NULL_PARENT sentinel in the slot yields null without a query.
        if (retValue == NULL_PARENT)
        {
            return null;
        }
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.AppModule)retValue;
    }

    public String getDelayType()
    {
        return (String)row[0];
    }

    public synchronized com.quaretec.shr.metadata.objects.generated.np.Task[] getTaskByDuedateOffsetType() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[com.quaretec.shr.metadata.objects.generated.np.DelayTypeLookupFactoryBase.TASK_BY_DUEDATE_OFFSET_TYPE];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
                    // Keyed by getID(), which reads the same column 0 as getDelayType; a null
                    // answer becomes a zero-length array stored in slot
                    // TASK_BY_DUEDATE_OFFSET_TYPE.
                    retValue = getMetaFactory().getTaskFactory().getByDuedateOffsetType(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getTaskFactory().allocateEmptyArray(0);
                childObjs[com.quaretec.shr.metadata.objects.generated.np.DelayTypeLookupFactoryBase.TASK_BY_DUEDATE_OFFSET_TYPE] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.Task[])retValue;
    }

    public void init() { }

}
