/*
 * Wraps one row that links a locale to a code page, and resolves the three parent records that row
 * points to. Row positions and parent slot positions come from the constants in
 * LocaleCodePageAllowFactoryBase, so the layout is defined in one place. Each parent getter
 * returns null for an empty foreign key and reuses a slot value, unwrapping a WeakReference.
 * Failing that, it looks the parent up by id through getMetaFactory() and stores the result.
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

public class LocaleCodePageAllowBase extends BaseMetaObject {
    public String getID()
    {
        return (String)row[LocaleCodePageAllowFactoryBase.LOCALE_CODE_PAGE_ALLOW_ID];
    }
    public void setup(BaseFactory myFactory, Object r[])
    {
        super.setup(myFactory, r);
        // Three parent slots, LOCALE_OBJ 0, APP_MODULE_OBJ 1 and CODE_PAGE_OBJ 2; a constant that
        // reaches past 2 would overflow this array.
        parentObjs = new Object[3];
        childObjs = new Object[11];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
    if(row[LocaleCodePageAllowFactoryBase.APP_MODULE_ID] == null)  return null;
    Object retValue = parentObjs[LocaleCodePageAllowFactoryBase.APP_MODULE_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    // A stored NULL_PARENT marker returns null without a lookup.
    if(retValue == BaseMetaObject.NULL_PARENT) return null;
        if( retValue == null ) {
            retValue = getMetaFactory().
                    getAppModuleFactory().
                    getById((String)row[LocaleCodePageAllowFactoryBase.APP_MODULE_ID]);
            parentObjs[LocaleCodePageAllowFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }

    /**
     * Same pattern as getAppModule, keyed by the CODE_PAGE_ID column and stored in the
     * CODE_PAGE_OBJ slot.
     */
    public synchronized CodePage getCodePage() throws MetaLoadRuntimeException
    {
    if(row[LocaleCodePageAllowFactoryBase.CODE_PAGE_ID] == null)  return null;
    Object retValue = parentObjs[LocaleCodePageAllowFactoryBase.CODE_PAGE_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == BaseMetaObject.NULL_PARENT) return null;
        if( retValue == null ) {
            retValue = getMetaFactory().
                    getCodePageFactory().
                    getById((String)row[LocaleCodePageAllowFactoryBase.CODE_PAGE_ID]);
            parentObjs[LocaleCodePageAllowFactoryBase.CODE_PAGE_OBJ] = wrapIfNeeded(retValue);
        }
        return (CodePage)retValue;
    }

    /**
     * Keyed by the LOCALE_ID column and stored in the LOCALE_OBJ slot.
     */
    public synchronized Locale getLocale() throws MetaLoadRuntimeException
    {
    if(row[LocaleCodePageAllowFactoryBase.LOCALE_ID] == null)  return null;
    Object retValue = parentObjs[LocaleCodePageAllowFactoryBase.LOCALE_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == BaseMetaObject.NULL_PARENT) return null;
        if( retValue == null ) {
            retValue = getMetaFactory().
                    getLocaleFactory().
                    getById((String)row[LocaleCodePageAllowFactoryBase.LOCALE_ID]);
            parentObjs[LocaleCodePageAllowFactoryBase.LOCALE_OBJ] = wrapIfNeeded(retValue);
        }
        return (Locale)retValue;
    }

    /**
     * Returns the same column as getID.
     */
    public String getLocaleCodePageAllowId(){
        return (String)row[LocaleCodePageAllowFactoryBase.LOCALE_CODE_PAGE_ALLOW_ID];
    }

    public void init()
    {
    }

}
