package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for rows of the "parameter" table. The column, parent and child maps and the key
 * definitions are static, so every instance shares them.
 */
public class ParameterFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "parameter";

    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    /**
     * Column positions in a row. These must match the colNameToIndex values and the slots that
     * convert() writes, so a change to one means changing all three.
     */
    public static final int PARAMETER_ID = 0;
    public static final int OBJECT_ID = 1;
    public static final int CATEGORY_ID = 2;
    public static final int OBJECT_TYPE_ID = 3;
    public static final int SUB_OBJECT_TYPE_ID = 4;
    public static final int PROPERTY_VALUE_TYPE_ID = 5;
    public static final int PARAMETER_NAME = 6;
    public static final int PARAMETER_LISTORDER = 7;
    public static final int IS_REQUIRED_FLAG = 8;
    public static final int MASKED_ATTRIBUTES = 9;
    public static final int APP_MODULE_ID = 10;
    /**
     * Parent cache slots. These equal the first element of each parentNameToIndex entry.
     */
    public static final int OBJECT_OBJ = 0;
    public static final int CATEGORY_OBJ = 1;
    public static final int SUB_OBJECT_TYPE_OBJ = 2;
    public static final int APP_MODULE_OBJ = 3;
    public static final int PROPERTY_VALUE_TYPE_OBJ = 4;
    public static final int OBJECT_TYPE_OBJ = 5;
    /**
     * Child cache slots. These must match the values in childNameToIndex.
     */
    public static final int CODE_PARAMETER_BY_PARAMETER_ID = 0;
    public static final int DBL_ACTION_BY_PARAMETER_ID = 1;
    public static final int DBL_EVENT_ARG_BY_PARAMETER_ID = 2;
    public static final int DBL_EXPRESSION_BY_PARAMETER_ID = 3;
    public static final int GLOBAL_CONSTANT_BY_PARAMETER_ID = 4;
    public static final int PARAMETER_DEFAULT_VALUE_BY_PARAMETER_ID = 5;
    public static final int PROPERTY_VALUE_BY_PARAMETER_ID = 6;

    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("parameter_id", new Integer(0));
        colNameToIndex.put("object_id", new Integer(1));
        colNameToIndex.put("category_id", new Integer(2));
        colNameToIndex.put("object_type_id", new Integer(3));
        colNameToIndex.put("sub_object_type_id", new Integer(4));
        colNameToIndex.put("property_value_type_id", new Integer(5));
        colNameToIndex.put("parameter_name", new Integer(6));
        colNameToIndex.put("parameter_listorder", new Integer(7));
        colNameToIndex.put("is_required_flag", new Integer(8));
        colNameToIndex.put("masked_attributes", new Integer(9));
        colNameToIndex.put("app_module_id", new Integer(10));
        parentNameToIndex = new HashMap();
        // Each entry holds the parent slot, the column of the foreign key and the parent table.
        // For example, "object_id" maps to slot 0, column 1, table "extension". Both
        // object_type_id and sub_object_type_id point at "object_type" but use separate slots, 5
        // and 2.
        parentNameToIndex.put("object_id", new Object[]{new Integer(0), new Integer(1),"extension"});
        parentNameToIndex.put("category_id", new Object[]{new Integer(1), new Integer(2),"category"});
        parentNameToIndex.put("sub_object_type_id", new Object[]{new Integer(2), new Integer(4),"object_type"});
        parentNameToIndex.put("app_module_id", new Object[]{new Integer(3), new Integer(10),"app_module"});
        parentNameToIndex.put("property_value_type_id", new Object[]{new Integer(4), new Integer(5),"property_value_type"});
        parentNameToIndex.put("object_type_id", new Object[]{new Integer(5), new Integer(3),"object_type"});
        childNameToIndex = new HashMap();
        childNameToIndex.put("code_parameter_by_parameter_id", new Integer(0));
        childNameToIndex.put("dbl_action_by_parameter_id", new Integer(1));
        childNameToIndex.put("dbl_event_arg_by_parameter_id", new Integer(2));
        childNameToIndex.put("dbl_expression_by_parameter_id", new Integer(3));
        childNameToIndex.put("global_constant_by_parameter_id", new Integer(4));
        childNameToIndex.put("parameter_default_value_by_parameter_id", new Integer(5));
        childNameToIndex.put("property_value_by_parameter_id", new Integer(6));
        PRIMARY_KEY = new String[]{"parameter_id"};
        // Callers pick an alternate key by position: 0 ends in parameter_name and 1 in
        // parameter_listorder. The values must be given in the column order listed here.
        aks = new String[][]{{"object_type_id", "sub_object_type_id", "parameter_name", "object_id"},{"object_type_id", "sub_object_type_id", "parameter_listorder", "object_id"}};
        // The getBy... lookups use these by position, from 0 for app_module_id to 6 for
        // sub_object_type_id. Reordering this list silently changes which columns those methods
        // query.
        nonUniqueKeys = new String[][]{{"app_module_id"},{"category_id"},{"object_id"},{"object_type_id"},{"object_type_id", "sub_object_type_id", "object_id"},{"property_value_type_id"},{"sub_object_type_id"}};
        SORT_COLUMN = null;
    }

    public ParameterFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public String getTableName() {
        // Returns the literal, not TABLE_NAME, so the two must be kept equal.
        return "parameter";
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

    public boolean useWeakRefs() {
        return true;
    }

    public Parameter getById(String id) {
        return (Parameter) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }

    /**
     * akID must be 0 or 1, or the array access throws. The values follow the column order of
     * aks[akID].
     */
    public Parameter getByAK(int akID, Object[] values) {
        return (Parameter) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new Parameter();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new Parameter[num];
    }

    /**
     * Null key columns and values ask for the whole table. This result is not replaced with an
     * empty array the way the non-unique lookups do it.
     */
    public Parameter[] getAll() {
        return (Parameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {

    }


    /**
     * retrieve objects by a lookup on the AppModule reference
     *
     * @param app_module_id object id to query for
     * @return array of Parameter found (this could be an empty array).
     */
    public  Parameter[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // A null result becomes an empty array, so callers of this and the other non-unique
        // lookups never get null.
        Parameter[] ans =  (Parameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],new Object[]{app_module_id});
        if (ans == null)
            return new Parameter[]{};
        return ans;
    }

    /**
     * retrieve objects by a lookup on the Category reference
     *
     * @param category_id object id to query for
     * @return array of Parameter found (this could be an empty array).
     */
    public  Parameter[] getByCategoryId(String category_id) throws MetaLoadRuntimeException {
        Parameter[] ans =  (Parameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],new Object[]{category_id});
        if (ans == null)
            return new Parameter[]{};
        return ans;
    }

    /**
     * retrieve objects by a lookup on the Extension reference
     *
     * @param object_id object id to query for
     * @return array of Parameter found (this could be an empty array).
     */
    public  Parameter[] getByObjectId(String object_id) throws MetaLoadRuntimeException {
        Parameter[] ans =  (Parameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],new Object[]{object_id});
        if (ans == null)
            return new Parameter[]{};
        return ans;
    }

    /**
     * retrieve objects by a lookup on the ObjectType reference
     *
     * @param object_type_id object id to query for
     * @return array of Parameter found (this could be an empty array).
     */
    public  Parameter[] getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException {
        Parameter[] ans =  (Parameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3],new Object[]{object_type_id});
        if (ans == null)
            return new Parameter[]{};
        return ans;
    }

    /**
     * retrieve objects by a lookup on object type, sub object type and object
     *
     * @param object_type_id object type id to query for
     * @param sub_object_type_id sub object type id to query for
     * @param object_id object id to query for
     * @return array of Parameter found (this could be an empty array).
     */
    public  Parameter[] getByObjectTypeIdSubObjectTypeIdObjectId(String object_type_id, String sub_object_type_id,String object_id) throws MetaLoadRuntimeException {
        // The values must follow the order of nonUniqueKeys[4]: object type, sub object type, then
        // object.
        Parameter[] ans =  (Parameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4],new Object[]{object_type_id,sub_object_type_id,object_id});
        if (ans == null)
            return new Parameter[]{};
        return ans;
    }

    /**
     * retrieve objects by a lookup on the PropertyValueType reference
     *
     * @param property_value_type_id object id to query for
     * @return array of Parameter found (this could be an empty array).
     */
    public  Parameter[] getByPropertyValueTypeId(String property_value_type_id) throws MetaLoadRuntimeException {
        Parameter[] ans =  (Parameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5],new Object[]{property_value_type_id});
        if (ans == null)
            return new Parameter[]{};
        return ans;
    }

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
     * retrieve objects by a lookup on the sub ObjectType reference
     *
     * @param sub_object_type_id object id to query for
     * @return array of Parameter found (this could be an empty array).
     */
    public  Parameter[] getBySubObjectTypeId(String sub_object_type_id) throws MetaLoadRuntimeException {
        Parameter[] ans =  (Parameter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[6],new Object[]{sub_object_type_id});
        if (ans == null)
            return new Parameter[]{};
        return ans;
    }

	public Parameter getByObjectTypeIdAndSubObjectTypeIdAndParameterNameAndObjectId(String object_type_id, String sub_object_type_id, String parameter_name, String object_id) throws MetaLoadRuntimeException{
		return getByAK(0,new Object[]{object_type_id,sub_object_type_id,parameter_name,object_id});
	}
	public Parameter getByObjectTypeIdAndSubObjectTypeIdAndParameterListorderAndObjectId(String object_type_id, String sub_object_type_id, Integer parameter_listorder, String object_id) throws MetaLoadRuntimeException{
		// The list order is passed as an Integer, the same type that convert() produces for column
		// 7.
		return getByAK(1,new Object[]{object_type_id,sub_object_type_id,parameter_listorder,object_id});
	}



    // converts the raw column values of a row to their Java types
    public void convert(Object[] values) {
        // Each statement writes only its own slot, so their order does not matter, but the indexes
        // must match the column constants. GUID columns become strings, 8 becomes a Boolean, 7 and
        // 9 become Integers and 6 a String. values needs at least 11 elements.
        values[10] = DBConvert.getGUIDasString(values[10]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[8] = DBConvert.getBoolean(values[8]);
        values[9] = DBConvert.getInteger(values[9]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[7] = DBConvert.getInteger(values[7]);
        values[6] = DBConvert.getString(values[6]);
        values[5] = DBConvert.getGUIDasString(values[5]);
        values[4] = DBConvert.getGUIDasString(values[4]);
    }

}
