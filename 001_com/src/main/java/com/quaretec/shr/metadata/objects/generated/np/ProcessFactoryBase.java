/*
 * Describes the process table to the generic loader and runs its queries. Static maps and arrays
 * give the column positions, the primary, alternate and non-unique keys, and the parent and child
 * relation slots that ProcessBase indexes. Every lookup sends TABLE_NAME, a list of key columns
 * and matching values to the MetaFactory's storage manager, and the result is cast to Process or
 * Process[]. convert passes each raw column through a DBConvert method so the row holds the types
 * the ProcessBase getters cast to. allocateEmpty and allocateEmptyArray create instances and
 * arrays of this table's type.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ProcessFactoryBase extends BaseFactory {

    public Process getByProcessName(String process_name) throws MetaLoadRuntimeException {
        // Alternate key 0 is the single column process_name, so the one-element value array lines
        // up with aks[0].
        return getByAK(0, new Object[] {  process_name });
    }

    public String getTableName() {
        return TABLE_NAME;
    }
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    /**
     * aks has one entry, so any index other than 0 throws ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int i) {return aks[i]; }
    public String[][] getAKs() { return aks; }
    /**
     * Valid indexes are 0 to 2: app_module_id, exec_location and process_type_id.
     */
    public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }
    /**
     * Normal constructor.
     */
    public ProcessFactoryBase(MetaFactory metaFactory) { super(metaFactory); }

    /**
     * Always true for this table; the ProcessBase relation getters unwrap a WeakReference slot and
     * reload when it has been cleared.
     */
    public boolean useWeakRefs() { return true; }
    /** Get using the Primary Key
     * @param process_id
     **/
    public Process getById(String process_id) {

        // The values array must line up with PRIMARY_KEY, which has one column, so its single
        // element is the process_id.
        Object values[] = new Object[1];
        values[0] = process_id;

        // For example, getById(id) queries table process on column process_id with value id; the
        // cast expects a Process or null for a single-key match.
        return (Process) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, values);
    }

    public Process getByAK(int whichAK, Object[] valuesForThisAK)
    {
        // whichAK selects the column list from aks, and valuesForThisAK must hold one value per
        // column in that list, in the same order.
        Process ans = (Process) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[whichAK], valuesForThisAK);
        return ans;
    }
    /** The table name **/
    public static final String TABLE_NAME = "process";

    /** Column names mapped to values in SQL SELECT */
    protected static Map colNameToIndex = new HashMap();
    /**
     * Positions in the row array; they must match the integers put into colNameToIndex below and
     * the indexes convert writes.
     */
    public static final int PROCESS_ID = 0;
    public static final int EXEC_LOCATION = 1;
    public static final int PROCESS_TYPE_ID = 2;
    public static final int PROCESS_NAME = 3;
    public static final int APP_MODULE_ID = 4;
    public static final int ASYNC_FLAG = 5;
    public static final int DFLT_ACTIVITY_COMPLETION_FLAG = 6;
    public static final int USAGE_CATEGORY_LKP = 7;
    public static final int PUBLISH_TASK_FLAG = 8;
    static {
        // Each column name maps to the same integer as its constant above, for example
        // process_name to 3, which is PROCESS_NAME.
        colNameToIndex.put("process_id",new Integer(0));
        colNameToIndex.put("exec_location",new Integer(1));
        colNameToIndex.put("process_type_id",new Integer(2));
        colNameToIndex.put("process_name",new Integer(3));
        colNameToIndex.put("app_module_id",new Integer(4));
        colNameToIndex.put("async_flag",new Integer(5));
        colNameToIndex.put("dflt_activity_completion_flag",new Integer(6));
        colNameToIndex.put("usage_category_lkp",new Integer(7));
        colNameToIndex.put("publish_task_flag",new Integer(8));
    }

    /** Memory pointers **/

    public static final int EXEC_LOCATION_OBJ = 0;
    /**
     * Slot numbers in ProcessBase.parentObjs, separate from the column positions; with
     * EXEC_LOCATION_OBJ at 0 the three parent slots run from 0 to 2.
     */
    public static final int PROCESS_TYPE_OBJ = 1;
    public static final int APP_MODULE_OBJ = 2;
    /** Parent mapping: column name to { parent object index, column index, parent table } **/
    protected static Map parentNameToIndex;
    static {
        // Each entry is {parent slot, column index, parent table}; for example, exec_location maps
        // to {0, 1, wf_exec_location_lookup}, the slot and column that ProcessBase.getExecLocation
        // uses.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("exec_location",new Object[] { new Integer(EXEC_LOCATION_OBJ), new Integer(EXEC_LOCATION), "wf_exec_location_lookup"});
        parentNameToIndex.put("process_type_id",new Object[] { new Integer(PROCESS_TYPE_OBJ), new Integer(PROCESS_TYPE_ID), "process_type"});
        parentNameToIndex.put("app_module_id",new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    }

    /**
     * Slot numbers in ProcessBase.childObjs, which setup sizes to three; each name in
     * childNameToIndex maps to one of them.
     */
    public static final int ACTIVITY_BY_SUBWORKFLOW_PROCESS_ID = 0;
    public static final int PROCESS_VER_BY_PROCESS_ID = 1;
    public static final int WF_CATEGORY_MAPPING_BY_PROCESS_ID = 2;
    /** Child mapping: child name to list index **/
    protected static Map childNameToIndex;
    static {
        childNameToIndex = new HashMap();
        childNameToIndex.put("activity_by_subworkflow_process_id", new Integer(ACTIVITY_BY_SUBWORKFLOW_PROCESS_ID));
        childNameToIndex.put("process_ver_by_process_id", new Integer(PROCESS_VER_BY_PROCESS_ID));
        childNameToIndex.put("wf_category_mapping_by_process_id", new Integer(WF_CATEGORY_MAPPING_BY_PROCESS_ID));
    }
    /** List of Primary Key column names **/
    public static final String PRIMARY_KEY[] = {"process_id"};

    /** The alternate keys */
    public static final String aks[][] = new String[1][];
    static {
        // process_name is the only alternate key, used by getByProcessName.
        aks[0] = new String[] {"process_name"};
    }

    /** Non-unique keys **/
    public static final String nonUniqueKeys[][] = new String[3][];
    static {
        // Filled by three static blocks that run in textual order after the three-entry array is
        // created; getByAppModuleId, getByExecLocation and getByProcessTypeId read indexes 0, 1
        // and 2.
        nonUniqueKeys[0] = new String[] {"app_module_id"};
    }
    static {
        nonUniqueKeys[1] = new String[] {"exec_location"};
    }
    static {
        nonUniqueKeys[2] = new String[] {"process_type_id"};
    }

    /** Sort column */
    public static final String SORT_COLUMN = null;

    /**
     * Return all rows.
     */
    public Process[] getAll() {

        // Null key columns and null values ask the storage manager for every row of the table.
        Object results = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);

        return (Process[]) results;

    }

    public BaseMetaObject allocateEmpty() {
        // Returns a new, unfilled Process of this table's concrete type.
        return new Process();
    }

    public BaseMetaObject[] allocateEmptyArray(int nelems) {
        // ProcessTypeBase.getProcessByProcessTypeId calls this with 0 to get a typed zero-length
        // array that means no rows.
        return new Process[nelems];

    }

    public void init() {


    }

    /** Get by non unique key- returns an array */
    public Process[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {

        Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[] { app_module_id });
        // A null query result becomes a new empty array, so these non-unique key lookups never
        // return null.
        if ( ans == null ) return new Process[0]; else return (Process[]) ans;
    }

    /** Returns an array */
    public Process[] getByExecLocation(String exec_location) throws MetaLoadRuntimeException {

        Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[] { exec_location });
        if ( ans == null ) return new Process[0]; else return (Process[]) ans;
    }

    /** Returns an array */
    public Process[] getByProcessTypeId(String process_type_id) throws MetaLoadRuntimeException {

        Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[] { process_type_id });
        // ProcessTypeBase.getProcessByProcessTypeId calls this with its own ID and returns what
        // comes back.
        if ( ans == null ) return new Process[0]; else return (Process[]) ans;
    }

    /**
     * Rewrites the raw values in place with one DBConvert call per column; the calls are not in
     * column order, but each index from 0 to 8 is set exactly once.
     */
    public void convert(Object[] vals) {

        // GUID columns 0, 1, 2 and 4 (process_id, exec_location, process_type_id, app_module_id)
        // become strings, which the ProcessBase getters and the getById calls cast to String.
        vals[4] = DBConvert.getGUIDasString(vals[4]);
        // Columns 5, 6 and 8 are the flag columns read back as Integer, while columns 3 and 7 go
        // through getString.
        vals[5] = DBConvert.getInteger(vals[5]);
        vals[6] = DBConvert.getInteger(vals[6]);
        vals[1] = DBConvert.getGUIDasString(vals[1]);
        vals[0] = DBConvert.getGUIDasString(vals[0]);
        vals[3] = DBConvert.getString(vals[3]);
        vals[2] = DBConvert.getGUIDasString(vals[2]);
        vals[8] = DBConvert.getInteger(vals[8]);
        vals[7] = DBConvert.getString(vals[7]);
    }

}
