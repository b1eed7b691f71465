/*
 * Describes the enumerated_value table to the lazy metadata layer and loads its rows as
 * EnumeratedValue objects through the meta factory's storage manager. Static tables, filled when
 * the class loads, map column names to row positions. They also record two parent links and one
 * child link, and list the primary key, one alternate key and two non-unique keys. Every lookup
 * passes this table name, one of those key column lists and matching values to queryMeta, so a
 * key's position in aks or nonUniqueKeys is what the lookup methods index by. convert normalises a
 * raw row in place before it becomes an object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class EnumeratedValueFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "enumerated_value";

    /**
     * Finds the single row where both property_value_type_id and enumerated_value_name match,
     * using alternate key 0; the values must follow the column order of aks[0].
     */
    public EnumeratedValue getByPropertyValueTypeIdAndEnumeratedValueName(String property_value_type_id, String enumerated_value_name)
    throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] {property_value_type_id, enumerated_value_name});
    }




    public String getTableName() { return TABLE_NAME; }

    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }

    public String[] getPK() { return PRIMARY_KEY; }
    public String[] getAK(int i) { return aks[i]; }
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

    public String getSortColumn() { return SORT_COLUMN; }

    /**
     * This map is created by its own field initializer, which runs before the static block below
     * because it is declared first; the block's put calls rely on that order.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    public static final int ENUMERATED_VALUE_ID = 0;
    public static final int PROPERTY_VALUE_TYPE_ID = 1;
    public static final int ENUMERATED_VALUE_NAME = 2;
    public static final int ENUM_SUBCATEGORY = 3;
    public static final int APP_MODULE_ID = 4;

    public static final int APP_MODULE_OBJ = 0;
    public static final int PROPERTY_VALUE_TYPE_OBJ = 1;

    public static final int PROPERTY_VALUE_BY_ENUMERATED_VALUE_ID = 0;

    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        // These positions must agree with the index constants above and with the slots that
        // convert rewrites; for example, enum_subcategory is 3 in all three places.
        colNameToIndex.put("enumerated_value_id", new Integer(0));
        colNameToIndex.put("property_value_type_id", new Integer(1));
        colNameToIndex.put("enumerated_value_name", new Integer(2));
        colNameToIndex.put("enum_subcategory", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));

        parentNameToIndex = new HashMap();
        // Each entry holds the parent cache slot, the foreign key's column position and the parent
        // table: app_module_id uses slot 0 (APP_MODULE_OBJ) and column 4 (APP_MODULE_ID).
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(4), "app_module"});
        parentNameToIndex.put("property_value_type_id", new Object[] {new Integer(1), new Integer(1), "property_value_type"});

        childNameToIndex = new HashMap();
        childNameToIndex.put("property_value_by_enumerated_value_id", new Integer(0));

        PRIMARY_KEY = new String[] {"enumerated_value_id"};
        aks = new String[][] { new String[] {"property_value_type_id", "enumerated_value_name"} };
        // Order matters here: getByAppModuleId reads entry 0 and getByPropertyValueTypeId reads
        // entry 1.
        nonUniqueKeys = new String[][] { new String[] {"app_module_id"}, new String[] {"property_value_type_id"} };
        SORT_COLUMN = null;
    }

    public EnumeratedValueFactoryBase(MetaFactory metaFactory) { super(metaFactory); }
    public boolean useWeakRefs() { return true; }
    public EnumeratedValue getById(String id) { return (EnumeratedValue) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id}); }
    public EnumeratedValue getByAK(int akID, Object[] values) { return (EnumeratedValue) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values); }

    public BaseMetaObject allocateEmpty() { return new EnumeratedValue(); }
    public BaseMetaObject[] allocateEmptyArray(int num) { return new EnumeratedValue[num]; }

    public EnumeratedValue[] getAll() { return (EnumeratedValue[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }

    public void init() {
    }

    public EnumeratedValue[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        EnumeratedValue[] ans = (EnumeratedValue[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
        // A null result becomes an empty array, so callers can loop over it without a null check.
        if (ans==null) ans = new EnumeratedValue[0];
        return ans;
    }
    public EnumeratedValue[] getByPropertyValueTypeId(String property_value_type_id) throws MetaLoadRuntimeException {
        EnumeratedValue[] ans = (EnumeratedValue[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {property_value_type_id});
        if (ans==null) ans = new EnumeratedValue[0];
        return ans;
    }

    public void convert(Object[] values) {
        // Each slot is converted on its own, so the order of these lines has no effect: the ID
        // columns become GUID strings, enum_subcategory becomes an Integer and the name becomes a
        // String.
        values[4] = DBConvert.getGUIDasString(values[4]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[2] = DBConvert.getString(values[2]);
        values[3] = DBConvert.getInteger(values[3]);
        values[1] = DBConvert.getGUIDasString(values[1]);
    }

}
