/*
 * Describes the esc_action_type_param table to the lazy metadata layer and loads its rows as
 * EscActionTypeParam objects through the meta factory's storage manager. Static tables, built when
 * the class loads, give column positions, two parent links (app_module and esc_action_type), no
 * child links, the primary key and two non-unique keys; there are no alternate keys.
 * getByEscActionTypeId is the lookup EscActionTypeBase uses to list the parameters of one action
 * type. convert normalises a raw row in place before it becomes an object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class EscActionTypeParamFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "esc_action_type_param";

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
     * This map is created by its initializer before the static block, which is declared after it
     * and only adds entries.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    public static final int ESC_ACTION_TYPE_PARAM_ID = 0;
    public static final int ESC_ACTION_TYPE_ID = 1;
    public static final int PARAM_NAME = 2;
    public static final int APP_MODULE_ID = 3;

    public static final int APP_MODULE_OBJ = 0;
    public static final int ESC_ACTION_TYPE_OBJ = 1;

    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("esc_action_type_param_id", new Integer(0));
        colNameToIndex.put("esc_action_type_id", new Integer(1));
        colNameToIndex.put("param_name", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));

        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(3), "app_module"});
        // The entry layout is parent cache slot, foreign key column, parent table: slot 1 is
        // ESC_ACTION_TYPE_OBJ and column 1 is ESC_ACTION_TYPE_ID.
        parentNameToIndex.put("esc_action_type_id", new Object[] {new Integer(1), new Integer(1), "esc_action_type"});

        childNameToIndex = new HashMap();

        PRIMARY_KEY = new String[] {"esc_action_type_param_id"};
        // This array is empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
        // index.
        aks = new String[][] {};
        // Entries are used by position: getByAppModuleId reads entry 0 and getByEscActionTypeId
        // reads entry 1.
        nonUniqueKeys = new String[][] { new String[] {"app_module_id"}, new String[] {"esc_action_type_id"} };
        SORT_COLUMN = null;
    }

    public EscActionTypeParamFactoryBase(MetaFactory metaFactory) { super(metaFactory); }
    public boolean useWeakRefs() { return true; }
    public EscActionTypeParam getById(String id) { return (EscActionTypeParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id}); }
    public EscActionTypeParam getByAK(int akID, Object[] values) { return (EscActionTypeParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values); }

    public BaseMetaObject allocateEmpty() { return new EscActionTypeParam(); }
    public BaseMetaObject[] allocateEmptyArray(int num) { return new EscActionTypeParam[num]; }

    public EscActionTypeParam[] getAll() { return (EscActionTypeParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }

    public void init() {
    }

    public EscActionTypeParam[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        EscActionTypeParam[] ans = (EscActionTypeParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
        if (ans==null) ans = new EscActionTypeParam[0];
        return ans;
    }
    public EscActionTypeParam[] getByEscActionTypeId(String esc_action_type_id) throws MetaLoadRuntimeException {
        // Matches rows on esc_action_type_id through nonUniqueKeys[1]; a null result becomes an
        // empty array, so the caller in EscActionTypeBase always gets an array.
        EscActionTypeParam[] ans = (EscActionTypeParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {esc_action_type_id});
        if (ans==null) ans = new EscActionTypeParam[0];
        return ans;
    }

    public void convert(Object[] values) {
        // Each slot is converted on its own, so the order does not matter: the three ID columns
        // become GUID strings and param_name becomes a String.
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[2] = DBConvert.getString(values[2]);
    }

}
