/*
 * Describes the qbe_operator table to the lazy metadata layer and answers lookups by primary key,
 * by operator name, by app module, by operator type, or for all rows. Static maps and int
 * constants give the row index of each of the four columns and the cache slots for the two parent
 * links. Each lookup hands the table name, key columns and values to the storage manager's
 * queryMeta. convert rewrites a freshly read value array in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class QbeOperatorFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory {
   public static final String TABLE_NAME = "qbe_operator";
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;

   /**
    * Example: a name "x" becomes getByAK(0, {"x"}), which queries the single column
    * "qbe_operator_name".
    */
   public QbeOperator getByQbeOperatorName( String qbe_operator_name ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      return getByAK( 0, new Object[] {  qbe_operator_name  } );

   }
   
   
   
   public QbeOperatorFactoryBase( MetaFactory metaFactory ) {
      super( metaFactory );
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
    * aks has one entry, so only index 0 is valid.
    */
   public String[] getAK( int i ) {
      return aks[i];
   }
   
   public String[][] getAKs() {
      return aks;
   }
   
   /**
    * Valid indexes are 0 (app_module_id) and 1 (qbe_operator_type).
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
    * The id is wrapped in a one-element array that lines up with the single PRIMARY_KEY column.
    */
   public QbeOperator getById( String id ) {
      return (QbeOperator)getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] { id  } );
   }
   
   public QbeOperator getByAK( int akID, Object[] values ) {
      return (QbeOperator)getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values );
   }

   public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty() {
      return new QbeOperator();
   }
   
   public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray( int size ) {
      return new QbeOperator[size];
   }

   public void init() {
   }

   /**
    * Null key columns and null values request the whole table, and a null result is returned as
    * is.
    */
   public QbeOperator[] getAll() { 
      return (QbeOperator[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
   }

   static {
      // Four columns, indexes 0–3, matching the int column constants below.
      colNameToIndex.put( "qbe_operator_id", new Integer( 0 ) );
      colNameToIndex.put( "qbe_operator_type", new Integer( 1 ) );
      colNameToIndex.put( "qbe_operator_name", new Integer( 2 ) );
      colNameToIndex.put( "app_module_id", new Integer( 3 ) );

      parentNameToIndex = new HashMap();
      // qbe_operator_type maps to {0, 1, "qbe_operator_type_lookup"}: parentObjs slot 0
      // (QBE_OPERATOR_TYPE_OBJ) and row column 1 (QBE_OPERATOR_TYPE).
      parentNameToIndex.put( "qbe_operator_type", new Object[] { new Integer( 0 )
                                                            , new Integer( 1 )
                                                            , "qbe_operator_type_lookup" } );
      parentNameToIndex.put( "app_module_id", new Object[] { new Integer( 1 )
                                                            , new Integer( 3 )
                                                            , "app_module" } );

      // The map is created but left empty: this table has no child relations, and QbeOperatorBase
      // has no child getters.
      childNameToIndex = new HashMap();
   }
   
   public static final int QBE_OPERATOR_ID = 0;
   public static final int QBE_OPERATOR_TYPE = 1;
   public static final int QBE_OPERATOR_NAME = 2;
   public static final int APP_MODULE_ID = 3;
   public static final int QBE_OPERATOR_TYPE_OBJ = 0;
   public static final int APP_MODULE_OBJ = 1;
   public static final String[] PRIMARY_KEY = new String[] { "qbe_operator_id" };

   public static final String[][] aks = new String[][] { new String[]{ "qbe_operator_name"} };

   /**
    * getByAppModuleId uses index 0 and getByQbeOperatorType index 1, so the order of these entries
    * fixes which column each method queries.
    */
   public static final String[][] nonUniqueKeys = new String[][] { 
      new String[]{ "app_module_id" }, 
      new String[]{ "qbe_operator_type" } 
   };
   
   public static final String SORT_COLUMN = null;
   
   /**
    * A null result from queryMeta becomes a zero-length array, so callers always get an array.
    */
   public QbeOperator[] getByAppModuleId( String app_module_id ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      QbeOperator[] ans = (QbeOperator[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id } );
      if (ans==null) {
         return new QbeOperator[0];
      }

      return ans;
   }
   
   /**
    * Matches on the qbe_operator_type column and substitutes an empty array for null, like
    * getByAppModuleId.
    */
   public QbeOperator[] getByQbeOperatorType( String qbe_operator_type ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      QbeOperator[] ans = (QbeOperator[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1], new Object[] { qbe_operator_type } );
      if (ans==null) {
         return new QbeOperator[0];
      }

      return ans;
   }
   
   /**
    * Rewrites the array in place. The three id-like columns, including qbe_operator_type, go
    * through getGUIDasString and the name through getString. The getters cast these slots to
    * String.
    */
   public void convert( Object[] values ) { 
      values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID] );

      values[QBE_OPERATOR_ID] = DBConvert.getGUIDasString( values[QBE_OPERATOR_ID] );

      values[QBE_OPERATOR_NAME] = DBConvert.getString( values[QBE_OPERATOR_NAME] );

      values[QBE_OPERATOR_TYPE] = DBConvert.getGUIDasString( values[QBE_OPERATOR_TYPE] );
   }
   

}
