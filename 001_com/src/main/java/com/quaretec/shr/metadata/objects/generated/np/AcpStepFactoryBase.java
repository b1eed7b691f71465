/*
 * Describes the acp_step table and answers lookups for AcpStep rows. Static tables give each
 * column's row position, the parent and child link slots, and the key column sets. Each lookup
 * hands the table name, a key column array and values to the storage manager's queryMeta. aks is
 * empty, so no index is valid for getAK or getByAK. convert rewrites a raw row in place: ids
 * become GUID strings, is_start_nugget a Boolean, and x and y Integers. Non-unique key lookups
 * return an empty array instead of null.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpStepFactoryBase extends BaseFactory
{

	public static final String TABLE_NAME = "acp_step";


	public AcpStepFactoryBase(MetaFactory metaXXX)
	{
		super(metaXXX);
	}

	/** 
	 * Objects of this factory are managed through weak references.
	 */
	public boolean useWeakRefs() {
		return true;
	}

  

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

	public AcpStep getById(String id) 
	{
		// id is matched against the single primary key column acp_step_id.
		return (AcpStep) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ id });
	}

	public AcpStep getByAK(int akID, Object[] vals) 
	{
		return (AcpStep) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], vals);
	}

	public BaseMetaObject allocateEmpty() 
	{
		return new AcpStep(); 
	}

	public BaseMetaObject[] allocateEmptyArray(int size) 
	{
		return new AcpStep[size]; 
	}

	public AcpStep[] getAll()
	{
		// Passes no key columns and no values to ask for every acp_step row.
		return (AcpStep[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {}


	/*
	 * The column index matrices
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex; //initialized below
	protected static Map parentNameToIndex;

    /**
     * Row positions; AcpStepBase reads cells by these same numbers, e.g. row[1] for the activity
     * and row[6] for the app module, so the two must change together.
     */
    public static final int ACP_STEP_ID = 0;
    public static final int ACP_ACTIVITY_ID = 1;
    public static final int ACP_NUGGET_ID = 2;
    public static final int IS_START_NUGGET = 3;
    public static final int X = 4;
    public static final int Y = 5;
    public static final int APP_MODULE_ID = 6;
    
    static
    {
        colNameToIndex.put("acp_step_id", new Integer(ACP_STEP_ID));
        colNameToIndex.put("acp_activity_id", new Integer(ACP_ACTIVITY_ID));
        colNameToIndex.put("acp_nugget_id", new Integer(ACP_NUGGET_ID));
        colNameToIndex.put("is_start_nugget", new Integer(IS_START_NUGGET));
        colNameToIndex.put("x", new Integer(X));
        colNameToIndex.put("y", new Integer(Y));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    /**
     * Parent slot numbers; AcpStepBase uses slot 0 for AcpNugget, 1 for AppModule and 2 for
     * AcpActivity.
     */
    public static final int ACP_NUGGET_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
    public static final int ACP_ACTIVITY_OBJ = 2;
    
    static
    {
        parentNameToIndex = new HashMap();
        // Each value is {parent slot, foreign-key column position, parent table}; acp_nugget_id
        // gives slot 0, column 2, table "acp_nugget".
        parentNameToIndex.put("acp_nugget_id", new Object[]{ new Integer(0), new Integer(ACP_NUGGET_ID), "acp_nugget" });
        parentNameToIndex.put("app_module_id", new Object[]{ new Integer(1), new Integer(APP_MODULE_ID), "app_module" });
        parentNameToIndex.put("acp_activity_id", new Object[]{ new Integer(2), new Integer(ACP_ACTIVITY_ID), "acp_activity" });
    }

    /**
     * Child slot numbers, matching childObjs[0] for start-step links and childObjs[1] for
     * destination-step links in AcpStepBase.
     */
    public static final int ACP_NEXT_STEP_BY_ACP_START_STEP_ID = 0;
    public static final int ACP_NEXT_STEP_BY_ACP_DEST_STEP_ID = 1;
    
    static
    {
        childNameToIndex = new HashMap();
        childNameToIndex.put("acp_next_step_by_acp_start_step_id", new Integer(0));
        childNameToIndex.put("acp_next_step_by_acp_dest_step_id", new Integer(1));
    }
	
	// The primary key columns for a row. 
	public final static String[] PRIMARY_KEY =  
	{ 
		"acp_step_id" 		
	};

	// The alternate keys
	public final static String[][] aks = 
	{
	};

	// non unique keys
	public final static String[][] nonUniqueKeys = 
	{
		{ "acp_activity_id" }, 
		{ "acp_nugget_id" }, 
		{ "app_module_id" }, 
	};

	// The name of the column used for sorting
	public final static String SORT_COLUMN = null; 

	/**
	 * Converts vals in place by column constant, so it needs at least seven entries in the order
	 * above.
	 */
	public void convert(Object[] vals) 
	{
       
        vals[ACP_ACTIVITY_ID] = DBConvert.getGUIDasString(vals[ACP_ACTIVITY_ID]);
        vals[ACP_NUGGET_ID] = DBConvert.getGUIDasString(vals[ACP_NUGGET_ID]);
        vals[ACP_STEP_ID] = DBConvert.getGUIDasString(vals[ACP_STEP_ID]);
        //TODO: allow null as a value?
        vals[APP_MODULE_ID] = DBConvert.getGUIDasString(vals[APP_MODULE_ID]);
        // Non-id columns: is_start_nugget becomes Boolean, and x and y become Integer, as the
        // AcpStepBase getters cast them.
        vals[IS_START_NUGGET] = DBConvert.getBoolean(vals[IS_START_NUGGET]);
        vals[X] = DBConvert.getInteger(vals[X]);
        vals[Y] = DBConvert.getInteger(vals[Y]);
	}

	// Lookups which work based on a field value
	
	public AcpStep[] getByAcpActivityId(String acpActivityId) throws MetaLoadRuntimeException
	{
		// Query the storage manager for the array
		AcpStep[] ans = (AcpStep[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {acpActivityId});   
		// A null result becomes an empty array so callers always get something to iterate.
		if (ans == null) {
		    return new AcpStep[0];
		}
		return ans;	
	}

	/**
	 * nonUniqueKeys[1] is acp_nugget_id; these lookups depend on that array's order.
	 */
	public AcpStep[] getByAcpNuggetId(String acpNuggetId) throws MetaLoadRuntimeException
	{
		// Query the storage manager for the array
		AcpStep[] ans = (AcpStep[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {acpNuggetId});   
		if (ans == null) {
		    return new AcpStep[0];
		}
		return ans;	
	}

	/**
	 * nonUniqueKeys[2] is app_module_id.
	 */
	public AcpStep[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException
	{
		// Query the storage manager for the array
		AcpStep[] ans = (AcpStep[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {appModuleId});   
		if (ans == null) {
		    return new AcpStep[0];
		}
		return ans;	
	}

}
