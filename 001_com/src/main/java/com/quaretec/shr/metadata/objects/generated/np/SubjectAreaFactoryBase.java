/*
 * Describes the subject_area table to the lazy metadata loader and runs its lookups through the
 * storage manager of the owning MetaFactory. Subject areas can be found by id, by their name
 * through the single alternate key, or in bulk by app module. The slot numbers set here are the
 * ones SubjectAreaBase uses for its cached app module and data source views, and convert turns raw
 * cells into Java types.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class SubjectAreaFactoryBase extends BaseFactory {

    /**
     * Delegates to getByAK with index 0, which is aks[0] = {subject_area_name}; inserting another
     * alternate key before it would redirect this lookup.
     */
    public SubjectArea getBySubjectAreaName(String subject_area_name)
            throws MetaLoadRuntimeException {
        return this.getByAK(0, new Object[] { subject_area_name });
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

    public String[] getAK(int keyID) {
        return aks[keyID];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int keyID) {
        return nonUniqueKeys[keyID];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    protected static Map colNameToIndex = new HashMap();

    static { // init index for column
        // Column positions: subject_area_id 0, subject_area_name 1, app_module_id 2, matching the
        // int constants below.
        colNameToIndex.put("subject_area_id", new Integer(0));
        colNameToIndex.put("subject_area_name", new Integer(1));
        colNameToIndex.put("app_module_id", new Integer(2));

    }

    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
        // app_module_id maps to {parent slot 0, column 2, related table}, the slot and column
        // SubjectAreaBase.getAppModule uses.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id",
                new Object[] { new Integer(0), new Integer(2), "app_module" });
        childNameToIndex = new HashMap();
        // Child slot 0 caches the data source views that DataSourceViewFactory.getByObjectId
        // returns for this subject area's id.
        childNameToIndex.put("data_source_view_by_object_id", new Integer(0));
    }

    public static final String TABLE_NAME = "subject_area";

    public static final int SUBJECT_AREA_ID = 0;
    public static final int SUBJECT_AREA_NAME = 1;
    public static final int APP_MODULE_ID = 2;

    public static final int APP_MODULE_OBJ = 0;
    public static final int DATA_SOURCE_VIEW_BY_OBJECT_ID = 0;
    public static final String[] PRIMARY_KEY = { "subject_area_id" };
    /**
     * The only alternate key, subject_area_name, reached by getBySubjectAreaName through index 0.
     */
    public static final String[][] aks = { { "subject_area_name" } };
    public static final String[][] nonUniqueKeys = { { "app_module_id" } };
    public static final String SORT_COLUMN = null;

    public SubjectAreaFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public SubjectArea getById(String subject_area_id) {
        return (SubjectArea) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, PRIMARY_KEY, new Object[] { subject_area_id });
    }

    /**
     * index selects a key column list from aks and values go alongside it, as getBySubjectAreaName
     * does with one name; for this table only index 0 exists.
     */
    public SubjectArea getByAK(int index, Object[] values) {
        return (SubjectArea) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, aks[index], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new SubjectArea();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new SubjectArea[num];
    }

    public SubjectArea[] getAll() {
        return (SubjectArea[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, null, null);
    }

    public void init() {
    }

    public SubjectArea[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException {

        SubjectArea[] ans = (SubjectArea[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
                        new Object[] { app_module_id });

        // A null query result becomes an empty array so callers need no null check.
        if (ans == null) {
            return new SubjectArea[0];
        }

        return ans;

    }

    /**
     * Rewrites raw cells in place: the GUID columns 0 and 2 become strings and the name goes
     * through getString.
     */
    public void convert(Object row[]) {
        row[2] = DBConvert.getGUIDasString(row[2]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[1] = DBConvert.getString(row[1]);
    }
}
