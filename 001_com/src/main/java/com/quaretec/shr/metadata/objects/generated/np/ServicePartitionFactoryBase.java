/*
 * Describes the service_partition table to the base factory: three columns, one parent relation to
 * app_module, one child relation to object target mappings, the primary key, an alternate key on
 * the name and a non-unique key on app_module_id. Lookups hand the chosen key columns and values
 * to the storage manager's queryMeta and cast the result; convert rewrites raw row values in
 * place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ServicePartitionFactoryBase extends BaseFactory
{
    public final static String TABLE_NAME = "service_partition";

   /**
    * Get a ServicePartition by 'service_partition_name'
    * @param service_partition_name
    * @return A ServicePartition or null
    */
    public ServicePartition getByServicePartitionName(String service_partition_name)
    throws MetaLoadRuntimeException
    {
		// Alternate key 0 is service_partition_name.
		return getByAK(0, new Object[] {service_partition_name});
    }

    public String getTableName() { return TABLE_NAME; }
	public Map getColNameToIndex() { return colNameToIndex; }
	public Map getChildNameToIndex() { return childNameToIndex; }
	public Map getParentNameToIndex() { return parentNameToIndex; }
	public String[] getPK() { return PRIMARY_KEY; }
	public String[] getAK(int index) { return aks[index]; } 
	public String[][] getAKs() { return aks; } 
	public String[] getNonUniqueKey(int index) { return nonUniqueKeys[index]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
	public String getSortColumn() { return SORT_COLUMN; }

	/**
	 * Must stay declared above the static block that fills it, or the block would find the map
	 * null.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex; 

	/**
	 * Row positions used by convert and by the row reads in ServicePartitionBase.
	 */
	public static final int SERVICE_PARTITION_ID = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int SERVICE_PARTITION_NAME = 2;

	public static final int APP_MODULE_OBJ = 0;
    
	public static final int OBJECT_TARGET_MAPPING_BY_SERVICE_PARTITION_ID = 0;


    static {
        colNameToIndex.put("service_partition_id", new Integer(SERVICE_PARTITION_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        colNameToIndex.put("service_partition_name", new Integer(SERVICE_PARTITION_NAME));

        parentNameToIndex = new HashMap();
		// The entry holds {parent slot, foreign key column position, parent table name}.
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });

        childNameToIndex = new HashMap();
		childNameToIndex.put("object_target_mapping_by_service_partition_id", new Integer(OBJECT_TARGET_MAPPING_BY_SERVICE_PARTITION_ID));


    }


    public static final String[] PRIMARY_KEY = 
        new String[] { "service_partition_id" };

    public static final String [] [] aks =
        new String [] [] {{ "service_partition_name" }};

    public static final String [] [] nonUniqueKeys = 
        new String[][] {
        new String [] { "app_module_id" },
	};

	/**
	 * Null means this table declares no sort column.
	 */
	public static final String SORT_COLUMN = null;

    public ServicePartitionFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() { return true; }


	public ServicePartition getById(String id)
	{
		return (ServicePartition)getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME, PRIMARY_KEY, new Object [] {id} );
	}

	public ServicePartition getByAK(int akID, Object [] values)
	{
		// akID indexes aks, whose only entry is 0.
		return (ServicePartition)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() { return new ServicePartition(); }
	public BaseMetaObject[] allocateEmptyArray(int num) { return new ServicePartition[num]; }

	public ServicePartition [] getAll() 
	{
	 // Null key columns and values request every row.
	 return(ServicePartition [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); 
	}

	public void init() {};

	public ServicePartition [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		ServicePartition [] ans =   
				(ServicePartition [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object [] {app_module_id});
		// An empty array stands in for a null result.
		if (ans == null) return new ServicePartition[0];
		return ans;  
	}



    /**
     * Convert values from the DB to their objectified form
     */
    public void convert(Object [] values)
    {
		// Each column is converted in its own slot: the ids become GUID strings and the name a
		// string.
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[SERVICE_PARTITION_ID] = DBConvert.getGUIDasString(values[SERVICE_PARTITION_ID]);
		values[SERVICE_PARTITION_NAME] = DBConvert.getString(values[SERVICE_PARTITION_NAME]);
    }

    
}
