/*
 * Describes the property_value_type table to the lazy metadata layer and runs lookups against it.
 * Static maps record three things: the row index of each column; for each foreign-key column, its
 * parent cache slot, row column and target table; and the child cache slot of each child relation.
 * The int constants give PropertyValueTypeBase the same indexes. Every lookup passes the table
 * name, a list of key columns and matching values to the storage manager's queryMeta and casts
 * what it returns. convert rewrites a freshly read value array in place before it is used as a
 * row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class PropertyValueTypeFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory {
   public static final String TABLE_NAME = "property_value_type";
   /**
    * Filled in the static block, mapping each column name to its row index, from
    * property_value_type_id → 0 to object_type_id → 5. These must agree with the int column
    * constants. The map is static and shared by every factory instance.
    */
   protected static Map colNameToIndex = new HashMap();
   /**
    * Maps each child relation name to its childObjs slot. The indexes match the *_BY_* constants
    * that the child getters in PropertyValueTypeBase use.
    */
   protected static Map childNameToIndex;
   /**
    * Maps each foreign-key column to an Object[] of {parent cache slot, row column index,
    * referenced table name}.
    */
   protected static Map parentNameToIndex;

   /**
    * For example, a name "x" becomes getByAK(0, {"x"}), which queries property_value_type on the
    * single column "property_value_type_name" with value "x".
    */
   public PropertyValueType getByPropertyValueTypeName( String property_value_type_name ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      return getByAK( 0, new Object[] {  property_value_type_name  } );

   }
   
   
   
   public PropertyValueTypeFactoryBase( MetaFactory metaFactory ) {
      super( metaFactory );
   }
   
   /**
    * Always true for this table. The getters in PropertyValueTypeBase unwrap any WeakReference
    * they find in their cache slots.
    */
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
    * aks has one entry, so 0 is the only valid index; any other value throws
    * ArrayIndexOutOfBoundsException.
    */
   public String[] getAK( int i ) {
      return aks[i];
   }
   
   public String[][] getAKs() {
      return aks;
   }
   
   /**
    * Valid indexes are 0–3, in the order of nonUniqueKeys below.
    */
   public String[] getNonUniqueKey( int i ) {
      return nonUniqueKeys[i];
   }
      
   public String[][] getNonUniqueKeys() {
      return nonUniqueKeys;
   }
   
   public String getSortColumn() {
      return SORT_COLUMN;
   }

   /**
    * PRIMARY_KEY names one column, so the id is wrapped in a one-element values array that lines
    * up with it.
    */
   public PropertyValueType getById( String id ) {
      return (PropertyValueType)getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] { id  } );
   }
   
   /**
    * values must match aks[akID] column for column; for akID 0 that means a single
    * property_value_type_name.
    */
   public PropertyValueType getByAK( int akID, Object[] values ) {
      return (PropertyValueType)getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values );
   }

   public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty() {
      return new PropertyValueType();
   }
   
   /**
    * The array's runtime type is PropertyValueType[], so it can be cast to that type.
    */
   public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray( int size ) {
      return new PropertyValueType[size];
   }

   public void init() {
   }

   /**
    * Null key columns and null values request the whole table. Unlike the non-unique lookups
    * below, a null result is returned as is rather than replaced by an empty array.
    */
   public PropertyValueType[] getAll() { 
      return (PropertyValueType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
   }

   static {
      // Static initializers run in textual order, so PRIMARY_KEY, aks and nonUniqueKeys, declared
      // further down, are not yet assigned while this block runs. The int constants are
      // compile-time constants and are safe to use here.
      colNameToIndex.put( "property_value_type_id", new Integer( 0 ) );
      colNameToIndex.put( "base_value_type_id", new Integer( 1 ) );
      colNameToIndex.put( "property_value_type_name", new Integer( 2 ) );
      colNameToIndex.put( "app_module_id", new Integer( 3 ) );
      colNameToIndex.put( "array_elem_base_value_type_id", new Integer( 4 ) );
      colNameToIndex.put( "object_type_id", new Integer( 5 ) );

      parentNameToIndex = new HashMap();
      // Example: object_type_id maps to {0, 5, "object_type"}. 0 is OBJECT_TYPE_OBJ, the
      // parentObjs slot, and 5 is OBJECT_TYPE_ID, the row column holding the id that getObjectType
      // reads.
      parentNameToIndex.put( "object_type_id", new Object[] { new Integer( 0 )
                                                            , new Integer( 5 )
                                                            , "object_type" } );
      parentNameToIndex.put( "array_elem_base_value_type_id", new Object[] { new Integer( 1 )
                                                            , new Integer( 4 )
                                                            , "base_value_type" } );
      parentNameToIndex.put( "app_module_id", new Object[] { new Integer( 2 )
                                                            , new Integer( 3 )
                                                            , "app_module" } );
      parentNameToIndex.put( "base_value_type_id", new Object[] { new Integer( 3 )
                                                            , new Integer( 1 )
                                                            , "base_value_type" } );

      childNameToIndex = new HashMap();
      // The seven indexes 0–6 match the child slot constants and the childObjs array of size 7
      // allocated in PropertyValueTypeBase.setup.
      childNameToIndex.put( "dbl_expression_by_named_constant_type_id", new Integer( 0 ) );
      childNameToIndex.put( "dbl_function_by_property_value_type_id", new Integer( 1 ) );
      childNameToIndex.put( "dbl_function_arg_by_property_value_type_id", new Integer( 2 ) );
      childNameToIndex.put( "dbl_user_context_by_property_value_type_id", new Integer( 3 ) );
      childNameToIndex.put( "enumerated_value_by_property_value_type_id", new Integer( 4 ) );
      childNameToIndex.put( "parameter_by_property_value_type_id", new Integer( 5 ) );
      childNameToIndex.put( "user_pref_tmpl_by_property_value_type_id", new Integer( 6 ) );
   }
   
   /**
    * Row column indexes. They must agree with colNameToIndex and with the array positions that
    * convert rewrites.
    */
   public static final int PROPERTY_VALUE_TYPE_ID = 0;
   public static final int BASE_VALUE_TYPE_ID = 1;
   public static final int PROPERTY_VALUE_TYPE_NAME = 2;
   public static final int APP_MODULE_ID = 3;
   public static final int ARRAY_ELEM_BASE_VALUE_TYPE_ID = 4;
   public static final int OBJECT_TYPE_ID = 5;
   /**
    * Parent cache slots in parentObjs. Their order (object_type first) follows parentNameToIndex,
    * not the column order.
    */
   public static final int OBJECT_TYPE_OBJ = 0;
   public static final int ARRAY_ELEM_BASE_VALUE_TYPE_OBJ = 1;
   public static final int APP_MODULE_OBJ = 2;
   public static final int BASE_VALUE_TYPE_OBJ = 3;
   /**
    * Child cache slots in childObjs, each read and written by one child getter of
    * PropertyValueTypeBase.
    */
   public static final int DBL_EXPRESSION_BY_NAMED_CONSTANT_TYPE_ID = 0;
   public static final int DBL_FUNCTION_BY_PROPERTY_VALUE_TYPE_ID = 1;
   public static final int DBL_FUNCTION_ARG_BY_PROPERTY_VALUE_TYPE_ID = 2;
   public static final int DBL_USER_CONTEXT_BY_PROPERTY_VALUE_TYPE_ID = 3;
   public static final int ENUMERATED_VALUE_BY_PROPERTY_VALUE_TYPE_ID = 4;
   public static final int PARAMETER_BY_PROPERTY_VALUE_TYPE_ID = 5;
   public static final int USER_PREF_TMPL_BY_PROPERTY_VALUE_TYPE_ID = 6;

   public static final String[] PRIMARY_KEY = new String[] { "property_value_type_id" };

   public static final String[][] aks = new String[][] { new String[]{ "property_value_type_name"} };

   /**
    * The methods below depend on this order: getByAppModuleId uses 0,
    * getByArrayElemBaseValueTypeId 1, getByBaseValueTypeId 2 and getByObjectTypeId 3. Reordering
    * the entries changes which column each method queries.
    */
   public static final String[][] nonUniqueKeys = new String[][] { 
      new String[]{ "app_module_id" }, 
      new String[]{ "array_elem_base_value_type_id" }, 
      new String[]{ "base_value_type_id" }, 
      new String[]{ "object_type_id" } 
   };
   
   public static final String SORT_COLUMN = null;
   
   /**
    * Returns every row whose app_module_id matches. A null from queryMeta becomes a new
    * zero-length array, so callers always get an array.
    */
   public PropertyValueType[] getByAppModuleId( String app_module_id ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      PropertyValueType[] ans = (PropertyValueType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id } );
      if (ans==null) {
         return new PropertyValueType[0];
      }

      return ans;
   }
   
   /**
    * Queries nonUniqueKeys[1], array_elem_base_value_type_id, and substitutes an empty array for
    * null.
    */
   public PropertyValueType[] getByArrayElemBaseValueTypeId( String array_elem_base_value_type_id ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      PropertyValueType[] ans = (PropertyValueType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1], new Object[] { array_elem_base_value_type_id } );
      if (ans==null) {
         return new PropertyValueType[0];
      }

      return ans;
   }
   
   /**
    * Queries nonUniqueKeys[2], base_value_type_id, and substitutes an empty array for null.
    */
   public PropertyValueType[] getByBaseValueTypeId( String base_value_type_id ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      PropertyValueType[] ans = (PropertyValueType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[2], new Object[] { base_value_type_id } );
      if (ans==null) {
         return new PropertyValueType[0];
      }

      return ans;
   }
   
   /**
    * Queries nonUniqueKeys[3], object_type_id, and substitutes an empty array for null.
    */
   public PropertyValueType[] getByObjectTypeId( String object_type_id ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      PropertyValueType[] ans = (PropertyValueType[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[3], new Object[] { object_type_id } );
      if (ans==null) {
         return new PropertyValueType[0];
      }

      return ans;
   }
   
   /**
    * Overwrites the value array in place. The five id columns go through DBConvert.getGUIDasString
    * and the name column through DBConvert.getString. The getters later cast these slots to
    * String.
    */
   public void convert( Object[] values ) { 
      values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID] );

      values[ARRAY_ELEM_BASE_VALUE_TYPE_ID] = DBConvert.getGUIDasString( values[ARRAY_ELEM_BASE_VALUE_TYPE_ID] );

      values[BASE_VALUE_TYPE_ID] = DBConvert.getGUIDasString( values[BASE_VALUE_TYPE_ID] );

      values[OBJECT_TYPE_ID] = DBConvert.getGUIDasString( values[OBJECT_TYPE_ID] );

      values[PROPERTY_VALUE_TYPE_ID] = DBConvert.getGUIDasString( values[PROPERTY_VALUE_TYPE_ID] );

      values[PROPERTY_VALUE_TYPE_NAME] = DBConvert.getString( values[PROPERTY_VALUE_TYPE_NAME] );
   }
   

}
