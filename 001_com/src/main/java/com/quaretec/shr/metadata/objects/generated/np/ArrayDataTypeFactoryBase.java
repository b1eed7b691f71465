package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Base implementation class for ArrayDataType.  Do not edit directly.
 * Based on database table 'array_data_type'
 *
 */

public class ArrayDataTypeFactoryBase extends BaseFactory {
    public final static String TABLE_NAME = "array_data_type";
    //setup metadata
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    static {
        ArrayDataTypeFactoryBase.colNameToIndex.put("array_data_type_id", new Integer(0));
        ArrayDataTypeFactoryBase.colNameToIndex.put("data_type_id", new Integer(1));
        ArrayDataTypeFactoryBase.colNameToIndex.put("array_elem_data_type_id", new Integer(2));
        ArrayDataTypeFactoryBase.colNameToIndex.put("app_module_id", new Integer(3));

        ArrayDataTypeFactoryBase.parentNameToIndex = new HashMap();
        ArrayDataTypeFactoryBase.parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(3), "app_module"});
        ArrayDataTypeFactoryBase.parentNameToIndex.put("array_elem_data_type_id", new Object[]{new Integer(1), new Integer(2), "data_type"});
        ArrayDataTypeFactoryBase.parentNameToIndex.put("data_type_id", new Object[]{new Integer(2), new Integer(1), "data_type"});
        ArrayDataTypeFactoryBase.childNameToIndex = new HashMap();
    }

    public static final int ARRAY_DATA_TYPE_ID = 0;
    public static final int DATA_TYPE_ID = 1;
    public static final int ARRAY_ELEM_DATA_TYPE_ID = 2;
    public static final int APP_MODULE_ID = 3;
    public final static int APP_MODULE_OBJ = 0;
    public final static int ARRAY_ELEM_DATA_TYPE_OBJ = 1;
    public final static int DATA_TYPE_OBJ = 2;

    public final static String[] PRIMARY_KEY = {"array_data_type_id"};
    public final static String[][] aks = {{"data_type_id"}};
    public final static String[][] nonUniqueKeys = {{"app_module_id"}, {"array_elem_data_type_id"}};
    public final static String SORT_COLUMN = null;

    public ArrayDataTypeFactoryBase(MetaFactory parent) {
        super(parent);
    }

    public String getTableName() {
        return "array_data_type";
    }

    public Map getColNameToIndex() {
        return ArrayDataTypeFactoryBase.colNameToIndex;
    }

    public Map getChildNameToIndex() {
        return ArrayDataTypeFactoryBase.childNameToIndex;
    }

    public Map getParentNameToIndex() {
        return ArrayDataTypeFactoryBase.parentNameToIndex;
    }

    public String[] getPK() {
        return ArrayDataTypeFactoryBase.PRIMARY_KEY;
    }

    public String[] getAK(int aks) {
        return ArrayDataTypeFactoryBase.aks[aks];
    }

    public String[][] getAKs() {
        return ArrayDataTypeFactoryBase.aks;
    }

    public String[] getNonUniqueKey(int nUniqueKey) {
        return ArrayDataTypeFactoryBase.nonUniqueKeys[nUniqueKey];
    }

    public String[][] getNonUniqueKeys() {
        return ArrayDataTypeFactoryBase.nonUniqueKeys;
    }

    public String getSortColumn() {
        return ArrayDataTypeFactoryBase.SORT_COLUMN;
    }

    public boolean useWeakRefs() {
        return true;
    }

    public ArrayDataType getById(String id) {
        return (ArrayDataType) this.getMetaFactory().getStorageManager().queryMeta("array_data_type", ArrayDataTypeFactoryBase.PRIMARY_KEY, new Object[]{id});
    }

    public ArrayDataType getByDataTypeId(String data_type_id) throws MetaLoadRuntimeException {
        return this.getByAK(0, new Object[]{data_type_id});
    }

    public ArrayDataType getByAK(int aks, Object[] sValues) {
        return (ArrayDataType) this.getMetaFactory().getStorageManager().queryMeta("array_data_type", ArrayDataTypeFactoryBase.aks[aks], sValues);
    }

    public BaseMetaObject allocateEmpty() {
        return new ArrayDataType();
    }

    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new ArrayDataType[size];
    }

    public ArrayDataType[] getAll() {
        return (ArrayDataType[]) this.getMetaFactory().getStorageManager().queryMeta("array_data_type", null, null);
    }

    public void init() {
    }

    public ArrayDataType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        ArrayDataType[] ans = (ArrayDataType[]) this.getMetaFactory().getStorageManager().queryMeta("array_data_type", ArrayDataTypeFactoryBase.nonUniqueKeys[0], new Object[]{app_module_id});
        if(ans == null) {
            return new ArrayDataType[0];
        }
        return ans;
    }

    public ArrayDataType[] getByArrayElemDataTypeId(String array_elem_data_type_id) throws MetaLoadRuntimeException {
        ArrayDataType[] ans = (ArrayDataType[]) this.getMetaFactory().getStorageManager().queryMeta("array_data_type", ArrayDataTypeFactoryBase.nonUniqueKeys[1], new Object[]{array_elem_data_type_id});
        if(ans == null) {
            return new ArrayDataType[0];
        }
        return ans;
    }

    public void convert(Object[] row) {
        row[3] = DBConvert.getGUIDasString(row[3]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[2] = DBConvert.getGUIDasString(row[2]);
        row[1] = DBConvert.getGUIDasString(row[1]);
    }
}
