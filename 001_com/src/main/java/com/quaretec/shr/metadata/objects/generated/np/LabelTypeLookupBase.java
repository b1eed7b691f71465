/*
 * Holds one label type lookup row and resolves related objects lazily. Column getters cast
 * positional row entries. getAppModule caches its parent in parentObjs. The two child getters ask
 * the Label and ObjectTypeLabelType factories for rows that reference this lookup's id. setup must
 * run first, since it sizes the cache arrays to one parent slot and two child slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class LabelTypeLookupBase extends BaseMetaObject
{
    public String getID()
    {
        return (String)row[0];
    }

    /**
     * Key column 3, cache slot 0. A null key or a NULL_PARENT slot returns null, and a
     * WeakReference whose target was collected leads to a fresh lookup by id.
     */
    public synchronized AppModule getAppModule()
        throws MetaLoadRuntimeException
    {
        if(row[3] == null)
            return null;
        Object retValue = parentObjs[0];
        if(retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT)
            return null;
        if(retValue != null)
            return (AppModule)retValue;
        retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
        parentObjs[0] = wrapIfNeeded(retValue);
        return (AppModule)retValue;
    }

    public Boolean getCanUseLongTextFlag()
    {
        return (Boolean)row[2];
    }

    /**
     * Returns a cached array from childObjs[0] when present; otherwise it lists labels whose
     * label_type_lookup_id equals getID(). When the factory returns null, an empty array from
     * allocateEmptyArray(0) is cached and returned.
     */
    public synchronized Label[] getLabelByLabelTypeLookupId()
        throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if(retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if(retValue != null)
            return (Label[])retValue;
        retValue = getMetaFactory().getLabelFactory().getByLabelTypeLookupId(getID());
        if(retValue == null)
        {
            retValue = getMetaFactory().getLabelFactory().allocateEmptyArray(0);
            childObjs[0] = wrapIfNeeded(retValue);
        }
        return (Label[])retValue;
    }

    public String getLabelTypeLookupId()
    {
        return (String)row[0];
    }

    public String getLabelTypeLookupName()
    {
        return (String)row[1];
    }

    /**
     * Same pattern with childObjs[1] and the ObjectTypeLabelType factory's getByLabelTypeLookupId.
     */
    public synchronized ObjectTypeLabelType[] getObjectTypeLabelTypeByLabelTypeLookupId()
        throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[1];
        if(retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if(retValue != null)
            return (ObjectTypeLabelType[])retValue;
        retValue = getMetaFactory().getObjectTypeLabelTypeFactory().getByLabelTypeLookupId(getID());
        if(retValue == null)
        {
            retValue = getMetaFactory().getObjectTypeLabelTypeFactory().allocateEmptyArray(0);
            childObjs[1] = wrapIfNeeded(retValue);
        }
        return (ObjectTypeLabelType[])retValue;
    }

    public LabelTypeLookupBase()
    {
    }

    /**
     * One parent slot for getAppModule and two child slots for the two child getters; all start as
     * null.
     */
    public void setup(BaseFactory myFactory, Object values[])
    {
        super.setup(myFactory, values);
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }

    public void init()
    {
    }
}
