/*
 * Describes the delay_type_lookup table and queries it through the storage manager reached by
 * getMetaFactory(). Static maps are filled once at class load and shared by all instances. They
 * give each column's row position, the parent relation on app_module_id and two child relation
 * slots, and DelayTypeLookupBase reads the matching constants to index its row and cached related
 * objects. Each query passes TABLE_NAME, a fixed key-column array and the values to queryMeta,
 * then casts the result. convert rewrites raw rows in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DelayTypeLookupFactoryBase
    extends BaseFactory
{
    public static final String TABLE_NAME = "delay_type_lookup";
    public String getTableName() { return TABLE_NAME; }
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
         * No alternate keys are declared, so any index here or in getByAK falls outside aks.
         */
        public String[] getAK(int i) { return aks[i]; }
        public String[][] getAKs() { return aks; }
        public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
        public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
        public String getSortColumn() { return SORT_COLUMN; }

       	/**
       	 * This map is created at its declaration, which runs before the static block because
       	 * static initialisers run in source order. If it were moved after the block, the first put
       	 * there would fail with a NullPointerException.
       	 */
       	protected static Map colNameToIndex = new HashMap();
       	protected static Map childNameToIndex;
       	protected static Map parentNameToIndex;
       	
      		static
      		{
      			DelayTypeLookupFactoryBase.colNameToIndex.put("delay_type", new Integer(0));
      			DelayTypeLookupFactoryBase.colNameToIndex.put("app_module_id", new Integer(1));
      			 DelayTypeLookupFactoryBase.parentNameToIndex = new HashMap();
      			 // The array is {parent slot, column index, parent table}: slot 0 matches
      			 // APP_MODULE_OBJ and column 1 matches APP_MODULE_ID.
      			 DelayTypeLookupFactoryBase.parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(1), "app_module"});
      			 DelayTypeLookupFactoryBase.childNameToIndex = new HashMap();
      			 DelayTypeLookupFactoryBase.childNameToIndex.put("activity_by_delay_type", new Integer(0));
      			 // Slots 0 and 1 here equal ACTIVITY_BY_DELAY_TYPE and
      			 // TASK_BY_DUEDATE_OFFSET_TYPE, the constants DelayTypeLookupBase uses to index
      			 // its two child slots.
      			 DelayTypeLookupFactoryBase.childNameToIndex.put("task_by_duedate_offset_type", new Integer(1));
      		}

        	public static final int DELAY_TYPE = 0;
    	public static final int APP_MODULE_ID = 1;
    	public static final int APP_MODULE_OBJ = 0;
    	public static final int ACTIVITY_BY_DELAY_TYPE = 0;
    	public static final int TASK_BY_DUEDATE_OFFSET_TYPE = 1;
    	public static final String[] PRIMARY_KEY  = new String[]{"delay_type"};
    	public static final String[][] aks = new String[][]{};
    	public static final String[][] nonUniqueKeys = new String[][]{{"app_module_id"}};
    	public static final String SORT_COLUMN  = null;

    public boolean useWeakRefs()
    {
        return true;
    }

    public DelayTypeLookupFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    public DelayTypeLookup getById(String delay_type)
    {
        return (DelayTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {delay_type});
    }
    public DelayTypeLookup getByAK(int whichAK, Object[] values)
    {
        return (DelayTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[whichAK], values);
    }
    public BaseMetaObject allocateEmpty() { return new com.quaretec.shr.metadata.objects.generated.np.DelayTypeLookup(); }    public BaseMetaObject[] allocateEmptyArray(int num) { return new com.quaretec.shr.metadata.objects.generated.np.DelayTypeLookup[num]; }
    public DelayTypeLookup[] getAll() { return (DelayTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }
    public void init() { }

     /**
      * Uses nonUniqueKeys[0], the app_module_id column, and turns a null result into a zero-length
      * array.
      */
     public DelayTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {        DelayTypeLookup ans[] = (DelayTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if (ans == null) { return new DelayTypeLookup[0]; }
        return ans;
    }
        public void convert(Object[] oa)
    {
  	  	  	  // Both columns, app_module_id at 1 and delay_type at 0, go through
  	  	  	  // DBConvert.getGUIDasString, following the positions in colNameToIndex.
  	  	  	  oa[1] = DBConvert.getGUIDasString(oa[1]); 
  	  	  	  oa[0] = DBConvert.getGUIDasString(oa[0]); 
  	  	  }


}
