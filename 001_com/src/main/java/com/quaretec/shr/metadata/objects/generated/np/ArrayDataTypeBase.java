package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row columns used here are 0 id, 1 data type, 2 element data type and 3 app module.
 */
public class ArrayDataTypeBase extends BaseMetaObject
{

    public String getID()
    {
        return (String) row[0];
    }
    
    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);

        // There are three parent slots: 0 module, 1 element data type, 2 data type.
        this.parentObjs = new Object[3];
        this.childObjs = new Object[314];
    }

    /**
     * Get a reference to the parent (or associated) object AppModule that this
     * ArrayDataType refers to through a foreign key
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // A null foreign key returns null without a query. An empty slot or a cleared weak
        // reference leads to a fresh getById, and NULL_PARENT marks a parent known to be absent.
        if (row[3] == null)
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
                    (String) row[3]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }
    public String getArrayDataTypeId()
    {
        return (String) row[0];
    }

    /**
     * Get a reference to the parent (or associated) object DataType that this
     * ArrayDataType uses as its element type
     */
    public synchronized DataType getArrayElemDataType() throws MetaLoadRuntimeException
    {
        if (row[2] == null)
            return null;

        // The element-type and data-type getters both query the DataType factory but cache in
        // slots 1 and 2, so the two parents stay distinct.
        Object retValue = parentObjs[1];

        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT)
            return null;

        if (retValue == null)
        {
            retValue = getMetaFactory().getDataTypeFactory().getById(
                    (String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }

        return (DataType) retValue;
    }

    /**
     * Get a reference to the parent (or associated) object DataType that this
     * ArrayDataType refers to through a foreign key
     */
    public synchronized DataType getDataType() throws MetaLoadRuntimeException
    {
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
            retValue = getMetaFactory().getDataTypeFactory().getById(
                    (String) row[1]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }

        return (DataType) retValue;
    }
    public void init()
    {

        // none to do at this level - subclasses may override

    }

}
