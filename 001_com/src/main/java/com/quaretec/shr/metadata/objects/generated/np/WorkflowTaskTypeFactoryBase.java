/*
 * Describes the workflow_task_type table to the lazy metadata layer and loads WorkflowTaskType
 * objects from it. Static maps and constants fix three things: each column's position in a row,
 * the parent slot each foreign key fills, and the primary, alternate and non-unique key column
 * sets. Every lookup picks one of those key sets and hands it, with the caller's values, to the
 * storage manager reached through getMetaFactory(), then casts the result to the concrete type.
 * convert rewrites a raw row in place by column position, so the positions in colNameToIndex, the
 * int constants and convert must all agree.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class WorkflowTaskTypeFactoryBase extends BaseFactory {
    public WorkflowTaskTypeFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public static final String TABLE_NAME = "workflow_task_type";

    /**
     * Looks up by alternate key 0, whose only column is task_type_name; the single value is
     * wrapped in a one-element array to line up with that one-column key.
     */
    public WorkflowTaskType getByTaskTypeName(String task_type_name)
        throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] { task_type_name });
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
     * Indexes aks directly, so only 0 is valid for this table; any other i throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int i) {
        return aks[i];
    }

    public String[][] getAKs() {
        return aks;
    }

    /**
     * Indexes 0 to 5 of nonUniqueKeys are valid; the getBy...Id methods below rely on this fixed
     * order.
     */
    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    /**
     * Returns null because SORT_COLUMN declares no sort column.
     */
    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * Maps each column name to its position in a row array; the values must match the *_ID and
     * TASK_TYPE_NAME constants below, e.g. task_type_name maps to 6, as does TASK_TYPE_NAME.
     */
    protected static Map colNameToIndex = new HashMap();

    static {
        colNameToIndex.put("workflow_task_type_id", new Integer(0));
        colNameToIndex.put("cond_bio_reference_id", new Integer(1));
        colNameToIndex.put("cond_dbl_expression_id", new Integer(2));
        colNameToIndex.put("perspective_id", new Integer(3));
        colNameToIndex.put("cond_bio_class_id", new Integer(4));
        colNameToIndex.put("bio_class_id", new Integer(5));
        colNameToIndex.put("task_type_name", new Integer(6));
        colNameToIndex.put("app_module_id", new Integer(7));
    }

    /**
     * Both maps are created in the static blocks further down; static initializers run in source
     * order when the class is initialized, so they are filled before any instance exists.
     */
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    /**
     * Positions of the columns in a row, matching the values stored in colNameToIndex and used by
     * convert.
     */
    public static final int WORKFLOW_TASK_TYPE_ID = 0;
    public static final int COND_BIO_REFERENCE_ID = 1;
    public static final int COND_DBL_EXPRESSION_ID = 2;
    public static final int PERSPECTIVE_ID = 3;
    public static final int COND_BIO_CLASS_ID = 4;
    public static final int BIO_CLASS_ID = 5;
    public static final int TASK_TYPE_NAME = 6;
    public static final int APP_MODULE_ID = 7;
    /**
     * Slots for cached parent objects, one per foreign key; these numbers are the first element of
     * each parentNameToIndex entry.
     */
    public static final int COND_BIO_REFERENCE_OBJ = 0;
    public static final int COND_BIO_CLASS_OBJ = 1;
    public static final int COND_DBL_EXPRESSION_OBJ = 2;
    public static final int PERSPECTIVE_OBJ = 3;
    public static final int APP_MODULE_OBJ = 4;
    public static final int BIO_CLASS_OBJ = 5;
    /**
     * Child slot index, matching the value registered under task_by_workflow_task_type_id in
     * childNameToIndex.
     */
    public static final int TASK_BY_WORKFLOW_TASK_TYPE_ID = 0;
    public static final String[] PRIMARY_KEY = { "workflow_task_type_id" };
    /**
     * Alternate (unique) key column sets; entry 0 serves getByTaskTypeName.
     */
    public static final String[][] aks = {
            { "task_type_name" }
        };
    /**
     * Non-unique key column sets, in the order the getBy...Id methods index them: 0 app_module_id,
     * 1 bio_class_id, 2 cond_bio_class_id, 3 cond_bio_reference_id, 4 cond_dbl_expression_id, 5
     * perspective_id. Reordering this array silently changes which column each method queries.
     */
    public static final String[][] nonUniqueKeys = {
            { "app_module_id" }, { "bio_class_id" }, { "cond_bio_class_id" },
            { "cond_bio_reference_id" }, { "cond_dbl_expression_id" },
            { "perspective_id" }
        };
    public static final String SORT_COLUMN = null;

    static {
        // Each entry maps a foreign-key column to {parent slot, column position, referenced name}.
        // For example cond_bio_class_id gives {1, 4, "bio_class"}, since COND_BIO_CLASS_OBJ is 1
        // and COND_BIO_CLASS_ID is 4. Both bio_class_id and cond_bio_class_id reference the same
        // name but keep separate slots, 5 and 1.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("cond_bio_reference_id",
            new Object[] {
                new Integer(0), new Integer(1), "bio_reference"
            });
        parentNameToIndex.put("cond_bio_class_id",
            new Object[] {
                new Integer(1), new Integer(4), "bio_class"
            });
        parentNameToIndex.put("cond_dbl_expression_id",
            new Object[] {
                new Integer(2), new Integer(2), "dbl_expression"
            });
        parentNameToIndex.put("perspective_id",
            new Object[] {
                new Integer(3), new Integer(3), "perspective"
            });
        parentNameToIndex.put("app_module_id",
            new Object[] {
                new Integer(4), new Integer(7), "app_module"
            });
        parentNameToIndex.put("bio_class_id",
            new Object[] {
                new Integer(5), new Integer(5), "bio_class"
            });
    }

    static {
        childNameToIndex = new HashMap();
        childNameToIndex.put("task_by_workflow_task_type_id", new Integer(0));
    }

    /**
     * Queries by the one-column primary key workflow_task_type_id, with the given id as its only
     * value.
     */
    public WorkflowTaskType getById(String id) {
        return (WorkflowTaskType) getMetaFactory()
                                      .getStorageManager()
                                      .queryMeta(TABLE_NAME, PRIMARY_KEY,
                new Object[] { id });
    }

    /**
     * akID selects a row of aks, and values must list one value per column of that row, in the
     * same order.
     */
    public WorkflowTaskType getByAK(int akID, Object[] values) {
        return (WorkflowTaskType) getMetaFactory()
                                      .getStorageManager()
                                      .queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new WorkflowTaskType();
    }

    /**
     * Returns an array whose runtime type is WorkflowTaskType[]; the casts to WorkflowTaskType[]
     * in getAll and the getBy...Id methods throw ClassCastException on any other array type.
     */
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new WorkflowTaskType[num];
    }

    /**
     * Passes null as both the key column set and the values, the one query in this class with no
     * key.
     */
    public WorkflowTaskType[] getAll() {
        return (WorkflowTaskType[]) getMetaFactory().getStorageManager()
                                                       .queryMeta(TABLE_NAME,
                null, null);
    }

    public void init() {
        // custom factory initialization can be done here
    }

    /**
     * Queries by nonUniqueKeys[0], app_module_id; a null result becomes a zero-length array so
     * callers can loop without a null check. The other getBy...Id methods follow the same pattern
     * with their own index.
     */
    public WorkflowTaskType[] getByAppModuleId(String app_module_id)
        throws MetaLoadRuntimeException {
        WorkflowTaskType[] ans = (WorkflowTaskType[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[0], new Object[] { app_module_id });

        if (ans == null) {
            return new WorkflowTaskType[0];
        }

        return ans;
    }

    /**
     * Index 1 of nonUniqueKeys is bio_class_id.
     */
    public WorkflowTaskType[] getByBioClassId(String bio_class_id)
        throws MetaLoadRuntimeException {
        WorkflowTaskType[] ans = (WorkflowTaskType[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[1], new Object[] { bio_class_id });

        if (ans == null) {
            return new WorkflowTaskType[0];
        }

        return ans;
    }

    /**
     * Index 2 is cond_bio_class_id, a different column from bio_class_id although both reference
     * bio_class.
     */
    public WorkflowTaskType[] getByCondBioClassId(String cond_bio_class_id)
        throws MetaLoadRuntimeException {
        WorkflowTaskType[] ans = (WorkflowTaskType[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[2], new Object[] { cond_bio_class_id });

        if (ans == null) {
            return new WorkflowTaskType[0];
        }

        return ans;
    }

    /**
     * Index 3 is cond_bio_reference_id.
     */
    public WorkflowTaskType[] getByCondBioReferenceId(
        String cond_bio_reference_id) throws MetaLoadRuntimeException {
        WorkflowTaskType[] ans = (WorkflowTaskType[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[3], new Object[] { cond_bio_reference_id });

        if (ans == null) {
            return new WorkflowTaskType[0];
        }

        return ans;
    }

    /**
     * Index 4 is cond_dbl_expression_id.
     */
    public WorkflowTaskType[] getByCondDblExpressionId(
        String cond_dbl_expression_id) throws MetaLoadRuntimeException {
        WorkflowTaskType[] ans = (WorkflowTaskType[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[4], new Object[] { cond_dbl_expression_id });

        if (ans == null) {
            return new WorkflowTaskType[0];
        }

        return ans;
    }

    /**
     * Index 5 is perspective_id, the last entry of nonUniqueKeys.
     */
    public WorkflowTaskType[] getByPerspectiveId(String perspective_id)
        throws MetaLoadRuntimeException {
        WorkflowTaskType[] ans = (WorkflowTaskType[]) getMetaFactory()
                                                          .getStorageManager()
                                                          .queryMeta(TABLE_NAME,
                nonUniqueKeys[5], new Object[] { perspective_id });

        if (ans == null) {
            return new WorkflowTaskType[0];
        }

        return ans;
    }

    /**
     * Normalizes a raw row in place by column position: the seven id columns pass through
     * DBConvert.getGUIDasString and task_type_name through DBConvert.getString. values needs at
     * least 8 entries, or the highest index, APP_MODULE_ID at 7, throws
     * ArrayIndexOutOfBoundsException.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BIO_CLASS_ID]);
        values[COND_BIO_CLASS_ID] = DBConvert.getGUIDasString(values[COND_BIO_CLASS_ID]);
        values[COND_BIO_REFERENCE_ID] = DBConvert.getGUIDasString(values[COND_BIO_REFERENCE_ID]);
        values[COND_DBL_EXPRESSION_ID] = DBConvert.getGUIDasString(values[COND_DBL_EXPRESSION_ID]);
        values[PERSPECTIVE_ID] = DBConvert.getGUIDasString(values[PERSPECTIVE_ID]);
        values[TASK_TYPE_NAME] = DBConvert.getString(values[TASK_TYPE_NAME]);
        values[WORKFLOW_TASK_TYPE_ID] = DBConvert.getGUIDasString(values[WORKFLOW_TASK_TYPE_ID]);
    }
}
