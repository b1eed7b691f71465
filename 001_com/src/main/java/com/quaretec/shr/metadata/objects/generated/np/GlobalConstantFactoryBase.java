/*
 * Describes the global_constant table to the metadata loader and looks up its rows. Static maps
 * link column names to row-array indices, foreign-key columns to parent-object slots, and child
 * names to child-object slots. The instance getters hand those maps and key arrays to the base
 * factory. Every lookup calls queryMeta on the metadata factory's storage manager with the table
 * name, an array of key columns and the matching values. convert then normalizes a raw row in
 * place, using the same column indices.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class GlobalConstantFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "global_constant";

    public String getTableName(){
        return TABLE_NAME;
    }

    /**
     * Built at its declaration, which comes before the static block that fills it, so the puts
     * find an existing map; static initializers run in textual order. Being static, one map is
     * shared by every factory instance.
     */
    protected static Map colNameToIndex = new HashMap();
    /**
     * Created and filled by the third static block, which maps each child name to its child-object
     * slot.
     */
    protected static Map childNameToIndex;
    /**
     * Created and filled by the second static block. Each value is an Object array holding the
     * parent slot, the row column index and the parent table name.
     */
    protected static Map parentNameToIndex;

    /**
     * Index to primary key column global_constant_id in global_constant table
     *
     * @see #getById(String)
     */
    public static final int GLOBAL_CONSTANT_ID = 0;

    /**
     * Index to foreign key column parameter_id in global_constant table
     *
     * @see #getByParameterId(String)
     * @see #PARAMETER_OBJ
     */
    public static final int PARAMETER_ID = 1;

    /**
     * Index to foreign key column category_id in global_constant table
     *
     * @see #getByCategoryId(String)
     * @see #CATEGORY_OBJ
     */
    public static final int CATEGORY_ID = 2;

    /**
     * Index to attribute column global_constant_name in global_constant table
     */
    public static final int GLOBAL_CONSTANT_NAME = 3;

    /**
     * Index to foreign key column app_module_id in global_constant table
     *
     * @see #getByAppModuleId(String)
     * @see #APP_MODULE_OBJ
     */
    public static final int APP_MODULE_ID = 4;

    /**
     * Index to parent object attribute parameterObj
     */
    public static final int PARAMETER_OBJ = 0;

    /**
     * Index to parent object attribute categoryObj
     */
    public static final int CATEGORY_OBJ = 1;

    /**
     * Index to parent object attribute appModuleObj
     */
    public static final int APP_MODULE_OBJ = 2;

    /**
     * Index to child object attribute dblExpressionByObjectId
     */
    public static final int DBL_EXPRESSION_BY_OBJECT_ID = 0;

    /**
     * Index to child object attribute propertyValueByObjectId
     */
    public static final int PROPERTY_VALUE_BY_OBJECT_ID = 1;

    static {

        // Each column name maps to the position where convert and the row objects find its value;
        // for example "category_id" maps to 2.
        colNameToIndex.put("global_constant_id", new Integer(GLOBAL_CONSTANT_ID));
        colNameToIndex.put("parameter_id", new Integer(PARAMETER_ID));
        colNameToIndex.put("category_id", new Integer(CATEGORY_ID));
        colNameToIndex.put("global_constant_name", new Integer(GLOBAL_CONSTANT_NAME));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

    }

    /**
     * Returns the shared static map itself, so any change made through it is seen by all
     * instances.
     */
    public Map getColNameToIndex(){
        return colNameToIndex;
    }

    static {

        // Example entry: "parameter_id" maps to {0, 1, "parameter"}, that is, parent slot
        // PARAMETER_OBJ, row column PARAMETER_ID and the parent table name.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("parameter_id",new Object[]{  new Integer(GlobalConstantFactoryBase.PARAMETER_OBJ),  new Integer(GlobalConstantFactoryBase.PARAMETER_ID), "parameter"  });
        parentNameToIndex.put("category_id",new Object[]{  new Integer(GlobalConstantFactoryBase.CATEGORY_OBJ),  new Integer(GlobalConstantFactoryBase.CATEGORY_ID), "category"  });
        parentNameToIndex.put("app_module_id",new Object[]{  new Integer(GlobalConstantFactoryBase.APP_MODULE_OBJ),  new Integer(GlobalConstantFactoryBase.APP_MODULE_ID), "app_module"  });

    }

    public Map getParentNameToIndex(){
        return parentNameToIndex;
    }

    static {

        // Child slots 0 and 1 follow the DBL_EXPRESSION_BY_OBJECT_ID and
        // PROPERTY_VALUE_BY_OBJECT_ID constants.
        childNameToIndex = new HashMap();
        childNameToIndex.put("dbl_expression_by_object_id",new Integer(GlobalConstantFactoryBase.DBL_EXPRESSION_BY_OBJECT_ID));
        childNameToIndex.put("property_value_by_object_id",new Integer(GlobalConstantFactoryBase.PROPERTY_VALUE_BY_OBJECT_ID));

    }

    public Map getChildNameToIndex(){
        return childNameToIndex;
    }

    /**
     * Constant for primary key column(s) names
     *
     * @see #getById(String)
     * @see #GLOBAL_CONSTANT_ID
     */
    public static final String[] PRIMARY_KEY = {
        "global_constant_id"
    };

    public String[] getPK(){
        return PRIMARY_KEY;
    }

    /**
     * List of alternate keys.
     *
     * @see #getAK(int)
     * @see #getAKs()
     */
    public static final String[][] aks = {
        // empty
    };

    /**
     * aks is empty, so every akID indexes past the end and throws ArrayIndexOutOfBoundsException;
     * getByAK fails the same way.
     */
    public String[] getAK( int akID ){
        return aks[akID];
    }

    public String[][] getAKs(){
        return aks;
    }

    /**
     * The getBy lookups pick rows here by position: getByAppModuleId uses 0, getByCategoryId uses
     * 1 and getByParameterId uses 2. Reordering or inserting rows changes which column each of
     * them queries.
     */
    public static final String[][] nonUniqueKeys = {
        {"app_module_id"},
        {"category_id"},
        {"parameter_id"},
    };

    public String[] getNonUniqueKey( int keyID ){
        return nonUniqueKeys[keyID];
    }

    public String[][] getNonUniqueKeys(){
        return nonUniqueKeys;
    }

    /**
     * null: this table has no sort column
     */
    public static final String SORT_COLUMN = null;

    /**
     * Returning null tells callers that no column orders this table.
     */
    public String getSortColumn(){
        return SORT_COLUMN;
    }

    public GlobalConstantFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Reports true unconditionally for this table's factory.
     */
    public boolean useWeakRefs(){
        return true;
    }

    /**
     * Queries by the single primary-key column, with id as its only value. The cast expects
     * queryMeta to return one GlobalConstant for this key, not an array.
     */
    public GlobalConstant getById(String id) {
        return (GlobalConstant) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[]{ id } );
    }

    /**
     * Passes the caller's values straight through, so they must line up one to one with the
     * columns in aks[akID].
     */
    public GlobalConstant getByAK( int akID, Object[] values ) {
        return (GlobalConstant) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values );
    }

    /**
     * Gives the loader a blank GlobalConstant to fill from a row.
     */
    public BaseMetaObject allocateEmpty(){
        return new GlobalConstant();
    }

    /**
     * Returns a GlobalConstant-typed array, so a cast to GlobalConstant[] on the result succeeds;
     * with num 0 it serves as an empty result.
     */
    public BaseMetaObject[] allocateEmptyArray(int num){
        return new GlobalConstant[num];
    }

    public void init(){}

    /**
     * @see #PARAMETER_ID
     * @see #PARAMETER_OBJ
     */
    public GlobalConstant[] getByParameterId(String parameter_id) 
      throws MetaLoadRuntimeException {
        // nonUniqueKeys[2] is {"parameter_id"}, so this selects rows whose parameter_id equals the
        // argument.
        GlobalConstant[] ans = (GlobalConstant[])getMetaFactory().getStorageManager().queryMeta( 
          TABLE_NAME, nonUniqueKeys[2], new Object[]{parameter_id});
        // A null answer becomes an empty array, so callers can loop over the result without a null
        // check.
        if( ans == null ){
            return new GlobalConstant[0];
        }
        return ans;
    }

    /**
     * @see #CATEGORY_ID
     * @see #CATEGORY_OBJ
     */
    public GlobalConstant[] getByCategoryId(String category_id) 
      throws MetaLoadRuntimeException {
        // nonUniqueKeys[1] is {"category_id"}; a null answer is again replaced by an empty array.
        GlobalConstant[] ans = (GlobalConstant[])getMetaFactory().getStorageManager().queryMeta( 
          TABLE_NAME, nonUniqueKeys[1], new Object[]{category_id});
        if( ans == null ){
            return new GlobalConstant[0];
        }
        return ans;
    }

    /**
     * @see #APP_MODULE_ID
     * @see #APP_MODULE_OBJ
     */
    public GlobalConstant[] getByAppModuleId(String app_module_id) 
      throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is {"app_module_id"}.
        GlobalConstant[] ans = (GlobalConstant[])getMetaFactory().getStorageManager().queryMeta( 
          TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if( ans == null ){
            return new GlobalConstant[0];
        }
        return ans;
    }

    /**
     * Null key columns and null values ask for the whole table. Unlike the getBy lookups, a null
     * answer is not replaced by an empty array.
     */
    public GlobalConstant[] getAll(){
        return (GlobalConstant[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }

    /**
     * Rewrites the raw row in place, slot by slot, so the array needs at least five entries laid
     * out by the index constants. Each statement touches only its own slot, so their order does
     * not matter.
     */
    public void convert( Object[] values ){

        // The primary key and the three foreign-key columns become GUID strings; only
        // global_constant_name goes through getString.
        values[GLOBAL_CONSTANT_ID] = DBConvert.getGUIDasString( values[GLOBAL_CONSTANT_ID] );
        values[PARAMETER_ID] = DBConvert.getGUIDasString( values[PARAMETER_ID] );
        values[CATEGORY_ID] = DBConvert.getGUIDasString( values[CATEGORY_ID] );
        values[GLOBAL_CONSTANT_NAME] = DBConvert.getString( values[GLOBAL_CONSTANT_NAME] );
        values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID] );

    }

}
