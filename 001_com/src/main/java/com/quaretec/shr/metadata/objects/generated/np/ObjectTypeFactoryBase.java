/*
 * Describes the object_type table to the lazy metadata layer and fetches ObjectType rows from it.
 * Every lookup hands TABLE_NAME, a column-name array and matching values to the storage manager's
 * queryMeta and casts what comes back. There are lookups by primary key, by the object_type_name
 * alternate key, by either of the two non-unique keys, and over the whole table. The static maps
 * and index constants are shared by all instances of this class. They tie column and relationship
 * names to positions in a row array and in the parentObjs and childObjs caches, and the static
 * block fills them once when the class loads. convert normalises the seven columns of a raw row in
 * place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Every query below goes through getMetaFactory().getStorageManager(), so a usable MetaFactory
 * must be passed to the constructor.
 */
public class ObjectTypeFactoryBase extends BaseFactory
{

    /********************************************************************************/
    /* Class Properties Section                                                     */
    /********************************************************************************/

    // Table name for this entity
    public static final String TABLE_NAME = "object_type";

    /**
     * Looks up by alternate key 0, whose only column is object_type_name, so the single name given
     * is the one value matched against that column.
     */
    public  ObjectType getByObjectTypeName (String object_type_name) throws MetaLoadRuntimeException
    {
        return getByAK (0, new Object[] {object_type_name});
    }

    // Returns the database table name associated with this entity
    public String getTableName() {return TABLE_NAME;}

    // This is a map from the column name to the index in the row array
    protected static Map colNameToIndex = new HashMap();

    // This allows access to the columns of this table by name
    public Map getColNameToIndex() {return colNameToIndex;}

    // This is a map from relationship name to the array index in childObjs where results
    // from that relationship get cached
    protected static Map childNameToIndex;

    /**
     * childNameToIndex is assigned only in the static block, so every factory of this class
     * returns the same shared map.
     */
    public Map getChildNameToIndex() {return childNameToIndex;}

    // This is a map from relationship name to the array index in parentObjs where the
    // result from that relationship gets cached
    protected static Map parentNameToIndex;

    /**
     * The values in this map are Object[] triples rather than plain Integers; see the static block
     * for their layout.
     */
    public Map getParentNameToIndex() {return parentNameToIndex;}

    // These constants can be used to index into the row array
    public static final int OBJECT_TYPE_ID = 0;
    /**
     * Each constant equals the index colNameToIndex holds for the same column, for example
     * OBJECT_TYPE_NAME 1 for "object_type_name". Keep the two in step when a column is added or
     * moved.
     */
    public static final int OBJECT_TYPE_NAME = 1;
    public static final int APP_MODULE_ID = 2;
    public static final int PRIMARY_KEY_NAME = 3;
    public static final int DEFAULT_LABEL_COL_NAME = 4;
    public static final int MASKED_ATTRIBUTES = 5;
    public static final int PARENT_OBJECT_TYPE_ID = 6;


    // These constants can be used to index into the parentObjs array
    public static final int PARENT_OBJECT_TYPE_OBJ = 0;
    /**
     * APP_MODULE_OBJ 1 and PARENT_OBJECT_TYPE_OBJ 0 match the first element of the app_module_id
     * and parent_object_type_id entries in parentNameToIndex.
     */
    public static final int APP_MODULE_OBJ = 1;


