/*
 * Lazily loaded object for one menu row, reading values by fixed row positions: 0 menu id, 1 and 3
 * parent keys, 2 name, 4 masked attributes, 5 app module key. Three parent getters and six child
 * getters each fetch on first request through the MetaFactory's factories and keep results in slot
 * arrays that may hold a WeakReference. All of them are synchronized on the object, so the
 * check-then-load of a slot is not interleaved between threads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MenuBase extends BaseMetaObject
{
    public void setup( BaseFactory myFactory, Object[] values )
    {
        super.setup( myFactory, values );
        // Three parent slots and six child slots; the getters below use slot indexes 0 to 2 and 0
        // to 5, so these sizes must stay in step with them.
        parentObjs = new Object[3];
        childObjs = new Object[6];
    }

    // row 0 holds the menu id
    public String getID() { return (String) row[ 0 ]; }
    /**
     * Reads its key from row[5] and keeps the AppModule in parent slot 2; getBioFormat uses row[1]
     * and slot 0, and getBioReference row[3] and slot 1.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    { 
        // A null foreign key means no parent, and nothing is loaded.
        if ( row[5] == null ) return null;
        Object retValue = parentObjs[2];
        // A cleared WeakReference yields null, which sends control to the reload below.
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        // NULL_PARENT is a sentinel in the slot that makes the getter return null without
        // querying.
        if ( retValue == NULL_PARENT ) return null;
        if ( retValue == null )
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[5]);
            // The loaded parent is stored through wrapIfNeeded, so the next call can take it from
            // the slot.
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    public synchronized BioFormat getBioFormat() throws MetaLoadRuntimeException
    { 
        if ( row[1] == null ) return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == NULL_PARENT ) return null;
        if ( retValue == null )
        {
            retValue = getMetaFactory().getBioFormatFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (BioFormat) retValue;
    }

    public synchronized BioReference getBioReference() throws MetaLoadRuntimeException
    { 
        if ( row[3] == null ) return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == NULL_PARENT ) return null;
        if ( retValue == null )
        {
            retValue = getMetaFactory().getBioReferenceFactory().getById((String) row[3]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (BioReference) retValue;
    }


    /**
     * Child slot 0 holds extension instances keyed by this menu's id; getMenuContentsBySubMenuId
     * uses slot 1, getMenuContentsByMenuId slot 2, then menu items 3, navigation 4 and UI handlers
     * 5.
     */
    public synchronized ExtensionInstance[] getExtensionInstanceByObjectId() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == null ) 
        {
            retValue = getMetaFactory().getExtensionInstanceFactory().getByObjectId( getID() );
            // When the factory returns null, a zero-length typed array is allocated and stored in
            // the slot, so the caller gets an empty array instead of null; the other child getters
            // follow the same steps.
            if ( retValue == null ) 
            {
                retValue = getMetaFactory().getExtensionInstanceFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return  (ExtensionInstance[]) retValue;
    }

    /**
     * Uses slot 2 while getMenuContentsBySubMenuId uses slot 1, so the two MenuContents lists, one
     * matched on menu_id and one on sub_menu_id, are held apart.
     */
    public synchronized MenuContents[] getMenuContentsByMenuId() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[2];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == null ) 
        {
            retValue = getMetaFactory().getMenuContentsFactory().getByMenuId( getID() );
            if ( retValue == null ) 
            {
                retValue = getMetaFactory().getMenuContentsFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }
        return  (MenuContents[]) retValue;
    }

    public synchronized MenuContents[] getMenuContentsBySubMenuId() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == null ) 
        {
            retValue = getMetaFactory().getMenuContentsFactory().getBySubMenuId( getID() );
            if ( retValue == null ) 
            {
                retValue = getMetaFactory().getMenuContentsFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return  (MenuContents[]) retValue;
    }

    public synchronized MenuItem[] getMenuItemByMenuId() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[3];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == null ) 
        {
            retValue = getMetaFactory().getMenuItemFactory().getByMenuId( getID() );
            if ( retValue == null ) 
            {
                retValue = getMetaFactory().getMenuItemFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }
        }
        return  (MenuItem[]) retValue;
    }

    public synchronized Navigation[] getNavigationByObjectId() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[4];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == null ) 
        {
            retValue = getMetaFactory().getNavigationFactory().getByObjectId( getID() );
            if ( retValue == null ) 
            {
                retValue = getMetaFactory().getNavigationFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
            }
        }
        return  (Navigation[]) retValue;
    }

    public synchronized UiHandler[] getUiHandlerByMenuId() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[5];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == null ) 
        {
            retValue = getMetaFactory().getUiHandlerFactory().getByMenuId( getID() );
            if ( retValue == null ) 
            {
                retValue = getMetaFactory().getUiHandlerFactory().allocateEmptyArray(0);
                childObjs[5] = wrapIfNeeded(retValue);
            }
        }
        return  (UiHandler[]) retValue;
    }


	/**
	 * Plain column reads: masked attributes from row[4] as Integer, menu id from row[0] (the same
	 * value getID returns), menu name from row[2].
	 */
	public Integer getMaskedAttributes() { return (Integer) row[4]; }
	public String getMenuId() { return (String) row[0]; }
	public String getMenuName() { return (String) row[2]; }

	public void init() {}
}
