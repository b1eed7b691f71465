/*
 * Gives a locale record, held as a raw row array, typed getters for its columns and lazy
 * navigation to its app module parent and to eleven child relations. The scalar getters read fixed
 * row positions: 0 is the id, 1 the name, 2 the supported flag, 3 the WinLangid value and 4 the
 * app module id. Each navigation getter reads a slot in parentObjs or childObjs and unwraps a
 * WeakReference if one is stored. Only when the slot yields nothing does it ask the matching
 * factory from getMetaFactory(), keyed by this locale's id. setup must run before any navigation
 * getter, because it creates the slot arrays those getters index into.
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

public class LocaleBase extends BaseMetaObject {
    /**
     * Returns the primary key in row[0], the same value as getLocaleId; every child getter below
     * passes it to its factory as the lookup key.
     */
    public String getID()
    {
        return (String)row[0];
    }
    /**
     * The base setup receives the row; fresh slot arrays are then allocated, so nothing resolved
     * before this call is kept.
     */
    public void setup(BaseFactory myFactory, Object r[])
    {
        super.setup(myFactory, r);
        // one slot for the app module parent, one cache slot per child relation
        parentObjs = new Object[1];
        // Slots 0 to 10 each belong to one child getter. The two LocaleDialect getters use
        // separate slots: 4 for rows where this locale is the parent and 5 for rows where it is
        // the child.
        childObjs = new Object[11];
    }

    /**
     * Returns null at once when the row has no app module id, so the factory is never asked with a
     * null key.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
    if(row[4] == null)  return null;
    Object retValue = parentObjs[0];
    // A slot may hold the object itself or a WeakReference to it; a cleared reference yields null
    // and falls through to a fresh lookup.
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    // A slot holding the NULL_PARENT marker is answered with null without asking the factory.
    if(retValue == BaseMetaObject.NULL_PARENT) return null;
        if( retValue == null ) {
            retValue = getMetaFactory().
                    getAppModuleFactory().
                    getById((String)row[4]);
            // The lookup result is stored through wrapIfNeeded, so a later call finds it in slot 0
            // instead of going back to the factory.
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }

    /**
     * Children are matched on their currency locale id, not their locale id, against this locale's
     * id.
     */
    public synchronized BioAttribute[] getBioAttributeByCurrencyLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getBioAttributeFactory().
                getByCurrencyLocaleId(getID());
            // When the factory gives null, a zero-length BioAttribute array from
            // allocateEmptyArray(0) is stored in slot 0 and returned, so callers get an empty
            // array rather than null.
            if (retValue == null)
            {
                retValue = getMetaFactory().getBioAttributeFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (BioAttribute[])retValue;
    }

    /**
     * Same pattern as the getter above, using slot 1 and InstalledLocaleFactory.getByLocaleId.
     */
    public synchronized InstalledLocale[] getInstalledLocaleByLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[1];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getInstalledLocaleFactory().
                getByLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getInstalledLocaleFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (InstalledLocale[])retValue;
    }

    public Boolean getIsSupportedFlag()
    {
        return (Boolean)row[2];
    }

    public synchronized Label[] getLabelByLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[2];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getLabelFactory().
                getByLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getLabelFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }
        return (Label[])retValue;
    }

    /**
     * Delegates to LocaleCodePageAllowFactory.getByLocaleId, which itself turns a null query
     * result into an empty array.
     */
    public synchronized LocaleCodePageAllow[] getLocaleCodePageAllowByLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[3];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getLocaleCodePageAllowFactory().
                getByLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getLocaleCodePageAllowFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }
        }
        return (LocaleCodePageAllow[])retValue;
    }

    /**
     * Slot 5 holds dialect rows whose child locale is this locale, and the getter below keeps the
     * parent-side rows in slot 4. Swapping the indices would make each getter return the other's
     * cached result.
     */
    public synchronized LocaleDialect[] getLocaleDialectByChildLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[5];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getLocaleDialectFactory().
                getByChildLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getLocaleDialectFactory().allocateEmptyArray(0);
                childObjs[5] = wrapIfNeeded(retValue);
            }
        }
        return (LocaleDialect[])retValue;
    }

    /**
     * Rows where this locale is the parent locale, looked up through getByParentLocaleId and kept
     * in slot 4.
     */
    public synchronized LocaleDialect[] getLocaleDialectByParentLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[4];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getLocaleDialectFactory().
                getByParentLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getLocaleDialectFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
            }
        }
        return (LocaleDialect[])retValue;
    }

    public String getLocaleId()
    {
        return (String)row[0];
    }

    public String getLocaleName()
    {
        return (String)row[1];
    }

    /**
     * Slots 6 to 10 follow the same pattern for reports, sort order lookups, text messages, user
     * defined texts and attribute details.
     */
    public synchronized Report[] getReportByLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[6];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getReportFactory().
                getByLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getReportFactory().allocateEmptyArray(0);
                childObjs[6] = wrapIfNeeded(retValue);
            }
        }
        return (Report[])retValue;
    }

    public synchronized SortOrderLookup[] getSortOrderLookupByLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[7];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getSortOrderLookupFactory().
                getByLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getSortOrderLookupFactory().allocateEmptyArray(0);
                childObjs[7] = wrapIfNeeded(retValue);
            }
        }
        return (SortOrderLookup[])retValue;
    }

    public synchronized TextMessage[] getTextMessageByLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[8];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getTextMessageFactory().
                getByLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getTextMessageFactory().allocateEmptyArray(0);
                childObjs[8] = wrapIfNeeded(retValue);
            }
        }
        return (TextMessage[])retValue;
    }

    public synchronized UserDefinedText[] getUserDefinedTextByLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[9];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getUserDefinedTextFactory().
                getByLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getUserDefinedTextFactory().allocateEmptyArray(0);
                childObjs[9] = wrapIfNeeded(retValue);
            }
        }
        return (UserDefinedText[])retValue;
    }

    /**
     * Matched on currency locale id, like the BioAttribute getter, and kept in slot 10.
     */
    public synchronized VoAttributeDetail[] getVoAttributeDetailByCurrencyLocaleId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[10];
        if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getVoAttributeDetailFactory().
                getByCurrencyLocaleId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getVoAttributeDetailFactory().allocateEmptyArray(0);
                childObjs[10] = wrapIfNeeded(retValue);
            }
        }
        return (VoAttributeDetail[])retValue;
    }

    /**
     * Reads row position 3; a value of any other type there fails the Integer cast with
     * ClassCastException.
     */
    public Integer getWinLangid()
    {
        return (Integer)row[3];
    }

    /**
     * Empty; setup alone prepares the object.
     */
    public void init()
    {
    }

}
