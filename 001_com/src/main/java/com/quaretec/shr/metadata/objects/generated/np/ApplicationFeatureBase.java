package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row layout matches ApplicationFeatureFactoryBase: 0 id, 1 app_module_id, 2 app_application_id, 3
 * is_required, 4 version_name.
 */
public class ApplicationFeatureBase extends BaseMetaObject
{

    public String getID()
    {
        return (String) row[0];
    }
    
    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);

        // There is one parent slot per *_OBJ constant in the factory: 0 module, 1 version, 2
        // application.
        this.parentObjs = new Object[3];
        this.childObjs = new Object[314];
    }

    /**
     * Get a reference to the parent (or associated) object AppApplication that
     * this ApplicationFeature refers to through the foreign key app_application_id
     */
    public synchronized AppApplication getAppApplication() throws MetaLoadRuntimeException
    {
        // A null foreign key returns null without a query. Otherwise the cached slot is used, and
        // an empty slot or a cleared weak reference leads to a fresh getById.
        if (row[2] == null)
            return null;

        Object retValue = parentObjs[2];

        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference) retValue).get();
        }

        // NULL_PARENT marks a parent already known to be absent, so the lookup is not repeated.
        if (retValue == NULL_PARENT)
            return null;

        if (retValue == null)
        {
            retValue = getMetaFactory().getAppApplicationFactory().getById(
                    (String) row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }

        return (AppApplication) retValue;
    }
    /**
     * This is the same column as getID, the primary key.
     */
    public String getApplicationFeatureId()
    {
        return (String) row[0];
    }

    /**
     * Get a reference to the parent (or associated) object AppModule that this
     * ApplicationFeature refers to through the foreign key app_module_id
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        if (row[1] == null)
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
                    (String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }
    public Boolean getIsRequired()
    {
        // This holds a Boolean because convert passes the column through DBConvert.getBoolean.
        return (Boolean) row[3];
    }

    /**
     * Get a reference to the parent (or associated) object Version that this
     * ApplicationFeature refers to through the foreign key version_name
     */
    public synchronized Version getVersionName() throws MetaLoadRuntimeException
    {
        if (row[4] == null)
            return null;

        Object retValue = parentObjs[1];

        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT)
            return null;

        if (retValue == null)
        {
            retValue = getMetaFactory().getVersionFactory().getById(
                    (String) row[4]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }

        return (Version) retValue;
    }
    public void init()
    {

        // none to do at this level - subclasses may override

    }

}
