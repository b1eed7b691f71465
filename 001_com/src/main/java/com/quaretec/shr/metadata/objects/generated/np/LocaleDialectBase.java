/*
 * Wraps one row that links a child locale to a parent locale with a list order value, and resolves
 * its three parents lazily. The row positions are fixed: 0 id, 1 parent locale id, 2 child locale
 * id, 3 list order, 4 app module id. Each parent getter returns null for an empty foreign key and
 * otherwise reuses its slot, falling back to a factory lookup by id whose result it stores.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Internal base class
 * @exclude
 */

public class LocaleDialectBase extends BaseMetaObject {
    public String getID()
    {
        return (String)row[0];
    }
    public void setup(BaseFactory myFactory, Object r[])
    {
        super.setup(myFactory, r);
        // Parent slots: 0 app module, 1 parent locale, 2 child locale.
        parentObjs = new Object[3];
        childObjs = new Object[11];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
    if(row[4] == null)  return null;
    Object retValue = parentObjs[0];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == BaseMetaObject.NULL_PARENT) return null;
        if( retValue == null ) {
            retValue = getMetaFactory().
                    getAppModuleFactory().
                    getById((String)row[4]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }

    /**
     * Both locale getters go through LocaleFactory.getById; this one reads row position 2 and slot
     * 2.
     */
    public synchronized Locale getChildLocale() throws MetaLoadRuntimeException
    {
    if(row[2] == null)  return null;
    Object retValue = parentObjs[2];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == BaseMetaObject.NULL_PARENT) return null;
        if( retValue == null ) {
            retValue = getMetaFactory().
                    getLocaleFactory().
                    getById((String)row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (Locale)retValue;
    }

    public String getLocaleDialectId(){
        return (String)row[0];
    }

    /**
     * Reads row position 3 as an Integer.
     */
    public Integer getLocaleDialectListorder(){
        return (Integer)row[3];
    }

    /**
     * Reads row position 1 and slot 1; swapping them with getChildLocale would return the wrong
     * side of the link.
     */
    public synchronized Locale getParentLocale() throws MetaLoadRuntimeException
    {
    if(row[1] == null)  return null;
    Object retValue = parentObjs[1];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == BaseMetaObject.NULL_PARENT) return null;
        if( retValue == null ) {
            retValue = getMetaFactory().
                    getLocaleFactory().
                    getById((String)row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (Locale)retValue;
    }

    public void init()
    {
    }

}