    // These constants can be used to index into the childObjs array
    public static final int BIO_ROW_PERMISSIONS_BY_OBJECT_TYPE_ID = 0;
    /**
     * These run from 0 to 33 with no gaps, so a childObjs array indexed by them needs at least 34
     * slots. Each one is registered under its lowercase name in childNameToIndex.
     */
    public static final int COPY_PASTE_HIST_DETAIL_BY_OBJECT_TYPE_ID = 1;
    public static final int COPY_PASTE_HISTORY_BY_OBJECT_TYPE_ID = 2;
    public static final int DATA_BINDING_VARIABLE_BY_OBJECT_TYPE_ID = 3;
    public static final int DATA_SOURCE_VIEW_BY_OBJECT_TYPE_ID = 4;
    public static final int DBL_EXPRESSION_BY_OBJECT_TYPE_ID = 5;
    public static final int EVENT_TYPE_MAPPING_BY_SUB_OBJECT_TYPE_ID = 6;
    public static final int EVENT_TYPE_MAPPING_BY_OBJECT_TYPE_ID = 7;
    public static final int EXTENSION_INSTANCE_BY_OBJECT_TYPE_ID = 8;
    public static final int EXTENSION_REFERENCE_BY_OBJECT_TYPE_ID = 9;
    public static final int LABEL_BY_OBJECT_TYPE_ID = 10;
    public static final int NAVIGATION_BY_OBJECT_TYPE_ID = 11;
    public static final int OBJECT_FEATURE_BY_OBJECT_TYPE_ID = 12;
    public static final int OBJECT_TARGET_MAPPING_BY_OBJECT_TYPE_ID = 13;
    public static final int OBJECT_TYPE_BY_PARENT_OBJECT_TYPE_ID = 14;
    public static final int OBJECT_TYPE_DEF_BY_OBJECT_TYPE_ID = 15;
    public static final int OBJECT_TYPE_DEPENDENT_BY_OBJECT_TYPE_ID = 16;
    public static final int OBJECT_TYPE_DEPENDENT_BY_CHILD_OBJECT_TYPE_ID = 17;
    public static final int OBJECT_TYPE_LABEL_TYPE_BY_DEFINITION_OBJECT_TYPE_ID = 18;
    public static final int OBJECT_TYPE_LABEL_TYPE_BY_DEFINITION_SUB_OBJECT_TYPE_ID = 19;
    public static final int OBJECT_TYPE_LABEL_TYPE_BY_OBJECT_TYPE_ID = 20;
    public static final int OBJECT_TYPE_USER_PERMISSION_BY_OBJECT_TYPE_ID = 21;
    public static final int PARAMETER_BY_SUB_OBJECT_TYPE_ID = 22;
    public static final int PARAMETER_BY_OBJECT_TYPE_ID = 23;
    public static final int PERMISSION_PROFILE_MAPPING_BY_OBJECT_TYPE_ID = 24;
    public static final int PROPERTY_VALUE_BY_OBJECT_TYPE_ID = 25;
    public static final int PROPERTY_VALUE_BY_OBJECT_VALUE_TYPE = 26;
    public static final int PROPERTY_VALUE_TYPE_BY_OBJECT_TYPE_ID = 27;
    public static final int SCRUTINY_RESULT_BY_OBJECT_TYPE_ID = 28;
    public static final int SCRUTINY_RESULT_BY_MISSING_OBJECT_TYPE_ID = 29;
    public static final int SCRUTINY_VALIDATION_QUERY_BY_OBJECT_TYPE_ID = 30;
    public static final int SCRUTINY_VALIDATION_QUERY_BY_MISSING_OBJECT_TYPE_ID = 31;
    public static final int USER_DEFINED_TEXT_BY_OBJECT_TYPE_ID = 32;
    public static final int V_RULE_INSTANCE_BY_OBJECT_TYPE_ID = 33;

    /**
     * A single-column primary key; getById pairs it with a one-element values array.
     */
    public static final String[] PRIMARY_KEY = new String[] {"object_type_id"};

    public String[] getPK() {return PRIMARY_KEY;}

    // This is the primary key to use when the object_type_id is given
    public  ObjectType getById (String object_type_id)
    {return (ObjectType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {object_type_id});
    }

