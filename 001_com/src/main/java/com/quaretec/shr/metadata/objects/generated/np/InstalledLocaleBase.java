/*
 * Wraps one installed_locale row as a meta object. Plain getters cast columns of the row array,
 * while getAppModule and getLocale turn foreign-key columns into parent objects on first use and
 * cache them in parentObjs. setup must run before any getter, because it sizes the caches that
 * those lookups index into.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Base class of InstalledLocale.
 * This class is auto-generated and should NOT be changed by hand.
 */
public class InstalledLocaleBase extends BaseMetaObject
{


    /**
    The simplest way to get the ID for an object.
     */
    public String getID()
    { return (String)row[0]; }


    // Allocates the parent and child object caches
    public void setup( BaseFactory myFactory, Object[] values )
    {
        super.setup( myFactory, values );
        // There are two parent slots: slot 0 holds the app module from column 3, and slot 1 holds
        // the locale from column 1.
        parentObjs = new Object[2];
        childObjs = new Object[1];
    }


	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException
	{
        // A null foreign key in column 3 means there is no parent, so no lookup is attempted.
        if( row[3] == null )
			return null;
		Object retValue = parentObjs[0];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT )
            return null;
		// Reached on a cache miss or when a stored WeakReference was cleared; the result is
		// queried by id and written back to slot 0.
		if( retValue == null )
        {
			retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[3] );
			parentObjs[0] = wrapIfNeeded( retValue );
        }
        return (AppModule)retValue;
     }


    public String getInstalledLocaleId()
    {
        return (String)row[0];
    }


	public synchronized com.quaretec.shr.metadata.objects.generated.np.Locale getLocale() throws MetaLoadRuntimeException
	{
        if( row[1] == null )
			return null;
		Object retValue = parentObjs[1];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT )
            return null;
		if( retValue == null )
        {
			retValue = getMetaFactory().getLocaleFactory().getById( (String) row[1] );
			parentObjs[1] = wrapIfNeeded( retValue );
        }
        return (Locale)retValue;
     }


    public Integer getMaskedAttributes()
    {
        return (Integer)row[2];
    }


    // Placeholder for custom initialization; does nothing here.
	public void init()
	{
	}
}
