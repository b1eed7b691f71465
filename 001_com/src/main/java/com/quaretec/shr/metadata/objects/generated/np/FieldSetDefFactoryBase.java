/*
 * Looks up field_set_def metadata rows and describes their layout to the shared factory machinery.
 * Every lookup passes the table name, an array of key column names and matching values to the meta
 * factory's storage manager through queryMeta. It then casts the answer to FieldSetDef or
 * FieldSetDef[]. The static block builds the column, parent and key tables once, when the class
 * loads, and the getters return them through the FieldSetDefFactory class name. convert rewrites a
 * raw row in place, so the integer constants also serve as positions in that row array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FieldSetDefFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "field_set_def";

    /**
     * Values must follow the column order of aks[0], field_set_id first and data_field_id second,
     * because queryMeta pairs the column and value arrays by position.
     */
    public FieldSetDef getByFieldSetIdAndDataFieldId(String field_set_id, String data_field_id) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] {field_set_id, data_field_id});
    }

    /**
     * Uses aks[1], so the values pair field_set_id with field_set_def_listorder in that order.
     */
    public FieldSetDef getByFieldSetIdAndFieldSetDefListorder(String field_set_id, Integer field_set_def_listorder) throws MetaLoadRuntimeException {
        return getByAK(1, new Object[] {field_set_id, field_set_def_listorder});
    }

    public String getTableName() { return FieldSetDefFactory.TABLE_NAME; }

    public Map getColNameToIndex() { return FieldSetDefFactory.colNameToIndex; }

    public Map getChildNameToIndex() { return FieldSetDefFactory.childNameToIndex; }

    public Map getParentNameToIndex() { return FieldSetDefFactory.parentNameToIndex; }

    public String[] getPK() { return FieldSetDefFactory.PRIMARY_KEY; }

    public String[] getAK(int i) { return FieldSetDefFactory.aks[i]; }

    public String[][] getAKs() { return FieldSetDefFactory.aks; }

    public String[] getNonUniqueKey(int i) { return FieldSetDefFactory.nonUniqueKeys[i]; }

    public String[][] getNonUniqueKeys() { return FieldSetDefFactory.nonUniqueKeys; }

    public String getSortColumn() { return FieldSetDefFactory.SORT_COLUMN; }

    protected static Map colNameToIndex;
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    /**
     * Positions in a row's value array, in the same order as colNameToIndex; convert reads and
     * writes the row through them.
     */
    public static final int FIELD_SET_DEF_ID = 0;
    public static final int DATA_FIELD_ID = 1;
    public static final int FIELD_SET_ID = 2;
    public static final int FIELD_SET_DEF_LISTORDER = 3;
    public static final int APP_MODULE_ID = 4;
    /**
     * Slots for cached parent objects, which live in an array separate from the row, so
     * APP_MODULE_OBJ and FIELD_SET_DEF_ID can both be 0 without clashing; the first number in each
     * parentNameToIndex entry repeats these slots.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int DATA_FIELD_OBJ = 1;
    public static final int FIELD_SET_OBJ = 2;
    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    /**
     * Rows of this table are ordered by their list position; getSortColumn returns this column
     * name.
     */
    public static final String SORT_COLUMN = "field_set_def_listorder";

    public FieldSetDefFactoryBase(MetaFactory metaFactory) { super(metaFactory); }

    public boolean useWeakRefs() { return true; }

    public FieldSetDef getById(String id) {
        return (FieldSetDef)this.getMetaFactory().getStorageManager().queryMeta(FieldSetDefFactory.TABLE_NAME, FieldSetDefFactory.PRIMARY_KEY, new Object[] {id});
    }

    /**
     * akID selects a column list from aks and must be 0 or 1; any other value throws
     * ArrayIndexOutOfBoundsException before the storage manager is called.
     */
    public FieldSetDef getByAK(int akID, Object[] values) {
        return (FieldSetDef)this.getMetaFactory().getStorageManager().queryMeta(FieldSetDefFactory.TABLE_NAME, FieldSetDefFactory.aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() { return new FieldSetDef(); }

    public BaseMetaObject[] allocateEmptyArray(int num) { return new FieldSetDef[num]; }

    /**
     * Passes null for both the key columns and the values.
     */
    public FieldSetDef[] getAll() { return (FieldSetDef[])this.getMetaFactory().getStorageManager().queryMeta(FieldSetDefFactory.TABLE_NAME, null, null); }

    public void init() {}

    public FieldSetDef[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is {app_module_id}; a null answer is replaced by a zero-length array,
        // so callers can loop over the result without a null check.
        FieldSetDef[] ans =
            (FieldSetDef[])this.getMetaFactory().getStorageManager().queryMeta(FieldSetDefFactory.TABLE_NAME, FieldSetDefFactory.nonUniqueKeys[0], new Object[] {app_module_id});
        if (ans == null) return new FieldSetDef[0];
        else return ans;
    }

    public FieldSetDef[] getByDataFieldId(String data_field_id) throws MetaLoadRuntimeException {
        // Same pattern, using nonUniqueKeys[1], {data_field_id}.
        FieldSetDef[] ans =
            (FieldSetDef[])this.getMetaFactory().getStorageManager().queryMeta(FieldSetDefFactory.TABLE_NAME, FieldSetDefFactory.nonUniqueKeys[1], new Object[] {data_field_id});
        if (ans == null) return new FieldSetDef[0];
        else return ans;
    }

    public FieldSetDef[] getByFieldSetId(String field_set_id) throws MetaLoadRuntimeException {
        // Same pattern, using nonUniqueKeys[2], {field_set_id}.
        FieldSetDef[] ans =
            (FieldSetDef[])this.getMetaFactory().getStorageManager().queryMeta(FieldSetDefFactory.TABLE_NAME, FieldSetDefFactory.nonUniqueKeys[2], new Object[] {field_set_id});
        if (ans == null) return new FieldSetDef[0];
        else return ans;
    }

    /**
     * Normalizes one raw row in place: the four id columns become GUID strings and the list
     * position becomes an Integer. Each slot is written once, so the order of the statements does
     * not matter. The array needs at least five elements, because the highest index used is
     * APP_MODULE_ID = 4.
     */
    public void convert(Object[] values) {
        values[FieldSetDefFactory.APP_MODULE_ID] = DBConvert.getGUIDasString(values[FieldSetDefFactory.APP_MODULE_ID]);
        values[FieldSetDefFactory.DATA_FIELD_ID] = DBConvert.getGUIDasString(values[FieldSetDefFactory.DATA_FIELD_ID]);
        values[FieldSetDefFactory.FIELD_SET_ID] = DBConvert.getGUIDasString(values[FieldSetDefFactory.FIELD_SET_ID]);
        values[FieldSetDefFactory.FIELD_SET_DEF_ID] = DBConvert.getGUIDasString(values[FieldSetDefFactory.FIELD_SET_DEF_ID]);
        values[FieldSetDefFactory.FIELD_SET_DEF_LISTORDER] = DBConvert.getInteger(values[FieldSetDefFactory.FIELD_SET_DEF_LISTORDER]);
    }

    static {
        FieldSetDefFactoryBase.colNameToIndex = new HashMap();
        FieldSetDefFactoryBase.colNameToIndex.put("field_set_def_id", new Integer(0));
        FieldSetDefFactoryBase.colNameToIndex.put("data_field_id", new Integer(1));
        FieldSetDefFactoryBase.colNameToIndex.put("field_set_id", new Integer(2));
        FieldSetDefFactoryBase.colNameToIndex.put("field_set_def_listorder", new Integer(3));
        FieldSetDefFactoryBase.colNameToIndex.put("app_module_id", new Integer(4));
        // No child relations are registered for this table, so this map stays empty.
        FieldSetDefFactoryBase.childNameToIndex = new HashMap();
        // Maps a foreign-key column name to its parent entry; for example, app_module_id gives
        // slot 0 (APP_MODULE_OBJ), row index 4 (APP_MODULE_ID) and the app_module table.
        FieldSetDefFactoryBase.parentNameToIndex = new HashMap();
        // each entry: {parent object slot, column index, parent table}
        FieldSetDefFactoryBase.parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(4), "app_module"});
        // data_field_id uses 1 for both the slot and the row index; the next entry takes its table
        // name from FieldSetFactory.TABLE_NAME, which is "field_set".
        FieldSetDefFactoryBase.parentNameToIndex.put("data_field_id", new Object[] {new Integer(1), new Integer(1), "data_field"});
        FieldSetDefFactoryBase.parentNameToIndex.put("field_set_id", new Object[] {new Integer(2), new Integer(2), FieldSetFactory.TABLE_NAME});
        PRIMARY_KEY = new String[] {"field_set_def_id"};
        // Each inner array lists key column names in the order the lookup values must be supplied;
        // getByAK and the non-unique getters pick these arrays by position, so reordering the
        // entries changes which lookup runs.
        aks = new String[][] {{"field_set_id", "data_field_id"}, {"field_set_id", "field_set_def_listorder"}};
        nonUniqueKeys = new String[][] {{"app_module_id"}, {"data_field_id"}, {"field_set_id"}};
    }
}
