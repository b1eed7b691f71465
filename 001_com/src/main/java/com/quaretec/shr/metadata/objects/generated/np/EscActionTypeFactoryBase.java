/*
 * Describes the esc_action_type table to the lazy metadata layer and loads its rows as
 * EscActionType objects through the meta factory's storage manager. Static tables, filled when the
 * class loads, give column positions, one parent link to app_module, one child link to
 * esc_action_type_param, the primary key and one non-unique key on app_module_id; there are no
 * alternate keys. Lookups hand this table name, a key's column list and the values to queryMeta.
 * convert normalises a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class EscActionTypeFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "esc_action_type";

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
     * This map is built by its initializer before the static block runs, since it is declared
     * first; the block only fills it.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    public static final int ESC_ACTION_TYPE_ID = 0;
    public static final int TYPE_NAME = 1;
    public static final int EVENT_CODE = 2;
    public static final int APP_MODULE_ID = 3;

    public static final int APP_MODULE_OBJ = 0;

    public static final int ESC_ACTION_TYPE_PARAM_BY_ESC_ACTION_TYPE_ID = 0;

    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("esc_action_type_id", new Integer(0));
        colNameToIndex.put("type_name", new Integer(1));
        colNameToIndex.put("event_code", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));

        parentNameToIndex = new HashMap();
        // The entry layout is parent cache slot, foreign key column, parent table: slot 0 matches
        // APP_MODULE_OBJ and column 3 matches APP_MODULE_ID.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(3), "app_module"});

        childNameToIndex = new HashMap();
        childNameToIndex.put("esc_action_type_param_by_esc_action_type_id", new Integer(0));

        PRIMARY_KEY = new String[] {"esc_action_type_id"};
        // This array is empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
        // index.
        aks = new String[][] {};
        nonUniqueKeys = new String[][] { new String[] {"app_module_id"} };
        SORT_COLUMN = null;
    }

    public EscActionTypeFactoryBase(MetaFactory metaFactory) { super(metaFactory); }
    /**
     * Returns true; EscActionTypeBase unwraps WeakReference entries in its caches and reloads the
     * object when a reference has been cleared.
     */
    public boolean useWeakRefs() { return true; }
    public EscActionType getById(String id) { return (EscActionType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id}); }
    public EscActionType getByAK(int akID, Object[] values) { return (EscActionType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values); }

    public BaseMetaObject allocateEmpty() { return new EscActionType(); }
    public BaseMetaObject[] allocateEmptyArray(int num) { return new EscActionType[num]; }

    public EscActionType[] getAll() { return (EscActionType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }

    public void init() {
    }

    public EscActionType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        EscActionType[] ans = (EscActionType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
        // A null result is replaced by an empty array, so callers never receive null.
        if (ans==null) ans = new EscActionType[0];
        return ans;
    }

    public void convert(Object[] values) {
        // Each slot is converted on its own, so the order does not matter: the two ID columns
        // become GUID strings, event_code becomes an Integer and type_name becomes a String.
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[2] = DBConvert.getInteger(values[2]);
        values[1] = DBConvert.getString(values[1]);
    }

}
