/*
 * Looks up field_set metadata rows and publishes their column, parent, child and key layout for
 * the shared factory base. Each lookup sends the table name, a key column list and matching values
 * to the storage manager's queryMeta. It then casts the answer to FieldSet or FieldSet[]. The
 * static block fills the maps and key arrays once, when the class loads, and the getters return
 * them through the FieldSetFactory class name. Unlike field_set_def, this table registers child
 * relations and has no sort column.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FieldSetFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "field_set";

    public FieldSet getByDataRecordsetIdAndFieldSetName(String data_recordset_id, String field_set_name) throws MetaLoadRuntimeException {
        // Values follow aks[0], data_recordset_id first and then field_set_name, and are matched
        // to those columns by position.
        return getByAK(0, new Object[] {data_recordset_id, field_set_name});
    }

    public String getTableName() { return FieldSetFactory.TABLE_NAME; }

    public Map getColNameToIndex() { return FieldSetFactory.colNameToIndex; }

    public Map getChildNameToIndex() { return FieldSetFactory.childNameToIndex; }

    public Map getParentNameToIndex() { return FieldSetFactory.parentNameToIndex; }

    public String[] getPK() { return FieldSetFactory.PRIMARY_KEY; }

    public String[] getAK(int i) { return FieldSetFactory.aks[i]; }

    public String[][] getAKs() { return FieldSetFactory.aks; }

    public String[] getNonUniqueKey(int i) { return FieldSetFactory.nonUniqueKeys[i]; }

    public String[][] getNonUniqueKeys() { return FieldSetFactory.nonUniqueKeys; }

    public String getSortColumn() { return FieldSetFactory.SORT_COLUMN; }

    protected static Map colNameToIndex;
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    /**
     * Positions in a row's value array, matching colNameToIndex; convert reads and writes through
     * them, so a row needs at least six elements.
     */
    public static final int FIELD_SET_ID = 0;
    public static final int DATA_RECORDSET_ID = 1;
    public static final int FIELD_SET_NAME = 2;
    public static final int KEY_TYPE = 3;
    public static final int INDEX_FLAG = 4;
    public static final int APP_MODULE_ID = 5;
    /**
     * Parent object slots, which are independent of the row positions: the key_type_lookup parent
     * sits in slot 2, while its id sits at row index 3.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int DATA_RECORDSET_OBJ = 1;
    public static final int KEY_TYPE_OBJ = 2;
    /**
     * Child relation slots, registered in childNameToIndex under the same names in lower case; the
     * two relationship slots are kept apart, one for the right-side and one for the left-side
     * field set id.
     */
    public static final int FIELD_SET_DEF_BY_FIELD_SET_ID = 0;
    public static final int RELATIONSHIP_BY_RIGHT_SIDE_FIELD_SET_ID = 1;
    public static final int RELATIONSHIP_BY_LEFT_SIDE_FIELD_SET_ID = 2;
    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    /**
     * field_set rows have no sort column, so getSortColumn returns null.
     */
    public static final String SORT_COLUMN = null;

    public FieldSetFactoryBase(MetaFactory metaFactory) { super(metaFactory); }

    public boolean useWeakRefs() { return true; }

    public FieldSet getById(String id) {
        return (FieldSet)this.getMetaFactory().getStorageManager().queryMeta(FieldSetFactory.TABLE_NAME, FieldSetFactory.PRIMARY_KEY, new Object[] {id});
    }

    public FieldSet getByAK(int akID, Object[] values) {
        // akID must be 0, because aks has only one entry; any other value throws
        // ArrayIndexOutOfBoundsException.
        return (FieldSet)this.getMetaFactory().getStorageManager().queryMeta(FieldSetFactory.TABLE_NAME, FieldSetFactory.aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() { return new FieldSet(); }

    public BaseMetaObject[] allocateEmptyArray(int num) { return new FieldSet[num]; }

    public FieldSet[] getAll() { return (FieldSet[])this.getMetaFactory().getStorageManager().queryMeta(FieldSetFactory.TABLE_NAME, null, null); }

    public void init() {}

    public FieldSet[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is {app_module_id}; a null answer is replaced by a zero-length FieldSet
        // array.
        FieldSet[] ans =
            (FieldSet[])this.getMetaFactory().getStorageManager().queryMeta(FieldSetFactory.TABLE_NAME, FieldSetFactory.nonUniqueKeys[0], new Object[] {app_module_id});
        if (ans == null) return new FieldSet[0];
        else return ans;
    }

    public FieldSet[] getByDataRecordsetId(String data_recordset_id) throws MetaLoadRuntimeException {
        // Same pattern, using nonUniqueKeys[1], {data_recordset_id}.
        FieldSet[] ans =
            (FieldSet[])this.getMetaFactory().getStorageManager().queryMeta(FieldSetFactory.TABLE_NAME, FieldSetFactory.nonUniqueKeys[1], new Object[] {data_recordset_id});
        if (ans == null) return new FieldSet[0];
        else return ans;
    }

    public FieldSet[] getByKeyType(String key_type) throws MetaLoadRuntimeException {
        // Takes key_type as a String, matching the GUID string that convert stores in that column;
        // looks it up through nonUniqueKeys[2].
        FieldSet[] ans =
            (FieldSet[])this.getMetaFactory().getStorageManager().queryMeta(FieldSetFactory.TABLE_NAME, FieldSetFactory.nonUniqueKeys[2], new Object[] {key_type});
        if (ans == null) return new FieldSet[0];
        else return ans;
    }

    /**
     * Normalizes a raw row in place: the three id columns and key_type become GUID strings, the
     * name becomes a String and index_flag becomes a Boolean. Each slot is written once, so the
     * order of the statements does not matter.
     */
    public void convert(Object[] values) {
        values[FieldSetFactory.APP_MODULE_ID] = DBConvert.getGUIDasString(values[FieldSetFactory.APP_MODULE_ID]);
        values[FieldSetFactory.DATA_RECORDSET_ID] = DBConvert.getGUIDasString(values[FieldSetFactory.DATA_RECORDSET_ID]);
        values[FieldSetFactory.FIELD_SET_ID] = DBConvert.getGUIDasString(values[FieldSetFactory.FIELD_SET_ID]);
        values[FieldSetFactory.FIELD_SET_NAME] = DBConvert.getString(values[FieldSetFactory.FIELD_SET_NAME]);
        values[FieldSetFactory.INDEX_FLAG] = DBConvert.getBoolean(values[FieldSetFactory.INDEX_FLAG]);
        values[FieldSetFactory.KEY_TYPE] = DBConvert.getGUIDasString(values[FieldSetFactory.KEY_TYPE]);
    }

    static {
        FieldSetFactoryBase.colNameToIndex = new HashMap();
        FieldSetFactoryBase.colNameToIndex.put("field_set_id", new Integer(0));
        FieldSetFactoryBase.colNameToIndex.put("data_recordset_id", new Integer(1));
        FieldSetFactoryBase.colNameToIndex.put("field_set_name", new Integer(2));
        FieldSetFactoryBase.colNameToIndex.put("key_type", new Integer(3));
        FieldSetFactoryBase.colNameToIndex.put("index_flag", new Integer(4));
        FieldSetFactoryBase.colNameToIndex.put("app_module_id", new Integer(5));
        FieldSetFactoryBase.childNameToIndex = new HashMap();
        // The child slot numbers match the FIELD_SET_DEF_BY_FIELD_SET_ID,
        // RELATIONSHIP_BY_RIGHT_SIDE_FIELD_SET_ID and RELATIONSHIP_BY_LEFT_SIDE_FIELD_SET_ID
        // constants, so changing one without the other makes them disagree.
        FieldSetFactoryBase.childNameToIndex.put("field_set_def_by_field_set_id", new Integer(0));
        FieldSetFactoryBase.childNameToIndex.put("relationship_by_right_side_field_set_id", new Integer(1));
        FieldSetFactoryBase.childNameToIndex.put("relationship_by_left_side_field_set_id", new Integer(2));
        FieldSetFactoryBase.parentNameToIndex = new HashMap();
        // each entry: {parent object slot, column index, parent table}
        FieldSetFactoryBase.parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(5), "app_module"});
        // data_recordset_id uses 1 for both the slot and the row index, while the app_module_id
        // entry above pairs slot 0 with row index 5, the last column.
        FieldSetFactoryBase.parentNameToIndex.put("data_recordset_id", new Object[] {new Integer(1), new Integer(1), "data_recordset"});
        // The key_type parent is a row of key_type_lookup, so here the table name differs from the
        // column name.
        FieldSetFactoryBase.parentNameToIndex.put("key_type", new Object[] {new Integer(2), new Integer(3), "key_type_lookup"});
        PRIMARY_KEY = new String[] {"field_set_id"};
        // The only alternate key pairs a recordset with a set name;
        // getByDataRecordsetIdAndFieldSetName supplies its values in this order.
        aks = new String[][] {{"data_recordset_id", "field_set_name"}};
        nonUniqueKeys = new String[][] {{"app_module_id"}, {"data_recordset_id"}, {"key_type"}};
    }
}
