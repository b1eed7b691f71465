/*
 * Wraps one row of the data provider implementation class table and resolves related objects on
 * demand. The row holds the id at 0, the data source type id at 1, the implementation class name
 * at 2, a default flag at 3 and the app module id at 4. setup sizes two parent slots and six child
 * slots, and the relation getters index them with literal numbers. Each getter is synchronized and
 * unwraps a WeakReference if the slot holds one. Otherwise it asks the related factory from
 * getMetaFactory(), keyed by a column of this row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DpImplClassTypeBase
    extends BaseMetaObject
{

    public DpImplClassTypeBase() {  }

    public String getID()
    {
        return (String)row[0];
    }

    /**
     * Must precede every relation getter, which index parentObjs 0 to 1 and childObjs 0 to 5; the
     * sizes here must cover those indexes.
     */
    public void setup(BaseFactory myFactory, Object[] myRow)
    {
        super.setup(myFactory, myRow);
        parentObjs = new Object[2];
        childObjs = new Object[6];
    }
       	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // Parent slot 0 holds the app module. A null id in column 4 returns null with no lookup
        // and leaves the slot untouched.
        if (row[4] == null)
        {
            return null;
        }
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        // The NULL_PARENT sentinel in the slot yields null without calling the factory.
        if (retValue == NULL_PARENT)
        {
            return null;
        }
        // Reached when the slot is empty or its weak referent has been collected; the lookup
        // result goes back into slot 0 through wrapIfNeeded.
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[4]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.AppModule)retValue;
    }

    public String getDataProviderImplClassId()
    {
        return (String)row[0];
    }

    /**
     * Child slot layout for the getters below: slots 0 to 4 are the update, insert, query, delete
     * and fetch method classes from the data recordset factory. Slot 5 holds the transaction
     * method classes from the data source factory.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.DataRecordset[] getDataRecordsetByDeleteMethodClassId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[3];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
                    retValue = getMetaFactory().getDataRecordsetFactory().getByDeleteMethodClassId(getID());
            // A null answer from the data recordset factory becomes a zero-length array, and that
            // array is stored in child slot 3.
            if (retValue == null)
            {
                retValue = getMetaFactory().getDataRecordsetFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.DataRecordset[])retValue;
    }


       	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataRecordset[] getDataRecordsetByFetchMethodClassId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[4];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
                    // Same pattern as the delete getter, on child slot 4 with the fetch method
                    // key.
                    retValue = getMetaFactory().getDataRecordsetFactory().getByFetchMethodClassId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getDataRecordsetFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.DataRecordset[])retValue;
    }


       	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataRecordset[] getDataRecordsetByInsertMethodClassId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
                    // Same pattern on child slot 1, keyed by this row's id as the insert method
                    // class.
                    retValue = getMetaFactory().getDataRecordsetFactory().getByInsertMethodClassId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getDataRecordsetFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.DataRecordset[])retValue;
    }


       	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataRecordset[] getDataRecordsetByQueryMethodClassId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[2];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
                    // Same pattern on child slot 2 with the query method key.
                    retValue = getMetaFactory().getDataRecordsetFactory().getByQueryMethodClassId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getDataRecordsetFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.DataRecordset[])retValue;
    }


       	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataRecordset[] getDataRecordsetByUpdateMethodClassId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
                    // Same pattern on child slot 0 with the update method key.
                    retValue = getMetaFactory().getDataRecordsetFactory().getByUpdateMethodClassId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getDataRecordsetFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.DataRecordset[])retValue;
    }


       	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataSource[] getDataSourceByTransactionMethodsClassId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[5];
        if (retValue instanceof WeakReference)
        {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == null)
        {
                    // Asks the data source factory instead; a null answer is stored in slot 5 as a
                    // zero-length data source array.
                    retValue = getMetaFactory().getDataSourceFactory().getByTransactionMethodsClassId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getDataSourceFactory().allocateEmptyArray(0);
                childObjs[5] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.DataSource[])retValue;
    }


       	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataSourceType getDataSourceType() throws MetaLoadRuntimeException
    {
        // Parent slot 1 holds the data source type, found by the id in column 1; a null id returns
        // null without a lookup.
        if (row[1] == null)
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
            retValue = getMetaFactory().getDataSourceTypeFactory().getById((String)row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.DataSourceType)retValue;
    }

    public Boolean getDefaultImplementationFlag()
    {
        // The cast needs column 3 to hold a Boolean or null; any other type throws
        // ClassCastException.
        return (Boolean)row[3];
    }

    public String getImplementationClassName()
    {
        // DpImplClassType.getInstance loads and instantiates the class named here through
        // Class.forName.
        return (String)row[2];
    }

    public void init() { }

}
