/*
 * Wraps one mi_object_param_map_def row and resolves its three parent records lazily. Column
 * positions and parent slots come from the named constants on MiObjectParamMapDefFactory, so the
 * accessors follow any change made there. Each parent getter returns null for a null foreign key
 * or a NULL_PARENT marker. It reuses a cached object that is still reachable, and otherwise loads
 * it by id and stores it through wrapIfNeeded.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MiObjectParamMapDefBase extends BaseMetaObject
{
    /**
     * parentObjs holds slots APP_MODULE_OBJ, DATA_RECORDSET_OBJ and MI_OBJECT_PARAM_MAP_OBJ (0 to
     * 2); the getters index these arrays, so setup() must run first.
     */
    public void setup(BaseFactory myFactory, Object[] vals)
    {
        super.setup(myFactory, vals);
        parentObjs = new Object[3];
        childObjs = new Object[2];
    }

    public String getID()
    {
        return (String)row[MiObjectParamMapDefFactory.MI_OBJECT_PARAM_MAP_DEF_ID];
    }
    
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        if (row[MiObjectParamMapDefFactory.APP_MODULE_ID] == null)
        {
            return null;
        }
        Object retValue = parentObjs[MiObjectParamMapDefFactory.APP_MODULE_OBJ];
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
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[MiObjectParamMapDefFactory.APP_MODULE_ID]);
            parentObjs[MiObjectParamMapDefFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }

    /**
     * data_recordset_id is column 3 but its cached parent lives in slot 1, so the column and slot
     * numbers differ and must not be swapped.
     */
    public synchronized DataRecordset getDataRecordset() throws MetaLoadRuntimeException
    {
        if (row[MiObjectParamMapDefFactory.DATA_RECORDSET_ID] == null)
        {
            return null;
        }
        Object retValue = parentObjs[MiObjectParamMapDefFactory.DATA_RECORDSET_OBJ];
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
            retValue = getMetaFactory().getDataRecordsetFactory().getById((String)row[MiObjectParamMapDefFactory.DATA_RECORDSET_ID]);
            parentObjs[MiObjectParamMapDefFactory.DATA_RECORDSET_OBJ] = wrapIfNeeded(retValue);
        }
        return (DataRecordset)retValue;
    }

    /**
     * Holds an Integer because the factory's convert() passes list_order through
     * DBConvert.getInteger; the cast depends on that conversion.
     */
    public Integer getListOrder()
    {
        return (Integer)row[MiObjectParamMapDefFactory.LIST_ORDER];
    }
    
    /**
     * Points back to the owning MiObjectParamMap, whose child getter lists these same rows by this
     * column.
     */
    public synchronized MiObjectParamMap getMiObjectParamMap() throws MetaLoadRuntimeException
    {
        if (row[MiObjectParamMapDefFactory.MI_OBJECT_PARAM_MAP_ID] == null)
        {
            return null;
        }
        Object retValue = parentObjs[MiObjectParamMapDefFactory.MI_OBJECT_PARAM_MAP_OBJ];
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
            retValue = getMetaFactory().getMiObjectParamMapFactory().getById((String)row[MiObjectParamMapDefFactory.MI_OBJECT_PARAM_MAP_ID]);
            parentObjs[MiObjectParamMapDefFactory.MI_OBJECT_PARAM_MAP_OBJ] = wrapIfNeeded(retValue);
        }
        return (MiObjectParamMap)retValue;
    }

    public String getMiObjectParamMapDefId()
    {
        return (String)row[MiObjectParamMapDefFactory.MI_OBJECT_PARAM_MAP_DEF_ID];
    }
    
    /**
     * A plain string column; no parent object is resolved for it.
     */
    public String getRelationshipId()
    {
        return (String)row[MiObjectParamMapDefFactory.RELATIONSHIP_ID];
    }
    
    public void init()
    {
    }   

}
