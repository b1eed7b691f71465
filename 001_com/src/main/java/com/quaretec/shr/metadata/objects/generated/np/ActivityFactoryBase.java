/*
 * Describes the activity table to the lazy metadata layer and loads Activity objects from it.
 * Static maps and key arrays record where each column sits in a row, which parent rows and child
 * lists an activity links to, and which column sets can be looked up; BaseFactory reads them
 * through the get accessors. Every lookup passes TABLE_NAME, a key column list and matching values
 * to the MetaFactory's storage manager and casts the result. convert uses the column index
 * constants to rewrite each raw row's values in place as Strings, Integers and dates. The column
 * constants, colNameToIndex and convert must agree position for position.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class ActivityFactoryBase extends BaseFactory {

    /**
     * Passed as the first argument of every storage-manager query in this class.
     */
    public  static final String TABLE_NAME = "activity";
    
    /**
     * Uses alternate key 0, whose columns are process_ver_id then activity_name, so the two values
     * must be given in that order; it returns one Activity rather than an array.
     */
    public Activity getByProcessVerIdAndActivityName(String process_ver_id, String activity_name) throws MetaLoadRuntimeException {
        return getByAK(0,new Object[]{process_ver_id, activity_name});
    }
    
	public String getTableName() { return TABLE_NAME; }
	/**
	 * These accessors return static tables, so all instances expose the same maps and arrays, and
	 * a change made through one instance is seen by every other.
	 */
	public java.util.Map getColNameToIndex() { return colNameToIndex; }
	public java.util.Map getChildNameToIndex() { return childNameToIndex; }
	public java.util.Map getParentNameToIndex() { return parentNameToIndex; }
	public String[] getPK() { return PRIMARY_KEY; }
	/**
	 * aks has a single entry, so any i other than 0 throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i) { return aks[i]; }
	public String[][] getAKs() { return aks; }
	/**
	 * Valid indexes run from 0 to 11, one for each entry in nonUniqueKeys.
	 */
	public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
	public String getSortColumn() { return SORT_COLUMN; }


    /**
     * Created at declaration and filled by the first static block; static initializers run in
     * textual order, so the map exists before the puts run.
     */
    protected static java.util.Map colNameToIndex = new java.util.HashMap();
    /**
     * Maps a child relation name to its child slot index; assigned in the third static block.
     */
    protected static java.util.Map childNameToIndex;
    /**
     * Maps a parent column name to a three-element array: parent slot index, column position in
     * the row, and parent table name.
     */
    protected static java.util.Map parentNameToIndex;
    
    /**
     * index to column activity_id
     */
    public final static int ACTIVITY_ID = 0;

    /**
     * index to column while_dbl_expression_id
     */
    public final static int WHILE_DBL_EXPRESSION_ID = 1;

    /**
     * index to column subworkflow_bio_reference_id
     */
    public final static int SUBWORKFLOW_BIO_REFERENCE_ID = 2;

    /**
     * index to column subworkflow_process_id
     */
    public final static int SUBWORKFLOW_PROCESS_ID = 3;

    /**
     * index to column process_ver_id
     */
    public final static int PROCESS_VER_ID = 4;

    /**
     * index to column activity_name
     */
    public final static int ACTIVITY_NAME = 5;

    /**
     * index to column activity_type
     */
    public final static int ACTIVITY_TYPE = 6;

    /**
     * index to column x_position
     */
    public final static int X_POSITION = 7;

    /**
     * index to column y_position
     */
    public final static int Y_POSITION = 8;

    /**
     * index to column expected_duration
     */
    public final static int EXPECTED_DURATION = 9;

    /**
     * index to column delay_type
     */
    public final static int DELAY_TYPE = 10;

    /**
     * index to column delay_duration_unit
     */
    public final static int DELAY_DURATION_UNIT = 11;

    /**
     * index to column absolute_time
     */
    public final static int ABSOLUTE_TIME = 12;

    /**
     * index to column delay
     */
    public final static int DELAY = 13;

    /**
     * index to column app_module_id
     */
    public final static int APP_MODULE_ID = 14;

    /**
     * index to column parent_activity_id
     */
    public final static int PARENT_ACTIVITY_ID = 15;

    /**
     * index to column expected_duration_unit
     */
    public final static int EXPECTED_DURATION_UNIT = 16;

    /**
     * index to column wf_autoact_type
     */
    public final static int WF_AUTOACT_TYPE = 17;

    /**
     * index to column manual_completion_flag
     */
    public final static int MANUAL_COMPLETION_FLAG = 18;

    /**
     * index to column percentage_completion
     */
    public final static int PERCENTAGE_COMPLETION = 19;

    /**
     * index to column list_order
     */
    public final static int LIST_ORDER = 20;

    /**
     * index to column anchor_activity_id
     */
    public final static int ANCHOR_ACTIVITY_ID = 21;

    /**
     * index to parent object anchor_activity_id
     */
    public final static int ANCHOR_ACTIVITY_OBJ = 0;

    /**
     * index to parent object wf_autoact_type
     */
    public final static int WF_AUTOACT_TYPE_OBJ = 1;

    /**
     * index to parent object expected_duration_unit
     */
    public final static int EXPECTED_DURATION_UNIT_OBJ = 2;

    /**
     * index to parent object while_dbl_expression_id
     */
    public final static int WHILE_DBL_EXPRESSION_OBJ = 3;

    /**
     * index to parent object subworkflow_bio_reference_id
     */
    public final static int SUBWORKFLOW_BIO_REFERENCE_OBJ = 4;

    /**
     * index to parent object subworkflow_process_id
     */
    public final static int SUBWORKFLOW_PROCESS_OBJ = 5;

    /**
     * index to parent object parent_activity_id
     */
    public final static int PARENT_ACTIVITY_OBJ = 6;

    /**
     * index to parent object app_module_id
     */
    public final static int APP_MODULE_OBJ = 7;

    /**
     * index to parent object delay_duration_unit
     */
    public final static int DELAY_DURATION_UNIT_OBJ = 8;

    /**
     * index to parent object delay_type
     */
    public final static int DELAY_TYPE_OBJ = 9;

    /**
     * index to parent object process_ver_id
     */
    public final static int PROCESS_VER_OBJ = 10;

    /**
     * index to parent object activity_type
     */
    public final static int ACTIVITY_TYPE_OBJ = 11;

    
    /**
     * index to children number 0 which is class activity for anchor_activity_id
     */
    public final static int ACTIVITY_BY_ANCHOR_ACTIVITY_ID = 0;

    /**
     * index to children number 1 which is class activity for parent_activity_id
     */
    public final static int ACTIVITY_BY_PARENT_ACTIVITY_ID = 1;

    /**
     * index to children number 2 which is class task for activity_id
     */
    public final static int TASK_BY_ACTIVITY_ID = 2;

    /**
     * index to children number 3 which is class transition for src_activity_id
     */
    public final static int TRANSITION_BY_SRC_ACTIVITY_ID = 3;

    /**
     * index to children number 4 which is class transition for dest_activity_id
     */
    public final static int TRANSITION_BY_DEST_ACTIVITY_ID = 4;

    /**
     * index to children number 5 which is class wf_email_activity for activity_id
     */
    public final static int WF_EMAIL_ACTIVITY_BY_ACTIVITY_ID = 5;

    /**
     * index to children number 6 which is class workflow_variable for activity_id
     */
    public final static int WORKFLOW_VARIABLE_BY_ACTIVITY_ID = 6;

    /**
     * The single key column used by getById, which supplies one value for it.
     */
    public final static String[] PRIMARY_KEY = new String[]{"activity_id"};

    /**
     * Alternate keys are addressed by position; entry 0 backs getByProcessVerIdAndActivityName.
     */
    public final static String[][] aks = new String[][]{
        new String[]{"process_ver_id","activity_name"}
    };

    /**
     * The getByX methods below use fixed indexes into this array; for example, getByProcessVerId
     * uses entry 7, process_ver_id. Inserting or reordering entries shifts those indexes and makes
     * the methods query the wrong column.
     */
    public final static String[][] nonUniqueKeys = new String[][]{
        new String[]{"activity_type"}
        ,new String[]{"anchor_activity_id"}
        ,new String[]{"app_module_id"}
        ,new String[]{"delay_duration_unit"}
        ,new String[]{"delay_type"}
        ,new String[]{"expected_duration_unit"}
        ,new String[]{"parent_activity_id"}
        ,new String[]{"process_ver_id"}
        ,new String[]{"subworkflow_bio_reference_id"}
        ,new String[]{"subworkflow_process_id"}
        ,new String[]{"wf_autoact_type"}
        ,new String[]{"while_dbl_expression_id"}
    };
    
    /**
     * No sort column is declared for this table, so getSortColumn returns null.
     */
    public final static String SORT_COLUMN = null;
    
    static {
        // Each position here must equal its int constant; for example, process_ver_id maps to 4,
        // the same as PROCESS_VER_ID, and convert relies on the same numbering.
        colNameToIndex.put("activity_id", new Integer(0));
        colNameToIndex.put("while_dbl_expression_id", new Integer(1));
        colNameToIndex.put("subworkflow_bio_reference_id", new Integer(2));
        colNameToIndex.put("subworkflow_process_id", new Integer(3));
        colNameToIndex.put("process_ver_id", new Integer(4));
        colNameToIndex.put("activity_name", new Integer(5));
        colNameToIndex.put("activity_type", new Integer(6));
        colNameToIndex.put("x_position", new Integer(7));
        colNameToIndex.put("y_position", new Integer(8));
        colNameToIndex.put("expected_duration", new Integer(9));
        colNameToIndex.put("delay_type", new Integer(10));
        colNameToIndex.put("delay_duration_unit", new Integer(11));
        colNameToIndex.put("absolute_time", new Integer(12));
        colNameToIndex.put("delay", new Integer(13));
        colNameToIndex.put("app_module_id", new Integer(14));
        colNameToIndex.put("parent_activity_id", new Integer(15));
        colNameToIndex.put("expected_duration_unit", new Integer(16));
        colNameToIndex.put("wf_autoact_type", new Integer(17));
        colNameToIndex.put("manual_completion_flag", new Integer(18));
        colNameToIndex.put("percentage_completion", new Integer(19));
        colNameToIndex.put("list_order", new Integer(20));
        colNameToIndex.put("anchor_activity_id", new Integer(21));
    }
    static {
        // Parent slot order differs from column order. For example, anchor_activity_id gets slot 0
        // (ANCHOR_ACTIVITY_OBJ) but column 21 (ANCHOR_ACTIVITY_ID), so this array is what pairs
        // the two.
        parentNameToIndex = new java.util.HashMap();
        parentNameToIndex.put("anchor_activity_id", new Object[]{new Integer(0), new Integer(21), "activity"});
        parentNameToIndex.put("wf_autoact_type", new Object[]{new Integer(1), new Integer(17), "wf_autoact_type_lookup"});
        parentNameToIndex.put("expected_duration_unit", new Object[]{new Integer(2), new Integer(16), "duration_unit_lookup"});
        parentNameToIndex.put("while_dbl_expression_id", new Object[]{new Integer(3), new Integer(1), "dbl_expression"});
        parentNameToIndex.put("subworkflow_bio_reference_id", new Object[]{new Integer(4), new Integer(2), "bio_reference"});
        parentNameToIndex.put("subworkflow_process_id", new Object[]{new Integer(5), new Integer(3), "process"});
        // parent_activity_id, like anchor_activity_id, points back to the activity table itself,
        // using slot 6 and column 15.
        parentNameToIndex.put("parent_activity_id", new Object[]{new Integer(6), new Integer(15), "activity"});
        parentNameToIndex.put("app_module_id", new Object[]{new Integer(7), new Integer(14), "app_module"});
        // delay_duration_unit resolves against the same duration_unit_lookup table as
        // expected_duration_unit but uses its own slot, 8 instead of 2, so the two parents occupy
        // separate slots.
        parentNameToIndex.put("delay_duration_unit", new Object[]{new Integer(8), new Integer(11), "duration_unit_lookup"});
        parentNameToIndex.put("delay_type", new Object[]{new Integer(9), new Integer(10), "delay_type_lookup"});
        parentNameToIndex.put("process_ver_id", new Object[]{new Integer(10), new Integer(4), "process_ver"});
        parentNameToIndex.put("activity_type", new Object[]{new Integer(11), new Integer(6), "activity_type_lookup"});
    }
    static {
        // Each name pairs a child table with the column that references this activity, and the
        // number equals the matching int constant; for example, transition_by_dest_activity_id is
        // 4.
        childNameToIndex = new java.util.HashMap();
        childNameToIndex.put("activity_by_anchor_activity_id", new Integer(0));
        childNameToIndex.put("activity_by_parent_activity_id", new Integer(1));
        childNameToIndex.put("task_by_activity_id", new Integer(2));
        childNameToIndex.put("transition_by_src_activity_id", new Integer(3));
        childNameToIndex.put("transition_by_dest_activity_id", new Integer(4));
        childNameToIndex.put("wf_email_activity_by_activity_id", new Integer(5));
        childNameToIndex.put("workflow_variable_by_activity_id", new Integer(6));
    }
    /**
     * The lookups below reach the storage manager through getMetaFactory() on the factory handed
     * to BaseFactory here.
     */
    public ActivityFactoryBase(MetaFactory parentFactory) {
        super(parentFactory);
    }
    
    public boolean useWeakRefs() {
        return true;
    }
        
    /**
     * Queries by the one primary key column with a one-element value array and casts the result to
     * Activity; unlike the getByX methods, it does not replace a null result.
     */
    public Activity getById(String id) {
        return (Activity) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id});
    }
    
    /**
     * akId selects the column list from aks, and parms must hold one value per column in the same
     * order; only 0 is a valid akId for this table.
     */
    public Activity getByAK(int akId, Object[] parms) {
        return (Activity) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akId], parms);
    }
    
    /**
     * Returns a blank Activity, the concrete type that the casts in this class expect.
     */
    public BaseMetaObject allocateEmpty() {
        return new Activity();
    }
    
    /**
     * Returns a real Activity[] rather than a BaseMetaObject[], so callers such as
     * ActivityTypeLookupBase can cast the zero-length result to Activity[] without a
     * ClassCastException.
     */
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new Activity[size];
    }
    
    /**
     * Passes null key columns and null values to ask for the whole table; the result is returned
     * as queryMeta gives it, without the null-to-empty replacement used below.
     */
    public Activity[] getAll() {
        return (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    
    /**
     * Matches on nonUniqueKeys[0], activity_type. A null result from queryMeta becomes a new
     * zero-length array, so this method and every getByX method below never return null.
     */
    public Activity[] getByActivityType(String activity_type) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{activity_type});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    /**
     * Uses nonUniqueKeys[1], anchor_activity_id.
     */
    public Activity[] getByAnchorActivityId(String anchor_activity_id) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{anchor_activity_id});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    public Activity[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{app_module_id});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    public Activity[] getByDelayDurationUnit(String delay_duration_unit) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[]{delay_duration_unit});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    public Activity[] getByDelayType(String delay_type) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[]{delay_type});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    public Activity[] getByExpectedDurationUnit(String expected_duration_unit) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object[]{expected_duration_unit});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    /**
     * nonUniqueKeys[6] is parent_activity_id, so this lists the activities whose
     * parent_activity_id equals the given id.
     */
    public Activity[] getByParentActivityId(String parent_activity_id) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[6], new Object[]{parent_activity_id});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    /**
     * nonUniqueKeys[7] is process_ver_id, so this lists every activity of one process version.
     */
    public Activity[] getByProcessVerId(String process_ver_id) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[7], new Object[]{process_ver_id});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    public Activity[] getBySubworkflowBioReferenceId(String subworkflow_bio_reference_id) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[8], new Object[]{subworkflow_bio_reference_id});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    public Activity[] getBySubworkflowProcessId(String subworkflow_process_id) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[9], new Object[]{subworkflow_process_id});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    public Activity[] getByWfAutoactType(String wf_autoact_type) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[10], new Object[]{wf_autoact_type});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    
    /**
     * nonUniqueKeys[11] is the last entry; a non-unique key appended after it would take index 12.
     */
    public Activity[] getByWhileDblExpressionId(String while_dbl_expression_id) throws MetaLoadRuntimeException {
       Activity[] ans =   (Activity[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[11], new Object[]{while_dbl_expression_id});
       if ( ans == null ) return new Activity[0];
       else return ans;
    }
    

    /**
     * Rewrites a raw row in place, one assignment per column keyed by the index constants, so the
     * row must have at least 22 slots. Id and lookup-code columns go through getGUIDasString,
     * activity_name through getString, and absolute_time through getDate. The position, duration,
     * delay, flag, percentage and list_order columns go through getInteger.
     */
    public void convert(Object[] row) {
        row[ACTIVITY_ID] = DBConvert.getGUIDasString(row[ACTIVITY_ID]); 
        row[WHILE_DBL_EXPRESSION_ID] = DBConvert.getGUIDasString(row[WHILE_DBL_EXPRESSION_ID]); 
        row[SUBWORKFLOW_BIO_REFERENCE_ID] = DBConvert.getGUIDasString(row[SUBWORKFLOW_BIO_REFERENCE_ID]); 
        row[SUBWORKFLOW_PROCESS_ID] = DBConvert.getGUIDasString(row[SUBWORKFLOW_PROCESS_ID]); 
        row[PROCESS_VER_ID] = DBConvert.getGUIDasString(row[PROCESS_VER_ID]); 
        row[ACTIVITY_NAME] = DBConvert.getString(row[ACTIVITY_NAME]);
        row[ACTIVITY_TYPE] = DBConvert.getGUIDasString(row[ACTIVITY_TYPE]);
        row[X_POSITION] = DBConvert.getInteger(row[X_POSITION]);
        row[Y_POSITION] = DBConvert.getInteger(row[Y_POSITION]);
        row[EXPECTED_DURATION] = DBConvert.getInteger(row[EXPECTED_DURATION]);
        row[DELAY_TYPE] = DBConvert.getGUIDasString(row[DELAY_TYPE]); 
        row[DELAY_DURATION_UNIT] = DBConvert.getGUIDasString(row[DELAY_DURATION_UNIT]); 
        row[ABSOLUTE_TIME] = DBConvert.getDate(row[ABSOLUTE_TIME]);
        row[DELAY] = DBConvert.getInteger(row[DELAY]);
        row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]); 
        row[PARENT_ACTIVITY_ID] = DBConvert.getGUIDasString(row[PARENT_ACTIVITY_ID]); 
        row[EXPECTED_DURATION_UNIT] = DBConvert.getGUIDasString(row[EXPECTED_DURATION_UNIT]); 
        row[WF_AUTOACT_TYPE] = DBConvert.getGUIDasString(row[WF_AUTOACT_TYPE]); 
        // manual_completion_flag is kept as an Integer, not a Boolean.
        row[MANUAL_COMPLETION_FLAG] = DBConvert.getInteger(row[MANUAL_COMPLETION_FLAG]);
        row[PERCENTAGE_COMPLETION] = DBConvert.getInteger(row[PERCENTAGE_COMPLETION]);
        row[LIST_ORDER] = DBConvert.getInteger(row[LIST_ORDER]);
        row[ANCHOR_ACTIVITY_ID] = DBConvert.getGUIDasString(row[ANCHOR_ACTIVITY_ID]); 
    }
}
