/*
 * Holds one label row as a positional array and resolves its foreign keys to parent objects on
 * demand. Plain getters cast row entries by the positions defined in LabelFactoryBase. Each parent
 * getter first checks its key column, then a per-parent cache slot in parentObjs. Only on a miss
 * does it ask the matching factory through the MetaFactory and store the answer. setup must run
 * before any parent getter, because it creates the cache arrays those getters index.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class LabelBase extends BaseMetaObject
{
    /**
     * Returns the same value as getLabelId: column 0 is the primary key.
     */
    public String getID()
    {
        return (String)row[0];
    }

    /**
     * The key is in column 8 but the cache slot is 1, per the app_module_id entry in
     * LabelFactoryBase. A null key returns null with no lookup, and a slot holding NULL_PARENT
     * also returns null. A WeakReference in the slot is unwrapped; if its target was collected,
     * get() yields null and the parent is fetched again.
     */
    public synchronized AppModule getAppModule()
        throws MetaLoadRuntimeException
    {
        if(row[8] == null)
            return null;
        Object retValue = parentObjs[1];
        if(retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT)
            return null;
        if(retValue != null)
            return (AppModule)retValue;
        retValue = getMetaFactory().getAppModuleFactory().getById((String)row[8]);
        // Stored through wrapIfNeeded, so the slot may hold a WeakReference, which the unwrap step
        // above handles on the next call.
        parentObjs[1] = wrapIfNeeded(retValue);
        return (AppModule)retValue;
    }

    public String getLabelId()
    {
        return (String)row[0];
    }

    /**
     * Same caching pattern; here both the key column and the cache slot are 3.
     */
    public synchronized LabelTypeLookup getLabelTypeLookup()
        throws MetaLoadRuntimeException
    {
        if(row[3] == null)
            return null;
        Object retValue = parentObjs[3];
        if(retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT)
            return null;
        if(retValue != null)
            return (LabelTypeLookup)retValue;
        retValue = getMetaFactory().getLabelTypeLookupFactory().getById((String)row[3]);
        parentObjs[3] = wrapIfNeeded(retValue);
        return (LabelTypeLookup)retValue;
    }

    /**
     * Same pattern with key column 4 and cache slot 2.
     */
    public synchronized Locale getLocale()
        throws MetaLoadRuntimeException
    {
        if(row[4] == null)
            return null;
        Object retValue = parentObjs[2];
        if(retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT)
            return null;
        if(retValue != null)
            return (Locale)retValue;
        retValue = getMetaFactory().getLocaleFactory().getById((String)row[4]);
        parentObjs[2] = wrapIfNeeded(retValue);
        return (Locale)retValue;
    }

    public String getLongText()
    {
        return (String)row[6];
    }

    /**
     * Column 7 is filled by DBConvert.getInteger in LabelFactoryBase.convert, which is why it is
     * cast to Integer.
     */
    public Integer getMaskedAttributes()
    {
        return (Integer)row[7];
    }

    /**
     * Same pattern with key column 1 and cache slot 0; the parent comes from the AcpNugget
     * factory.
     */
    public synchronized AcpNugget getObject()
        throws MetaLoadRuntimeException
    {
        if(row[1] == null)
            return null;
        Object retValue = parentObjs[0];
        if(retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT)
            return null;
        if(retValue != null)
            return (AcpNugget)retValue;
        retValue = getMetaFactory().getAcpNuggetFactory().getById((String)row[1]);
        parentObjs[0] = wrapIfNeeded(retValue);
        return (AcpNugget)retValue;
    }

    /**
     * Same pattern with key column 2 and cache slot 4.
     */
    public synchronized ObjectType getObjectType()
        throws MetaLoadRuntimeException
    {
        if(row[2] == null)
            return null;
        Object retValue = parentObjs[4];
        if(retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT)
            return null;
        if(retValue != null)
            return (ObjectType)retValue;
        retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[2]);
        parentObjs[4] = wrapIfNeeded(retValue);
        return (ObjectType)retValue;
    }

    public String getShortText()
    {
        return (String)row[5];
    }

    public LabelBase()
    {
    }

    /**
     * Five parent slots, one per parent getter; all start as null, so the first call to each
     * getter loads from its factory.
     */
    public void setup(BaseFactory myFactory, Object values[])
    {
        super.setup(myFactory, values);
        parentObjs = new Object[5];
        childObjs = new Object[1];
    }

    public void init()
    {
    }
}
