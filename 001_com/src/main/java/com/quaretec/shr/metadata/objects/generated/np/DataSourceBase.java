/*
 * Wraps one row of the data_source table, read through fixed column positions from
 * DataSourceFactoryBase, and resolves related records only when asked. Parent getters follow a
 * foreign-key column to one record. Child getters ask another factory for the array of records
 * keyed by this row's id. Both kinds keep results in slot arrays created in setup, where a slot
 * may hold the object itself or a WeakReference; once the collector clears that reference, the
 * next call queries again. setup must run before any relation getter, because the slot arrays do
 * not exist until then.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DataSourceBase extends BaseMetaObject {
    public String getID() {
        // Returns the same value as getDataSourceId. The child getters below pass it as the
        // foreign-key value of their queries.
        return (String) row[DataSourceFactoryBase.DATA_SOURCE_ID];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);

        // Each slot array is sized from the largest slot constant plus one: DATA_SOURCE_TYPE_OBJ 3
        // + 1 = 4 parent slots and SQL_ATTRIBUTE_DOMAIN_BY_DATA_SOURCE_ID 4 + 1 = 5 child slots. A
        // relation with a higher index needs a new bound here, or its getter throws
        // ArrayIndexOutOfBoundsException.
        parentObjs = new Object[DataSourceFactoryBase.DATA_SOURCE_TYPE_OBJ + 1];
        childObjs = new Object[DataSourceFactoryBase.SQL_ATTRIBUTE_DOMAIN_BY_DATA_SOURCE_ID + 1];

    }

    public String getDataSourceId() {
        return (String) row[DataSourceFactoryBase.DATA_SOURCE_ID];
    }

    public String getDataSourceName() {
        return (String) row[DataSourceFactoryBase.DATA_SOURCE_NAME];
    }

    public Integer getMaskedAttributes() {
        // Cast straight from the row slot, so this is null when the column is null. convert in the
        // factory is what turns the raw value into an Integer.
        return (Integer) row[DataSourceFactoryBase.MASKED_ATTRIBUTES];
    }

    /**
     * Synchronized on this object, so one thread's slot check and slot fill do not interleave with
     * another's. It reads the child slot and unwraps a WeakReference. On null, it asks the
     * attribute-domain factory for records whose data source id equals getID().
     */
    public synchronized SqlAttributeDomain[] getSqlAttributeDomainByDataSourceId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceFactoryBase.SQL_ATTRIBUTE_DOMAIN_BY_DATA_SOURCE_ID];

        if (retValue instanceof WeakReference) {
            // get() on a cleared reference yields null, which sends control into the reload branch
            // below just as an empty slot does.
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getSqlAttributeDomainFactory().getByDataSourceId(getID());
            // A null query answer is replaced by an empty array of the factory's element type and
            // stored in the slot. Callers then receive an empty array rather than null, and later
            // calls can find it in the slot.
            if (retValue == null) {
                retValue = getMetaFactory().getSqlAttributeDomainFactory().allocateEmptyArray(0);
                childObjs[DataSourceFactoryBase.SQL_ATTRIBUTE_DOMAIN_BY_DATA_SOURCE_ID] = wrapIfNeeded(retValue);
            }
        }
        return ((SqlAttributeDomain[]) retValue);
    }

    /**
     * Follows the same pattern as the other child getters, but the property-value factory is
     * searched by object id, using this data source's id as that object id.
     */
    public synchronized PropertyValue[] getPropertyValueByObjectId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceFactoryBase.PROPERTY_VALUE_BY_OBJECT_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
                childObjs[DataSourceFactoryBase.PROPERTY_VALUE_BY_OBJECT_ID] = wrapIfNeeded(retValue);
            }
        }
        return ((PropertyValue[]) retValue);
    }

    /**
     * Resolves the transaction-methods class record in three steps. A null foreign key returns
     * null with no lookup. A slot holding NULL_PARENT returns null. An empty or cleared slot
     * triggers getById and stores the wrapped result for the next call.
     */
    public synchronized DpImplClassType getTransactionMethodsClass() throws MetaLoadRuntimeException {
        Object retValue;
        // check for null in foreign key
        if (row[DataSourceFactoryBase.TRANSACTION_METHODS_CLASS_ID] == null) {
            return null;
        }

        retValue = parentObjs[DataSourceFactoryBase.TRANSACTION_METHODS_CLASS_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        // The comparison is by identity, so only that exact sentinel object marks the parent as
        // known to be absent.
        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            // Retrieve the parent
            retValue = getMetaFactory().getDpImplClassTypeFactory().getById((String)row[DataSourceFactoryBase.TRANSACTION_METHODS_CLASS_ID]);

            // The result goes through wrapIfNeeded before it is stored. Since the read path above
            // unwraps WeakReference slots, both stored forms have to stay handled.
            parentObjs[DataSourceFactoryBase.TRANSACTION_METHODS_CLASS_OBJ] = wrapIfNeeded(retValue);
        }
        return ((DpImplClassType) retValue);
    }

    /**
     * Child lookup of data-provider records keyed by this data source's id, with the same
     * empty-array fallback when the query answers null.
     */
    public synchronized EaiDataprovider[] getEaiDataproviderByDataSourceId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceFactoryBase.EAI_DATAPROVIDER_BY_DATA_SOURCE_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getEaiDataproviderFactory().getByDataSourceId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getEaiDataproviderFactory().allocateEmptyArray(0);
                childObjs[DataSourceFactoryBase.EAI_DATAPROVIDER_BY_DATA_SOURCE_ID] = wrapIfNeeded(retValue);
            }
        }
        return ((EaiDataprovider[]) retValue);
    }

    /**
     * Searches report data sources by their mapped data source id column rather than a plain data
     * source id. The slot handling matches the other child getters.
     */
    public synchronized ReportDataSource[] getReportDataSourceByMappedDataSourceId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceFactoryBase.REPORT_DATA_SOURCE_BY_MAPPED_DATA_SOURCE_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getReportDataSourceFactory().getByMappedDataSourceId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getReportDataSourceFactory().allocateEmptyArray(0);
                childObjs[DataSourceFactoryBase.REPORT_DATA_SOURCE_BY_MAPPED_DATA_SOURCE_ID] = wrapIfNeeded(retValue);
            }
        }
        return ((ReportDataSource[]) retValue);
    }

    /**
     * The foreign key is cast to String, so the row must hold it in the string form that convert
     * produces for GUID columns.
     */
    public synchronized DataSourceType getDataSourceType() throws MetaLoadRuntimeException {
        Object retValue;
        // check for null in foreign key
        if (row[DataSourceFactoryBase.DATA_SOURCE_TYPE_ID] == null) {
            return null;
        }

        retValue = parentObjs[DataSourceFactoryBase.DATA_SOURCE_TYPE_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            // Retrieve the parent
            retValue = getMetaFactory().getDataSourceTypeFactory().getById((String)row[DataSourceFactoryBase.DATA_SOURCE_TYPE_ID]);

            parentObjs[DataSourceFactoryBase.DATA_SOURCE_TYPE_OBJ] = wrapIfNeeded(retValue);
        }
        return ((DataSourceType) retValue);
    }

    /**
     * Child lookup of recordsets by this data source's id, stored in child slot 0.
     */
    public synchronized DataRecordset[] getDataRecordsetByDataSourceId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceFactoryBase.DATA_RECORDSET_BY_DATA_SOURCE_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getDataRecordsetFactory().getByDataSourceId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getDataRecordsetFactory().allocateEmptyArray(0);
                childObjs[DataSourceFactoryBase.DATA_RECORDSET_BY_DATA_SOURCE_ID] = wrapIfNeeded(retValue);
            }
        }
        return ((DataRecordset[]) retValue);
    }

    /**
     * Same three-step parent resolution as getTransactionMethodsClass, using app_module_id (row
     * column 6) and parent slot 0.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        Object retValue;
        // check for null in foreign key
        if (row[DataSourceFactoryBase.APP_MODULE_ID] == null) {
            return null;
        }

        retValue = parentObjs[DataSourceFactoryBase.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            // Retrieve the parent
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[DataSourceFactoryBase.APP_MODULE_ID]);

            parentObjs[DataSourceFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return ((AppModule) retValue);
    }

    /**
     * Same three-step parent resolution, using code_page_id (row column 4) and parent slot 1.
     */
    public synchronized CodePage getCodePage() throws MetaLoadRuntimeException {
        Object retValue;
        // check for null in foreign key
        if (row[DataSourceFactoryBase.CODE_PAGE_ID] == null) {
            return null;
        }

        retValue = parentObjs[DataSourceFactoryBase.CODE_PAGE_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            // Retrieve the parent
            retValue = getMetaFactory().getCodePageFactory().getById((String)row[DataSourceFactoryBase.CODE_PAGE_ID]);

            parentObjs[DataSourceFactoryBase.CODE_PAGE_OBJ] = wrapIfNeeded(retValue);
        }
        return ((CodePage) retValue);
    }

    /**
     * No-op, because every slot this class uses is created in setup.
     */
    public void init() {
    }

}
