/*
 * Describes the dbl_expression table to the lazy metadata layer and loads DblExpression rows from
 * it. Static maps link column names to row positions, parent-link names to a parent slot, a column
 * and a table, and child-link names to a child slot. The int constants repeat these positions for
 * code that indexes a row directly. Every lookup calls
 * getMetaFactory().getStorageManager().queryMeta with this table name, a list of key columns and
 * matching values, then casts the result to DblExpression or DblExpression[]. convert rewrites a
 * raw row in place, and the non-unique-key lookups turn a null result into an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * The static tables are shared by every instance of this factory, while the query methods reach
 * storage through getMetaFactory().
 */
public class DblExpressionFactoryBase extends BaseFactory
    {
        /**
         * Passed as the first argument of every queryMeta call here, so changing it changes the
         * table for all lookups at once.
         */
        public static final String TABLE_NAME = "dbl_expression";

        public String getTableName() {return TABLE_NAME;}
        /**
         * These getters return the static maps themselves, not copies, so a caller that edits a
         * returned map changes it for every factory instance.
         */
        public Map getColNameToIndex() {return colNameToIndex;}
        public Map getChildNameToIndex() {return childNameToIndex;}
        public Map getParentNameToIndex() {return parentNameToIndex;}
        public String[] getPK() {return PRIMARY_KEY;}
        public String[] getAK(int i) {return aks[i];}
        public String[][] getAKs() {return aks;}
        public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i];}
        public String[][] getNonUniqueKeys() {return nonUniqueKeys;}
        public String getSortColumn() {return SORT_COLUMN;}

        /**
         * Created at its declaration, ahead of the static block below that fills it; Java runs
         * static initialisers in textual order, so this field must stay above that block or the
         * puts would hit null.
         */
        protected static Map colNameToIndex = new HashMap();
        /**
         * Assigned only inside the static block, together with parentNameToIndex.
         */
        protected static Map childNameToIndex;
        protected static Map parentNameToIndex;

        /**
         * Row positions of the columns; each must equal the value stored for the same column in
         * colNameToIndex (for example OBJECT_ID is 6 and "object_id" maps to 6), and convert
         * indexes the raw row with them.
         */
        public static final int DBL_EXPRESSION_ID = 0;
        public static final int DBL_EXPRESSION_NAME = 1;
        public static final int DBL_EXPRESSION_TYPE = 2;
        public static final int DBL_USER_CONTEXT_ID = 3;
        public static final int BIO_REFERENCE_ID = 4;
        public static final int PARAMETER_ID = 5;
        public static final int OBJECT_ID = 6;
        public static final int OBJECT_TYPE_ID = 7;
        public static final int NAMED_CONSTANT_TYPE_ID = 8;
        public static final int EVENT_CATEGORY_ID = 9;
        public static final int CATEGORY_ID = 10;
        public static final int APP_MODULE_ID = 11;
        public static final int KEY_NAME = 12;
        public static final int SUB_EXPRESSION_ID = 13;
        public static final int MASKED_ATTRIBUTES = 14;

        /**
         * Parent slots, numbered separately from the columns; each equals the first element of the
         * matching parentNameToIndex entry, so PARAMETER_OBJ is 8 and the "parameter_id" entry
         * begins with 8.
         */
        public static final int SUB_EXPRESSION_OBJ = 0;
        public static final int OBJECT_OBJ = 1;
        public static final int OBJECT_TYPE_OBJ = 2;
        public static final int EVENT_CATEGORY_OBJ = 3;
        public static final int CATEGORY_OBJ = 4;
        public static final int NAMED_CONSTANT_TYPE_OBJ = 5;
        public static final int APP_MODULE_OBJ = 6;
        public static final int BIO_REFERENCE_OBJ = 7;
        public static final int PARAMETER_OBJ = 8;
        public static final int DBL_EXPRESSION_TYPE_OBJ = 9;
        public static final int DBL_USER_CONTEXT_OBJ = 10;

        /**
         * Child slots from 0 to 12, each equal to the value stored under the same lower-case name
         * in childNameToIndex.
         */
        public static final int ACTIVITY_BY_WHILE_DBL_EXPRESSION_ID = 0;
        public static final int ALERT_EVENT_BY_TRIGGER_IBR_EXPR_ID = 1;
        public static final int DBL_ACTION_BY_DBL_EXPRESSION_ID = 2;
        public static final int DBL_ACTION_LIST_BY_DBL_EXPRESSION_ID = 3;
        public static final int DBL_EVENT_ARG_BY_DBL_EXPRESSION_ID = 4;
        public static final int DBL_EVENT_INVOCATION_BY_DBL_EXPRESSION_ID = 5;
        public static final int DBL_EXPRESSION_BY_SUB_EXPRESSION_ID = 6;
        public static final int DBL_FUNCTION_ARG_INST_BY_DBL_EXPRESSION_ID = 7;
        public static final int DBL_FUNCTION_INSTANCE_BY_DBL_EXPRESSION_ID = 8;
        public static final int EXTENSION_INSTANCE_BY_OBJECT_ID = 9;
        public static final int PROPERTY_VALUE_BY_OBJECT_ID = 10;
        public static final int TRANSITION_BY_DBL_EXPRESSION_ID = 11;
        public static final int WORKFLOW_TASK_TYPE_BY_COND_DBL_EXPRESSION_ID = 12;

        /**
         * Single-column primary key used by getById, which supplies exactly one value to match it.
         */
        public static final String[] PRIMARY_KEY = new String[] {"dbl_expression_id"};
        /**
         * No alternate keys are declared for this table, so getAKs returns an empty array.
         */
        public static final String[][] aks = new String [][] {};
        /**
         * One single-column key per lookup method, in a fixed order from app_module_id at 0 to
         * sub_expression_id at 10; the getBy methods below choose their entry by position, so
         * reordering or inserting entries changes the column each method queries.
         */
        public static final String[][] nonUniqueKeys = new String [][] {{"app_module_id"},{"bio_reference_id"},{"category_id"},{"dbl_expression_type"},{"dbl_user_context_id"},{"event_category_id"},{"named_constant_type_id"},{"object_id"},{"object_type_id"},{"parameter_id"},{"sub_expression_id"}};
        /**
         * getSortColumn returns this null for the table.
         */
        public static final String SORT_COLUMN = null; 
        /**
         * Fills the three name maps once, when the class is initialised; each Integer stored must
         * agree with the int constant of the same name above.
         */
        static
        {
            colNameToIndex.put("dbl_expression_id", new Integer(0));
            colNameToIndex.put("dbl_expression_name", new Integer(1));
            colNameToIndex.put("dbl_expression_type", new Integer(2));
            colNameToIndex.put("dbl_user_context_id", new Integer(3));
            colNameToIndex.put("bio_reference_id", new Integer(4));
            colNameToIndex.put("parameter_id", new Integer(5));
            colNameToIndex.put("object_id", new Integer(6));
            colNameToIndex.put("object_type_id", new Integer(7));
            colNameToIndex.put("named_constant_type_id", new Integer(8));
            colNameToIndex.put("event_category_id", new Integer(9));
            colNameToIndex.put("category_id", new Integer(10));
            colNameToIndex.put("app_module_id", new Integer(11));
            colNameToIndex.put("key_name", new Integer(12));
            colNameToIndex.put("sub_expression_id", new Integer(13));
            colNameToIndex.put("masked_attributes", new Integer(14));
            // Each value is {parent slot, column position, parent table name}; for example
            // "object_id" gives slot 1 (OBJECT_OBJ), column 6 (OBJECT_ID) and table
            // "workflow_variable".
            parentNameToIndex = new HashMap();
            // The parent table of sub_expression_id is this same dbl_expression table, so one
            // expression row can refer to another.
            parentNameToIndex.put("sub_expression_id", new Object[] {new Integer(0), new Integer(13), "dbl_expression"});
            parentNameToIndex.put("object_id", new Object[] {new Integer(1), new Integer(6), "workflow_variable"});
            parentNameToIndex.put("object_type_id", new Object[] {new Integer(2), new Integer(7), "object_type"});
            parentNameToIndex.put("event_category_id", new Object[] {new Integer(3), new Integer(9), "event_category"});
            parentNameToIndex.put("category_id", new Object[] {new Integer(4), new Integer(10), "category"});
            parentNameToIndex.put("named_constant_type_id", new Object[] {new Integer(5), new Integer(8), "property_value_type"});
            parentNameToIndex.put("app_module_id", new Object[] {new Integer(6), new Integer(11), "app_module"});
            parentNameToIndex.put("bio_reference_id", new Object[] {new Integer(7), new Integer(4), "bio_reference"});
            parentNameToIndex.put("parameter_id", new Object[] {new Integer(8), new Integer(5), "parameter"});
            parentNameToIndex.put("dbl_expression_type", new Object[] {new Integer(9), new Integer(2), "dbl_expression_type_lookup"});
            parentNameToIndex.put("dbl_user_context_id", new Object[] {new Integer(10), new Integer(3), "dbl_user_context"});

            // Values are the child slots from the matching constants above; for example
            // "dbl_expression_by_sub_expression_id" maps to 6.
            childNameToIndex = new HashMap();
            childNameToIndex.put("activity_by_while_dbl_expression_id", new Integer(0));
            childNameToIndex.put("alert_event_by_trigger_ibr_expr_id", new Integer(1));          
            childNameToIndex.put("dbl_action_by_dbl_expression_id", new Integer(2));
            childNameToIndex.put("dbl_action_list_by_dbl_expression_id", new Integer(3));
            childNameToIndex.put("dbl_event_arg_by_dbl_expression_id", new Integer(4));
            childNameToIndex.put("dbl_event_invocation_by_dbl_expression_id", new Integer(5));           
            childNameToIndex.put("dbl_expression_by_sub_expression_id", new Integer(6));
            childNameToIndex.put("dbl_function_arg_inst_by_dbl_expression_id", new Integer(7));
            childNameToIndex.put("dbl_function_instance_by_dbl_expression_id", new Integer(8));           
            childNameToIndex.put("extension_instance_by_object_id", new Integer(9));
            childNameToIndex.put("property_value_by_object_id", new Integer(10));
            childNameToIndex.put("transition_by_dbl_expression_id", new Integer(11));           
            childNameToIndex.put("workflow_task_type_by_cond_dbl_expression_id", new Integer(12));            
        }

      /**
       * Hands the owning MetaFactory to BaseFactory; the lookups below reach storage through
       * getMetaFactory().
       */
      public DblExpressionFactoryBase(MetaFactory myFactory)
      {
            super(myFactory);
      }

      public boolean useWeakRefs() {return true;}

      /**
       * Wraps id in a one-element array so the values line up with the one column of PRIMARY_KEY.
       */
      public DblExpression getById(String id)
      {
            return (DblExpression)(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
      }

      /**
       * values must line up, in order, with the columns of the alternate key selected by akID.
       */
      public DblExpression getByAK(int akID, Object[] values)
      {
            return (DblExpression)(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, aks[akID], values);
      }

      /**
       * Gives the storage layer a blank DblExpression of the concrete type.
       */
      public BaseMetaObject allocateEmpty()
      {
        return new DblExpression();
      }

      /**
       * Creates an array whose runtime type is DblExpression[], so casting such an array to
       * DblExpression[] succeeds.
       */
      public BaseMetaObject[] allocateEmptyArray(int num)
      {
        return new DblExpression[num];
      }



      /**
       * Passes no key columns and no values to queryMeta and returns its result as it is, without
       * the null check the getBy methods make.
       */
      public DblExpression[] getAll()
      {
            return (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, null, null);
      }

      public void init() {}              
                                          
      /**
       * Uses nonUniqueKeys[0], the app_module_id key; a null result from queryMeta becomes a new
       * empty array, so callers can loop over the answer without checking for null.
       */
      public DblExpression[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Same pattern with nonUniqueKeys[1], bio_reference_id; no match gives a zero-length array.
       */
      public DblExpression[] getByBioReferenceId(String bio_reference_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_reference_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[2], category_id.
       */
      public DblExpression[] getByCategoryId(String category_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {category_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[3], dbl_expression_type; DblExpressionTypeLookupBase calls this with
       * its own id to load the expressions of one type.
       */
      public DblExpression[] getByDblExpressionType(String dbl_expression_type) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {dbl_expression_type});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[4], dbl_user_context_id.
       */
      public DblExpression[] getByDblUserContextId(String dbl_user_context_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] {dbl_user_context_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[5], event_category_id.
       */
      public DblExpression[] getByEventCategoryId(String event_category_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object[] {event_category_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[6], named_constant_type_id.
       */
      public DblExpression[] getByNamedConstantTypeId(String named_constant_type_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[6], new Object[] {named_constant_type_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[7], object_id.
       */
      public DblExpression[] getByObjectId(String object_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[7], new Object[] {object_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[8], object_type_id.
       */
      public DblExpression[] getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[8], new Object[] {object_type_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[9], parameter_id.
       */
      public DblExpression[] getByParameterId(String parameter_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[9], new Object[] {parameter_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }

      /**
       * Uses nonUniqueKeys[10] to find the expressions whose sub_expression_id column holds the
       * given id, that is, the rows that point at that expression.
       */
      public DblExpression[] getBySubExpressionId(String sub_expression_id) throws MetaLoadRuntimeException
      {
            DblExpression[] ans = (DblExpression[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[10], new Object[] {sub_expression_id});
            if (ans == null)
            {
              return new DblExpression[0];
            }
            else
            {
              return ans;
            }
      }



      // Normalizes raw column values read from the database
      public void convert(Object[] values)
      { 
        // Overwrites the array in place, and the array must have at least 15 entries laid out by
        // the column constants; a shorter row throws ArrayIndexOutOfBoundsException partway
        // through and leaves the earlier columns already converted.
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[BIO_REFERENCE_ID] = DBConvert.getGUIDasString(values[BIO_REFERENCE_ID]);        
        values[CATEGORY_ID] = DBConvert.getGUIDasString(values[CATEGORY_ID]);
        values[DBL_EXPRESSION_ID] = DBConvert.getGUIDasString(values[DBL_EXPRESSION_ID]);
        // The name column and key_name go through getString and masked_attributes goes through
        // getInteger; all other columns, every id, go through getGUIDasString.
        values[DBL_EXPRESSION_NAME] = DBConvert.getString(values[DBL_EXPRESSION_NAME]);
        values[DBL_EXPRESSION_TYPE] = DBConvert.getGUIDasString(values[DBL_EXPRESSION_TYPE]);
        values[DBL_USER_CONTEXT_ID] = DBConvert.getGUIDasString(values[DBL_USER_CONTEXT_ID]);
        values[EVENT_CATEGORY_ID] = DBConvert.getGUIDasString(values[EVENT_CATEGORY_ID]);
        values[KEY_NAME] = DBConvert.getString(values[KEY_NAME]); 
        values[MASKED_ATTRIBUTES] = DBConvert.getInteger(values[MASKED_ATTRIBUTES]); 
        values[NAMED_CONSTANT_TYPE_ID] = DBConvert.getGUIDasString(values[NAMED_CONSTANT_TYPE_ID]);
        values[OBJECT_ID] = DBConvert.getGUIDasString(values[OBJECT_ID]);
        values[OBJECT_TYPE_ID] = DBConvert.getGUIDasString(values[OBJECT_TYPE_ID]);
        values[PARAMETER_ID] = DBConvert.getGUIDasString(values[PARAMETER_ID]);
        values[SUB_EXPRESSION_ID] = DBConvert.getGUIDasString(values[SUB_EXPRESSION_ID]);      
      }

                                                                             
}
