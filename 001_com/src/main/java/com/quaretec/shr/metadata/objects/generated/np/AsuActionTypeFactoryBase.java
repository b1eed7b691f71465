/*
 * Describes the two-column asu_action_type table to BaseFactory and answers its lookups through
 * the storage manager's queryMeta. Column 0 is the primary key asu_action_type_name. One child
 * relation, the AsuAction rows keyed by that name, sits at child slot 0. There are no parent
 * relations, alternate keys or non-unique keys.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class AsuActionTypeFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "asu_action_type";

    public AsuActionTypeFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Filled by the static block below; initialising it at the declaration ensures it exists
     * first.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
        colNameToIndex.put("asu_action_type_name", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));

        parentNameToIndex = new HashMap();
        childNameToIndex = new HashMap();
        // Slot 0 is the childObjs index read by AsuActionTypeBase.getAsuActionByAsuActionTypeName.
        childNameToIndex.put("asu_action_by_asu_action_type_name", new Integer(0));    }

    public Map getColNameToIndex() { return colNameToIndex; }
		public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }

    /**
     * Queries by the single primary key column asu_action_type_name.
     */
    public AsuActionType getById(String asu_action_type_name) {
        return (AsuActionType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {asu_action_type_name });
    }

    /**
     * aks is empty, so every akID is out of range and throws.
     */
    public AsuActionType getByAK(int akID, Object[] values) {
        return (AsuActionType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new AsuActionType();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new AsuActionType[num];
    }

    public AsuActionType[] getAll() {
        return (AsuActionType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public static final int ASU_ACTION_TYPE_NAME = 0;
    public static final int APP_MODULE_ID = 1;

    public static final int ASU_ACTION_BY_ASU_ACTION_TYPE_NAME = 0;

    public void init() {
      // Provided for subclass access
    }

    public static final String[] PRIMARY_KEY = { "asu_action_type_name" };
    public static final String[][] aks = new String[][] { };
    /**
     * Empty, so getNonUniqueKey throws for every index.
     */
    public static final String[][] nonUniqueKeys = new String[][] { };

    public String[] getPK() {
        return PRIMARY_KEY;
    }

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
     * Normalises the two raw values in place: column 1 through getString, and the key column 0
     * through getGUIDasString.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
        values[ASU_ACTION_TYPE_NAME] = DBConvert.getGUIDasString(values[ASU_ACTION_TYPE_NAME]);
    }

    /**
    * @attribute SORT_COLUMN
    * @type String
    **/
    public static final String SORT_COLUMN = null;

}
