/*
 * Describes the base_data_type_lookup table to the shared loading code and builds typed queries
 * over it. Static maps and key arrays give the column positions, the parent and child slot
 * indexes, the primary key, no alternate keys, and one non-unique key on app_module_id. Each query
 * goes through the meta factory's storage manager as a table name, key columns and values. convert
 * normalises raw rows, and allocateEmpty and allocateEmptyArray let the generic loader build
 * BaseDataTypeLookup instances.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BaseDataTypeLookupFactoryBase extends BaseFactory
{
     /**
      * BASE_DATA_TYPE and APP_MODULE_ID index the row array, APP_MODULE_OBJ indexes parentObjs,
      * and the last two index childObjs. These are separate arrays, so equal values do not clash.
      */
     public static final int BASE_DATA_TYPE = 0;
     public static final int APP_MODULE_ID = 1;
     public static final int APP_MODULE_OBJ = 0;
     public static final int BIO_ATTR_TYPE_CONV_BY_BASE_DATA_TYPE = 0;
     public static final int DATA_TYPE_BY_BASE_DATA_TYPE = 1;

     public static final String TABLE_NAME = "base_data_type_lookup";

     public String getTableName()
     {
          return TABLE_NAME;
     }
     public Map getColNameToIndex()
     {
          return colNameToIndex;
     }
     public Map getChildNameToIndex()
     {
          return childNameToIndex;
     }
     public Map getParentNameToIndex()
     {
          return parentNameToIndex;
     }
     public String[] getPK()
     {
          return PRIMARY_KEY;
     }
     public String[] getAK(int i)
     {
          return aks[i];
     }
     public String[][] getAKs()
     {
          return aks;
     }
     public String[] getNonUniqueKey(int i)
     {
          return nonUniqueKeys[i];
     }
     public String[][] getNonUniqueKeys()
     {
          return nonUniqueKeys;
     }
     public String getSortColumn()
     {
          return SORT_COLUMN;
     }

     protected static Map colNameToIndex = new HashMap();
     static
     {
          colNameToIndex.put("base_data_type", new Integer(0));
          colNameToIndex.put("app_module_id", new Integer(1));
     };
     protected static Map childNameToIndex;
     protected static Map parentNameToIndex;
     static 
     {
          parentNameToIndex = new HashMap();
          // The parent entry holds parent slot 0, the id at row column 1, and the parent table
          // name.
          parentNameToIndex.put("app_module_id", new Object[]{ new Integer(0), new Integer(1), "app_module" });
          childNameToIndex = new HashMap();
          childNameToIndex.put("bio_attr_type_conv_by_base_data_type", new Integer(0) );
          childNameToIndex.put("data_type_by_base_data_type", new Integer(1) );
     };


     public static final String[] PRIMARY_KEY = new String[] {
          "base_data_type" 
     };

     /**
      * No alternate keys are defined, so any akID passed to getAK or getByAK is out of range.
      */
     public static final String[][] aks = new String[][]
       { };

     public static final String[][] nonUniqueKeys = new String[][]
       { 
                { "app_module_id"  }
       };

     public static final String SORT_COLUMN = null;


     /**
      * Returns true, and the object getters allow for this by unwrapping any WeakReference they
      * find in a slot.
      */
     public boolean useWeakRefs() { return true; }
public BaseDataTypeLookup  getById(String id)
{
     // Queries by primary key with the id as the single value, and casts the result straight to
     // one object.
     return (BaseDataTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
}


     public BaseDataTypeLookup getByAK(int akID, Object[] values)
     {
          return (BaseDataTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
     }


     public BaseDataTypeLookupFactoryBase(MetaFactory metaFactory)
     {
          super(metaFactory);
     }

     public BaseMetaObject allocateEmpty()
     {
          return new BaseDataTypeLookup();
     }

     public BaseMetaObject[] allocateEmptyArray(int num)
     {
          return new BaseDataTypeLookup[num];
     }

     public BaseDataTypeLookup[]  getAll()
     {
          // Null key columns and null values ask for every row of the table.
          return (BaseDataTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
     }


    public void init() {}

    public BaseDataTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
         // Uses the first non-unique key. A null result becomes an empty array, so callers can
         // loop without checking for null.
         BaseDataTypeLookup[] ans = (BaseDataTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });


          if(ans == null)
          {
               return new BaseDataTypeLookup[0];
          }
          return ans;

    }



     public void convert(Object[] values)
     {
		// Both GUID columns are turned into strings here, which the getters rely on when they cast
		// row values to String.
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[BASE_DATA_TYPE] = DBConvert.getGUIDasString(values[BASE_DATA_TYPE]);
     }

}
