/*
 * Describes the base_value_type table: three columns (id, name, app module id), the id as primary
 * key, the name as the one alternate key, and app_module_id as the one non-unique key. Queries are
 * handed to the meta factory's storage manager as a table name, key column names and values, and
 * the results are cast back to BaseValueType. The generic loader uses allocateEmpty,
 * allocateEmptyArray and convert to build objects from raw rows. It uses the static maps to find
 * column, parent and child positions by name.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BaseValueTypeFactoryBase extends BaseFactory
{
     /**
      * These are row columns 0 to 2. APP_MODULE_OBJ and the PROPERTY_VALUE_TYPE constants index
      * parentObjs and childObjs instead, so they restart at 0.
      */
     public static final int BASE_VALUE_TYPE_ID = 0;
     public static final int BASE_VALUE_TYPE_NAME = 1;
     public static final int APP_MODULE_ID = 2;
     public static final int APP_MODULE_OBJ = 0;
     public static final int PROPERTY_VALUE_TYPE_BY_ARRAY_ELEM_BASE_VALUE_TYPE_ID = 0;
     public static final int PROPERTY_VALUE_TYPE_BY_BASE_VALUE_TYPE_ID = 1;

     public static final String TABLE_NAME = "base_value_type";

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
          colNameToIndex.put("base_value_type_id", new Integer(0));
          colNameToIndex.put("base_value_type_name", new Integer(1));
          colNameToIndex.put("app_module_id", new Integer(2));
     };
     protected static Map childNameToIndex;
     protected static Map parentNameToIndex;
     static 
     {
          parentNameToIndex = new HashMap();
          // Parent slot 0 takes its id from row column 2 and points at the app_module table.
          parentNameToIndex.put("app_module_id", new Object[]{ new Integer(0), new Integer(2), "app_module" });
          childNameToIndex = new HashMap();
          childNameToIndex.put("property_value_type_by_array_elem_base_value_type_id", new Integer(0) );
          childNameToIndex.put("property_value_type_by_base_value_type_id", new Integer(1) );
     };


     public static final String[] PRIMARY_KEY = new String[] {
          "base_value_type_id" 
     };

     /**
      * There is a single alternate key, so 0 is the only valid akID, and getByBaseValueTypeName
      * uses it.
      */
     public static final String[][] aks = new String[][]
       { 
                { "base_value_type_name"  }
       };

     public static final String[][] nonUniqueKeys = new String[][]
       { 
                { "app_module_id"  }
       };

     public static final String SORT_COLUMN = null;


     public boolean useWeakRefs() { return true; }
public BaseValueType  getById(String id)
{
     return (BaseValueType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
}


     public BaseValueType getByAK(int akID, Object[] values)
     {
          // akID picks the key columns from aks, and values must give one value per column in the
          // same order.
          return (BaseValueType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
     }


     public BaseValueTypeFactoryBase(MetaFactory metaFactory)
     {
          super(metaFactory);
     }

     public BaseMetaObject allocateEmpty()
     {
          return new BaseValueType();
     }

     public BaseMetaObject[] allocateEmptyArray(int num)
     {
          return new BaseValueType[num];
     }

     public BaseValueType[]  getAll()
     {
          return (BaseValueType[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
     }


    public void init() {}

    public BaseValueType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
         // Filters by module on non-unique key 0, and a null result from storage becomes an empty
         // array.
         BaseValueType[] ans = (BaseValueType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });


          if(ans == null)
          {
               return new BaseValueType[0];
          }
          return ans;

    }


    public BaseValueType getByBaseValueTypeName(String base_value_type_name) throws MetaLoadRuntimeException
    {
         // Looks up by name through alternate key 0, wrapping the name in a one-element array to
         // match its single column.
         return getByAK(0, new Object[]{ base_value_type_name });
    }


     public void convert(Object[] values)
     {
		// The two GUID columns become strings and the name is normalised with getString, so the
		// getters can cast all three to String.
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[BASE_VALUE_TYPE_ID] = DBConvert.getGUIDasString(values[BASE_VALUE_TYPE_ID]);
		values[BASE_VALUE_TYPE_NAME] = DBConvert.getString(values[BASE_VALUE_TYPE_NAME]);
     }

}
