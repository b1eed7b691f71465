/*
 * Wraps one eai_dataprovider row and lazily resolves six parents: consumer, producer, data source,
 * app module, data recordset and dp operation lookup. Plain getters cover the remaining columns.
 * Each parent getter is synchronized and returns null when its foreign-key column is null or its
 * slot holds NULL_PARENT. Otherwise it returns the cached object, or queries the matching factory
 * and stores the result. Row indexes and parent slots follow different orders, so each getter
 * pairs one specific column with one specific slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * META GENERATED
 */
public class EaiDataproviderBase 
  extends BaseMetaObject
{
    public String       getID()
    {
        return (String)row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values)
    {  
        super.setup(myFactory, values); 
        // Six parent slots: 0 consumer, 1 producer, 2 data source, 3 app module, 4 data recordset,
        // 5 dp operation; the one child slot is created, but no getter here reads it.
        parentObjs =  new Object[6];
        childObjs =  new Object[1];
    }
    
    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException
    {
        // The app module id sits in column 10 but uses slot 3; likewise, getDataRecordset reads
        // column 4 into slot 4, while getDataSource reads column 5 into slot 2.
        if (row[10] == null)
          return null;
          
        Object retValue = parentObjs[3];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[10]);
            parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }
    
    public synchronized DataRecordset getDataRecordset()
            throws MetaLoadRuntimeException
    {
        if (row[4] == null)
          return null;
          
        Object retValue = parentObjs[4];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getDataRecordsetFactory().getById((String)row[4]);
            parentObjs[4] = wrapIfNeeded(retValue);
        }
        return (DataRecordset)retValue;
    }
    
    public synchronized DataSource getDataSource()
            throws MetaLoadRuntimeException
    {
        if (row[5] == null)
          return null;
          
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getDataSourceFactory().getById((String)row[5]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (DataSource)retValue;
    }
    
    /**
     * Column 3 holds the dp operation id, which is resolved through the DpOperationLookup factory.
     */
    public synchronized DpOperationLookup getDpOperation()
            throws MetaLoadRuntimeException
    {
        if (row[3] == null)
          return null;
          
        Object retValue = parentObjs[5];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getDpOperationLookupFactory().getById((String)row[3]);
            parentObjs[5] = wrapIfNeeded(retValue);
        }
        return (DpOperationLookup)retValue;
    }
    
    public synchronized EaiConsumer getEaiConsumer()
            throws MetaLoadRuntimeException
    {
        if (row[1] == null)
          return null;
          
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getEaiConsumerFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (EaiConsumer)retValue;
    }
    
    public String getEaiDataproviderId()
    {
        return (String)row[0];
    }

    public synchronized EaiProducer getEaiProducer()
            throws MetaLoadRuntimeException
    {
        if (row[2] == null)
          return null;
          
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getEaiProducerFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (EaiProducer)retValue;
    }
    
    /**
     * Columns 6 to 9 are plain values read straight from the row, with no lazy loading or locking.
     */
    public String getExternalOperationName()
    {
        return (String)row[9];
    }

    /**
     * Cast to Boolean rather than boolean, so a null column value passes through as null; unboxing
     * it in a condition would throw NullPointerException.
     */
    public Boolean getJdbcEnabled()
    {
        return (Boolean)row[8];
    }

    public String getServiceUri()
    {
        return (String)row[6];
    }

    public String getTargetJdbcDatasourceType()
    {
        return (String)row[7];
    }

    public void init()
    {
    }
}
