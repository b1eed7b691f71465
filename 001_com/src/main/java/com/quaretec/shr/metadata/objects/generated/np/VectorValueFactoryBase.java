/*
 * Describes the vector_value table to the lazy metadata loader and answers lookups on it. Static
 * maps and key arrays tell the base factory where each column and parent sits in a row array. The
 * query methods pass a key column list and its matching values to the storage manager, then cast
 * the answer to VectorValue or VectorValue[]. convert normalizes a freshly read row in place,
 * using the same index constants that the maps record.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class VectorValueFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "vector_value";

    /**
     * Looks up by alternate key 0, whose columns are property_value_id then
     * vector_value_listorder, so the two values are passed in that order.
     */
    public VectorValue getByPropertyValueIdAndVectorValueListorder(String property_value_id, Integer vector_value_listorder) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[]{property_value_id, vector_value_listorder});
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public Map getColNameToIndex() {
        return colNameToIndex;
    }

    public Map getChildNameToIndex() {
        return childNameToIndex;
    }

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }

    public String[] getPK() {
        return PRIMARY_KEY;
    }

    public String[] getAK(int akNum) {
        return aks[akNum];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int keyNum) {
        return nonUniqueKeys[keyNum];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * These maps are filled once in the static block below and shared by every instance; the
     * getters above hand out these same map objects.
     */
    protected static Map colNameToIndex;
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    //the 0->5 is just first use, then after that it is just the index in the objects data array of the data

    public static final int VECTOR_VALUE_ID = 0;
    public static final int PROPERTY_VALUE_ID = 1;
    public static final int VECTOR_ELEMENT_ID = 2;
    public static final int VECTOR_VALUE_LISTORDER = 3;
    public static final int APP_MODULE_ID = 4;
    public static final int VECTOR_ELEMENT_NAME = 5;

    //the 0->2 is just first use, then after that it is just the index in the objects data array of the data

    public static final int APP_MODULE_OBJ = 0;
    public static final int PROPERTY_VALUE_OBJ = 1;
    public static final int VECTOR_ELEMENT_OBJ = 2;

    static {
        colNameToIndex = new HashMap();
        colNameToIndex.put("vector_value_id", new Integer(0));
        colNameToIndex.put("property_value_id", new Integer(1));
        colNameToIndex.put("vector_element_id", new Integer(2));
        colNameToIndex.put("vector_value_listorder", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
        colNameToIndex.put("vector_element_name", new Integer(5));
        parentNameToIndex = new HashMap();
        // Each parent entry is {parent slot index, row column index, table name}. For
        // app_module_id that is slot APP_MODULE_OBJ (0) and column APP_MODULE_ID (4), so both
        // numbers must change together if columns are renumbered.
        parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(4), "app_module"});
        parentNameToIndex.put("property_value_id", new Object[]{new Integer(1), new Integer(1), "property_value"});
        parentNameToIndex.put("vector_element_id", new Object[]{new Integer(2), new Integer(2), "property_value"});
        childNameToIndex = new HashMap();
    }

    public static final String[] PRIMARY_KEY = new String[]{"vector_value_id"};
    /**
     * The position in this outer array is the akID used by getByAK, and a values array must follow
     * the column order of the chosen entry.
     */
    public static final String[][] aks = new String[][]{
            {"property_value_id", "vector_value_listorder"},
                                                       };
    /**
     * The getByXxx methods below read indexes 0, 1 and 2 directly, so this entry order must not
     * change.
     */
    public static final String[][] nonUniqueKeys = new String[][]{
            {"app_module_id"},
            {"property_value_id"},
            {"vector_element_id"},
                                                                 };
    public static final String SORT_COLUMN = null;

    public VectorValueFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public VectorValue getById(String id) {
        return (VectorValue) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }

    public VectorValue getByAK(int akID, Object[] values) {
        return (VectorValue) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new VectorValue();
    }

    /**
     * The array's runtime type is VectorValue[], so callers may cast the result to VectorValue[]
     * even though the declared type is BaseMetaObject[].
     */
    public BaseMetaObject[] allocateEmptyArray(int length) {
        return new VectorValue[length];
    }

    public VectorValue[] getAll() {
        // Null keys and values ask for every row; unlike the getByXxx methods, a null answer is
        // returned as is rather than replaced by an empty array.
        return (VectorValue[]) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public VectorValue[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        VectorValue[] ans = (VectorValue[]) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{(app_module_id)});
        // A null answer from the storage manager becomes a zero-length array, so callers can loop
        // over the result without a null check.
        if (ans == null)
            return new VectorValue[0];
        return ans;
    }

    public VectorValue[] getByPropertyValueId(String property_value_id) throws MetaLoadRuntimeException {
        VectorValue[] ans = (VectorValue[]) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{(property_value_id)});
        if (ans == null)
            return new VectorValue[0];
        return ans;
    }

    public VectorValue[] getByVectorElementId(String vector_element_id) throws MetaLoadRuntimeException {
        VectorValue[] ans = (VectorValue[]) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{(vector_element_id)});
        if (ans == null)
            return new VectorValue[0];
        return ans;
    }

    public void init() {
    }

    /**
     * Rewrites the raw row in place, slot by slot: the four id columns go through getGUIDasString,
     * the name through getString and the list order through getInteger. Each statement writes its
     * own slot, so their order does not matter.
     */
    public void convert(Object[] data) {
        //fix up the GUIDs:
        data[APP_MODULE_ID] = DBConvert.getGUIDasString(data[APP_MODULE_ID]);
        data[PROPERTY_VALUE_ID] = DBConvert.getGUIDasString(data[PROPERTY_VALUE_ID]);
        data[VECTOR_ELEMENT_ID] = DBConvert.getGUIDasString(data[VECTOR_ELEMENT_ID]);
        data[VECTOR_ELEMENT_NAME] = DBConvert.getString(data[VECTOR_ELEMENT_NAME]);
        //fix up the primary key
        data[VECTOR_VALUE_ID] = DBConvert.getGUIDasString(data[VECTOR_VALUE_ID]);
        //fix any automatic numbers
        data[VECTOR_VALUE_LISTORDER] = DBConvert.getInteger(data[VECTOR_VALUE_LISTORDER]);
    }

}
