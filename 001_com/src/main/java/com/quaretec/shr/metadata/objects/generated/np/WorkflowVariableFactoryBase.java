/*
 * Describes the workflow_variable table to the lazy metadata layer and loads WorkflowVariable
 * objects from it. Column positions, parent slots and key column sets are fixed in static fields.
 * Each lookup passes one key set with its values to the storage manager obtained from
 * getMetaFactory() and casts the result. WorkflowVariableBase reads rows by the same position
 * constants, so a change to a column position has to be made consistently in colNameToIndex, the
 * int constants and convert.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class WorkflowVariableFactoryBase extends BaseFactory {
    public WorkflowVariableFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public static final String TABLE_NAME = "workflow_variable";

    /**
     * Alternate key 0 spans three columns, and the values are packed in the order of aks[0]:
     * process_ver_id, variable_name, activity_id. Passing them in another order queries the wrong
     * columns.
     */
    public WorkflowVariable getByProcessVerIdAndVariableNameAndActivityId(
        String process_ver_id, String variable_name, String activity_id)
        throws MetaLoadRuntimeException {
        return getByAK(0,
            new Object[] { process_ver_id, variable_name, activity_id });
    }

    public boolean useWeakRefs() {
        return true;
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

    /**
     * Only i = 0 exists; other values throw ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int i) {
        return aks[i];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * Maps each column name to its row position; the values must equal the *_ID and VARIABLE_NAME
     * constants, e.g. activity_id is 3 both here and in ACTIVITY_ID.
     */
    protected static Map colNameToIndex = new HashMap();

    static {
        colNameToIndex.put("workflow_variable_id", new Integer(0));
        colNameToIndex.put("process_ver_id", new Integer(1));
        colNameToIndex.put("variable_name", new Integer(2));
        colNameToIndex.put("activity_id", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
    }

    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    public static final int WORKFLOW_VARIABLE_ID = 0;
    public static final int PROCESS_VER_ID = 1;
    public static final int VARIABLE_NAME = 2;
    public static final int ACTIVITY_ID = 3;
    public static final int APP_MODULE_ID = 4;
    /**
     * Parent cache slots read by WorkflowVariableBase, whose setup allocates exactly three, one
     * for each of these values 0 to 2.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int ACTIVITY_OBJ = 1;
    public static final int PROCESS_VER_OBJ = 2;
    /**
     * Single child slot, matching childNameToIndex and the one-element childObjs in
     * WorkflowVariableBase.
     */
    public static final int DBL_EXPRESSION_BY_OBJECT_ID = 0;
    public static final String[] PRIMARY_KEY = { "workflow_variable_id" };
    public static final String[][] aks = {
            { "process_ver_id", "variable_name", "activity_id" }
        };
    /**
     * Order matters: getByActivityId uses index 0, getByAppModuleId index 1 and getByProcessVerId
     * index 2.
     */
    public static final String[][] nonUniqueKeys = {
            { "activity_id" }, { "app_module_id" }, { "process_ver_id" }
        };
    public static final String SORT_COLUMN = null;

    static {
        // Entries are {parent slot, column position, referenced name}; e.g. process_ver_id gives
        // {2, 1, "process_ver"}, since PROCESS_VER_OBJ is 2 and PROCESS_VER_ID is 1. Slot and
        // column numbers differ in every entry, so neither can stand in for the other.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id",
            new Object[] {
                new Integer(0), new Integer(4), "app_module"
            });
        parentNameToIndex.put("activity_id",
            new Object[] {
                new Integer(1), new Integer(3), "activity"
            });
        parentNameToIndex.put("process_ver_id",
            new Object[] {
                new Integer(2), new Integer(1), "process_ver"
            });
    }

    static {
        childNameToIndex = new HashMap();
        childNameToIndex.put("dbl_expression_by_object_id", new Integer(0));
    }

    public WorkflowVariable getById(String id) {
        return (WorkflowVariable) getMetaFactory()
                                      .getStorageManager()
                                      .queryMeta(TABLE_NAME, PRIMARY_KEY,
                new Object[] { id });
    }

    /**
     * akID must be 0 here; values must hold one value per column of aks[akID], in that order.
     */
    public WorkflowVariable getByAK(int akID, Object[] values) {
        return (WorkflowVariable) getMetaFactory()
                                      .getStorageManager()
                                      .queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new WorkflowVariable();
    }

    /**
     * An array of runtime type WorkflowVariable[] is what the casts in getAll and the getBy...Id
     * methods need; any other array type makes them throw ClassCastException.
     */
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new WorkflowVariable[num];
    }

    public WorkflowVariable[] getAll() {
        return (WorkflowVariable[]) getMetaFactory().getStorageManager()
                                                       .queryMeta(TABLE_NAME,
                null, null);
    }

    public void init() {
        // custom factory initialization can be done here
    }

    /**
     * A null result is replaced by a zero-length array, so these three getBy...Id methods never
     * return null.
     */
    public WorkflowVariable[] getByActivityId(String activity_id)
        throws MetaLoadRuntimeException {
        WorkflowVariable[] ans = (WorkflowVariable[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[0], new Object[] { activity_id });

        if (ans == null) {
            return new WorkflowVariable[0];
        }

        return ans;
    }

    public WorkflowVariable[] getByAppModuleId(String app_module_id)
        throws MetaLoadRuntimeException {
        WorkflowVariable[] ans = (WorkflowVariable[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[1], new Object[] { app_module_id });

        if (ans == null) {
            return new WorkflowVariable[0];
        }

        return ans;
    }

    public WorkflowVariable[] getByProcessVerId(String process_ver_id)
        throws MetaLoadRuntimeException {
        WorkflowVariable[] ans = (WorkflowVariable[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[2], new Object[] { process_ver_id });

        if (ans == null) {
            return new WorkflowVariable[0];
        }

        return ans;
    }

    /**
     * Rewrites the raw row in place: four id columns go through DBConvert.getGUIDasString and
     * variable_name goes through DBConvert.getString. values needs at least five entries, the
     * highest index being APP_MODULE_ID at 4.
     */
    public void convert(Object[] values) {
        values[ACTIVITY_ID] = DBConvert.getGUIDasString(values[ACTIVITY_ID]);
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[PROCESS_VER_ID] = DBConvert.getGUIDasString(values[PROCESS_VER_ID]);
        values[VARIABLE_NAME] = DBConvert.getString(values[VARIABLE_NAME]);
        values[WORKFLOW_VARIABLE_ID] = DBConvert.getGUIDasString(values[WORKFLOW_VARIABLE_ID]);
    }
}
