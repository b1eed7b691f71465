/*
 * Gives read access to a data_type row and lazy navigation to its related rows. Column getters
 * cast entries of the row set in setup, indexed by DataTypeFactory constants. Parent getters fetch
 * the app module or base type lookup by the ID stored in the row and cache it in parentObjs. Child
 * getters ask the matching factory for rows that point at this ID and can keep an empty result in
 * childObjs. Every navigation method is synchronized on the object, so concurrent callers share
 * one cached slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DataTypeBase extends BaseMetaObject {
    
    public String getDataTypeId() { return(String)row[DataTypeFactory.DATA_TYPE_ID]; }
    public String getDataTypeName() { return(String)row[DataTypeFactory.DATA_TYPE_NAME]; }
    public Boolean getIsArrayFlag() { return(Boolean)row[DataTypeFactory.IS_ARRAY_FLAG]; }

    /**
     * Column 0 is data_type_id, the key passed to every child lookup below.
     */
    public String getID() { return(String)this.row[0]; }
    public void setup(BaseFactory thisFactory, Object[] thisRow) {
      super.setup(thisFactory, thisRow);
      // Two parent slots (APP_MODULE_OBJ, BASE_DATA_TYPE_OBJ) and four child slots
      // (reverse-relationship indices 0 to 3); the navigation methods index these arrays directly.
      parentObjs = new Object[2];
      childObjs = new Object[4];
    }

    /**
     * Navigation methods for each foreign Keys
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        // A null foreign key means there is no parent, so no lookup or caching happens.
        if (this.row[DataTypeFactory.APP_MODULE_ID] == null) return null;
        Object retValue = this.parentObjs[DataTypeFactory.APP_MODULE_OBJ];
        // A cached slot may hold a WeakReference. A cleared reference reads as null and forces a
        // reload from the factory.
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        // The NULL_PARENT sentinel marks a parent known to be absent and returns null without a
        // query.
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            // Fetches the parent by primary key and stores it through wrapIfNeeded, so later calls
            // take the cached path.
            retValue = getMetaFactory().getAppModuleFactory().getById((String)this.row[DataTypeFactory.APP_MODULE_ID]);
            this.parentObjs[DataTypeFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return( (AppModule)retValue );
    }
    public synchronized ArrayDataType[] getArrayDataTypeByArrayElemDataTypeId() throws MetaLoadRuntimeException {
        Object retValue = this.childObjs[DataTypeFactory.ARRAY_DATA_TYPE_BY_ARRAY_ELEM_DATA_TYPE_ID];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            // Finds rows whose array_elem_data_type_id equals this ID. Only a null answer is
            // replaced by a zero-length array, and only that array is stored in childObjs. A
            // non-null answer is returned without being put in the slot.
            retValue = getMetaFactory().getArrayDataTypeFactory().getByArrayElemDataTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getArrayDataTypeFactory().allocateEmptyArray(0);
                this.childObjs[DataTypeFactory.ARRAY_DATA_TYPE_BY_ARRAY_ELEM_DATA_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return((ArrayDataType[])retValue);
    }
    public synchronized ArrayDataType[] getArrayDataTypeByDataTypeId() throws MetaLoadRuntimeException {
        Object retValue = this.childObjs[DataTypeFactory.ARRAY_DATA_TYPE_BY_DATA_TYPE_ID];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            // Same lookup and empty-array rule, matching on data_type_id instead.
            retValue = getMetaFactory().getArrayDataTypeFactory().getByDataTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getArrayDataTypeFactory().allocateEmptyArray(0);
                this.childObjs[DataTypeFactory.ARRAY_DATA_TYPE_BY_DATA_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return((ArrayDataType[])retValue);
    }
    public synchronized BaseDataTypeLookup getBaseDataType() throws MetaLoadRuntimeException {
        if (this.row[DataTypeFactory.BASE_DATA_TYPE] == null) return null;
        Object retValue = this.parentObjs[DataTypeFactory.BASE_DATA_TYPE_OBJ];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            // The lookup uses the base_data_type column value as the primary key of
            // base_data_type_lookup.
            retValue = getMetaFactory().getBaseDataTypeLookupFactory().getById((String)this.row[DataTypeFactory.BASE_DATA_TYPE]);
            this.parentObjs[DataTypeFactory.BASE_DATA_TYPE_OBJ] = wrapIfNeeded(retValue);
        }
        return( (BaseDataTypeLookup)retValue );
    }
    public synchronized DataField[] getDataFieldByDataTypeId() throws MetaLoadRuntimeException {
        Object retValue = this.childObjs[DataTypeFactory.DATA_FIELD_BY_DATA_TYPE_ID];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            // Same lookup and empty-array rule, for DataField rows with this data_type_id.
            retValue = getMetaFactory().getDataFieldFactory().getByDataTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getDataFieldFactory().allocateEmptyArray(0);
                this.childObjs[DataTypeFactory.DATA_FIELD_BY_DATA_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return((DataField[])retValue);
    }
    public synchronized KmIndexField[] getKmIndexFieldByKmDataTypeId() throws MetaLoadRuntimeException {
        Object retValue = this.childObjs[DataTypeFactory.KM_INDEX_FIELD_BY_KM_DATA_TYPE_ID];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            // Same lookup and empty-array rule, for KmIndexField rows with this km_data_type_id.
            retValue = getMetaFactory().getKmIndexFieldFactory().getByKmDataTypeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getKmIndexFieldFactory().allocateEmptyArray(0);
                this.childObjs[DataTypeFactory.KM_INDEX_FIELD_BY_KM_DATA_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }
        return((KmIndexField[])retValue);
    }
        
    public void init() {
    }
    
}
