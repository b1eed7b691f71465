/*
 * Describes the default_value_type_lookup table for the lazy metadata layer and runs queries on
 * it. Static maps are built once when the class loads and are shared by every instance. They give
 * the row position of each column, the parent relation on app_module_id and the child relation
 * slot. The fixed key arrays name the columns that each lookup passes, with TABLE_NAME, to
 * queryMeta on the storage manager reached through getMetaFactory(). convert rewrites a raw
 * two-column row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DefaultValueTypeLookupFactoryBase
    extends BaseFactory
{
    public static final String TABLE_NAME = "default_value_type_lookup";
    public String getTableName() { return TABLE_NAME; }
    /**
     * The three map getters hand out the static maps themselves, so a caller that changes one
     * changes it for every instance of this factory.
     */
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

        public String[] getPK() { return PRIMARY_KEY; }
        /**
         * aks is empty, so any index given here or to getByAK is out of range.
         */
        public String[] getAK(int i) { return aks[i]; }
        public String[][] getAKs() { return aks; }
        public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
        public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
        public String getSortColumn() { return SORT_COLUMN; }

       	/**
       	 * This map is created at its declaration, which runs before the static block below because
       	 * static initialisers run in source order. The block's put calls depend on that order.
       	 */
       	protected static Map colNameToIndex = new HashMap();
       	protected static Map childNameToIndex;
       	protected static Map parentNameToIndex;
       	
      		static
      		{
      			DefaultValueTypeLookupFactoryBase.colNameToIndex.put("default_value_type", new Integer(0));
      			DefaultValueTypeLookupFactoryBase.colNameToIndex.put("app_module_id", new Integer(1));
      			 DefaultValueTypeLookupFactoryBase.parentNameToIndex = new HashMap();
      			 // Each parent entry holds the parent slot, the column index and the parent table.
      			 // Here that is slot 0 (APP_MODULE_OBJ), column 1 (APP_MODULE_ID) and table
      			 // app_module.
      			 DefaultValueTypeLookupFactoryBase.parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(1), "app_module"});
      			 DefaultValueTypeLookupFactoryBase.childNameToIndex = new HashMap();
      			 DefaultValueTypeLookupFactoryBase.childNameToIndex.put("default_value_by_default_value_type", new Integer(0));
      		}

        	public static final int DEFAULT_VALUE_TYPE = 0;
    	public static final int APP_MODULE_ID = 1;
    	public static final int APP_MODULE_OBJ = 0;
    	public static final int DEFAULT_VALUE_BY_DEFAULT_VALUE_TYPE = 0;
    	public static final String[] PRIMARY_KEY  = new String[]{"default_value_type"};
    	public static final String[][] aks = new String[][]{};
    	public static final String[][] nonUniqueKeys = new String[][]{{"app_module_id"}};
    	public static final String SORT_COLUMN  = null;

    public boolean useWeakRefs()
    {
        return true;
    }

    public DefaultValueTypeLookupFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    public DefaultValueTypeLookup getById(String default_value_type)
    {
        return (DefaultValueTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {default_value_type});
    }
    public DefaultValueTypeLookup getByAK(int whichAK, Object[] values)
    {
        return (DefaultValueTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[whichAK], values);
    }
    public BaseMetaObject allocateEmpty() { return new com.quaretec.shr.metadata.objects.generated.np.DefaultValueTypeLookup(); }    public BaseMetaObject[] allocateEmptyArray(int num) { return new com.quaretec.shr.metadata.objects.generated.np.DefaultValueTypeLookup[num]; }
    public DefaultValueTypeLookup[] getAll() { return (DefaultValueTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }
    public void init() { }

     /**
      * Uses nonUniqueKeys[0], the app_module_id column, and returns a zero-length array rather
      * than null when the storage manager gives no result.
      */
     public DefaultValueTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {        DefaultValueTypeLookup ans[] = (DefaultValueTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if (ans == null) { return new DefaultValueTypeLookup[0]; }
        return ans;
    }
        public void convert(Object[] oa)
    {
  	  	  	  // Positions match colNameToIndex: index 1 is app_module_id and index 0 is
  	  	  	  // default_value_type, and both go through DBConvert.getGUIDasString.
  	  	  	  oa[1] = DBConvert.getGUIDasString(oa[1]); 
  	  	  	  oa[0] = DBConvert.getGUIDasString(oa[0]); 
  	  	  }


}
