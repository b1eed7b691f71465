/*
 * Defines the table-level metadata for dbl_event_invocation rows and the typed lookups over that
 * table. Each lookup builds an array of key column names and a matching array of values, then
 * passes both to the meta factory's storage manager through queryMeta and casts the result to
 * DblEventInvocation or an array of it. The static block fills the column, parent and child index
 * maps and the key arrays once, when the class loads. The integer constants are the positions that
 * those maps and convert() rely on, so the column order in the static block and the constants must
 * stay in step.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DblEventInvocationFactoryBase extends BaseFactory {
    /**
     * Constructor for DblEventInvocationFactoryBase.
     */
    public DblEventInvocationFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
    }

      /**
       * In-cache meta data objects of this type are referenced with weak references.
       */
      public boolean useWeakRefs() {
         return true;
      }


      public static final String TABLE_NAME = "dbl_event_invocation"; 
     public String getTableName() {
         return TABLE_NAME;
     }
/**
 * Get unique object by primary key.
 */
     public DblEventInvocation getById(String dblEventInvocationId)
     {
         // The primary key has a single column, so values holds exactly one element, in the same
         // position as that column.
         String[] PK = PRIMARY_KEY;
          Object[] values = new Object[] {dblEventInvocationId};

          return (DblEventInvocation) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, PK , values);
     }

  /**
    * Gets unique object by specified alternative key.
    * @param ak index into the list of alternative keys (AKs)
    * @param values values of the individual columns in the alternate key.
    */
   public DblEventInvocation getByAK(int ak, Object[] values)
   {
          // ak selects an entry of aks, and values must line up with that entry's columns; only
          // index 0 exists, so any other ak throws ArrayIndexOutOfBoundsException before the query
          // runs.
          return (DblEventInvocation) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak] ,values);
   }

     /**
     * Get object by alternative key.
     */
     public DblEventInvocation getByDblExpressionId(String dblExpressionId)
               throws MetaLoadRuntimeException
     {
         Object[] values = new Object[] {dblExpressionId} ;
         // Index 0 is the only alternate key, {"dbl_expression_id"}, so this queries that column
         // with the given id.
         return getByAK(0, values);
     }


    /**
     * Allocate an empty instance of the MetaObject.
     */
    public BaseMetaObject allocateEmpty() {
      return new DblEventInvocation();
    }


   public BaseMetaObject[] allocateEmptyArray(int size) {
      return new DblEventInvocation[size];
   }

    /**
     * @return array of all rows of the object from database
     */
    public DblEventInvocation[] getAll() {
        return (DblEventInvocation[]) getMetaFactory().getStorageManager().queryMeta (
                TABLE_NAME, null, null);
    }

   public void init() {
   }
   
     // Non-unique secondary key lookups
      public DblEventInvocation[] getByAppModuleId(String appModuleId)
     throws MetaLoadRuntimeException {
      // Index 0 of nonUniqueKeys is {"app_module_id"}; the order of the static array decides which
      // getter uses which key.
      String[] AK = nonUniqueKeys[ 0 ];
     Object[] values = new Object[] { appModuleId };
     DblEventInvocation[] ans = (DblEventInvocation[])  getMetaFactory().getStorageManager()
                   .queryMeta(TABLE_NAME, AK , values);
      // A null result is replaced by an empty array, so callers can loop over the result without a
      // null check.
      if(ans == null) {
            ans = new DblEventInvocation[0];
      }
      return ans;
     }
     // Non-unique secondary key lookups
      public DblEventInvocation[] getByEventTypeId(String eventTypeId)
     throws MetaLoadRuntimeException {
      // Index 1 of nonUniqueKeys is {"event_type_id"}, the second entry in the static array.
      String[] AK = nonUniqueKeys[ 1 ];
     Object[] values = new Object[] { eventTypeId };
     DblEventInvocation[] ans = (DblEventInvocation[])  getMetaFactory().getStorageManager()
                   .queryMeta(TABLE_NAME, AK , values);
      if(ans == null) {
            ans = new DblEventInvocation[0];
      }
      return ans;
     }
      /**
      * Maps the database field names to database index.
      */
      protected static Map colNameToIndex = new HashMap();

      // accessor to colNameToIndex map
      public Map getColNameToIndex()  {
          return colNameToIndex;
      }

      /**
      * Map child object names to their indexes in the array.
      */
      protected static Map childNameToIndex ;

      // accessor to childNameToIndex map
      public Map getChildNameToIndex() {
          return childNameToIndex;
      }

      /**
      * Map parent names to their relationships.
      */
      protected static Map parentNameToIndex;

      // accessor to parentNameToIndex map
      public Map getParentNameToIndex() {
          return parentNameToIndex;
      }

    /**
     * Column positions within a row; they match the indexes 0 through 3 that the static block
     * assigns to colNameToIndex.
     */
    public static final int DBL_EVENT_INVOCATION_ID = 0 ;
   public static final int DBL_EXPRESSION_ID = 1 ;
   public static final int EVENT_TYPE_ID = 2 ;
   public static final int APP_MODULE_ID = 3 ;

            /**
             * Parent slot numbers, stored as the first element of each parentNameToIndex entry;
             * the last constant is the child slot and matches the 0 stored in childNameToIndex.
             */
            public static final int APP_MODULE_OBJ = 0 ;
      public static final int EVENT_TYPE_OBJ = 1 ;
      public static final int DBL_EXPRESSION_OBJ = 2 ;
      public static final int DBL_EVENT_ARG_BY_DBL_EVENT_INVOCATION_ID = 0 ;


      public static final String[] PRIMARY_KEY ;
      public String[] getPK() {
         return PRIMARY_KEY;
      }


      public static final String[][] aks ;
      public String[] getAK(int idx) {
         return aks[idx];
      } 
      public String[][] getAKs() {
         return aks;
      } 
    //NonUniqueKeys
      public static final String[][] nonUniqueKeys;
      public String[] getNonUniqueKey(int idx) {
      return nonUniqueKeys[idx];
      }
      public String[][] getNonUniqueKeys() {
      return nonUniqueKeys;
      }
 

   public static final String SORT_COLUMN;
   public String getSortColumn() {
       return SORT_COLUMN;
   }


    
     static {
         int index = 0;
        // index++ hands out 0, 1, 2, 3 in put order, so reordering these lines would make the map
        // disagree with the column constants.
        colNameToIndex.put("dbl_event_invocation_id", new Integer(index++)); 
         colNameToIndex.put("dbl_expression_id", new Integer(index++)); 
         colNameToIndex.put("event_type_id", new Integer(index++)); 
         colNameToIndex.put("app_module_id", new Integer(index++)); 
 
         parentNameToIndex = new HashMap();

         // Each parent entry is {parent slot, foreign-key column, parent name}; for app_module_id
         // that is {0, 3, "app_module"}.
         parentNameToIndex.put( "app_module_id",
                                 new Object[] { new Integer(APP_MODULE_OBJ),  
                                                     new Integer( APP_MODULE_ID ),
                                                     "app_module" }); 
         parentNameToIndex.put( "event_type_id",
                                 new Object[] { new Integer(EVENT_TYPE_OBJ),  
                                                     new Integer( EVENT_TYPE_ID ),
                                                     "event_type" }); 
         parentNameToIndex.put( "dbl_expression_id",
                                 new Object[] { new Integer(DBL_EXPRESSION_OBJ),  
                                                     new Integer( DBL_EXPRESSION_ID ),
                                                     "dbl_expression" }); 
 
         childNameToIndex = new HashMap();

         childNameToIndex.put( "dbl_event_arg_by_dbl_event_invocation_id",  new Integer(0) ); 
 
         
         PRIMARY_KEY  =  new String[] { "dbl_event_invocation_id" }  ;
         
                           
      // One alternate key with one column; getByAK(0, ...) and getByDblExpressionId use it.
      aks = new String[][] { { "dbl_expression_id" }  };
      
      nonUniqueKeys = new String[][] { 
      { "app_module_id" } 
       ,
	 
      { "event_type_id" } 
       
	              };        
        SORT_COLUMN = null ; 
   }

      /**
       * Converts the GUID columns of a row to strings.
      */
   public void convert(Object[] rowObjs) {
      // Each GUID column is overwritten in place with its string form, using the column constants
      // as positions, so rowObjs must hold at least four elements.
      rowObjs[APP_MODULE_ID] = DBConvert.getGUIDasString(rowObjs[APP_MODULE_ID]);
      rowObjs[DBL_EVENT_INVOCATION_ID] = DBConvert.getGUIDasString(rowObjs[DBL_EVENT_INVOCATION_ID]);
      rowObjs[DBL_EXPRESSION_ID] = DBConvert.getGUIDasString(rowObjs[DBL_EXPRESSION_ID]);
      rowObjs[EVENT_TYPE_ID] = DBConvert.getGUIDasString(rowObjs[EVENT_TYPE_ID]);
   }
}
