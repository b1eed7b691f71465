/*
 * Wraps one data_source_type row and resolves its one parent, the app module, and its four child
 * lists on demand, using the slot positions in DataSourceTypeFactoryBase. Child getters query the
 * related factory by this row's id and fall back to an empty stored array when the query answers
 * null. The parent getter skips the lookup for a null foreign key or for the NULL_PARENT marker.
 * Slots may hold a WeakReference, so a cleared one leads to a fresh query, and setup must run
 * first because it creates the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DataSourceTypeBase extends BaseMetaObject {
    public String getID() {
        return (String) row[DataSourceTypeFactoryBase.DATA_SOURCE_TYPE_ID];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);

        // Allocates APP_MODULE_OBJ + 1 = 1 parent slot and
        // SORT_ORDER_LOOKUP_BY_DATA_SOURCE_TYPE_ID + 1 = 4 child slots. These bounds hold only
        // while those constants stay the highest indices.
        parentObjs = new Object[DataSourceTypeFactoryBase.APP_MODULE_OBJ + 1];
        childObjs = new Object[DataSourceTypeFactoryBase.SORT_ORDER_LOOKUP_BY_DATA_SOURCE_TYPE_ID + 1];

    }

    public String getDataSourceTypeId() {
        return (String) row[DataSourceTypeFactoryBase.DATA_SOURCE_TYPE_ID];
    }

    public String getDataSourceTypeName() {
        return (String) row[DataSourceTypeFactoryBase.DATA_SOURCE_TYPE_NAME];
    }

    public String getConnectionFactoryClassName() {
        return (String) row[DataSourceTypeFactoryBase.CONNECTION_FACTORY_CLASS_NAME];
    }

    /**
     * Parameters are looked up by object id, passing this type's id as that object id.
     */
    public synchronized Parameter[] getParameterByObjectId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceTypeFactoryBase.PARAMETER_BY_OBJECT_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getParameterFactory().getByObjectId(getID());
            // A null answer is replaced by an empty typed array that is stored in the slot, so the
            // caller gets an empty array instead of null.
            if (retValue == null) {
                retValue = getMetaFactory().getParameterFactory().allocateEmptyArray(0);
                childObjs[DataSourceTypeFactoryBase.PARAMETER_BY_OBJECT_ID] = wrapIfNeeded(retValue);
            }
        }
        return ((Parameter[]) retValue);
    }

    public synchronized SortOrderLookup[] getSortOrderLookupByDataSourceTypeId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceTypeFactoryBase.SORT_ORDER_LOOKUP_BY_DATA_SOURCE_TYPE_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getSortOrderLookupFactory().getByDataSourceTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getSortOrderLookupFactory().allocateEmptyArray(0);
                childObjs[DataSourceTypeFactoryBase.SORT_ORDER_LOOKUP_BY_DATA_SOURCE_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return ((SortOrderLookup[]) retValue);
    }

    /**
     * Returns null without a query when app_module_id is null or the slot holds NULL_PARENT.
     * Otherwise it returns a live cached module, or loads the module by id and stores it.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        Object retValue;
        // check for null in foreign key
        if (row[DataSourceTypeFactoryBase.APP_MODULE_ID] == null) {
            return null;
        }

        retValue = parentObjs[DataSourceTypeFactoryBase.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            // Retrieve the parent
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[DataSourceTypeFactoryBase.APP_MODULE_ID]);

            parentObjs[DataSourceTypeFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return ((AppModule) retValue);
    }

    /**
     * Looks up implementation-class types by this type's id and keeps them in child slot 1.
     */
    public synchronized DpImplClassType[] getDpImplClassTypeByDataSourceTypeId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceTypeFactoryBase.DP_IMPL_CLASS_TYPE_BY_DATA_SOURCE_TYPE_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getDpImplClassTypeFactory().getByDataSourceTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getDpImplClassTypeFactory().allocateEmptyArray(0);
                childObjs[DataSourceTypeFactoryBase.DP_IMPL_CLASS_TYPE_BY_DATA_SOURCE_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return ((DpImplClassType[]) retValue);
    }

    public synchronized DataSource[] getDataSourceByDataSourceTypeId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DataSourceTypeFactoryBase.DATA_SOURCE_BY_DATA_SOURCE_TYPE_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // retrieve from database;

            retValue = getMetaFactory().getDataSourceFactory().getByDataSourceTypeId(getID());
            // DataSourceFactoryBase.getByDataSourceTypeId already maps a null query answer to an
            // empty DataSource[], so with that factory this branch is not reached.
            if (retValue == null) {
                retValue = getMetaFactory().getDataSourceFactory().allocateEmptyArray(0);
                childObjs[DataSourceTypeFactoryBase.DATA_SOURCE_BY_DATA_SOURCE_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        // The cast works because the DataSource factory allocates arrays of type DataSource[].
        return ((DataSource[]) retValue);
    }

    /**
     * No-op, because the slot arrays are created in setup.
     */
    public void init() {
    }

}