    /**
     * Holds one column array per alternate key, and only index 0 (object_type_name) exists. Any
     * other akNum or akID makes getAK and getByAK throw ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = {{"object_type_name"}};

    public String[] getAK (int akNum) {return aks[akNum];}

    public String[][] getAKs () {return aks;}

    /**
     * The values array is paired with the columns of aks[akID]; for key 0 that means exactly one
     * value.
     */
    public  ObjectType getByAK (int akID, Object[] values)
    {return (ObjectType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    /**
     * getByAppModuleId hard-codes index 0 and getByParentObjectTypeId hard-codes index 1.
     * Reordering this array would silently swap what those two methods query.
     */
    public static final String[][] nonUniqueKeys = {
      {"app_module_id"},
      {"parent_object_type_id"}
    };

    public String[] getNonUniqueKey (int keyNum) {return nonUniqueKeys[keyNum];}

    public String[][] getNonUniqueKeys () {return nonUniqueKeys;}

    /**
     * Both allocators return the concrete ObjectType type; allocateEmptyArray(0) yields an empty
     * array.
     */
    public BaseMetaObject allocateEmpty() {return new ObjectType();}

    public BaseMetaObject[] allocateEmptyArray(int dim) {return new ObjectType[dim];}

    /**
     * Passes null for both columns and values. Unlike the non-unique lookups, a null result is
     * returned as is rather than replaced by an empty array.
     */
    public ObjectType[] getAll()
    {return (ObjectType[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * No sort column is defined for this table, so getSortColumn returns null.
     */
    final public static String SORT_COLUMN = null;

    public String getSortColumn() {return SORT_COLUMN;}

    /**
     * Runs once at class load. colNameToIndex is already created because its initializer appears
     * earlier in the source, and static initialisers run in textual order. Moving that declaration
     * below this block would leave the map null here.
     */
    static
    {
      // Initialize the column names to the index map
      colNameToIndex.put("object_type_id", new Integer(0));
      colNameToIndex.put("object_type_name", new Integer(1));
      colNameToIndex.put("app_module_id", new Integer(2));
      colNameToIndex.put("primary_key_name", new Integer(3));
      colNameToIndex.put("default_label_col_name", new Integer(4));
      colNameToIndex.put("masked_attributes", new Integer(5));
      colNameToIndex.put("parent_object_type_id", new Integer(6));

      // Initialize the list of one-to-one relationship mappings

      parentNameToIndex = new HashMap();
      // Each value is {slot in parentObjs, row column holding the foreign key, referenced table}.
      // For example, parent_object_type_id maps to slot 0, column 6 (PARENT_OBJECT_TYPE_ID) and
      // "object_type".
      parentNameToIndex.put("parent_object_type_id", new Object[] {new Integer(0), new Integer(PARENT_OBJECT_TYPE_ID), "object_type"});
      // app_module_id uses slot 1 and column 2 (APP_MODULE_ID), and points at app_module.
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(1), new Integer(APP_MODULE_ID), "app_module"});

      // Initialize the list of one-to-many relationship mappings
      childNameToIndex = new HashMap();
      // Keys are the constant names in lowercase, each mapped to its childObjs slot. Adding a
      // child relationship needs both a new constant and a new entry here.
      childNameToIndex.put("bio_row_permissions_by_object_type_id", new Integer(BIO_ROW_PERMISSIONS_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("copy_paste_hist_detail_by_object_type_id", new Integer(COPY_PASTE_HIST_DETAIL_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("copy_paste_history_by_object_type_id", new Integer(COPY_PASTE_HISTORY_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("data_binding_variable_by_object_type_id", new Integer(DATA_BINDING_VARIABLE_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("data_source_view_by_object_type_id", new Integer(DATA_SOURCE_VIEW_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("dbl_expression_by_object_type_id", new Integer(DBL_EXPRESSION_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("event_type_mapping_by_sub_object_type_id", new Integer(EVENT_TYPE_MAPPING_BY_SUB_OBJECT_TYPE_ID));
      childNameToIndex.put("event_type_mapping_by_object_type_id", new Integer(EVENT_TYPE_MAPPING_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("extension_instance_by_object_type_id", new Integer(EXTENSION_INSTANCE_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("extension_reference_by_object_type_id", new Integer(EXTENSION_REFERENCE_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("label_by_object_type_id", new Integer(LABEL_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("navigation_by_object_type_id", new Integer(NAVIGATION_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("object_feature_by_object_type_id", new Integer(OBJECT_FEATURE_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("object_target_mapping_by_object_type_id", new Integer(OBJECT_TARGET_MAPPING_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("object_type_by_parent_object_type_id", new Integer(OBJECT_TYPE_BY_PARENT_OBJECT_TYPE_ID));
      childNameToIndex.put("object_type_def_by_object_type_id", new Integer(OBJECT_TYPE_DEF_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("object_type_dependent_by_object_type_id", new Integer(OBJECT_TYPE_DEPENDENT_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("object_type_dependent_by_child_object_type_id", new Integer(OBJECT_TYPE_DEPENDENT_BY_CHILD_OBJECT_TYPE_ID));
      childNameToIndex.put("object_type_label_type_by_definition_object_type_id", new Integer(OBJECT_TYPE_LABEL_TYPE_BY_DEFINITION_OBJECT_TYPE_ID));
      childNameToIndex.put("object_type_label_type_by_definition_sub_object_type_id", new Integer(OBJECT_TYPE_LABEL_TYPE_BY_DEFINITION_SUB_OBJECT_TYPE_ID));
      childNameToIndex.put("object_type_label_type_by_object_type_id", new Integer(OBJECT_TYPE_LABEL_TYPE_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("object_type_user_permission_by_object_type_id", new Integer(OBJECT_TYPE_USER_PERMISSION_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("parameter_by_sub_object_type_id", new Integer(PARAMETER_BY_SUB_OBJECT_TYPE_ID));
      childNameToIndex.put("parameter_by_object_type_id", new Integer(PARAMETER_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("permission_profile_mapping_by_object_type_id", new Integer(PERMISSION_PROFILE_MAPPING_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("property_value_by_object_type_id", new Integer(PROPERTY_VALUE_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("property_value_by_object_value_type", new Integer(PROPERTY_VALUE_BY_OBJECT_VALUE_TYPE));
      childNameToIndex.put("property_value_type_by_object_type_id", new Integer(PROPERTY_VALUE_TYPE_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("scrutiny_result_by_object_type_id", new Integer(SCRUTINY_RESULT_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("scrutiny_result_by_missing_object_type_id", new Integer(SCRUTINY_RESULT_BY_MISSING_OBJECT_TYPE_ID));
      childNameToIndex.put("scrutiny_validation_query_by_object_type_id", new Integer(SCRUTINY_VALIDATION_QUERY_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("scrutiny_validation_query_by_missing_object_type_id", new Integer(SCRUTINY_VALIDATION_QUERY_BY_MISSING_OBJECT_TYPE_ID));
      childNameToIndex.put("user_defined_text_by_object_type_id", new Integer(USER_DEFINED_TEXT_BY_OBJECT_TYPE_ID));
      childNameToIndex.put("v_rule_instance_by_object_type_id", new Integer(V_RULE_INSTANCE_BY_OBJECT_TYPE_ID));
    }

    /********************************************************************************/
    /* Class Methods Section                                                        */
    /********************************************************************************/

    // The constructor for the factory
    public ObjectTypeFactoryBase(MetaFactory metaFactory)
    {
       super(metaFactory);
    }

    /********************************************************************************/
    /* Instance Methods Section                                                     */
    /********************************************************************************/

   public boolean useWeakRefs() {return true;}
   /**
    * This table needs no extra setup, so init does nothing.
    */
   public void init() {}

    /**
     * Queries by nonUniqueKeys[0], app_module_id. A null result from queryMeta becomes a
     * zero-length array, so callers can loop over the result without a null check.
     */
    public ObjectType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
      ObjectType[] ans;

      ans = (ObjectType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
      if (ans == null) return new ObjectType[0];
      else return ans;
    }

    /**
     * Uses the same pattern over nonUniqueKeys[1], parent_object_type_id, and also turns a null
     * result into an empty array.
     */
    public ObjectType[] getByParentObjectTypeId(String parent_object_type_id) throws MetaLoadRuntimeException
    {
      ObjectType[] ans;

      ans = (ObjectType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {parent_object_type_id});
      if (ans == null) return new ObjectType[0];
      else return ans;
    }

    /**
     * Rewrites the raw row in place with one DBConvert call per column. The three id columns
     * become GUID strings, the name columns become strings, and masked_attributes becomes an
     * Integer. Each statement reads and writes only its own index, so their order does not matter,
     * but the row must have at least seven elements.
     */
    public void convert(Object[] row)
    {

      row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
      row[DEFAULT_LABEL_COL_NAME] = DBConvert.getString(row[DEFAULT_LABEL_COL_NAME]);
      row[MASKED_ATTRIBUTES] = DBConvert.getInteger(row[MASKED_ATTRIBUTES]);
      row[OBJECT_TYPE_ID] = DBConvert.getGUIDasString(row[OBJECT_TYPE_ID]);
      row[OBJECT_TYPE_NAME] = DBConvert.getString(row[OBJECT_TYPE_NAME]);
      row[PARENT_OBJECT_TYPE_ID] = DBConvert.getGUIDasString(row[PARENT_OBJECT_TYPE_ID]);
      row[PRIMARY_KEY_NAME] = DBConvert.getString(row[PRIMARY_KEY_NAME]);
    }
}
