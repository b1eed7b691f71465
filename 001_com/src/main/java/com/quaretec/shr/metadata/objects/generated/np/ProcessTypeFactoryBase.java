/*
 * Describes the process_type table for the generic loader. It gives the column positions, the
 * primary key process_type_id, the alternate key process_type_name, the non-unique keys
 * app_module_id and bio_class_id, and the parent and child slots that ProcessTypeBase indexes.
 * Each lookup sends TABLE_NAME, a key column list and matching values to the MetaFactory's storage
 * manager, then casts the result to ProcessType or ProcessType[]. convert normalizes the four raw
 * column values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ProcessTypeFactoryBase extends BaseFactory {

    public ProcessType getByProcessTypeName(String process_type_name) throws MetaLoadRuntimeException {
        // Alternate key 0 has the single column process_type_name, so one value is passed.
        return getByAK(0, new Object[] {  process_type_name });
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
    public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }
    /**
     * Normal constructor.
     */
    public ProcessTypeFactoryBase(MetaFactory metaFactory) { super(metaFactory); }

    /**
     * Always true; the ProcessTypeBase relation getters unwrap WeakReference slots and reload when
     * the referent has been cleared.
     */
    public boolean useWeakRefs() { return true; }
    /** Get using the Primary Key
     * @param process_type_id
     **/
    public ProcessType getById(String process_type_id) {

        // One value for the single PRIMARY_KEY column.
        Object values[] = new Object[1];
        values[0] = process_type_id;

        return (ProcessType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, values);
    }

    public ProcessType getByAK(int whichAK, Object[] valuesForThisAK)
    {
        // valuesForThisAK must supply one value per column of aks[whichAK], in the same order.
        ProcessType ans = (ProcessType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[whichAK], valuesForThisAK);
        return ans;
    }
    /** The table name **/
    public static final String TABLE_NAME = "process_type";

    /** Column names mapped to values in SQL SELECT */
    protected static Map colNameToIndex = new HashMap();
    /**
     * Row positions; colNameToIndex below and convert use the same numbers, for example
     * process_type_name at 3.
     */
    public static final int PROCESS_TYPE_ID = 0;
    public static final int BIO_CLASS_ID = 1;
    public static final int APP_MODULE_ID = 2;
    public static final int PROCESS_TYPE_NAME = 3;
    static {
        colNameToIndex.put("process_type_id",new Integer(0));
        colNameToIndex.put("bio_class_id",new Integer(1));
        colNameToIndex.put("app_module_id",new Integer(2));
        colNameToIndex.put("process_type_name",new Integer(3));
    }

    /** Memory pointers **/

    public static final int APP_MODULE_OBJ = 0;
    /**
     * Parent slots in ProcessTypeBase.parentObjs, which setup sizes to two: app module at 0 and
     * bio class at 1.
     */
    public static final int BIO_CLASS_OBJ = 1;
    /** Parent mapping: column name to { parent object index, column index, parent table } **/
    protected static Map parentNameToIndex;
    static {
        parentNameToIndex = new HashMap();
        // Entries are {parent slot, column index, parent table}. For bio_class_id, slot and column
        // are both 1, but app_module_id shows they differ in general: slot 0, column 2.
        parentNameToIndex.put("app_module_id",new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        parentNameToIndex.put("bio_class_id",new Object[] { new Integer(BIO_CLASS_OBJ), new Integer(BIO_CLASS_ID), "bio_class"});
    }

    /**
     * The only child slot, matching the childObjs array of length one in ProcessTypeBase.setup.
     */
    public static final int PROCESS_BY_PROCESS_TYPE_ID = 0;
    /** Child mapping: child name to list index **/
    protected static Map childNameToIndex;
    static {
        childNameToIndex = new HashMap();
        childNameToIndex.put("process_by_process_type_id", new Integer(PROCESS_BY_PROCESS_TYPE_ID));
    }
    /** List of Primary Key column names **/
    public static final String PRIMARY_KEY[] = {"process_type_id"};

    /** The alternate keys */
    public static final String aks[][] = new String[1][];
    static {
        aks[0] = new String[] {"process_type_name"};
    }

    /** Non-unique keys **/
    public static final String nonUniqueKeys[][] = new String[2][];
    static {
        // Index 0 serves getByAppModuleId and index 1 serves getByBioClassId.
        nonUniqueKeys[0] = new String[] {"app_module_id"};
    }
    static {
        nonUniqueKeys[1] = new String[] {"bio_class_id"};
    }

    /** Sort column */
    public static final String SORT_COLUMN = null;

    /**
     * Return all rows.
     */
    public ProcessType[] getAll() {

        // Null key and values fetch every row of process_type.
        Object results = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);

        return (ProcessType[]) results;

    }

    public BaseMetaObject allocateEmpty() {
        return new ProcessType();
    }

    public BaseMetaObject[] allocateEmptyArray(int nelems) {
        // Creates an array of the concrete ProcessType type, so callers can cast the result to
        // ProcessType[].
        return new ProcessType[nelems];

    }

    public void init() {


    }

    /** Get by non unique key- returns an array */
    public ProcessType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {

        Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[] { app_module_id });
        // A null result from the storage manager becomes an empty array, so these lookups never
        // return null.
        if ( ans == null ) return new ProcessType[0]; else return (ProcessType[]) ans;
    }

    /** Returns an array */
    public ProcessType[] getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException {

        Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[] { bio_class_id });
        if ( ans == null ) return new ProcessType[0]; else return (ProcessType[]) ans;
    }

    /**
     * Converts in place: GUID columns 0, 1 and 2 become strings for the String casts in
     * ProcessTypeBase, and column 3, the name, goes through getString.
     */
    public void convert(Object[] vals) {

        vals[2] = DBConvert.getGUIDasString(vals[2]);
        vals[1] = DBConvert.getGUIDasString(vals[1]);
        vals[0] = DBConvert.getGUIDasString(vals[0]);
        vals[3] = DBConvert.getString(vals[3]);
    }

}
