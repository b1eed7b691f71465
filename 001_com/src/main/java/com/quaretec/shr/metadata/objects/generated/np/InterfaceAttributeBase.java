/*
 * Wraps one interface attribute row as a meta object. Scalar getters cast row columns directly.
 * Four synchronized getters turn foreign-key columns into parent objects (app module, attribute
 * domain, interface and data type lookup), load each through its factory's getById on first use,
 * and cache it in parentObjs. setup must be called first, because it allocates those caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Base class of InterfaceAttribute.
 * This class is auto-generated and should NOT be changed by hand.
 */
public class InterfaceAttributeBase extends BaseMetaObject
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
        // Parent slot numbers do not follow column order: column 3 uses slot 0, column 2 uses slot
        // 1, column 6 uses slot 2 and column 8 uses slot 3. Keep each getter's column and slot
        // pair together when editing.
        parentObjs = new Object[4];
        childObjs = new Object[2];
    }


	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException
	{
        if( row[8] == null )
			return null;
		Object retValue = parentObjs[3];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
        // A NULL_PARENT marker in the slot returns null without querying the factory again.
        if( retValue == NULL_PARENT )
            return null;
		// Reached when nothing was cached or a stored WeakReference was cleared; the fresh lookup
		// result is stored back through wrapIfNeeded.
		if( retValue == null )
        {
			retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[8] );
			parentObjs[3] = wrapIfNeeded( retValue );
        }
        return (AppModule)retValue;
     }


    /**
     * The cast assumes column 7 already holds a Boolean; any other type throws ClassCastException.
     */
    public Boolean getArrayFlag()
    {
        return (Boolean)row[7];
    }


	public synchronized com.quaretec.shr.metadata.objects.generated.np.AttributeDomain getAttributeDomain() throws MetaLoadRuntimeException
	{
        if( row[6] == null )
			return null;
		Object retValue = parentObjs[2];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT )
            return null;
		if( retValue == null )
        {
			retValue = getMetaFactory().getAttributeDomainFactory().getById( (String) row[6] );
			parentObjs[2] = wrapIfNeeded( retValue );
        }
        return (AttributeDomain)retValue;
     }


	public synchronized com.quaretec.shr.metadata.objects.generated.np.Interface getInterface() throws MetaLoadRuntimeException
	{
        // Each parent getter locks this object, so two threads cannot fill the same slot at the
        // same time.
        if( row[2] == null )
			return null;
		Object retValue = parentObjs[1];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT )
            return null;
		if( retValue == null )
        {
			retValue = getMetaFactory().getInterfaceFactory().getById( (String) row[2] );
			parentObjs[1] = wrapIfNeeded( retValue );
        }
        return (Interface)retValue;
     }


    public String getInterfaceAttributeId()
    {
        return (String)row[0];
    }


    public String getInterfaceAttributeName()
    {
        return (String)row[1];
    }


	public synchronized com.quaretec.shr.metadata.objects.generated.np.VoaDataTypeLookup getVoaDataType() throws MetaLoadRuntimeException
	{
        if( row[3] == null )
			return null;
		Object retValue = parentObjs[0];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT )
            return null;
		if( retValue == null )
        {
			retValue = getMetaFactory().getVoaDataTypeLookupFactory().getById( (String) row[3] );
			parentObjs[0] = wrapIfNeeded( retValue );
        }
        return (VoaDataTypeLookup)retValue;
     }


    /**
     * Returned as stored; unlike the foreign keys above, these two ids have no getter that
     * resolves them to objects.
     */
    public String getVoAttributeObjectId()
    {
        return (String)row[4];
    }


    public String getVoAttributeObjectTypeId()
    {
        return (String)row[5];
    }


    // Placeholder for custom initialization; does nothing here.
	public void init()
	{
	}
}
