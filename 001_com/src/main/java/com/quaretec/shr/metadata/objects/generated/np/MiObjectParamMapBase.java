/*
 * Wraps one loaded mi_object_param_map row and resolves its links on demand. Parent getters read a
 * foreign-key column from row, reuse a cached parent from parentObjs while it is still reachable,
 * and otherwise fetch it by id from the matching factory. Child getters do the same with childObjs
 * and a query by this object's ID. setup() must run before any getter because it sizes both cache
 * arrays; the getters use raw column positions 0 to 4.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MiObjectParamMapBase extends BaseMetaObject
{
    /**
     * Three parent slots and two child slots cover the indices 0-2 and 0-1 that the getters below
     * use.
     */
    public void setup(BaseFactory myFactory, Object[] vals)
    {
        super.setup(myFactory, vals);
        parentObjs = new Object[3];
        childObjs = new Object[2];
    }

    public String getID()
    {
        return (String)row[0];
    }
    
    /**
     * A null foreign key returns null at once. A cached WeakReference is dereferenced, and a
     * NULL_PARENT marker also yields null without a query. A plain null, meaning never loaded or
     * collected, loads the parent by row[1] and stores it back through wrapIfNeeded. synchronized
     * keeps that check-then-load to one thread per object. The two getters below follow the same
     * steps with columns 2 and 3 and slots 1 and 2.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        if (row[1] == null)
        {
            return null;
        }
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT)
        {
            return null;
        }
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }

    public synchronized DataField getDataField() throws MetaLoadRuntimeException
    {
        if (row[2] == null)
        {
            return null;
        }
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT)
        {
            return null;
        }
        if (retValue == null)
        {
            retValue = getMetaFactory().getDataFieldFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (DataField)retValue;
    }

    public synchronized MiObjectParam getMiObjectParam() throws MetaLoadRuntimeException
    {
        if (row[3] == null)
        {
            return null;
        }
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT)
        {
            return null;
        }
        if (retValue == null)
        {
            retValue = getMetaFactory().getMiObjectParamFactory().getById((String)row[3]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (MiObjectParam)retValue;
    }


    /**
     * Loads the MiObjectParamMapDef rows whose mi_object_param_map_id equals this object's ID.
     * When the factory returns null, a zero-length array from allocateEmptyArray is used and
     * cached, and its MiObjectParamMapDef[] runtime type lets the final cast succeed.
     */
    public synchronized MiObjectParamMapDef[] getMiObjectParamMapDefByMiObjectParamMapId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
            retValue = getMetaFactory().getMiObjectParamMapDefFactory().getByMiObjectParamMapId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getMiObjectParamMapDefFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (MiObjectParamMapDef[])retValue;
    }

    /**
     * Reads the same column 0 as getID().
     */
    public String getMiObjectParamMapId()
    {
        return (String)row[0];
    }

    public String getMiObjectParamMapName()
    {
        return (String)row[4];
    }

    public synchronized MiOutputDefaultDef[] getMiOutputDefaultDefByMiObjectParamMapId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
            retValue = getMetaFactory().getMiOutputDefaultDefFactory().getByMiObjectParamMapId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getMiOutputDefaultDefFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (MiOutputDefaultDef[])retValue;
    }

    public void init()
    {
    }   

}
