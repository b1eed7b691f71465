package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row layout matches ApplicationModuleFactoryBase: 0 id, 1 app_application_id, 2
 * contained_module_id, 3 listorder, 4 app_module_id.
 */
public class ApplicationModuleBase extends BaseMetaObject
{

    public String getID()
    {
        return (String) row[0];
    }
    
    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);

        // There is one parent slot per *_OBJ constant in the factory: 0 module, 1 contained
        // module, 2 application.
        this.parentObjs = new Object[3];
        this.childObjs = new Object[314];
    }

    /**
     * Get a reference to the parent (or associated) object AppApplication that
     * this ApplicationModule refers to through the foreign key
     * app_application_id
     */
    public synchronized AppApplication getAppApplication() throws MetaLoadRuntimeException
    {
        // A null foreign key returns null without a query. An empty slot or a cleared weak
        // reference leads to a fresh getById, and NULL_PARENT marks a parent known to be absent.
        if (row[1] == null)
            return null;

        Object retValue = parentObjs[2];

        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT)
            return null;

        if (retValue == null)
        {
            retValue = getMetaFactory().getAppApplicationFactory().getById(
                    (String) row[1]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }

        return (AppApplication) retValue;
    }
    public String getApplicationModuleId()
    {
        return (String) row[0];
    }
    public Integer getApplicationModuleListorder()
    {
        // This holds an Integer because convert passes the column through DBConvert.getInteger.
        return (Integer) row[3];
    }

    /**
     * Get a reference to the parent (or associated) object AppModule that this
     * ApplicationModule refers to through the foreign key app_module_id
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        if (row[4] == null)
            return null;

        Object retValue = parentObjs[0];

        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT)
            return null;

        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById(
                    (String) row[4]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }

    /**
     * Get a reference to the parent (or associated) object AppModule that this
     * ApplicationModule refers to through the foreign key contained_module_id
     */
    public synchronized AppModule getContainedModule() throws MetaLoadRuntimeException
    {
        if (row[2] == null)
            return null;

        // Both module getters query the AppModule factory but cache in separate slots 0 and 1, so
        // the two parents never overwrite each other.
        Object retValue = parentObjs[1];

        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT)
            return null;

        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById(
                    (String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }
    public void init()
    {

        // none to do at this level - subclasses may override

    }

}
