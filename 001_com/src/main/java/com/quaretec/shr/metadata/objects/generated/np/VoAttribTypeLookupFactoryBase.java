/*
 * Describes the vo_attrib_type_lookup table to the lazy metadata loader: two columns, one parent
 * (app_module) and one child collection of value object attributes. Static maps and key arrays,
 * built once at class load and shared by all instances, tell the base factory where each value
 * sits. The query methods pass a key column list and its matching values to the storage manager
 * and cast the answer. convert normalizes a read row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for lookup of value object attribute types
 */

public class VoAttribTypeLookupFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "vo_attrib_type_lookup";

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

    protected static Map colNameToIndex;
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    //the 0->1 is just first use, then after that it is just the index in the objects data array of the data

    public static final int VO_ATTRIB_TYPE = 0;
    public static final int APP_MODULE_ID = 1;

    //the 0->0 is just first use, then after that it is just the index in the objects data array of the data

    public static final int APP_MODULE_OBJ = 0;

    //The index into the child object array: each type of child gets its own slot.

    public static final int VALUE_OBJECT_ATTRIBUTE_BY_VO_ATTRIB_TYPE = 0;

    static {
        colNameToIndex = new HashMap();
        colNameToIndex.put("vo_attrib_type", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        parentNameToIndex = new HashMap();
        // The parent entry is {parent slot APP_MODULE_OBJ (0), row column APP_MODULE_ID (1), table
        // name}.
        parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(1), "app_module"});
        childNameToIndex = new HashMap();
        // Child slot index 0 matches VALUE_OBJECT_ATTRIBUTE_BY_VO_ATTRIB_TYPE and the one-element
        // childObjs array made in VoAttribTypeLookupBase.setup.
        childNameToIndex.put("value_object_attribute_by_vo_attrib_type", new Integer(0));
    }

    public static final String[] PRIMARY_KEY = new String[]{"vo_attrib_type"};
    /**
     * This array is empty because the table has no alternate keys, so getAK and getByAK throw
     * ArrayIndexOutOfBoundsException for any index.
     */
    public static final String[][] aks = new String[][]{
                                                       };
    public static final String[][] nonUniqueKeys = new String[][]{
            {"app_module_id"},
                                                                 };
    public static final String SORT_COLUMN = null;

    public VoAttribTypeLookupFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public VoAttribTypeLookup getById(String id) {
        // The id is matched against vo_attrib_type, the single primary key column.
        return (VoAttribTypeLookup) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }

    public VoAttribTypeLookup getByAK(int akID, Object[] values) {
        return (VoAttribTypeLookup) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new VoAttribTypeLookup();
    }

    public BaseMetaObject[] allocateEmptyArray(int length) {
        // The runtime type is VoAttribTypeLookup[], so callers can cast the result.
        return new VoAttribTypeLookup[length];
    }

    public VoAttribTypeLookup[] getAll() {
        // Null keys request every row, and a null answer passes through unchanged.
        return (VoAttribTypeLookup[]) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public VoAttribTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        VoAttribTypeLookup[] ans = (VoAttribTypeLookup[]) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{(app_module_id)});
        // A null answer becomes a zero-length array, so callers need no null check.
        if (ans == null)
            return new VoAttribTypeLookup[0];
        return ans;
    }

    public void init() {
    }

    /**
     * Rewrites both slots in place with getGUIDasString. VoAttribTypeLookupBase casts the
     * vo_attrib_type slot to String, so it depends on this step.
     */
    public void convert(Object[] data) {
        //fix up the GUIDs:
        data[APP_MODULE_ID] = DBConvert.getGUIDasString(data[APP_MODULE_ID]);
        //fix up the primary key
        data[VO_ATTRIB_TYPE] = DBConvert.getGUIDasString(data[VO_ATTRIB_TYPE]);
    }

}
