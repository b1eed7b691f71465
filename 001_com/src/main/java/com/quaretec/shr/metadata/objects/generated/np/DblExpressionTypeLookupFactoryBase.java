/*
 * Describes the two-column dbl_expression_type_lookup table to the lazy metadata layer and queries
 * it through the MetaFactory's storage manager. Column 0, dbl_expression_type, is the primary key.
 * Column 1, app_module_id, is the only parent link and the only non-unique key, and the one child
 * link leads to dbl_expression rows. Lookups cast queryMeta results to DblExpressionTypeLookup or
 * to an array of it, and getByAppModuleId turns a null result into an empty array. convert
 * rewrites both columns of a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DblExpressionTypeLookupFactoryBase extends BaseFactory
  {
        public static final String TABLE_NAME = "dbl_expression_type_lookup";
        
        public String getTableName() {return TABLE_NAME;}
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
         * Filled by the static block below, which must stay after this initialiser so the map
         * exists before the puts.
         */
        protected static Map colNameToIndex = new HashMap();
        protected static Map childNameToIndex;
        protected static Map parentNameToIndex;

          public static final int DBL_EXPRESSION_TYPE = 0;
          public static final int APP_MODULE_ID = 1;
          
          
          /**
           * APP_MODULE_OBJ and DBL_EXPRESSION_BY_DBL_EXPRESSION_TYPE are both 0 without a clash,
           * because one numbers parent slots and the other child slots, matching parentObjs[0] and
           * childObjs[0] in DblExpressionTypeLookupBase.
           */
          public static final int APP_MODULE_OBJ = 0;
          public static final int DBL_EXPRESSION_BY_DBL_EXPRESSION_TYPE = 0;
        public static final String[] PRIMARY_KEY = new String[] {"dbl_expression_type"};
        public static final String[][] aks = new String [][] {};
        public static final String[][] nonUniqueKeys = new String [][] {{"app_module_id"}};
        public static final String SORT_COLUMN = null; 
        static
        {
            colNameToIndex.put("dbl_expression_type", new Integer(0));
            colNameToIndex.put("app_module_id", new Integer(1));  
            parentNameToIndex = new HashMap();
            // The entry {0, 1, "app_module"} means parent slot 0, column 1 and table app_module,
            // the same slot and column that DblExpressionTypeLookupBase.getAppModule reads.
            parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(1), "app_module"});               

            childNameToIndex = new HashMap();
            childNameToIndex.put("dbl_expression_by_dbl_expression_type", new Integer(0));            
        }    

        public DblExpressionTypeLookupFactoryBase(MetaFactory myFactory)
        {
            super(myFactory);
        }
        
        public boolean useWeakRefs() {return true;}
        
        
        public DblExpressionTypeLookup getById(String id)
        {
            return (DblExpressionTypeLookup)(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
        }
        
        public DblExpressionTypeLookup getByAK(int akID, Object[] values)
        {
            return (DblExpressionTypeLookup)(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, aks[akID], values);
        }   
             
        public BaseMetaObject allocateEmpty()
        {
            return new DblExpressionTypeLookup();
        }
       
        public BaseMetaObject[] allocateEmptyArray(int num)
        {
            return new DblExpressionTypeLookup[num];
        }  
        
        
        
        public DblExpressionTypeLookup[] getAll()
        {
            return (DblExpressionTypeLookup[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, null, null);
        }             
                          
        public void init() {}  
                              
        /**
         * nonUniqueKeys[0] is app_module_id; no match gives a zero-length array rather than null.
         */
        public DblExpressionTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
        {
            DblExpressionTypeLookup[] ans = (DblExpressionTypeLookup[])(getMetaFactory().getStorageManager()).queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
            if (ans == null)
            {
              return new DblExpressionTypeLookup[0];
            }
            else
            {
              return ans;
            }
        }
         public void convert(Object[] values) {  
         
          
          // Both columns go through getGUIDasString, and the row must have at least two entries.
          values[APP_MODULE_ID]  = DBConvert.getGUIDasString(values[APP_MODULE_ID]); 
         
          values[DBL_EXPRESSION_TYPE]  = DBConvert.getGUIDasString(values[DBL_EXPRESSION_TYPE]); 
          } 
            
}
