/*
 * Describes the scrutiny_validation_query table to the lazy metadata layer and builds lookups over
 * it. Static tables map column names to row positions, foreign-key columns to parent cache slots
 * and child relation names to child slots, and the getters hand these to BaseFactory. Every finder
 * sends the table name, a key column list and matching values to the MetaFactory's storage
 * manager, then casts the result to ScrutinyValidationQuery. convert normalizes a raw row array in
 * place by column position, so the ID columns become strings and the list-order column an Integer,
 * matching the argument types the finders take.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ScrutinyValidationQueryFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "scrutiny_validation_query";

	/**
	 * Alternate key 0 is the single column validation_query_name; it is listed in aks rather than
	 * nonUniqueKeys, so one object comes back instead of an array.
	 */
	public ScrutinyValidationQuery getByValidationQueryName(java.lang.String validation_query_name) throws MetaLoadRuntimeException
	{
		return getByAK(0, new Object[]{validation_query_name});
	}

	/**
	 * Alternate key 1 is validation_query_listorder; the argument is an Integer because convert
	 * stores that column through DBConvert.getInteger.
	 */
	public ScrutinyValidationQuery getByValidationQueryListorder(java.lang.Integer validation_query_listorder) throws MetaLoadRuntimeException
	{
		return getByAK(1, new Object[]{validation_query_listorder});
	}

	public String getTableName(){ return TABLE_NAME; }

	public Map getColNameToIndex(){ return colNameToIndex; }

	public Map getChildNameToIndex(){ return childNameToIndex; }
	public Map getParentNameToIndex(){ return parentNameToIndex; }

	public String[] getPK(){ return PRIMARY_KEY; }

	/**
	 * aks holds two keys, so any i other than 0 or 1 throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i){ return aks[i]; }
	public String[][] getAKs(){ return aks; }

	/**
	 * Valid indices are 0 for app_module_id, 1 for missing_object_type_id and 2 for
	 * object_type_id, the order the getBy...Id finders below rely on.
	 */
	public String[] getNonUniqueKey(int i){ return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys(){ return nonUniqueKeys; }

	/**
	 * SORT_COLUMN is null, so no sort column is reported for this table.
	 */
	public String getSortColumn(){ return SORT_COLUMN; }

		/**
		 * Initialized in its declaration, which runs before the static block below because static
		 * initializers run in textual order; moving that block above this line would make its puts
		 * throw NullPointerException.
		 */
		protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	/**
	 * Row positions; each must equal the value put in colNameToIndex for the same column, and
	 * convert uses them to rewrite the row.
	 */
	public final static int SCRUTINY_VALIDATION_QUERY_ID = 0;
	public final static int VALIDATION_QUERY_NAME = 1;
	public final static int VALIDATION_QUERY_LISTORDER = 2;
	public final static int MASKED_ATTRIBUTES = 3;
	public final static int DETAIL_COLUMN = 4;
	public final static int PROBLEM_DESCRIPTION = 5;
	public final static int APP_MODULE_ID = 6;
	public final static int OBJECT_TYPE_ID = 7;
	public final static int MISSING_OBJECT_TYPE_ID = 8;
	/**
	 * Parent cache slots, a separate index space from the row positions above: OBJECT_TYPE_OBJ is
	 * 0 while OBJECT_TYPE_ID is column 7, so mixing the two reads the wrong entry.
	 */
	public final static int OBJECT_TYPE_OBJ = 0;
	public final static int MISSING_OBJECT_TYPE_OBJ = 1;
	public final static int APP_MODULE_OBJ = 2;
	/**
	 * Child cache slots, equal to the values put in childNameToIndex.
	 */
	public final static int SCRUTINY_QUERY_TYPE_BY_SCRUTINY_VALIDATION_QUERY_ID = 0;
	public final static int SCRUTINY_RESULT_BY_SCRUTINY_VALIDATION_QUERY_ID = 1;
	public final static int SCRUTINY_VALIDATION_SQL_BY_SCRUTINY_VALIDATION_QUERY_ID = 2;

	public final static String[] PRIMARY_KEY = new String[]{"scrutiny_validation_query_id"};
	/**
	 * Each inner array is one alternate key's column list, handed unchanged to queryMeta by
	 * getByAK.
	 */
	public final static String[][] aks = new String[][]{{"validation_query_name"}, {"validation_query_listorder"}, };
	public final static String[][] nonUniqueKeys = new String[][]{{"app_module_id"}, {"missing_object_type_id"}, {"object_type_id"}, };

	public final static String SORT_COLUMN = null;

	//static initialization of maps for this table.
	static
	{
		
		colNameToIndex.put("scrutiny_validation_query_id", new Integer(0));
		colNameToIndex.put("validation_query_name", new Integer(1));
		colNameToIndex.put("validation_query_listorder", new Integer(2));
		colNameToIndex.put("masked_attributes", new Integer(3));
		colNameToIndex.put("detail_column", new Integer(4));
		colNameToIndex.put("problem_description", new Integer(5));
		colNameToIndex.put("app_module_id", new Integer(6));
		colNameToIndex.put("object_type_id", new Integer(7));
		colNameToIndex.put("missing_object_type_id", new Integer(8));

		parentNameToIndex = new HashMap();
		// Each entry holds the parent cache slot, the row column with the foreign key and the
		// parent table; here slot 0 and column 7 point to object_type.
		parentNameToIndex.put("object_type_id", new Object[]{new Integer(0), new Integer(7), "object_type"});
		// A second foreign key to the same object_type table gets its own slot 1 and column 8, so
		// both parents can be cached at once.
		parentNameToIndex.put("missing_object_type_id", new Object[]{new Integer(1), new Integer(8), "object_type"});
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(2), new Integer(6), "app_module"});
		

		childNameToIndex = new HashMap();
		childNameToIndex.put("scrutiny_query_type_by_scrutiny_validation_query_id",new Integer(0));
		childNameToIndex.put("scrutiny_result_by_scrutiny_validation_query_id",new Integer(1));
		childNameToIndex.put("scrutiny_validation_sql_by_scrutiny_validation_query_id",new Integer(2));
	};

	public ScrutinyValidationQueryFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	public boolean useWeakRefs(){ return true; }

	/**
	 * Queries by the single primary-key column; the id is a String because convert stores
	 * scrutiny_validation_query_id through getGUIDasString.
	 */
	public ScrutinyValidationQuery getById(String id) 
	{
		return (ScrutinyValidationQuery) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}

	/**
	 * akID picks the column list from aks, and values must supply one entry per column in the same
	 * order.
	 */
	public ScrutinyValidationQuery getByAK(int akID, Object[] values)
	{
		return (ScrutinyValidationQuery) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	/**
	 * Lets BaseFactory create instances of the concrete row type without knowing it.
	 */
	public BaseMetaObject allocateEmpty()
	{
		return new ScrutinyValidationQuery();
	}

	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new ScrutinyValidationQuery[num];
	}

	public ScrutinyValidationQuery[] getAll()
	{
		// Passes null for both the key columns and the values, unlike the keyed finders, which
		// each pass a column list.
		return (ScrutinyValidationQuery[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

    
    /**
     * A non-unique key can match many rows; a null result from the storage manager is replaced by
     * an empty array so callers can loop without a null check.
     */
    public ScrutinyValidationQuery[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException
    {    
        ScrutinyValidationQuery[] ans = (ScrutinyValidationQuery[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if (ans == null) return new ScrutinyValidationQuery[0];
        return ans;
    }
    
    
    public ScrutinyValidationQuery[] getByMissingObjectTypeId(java.lang.String missing_object_type_id) throws MetaLoadRuntimeException
    {    
        ScrutinyValidationQuery[] ans = (ScrutinyValidationQuery[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{missing_object_type_id});
        if (ans == null) return new ScrutinyValidationQuery[0];
        return ans;
    }
    
    
    public ScrutinyValidationQuery[] getByObjectTypeId(java.lang.String object_type_id) throws MetaLoadRuntimeException
    {    
        ScrutinyValidationQuery[] ans = (ScrutinyValidationQuery[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{object_type_id});
        if (ans == null) return new ScrutinyValidationQuery[0];
        return ans;
    }
    

	/**
	 * Rewrites each slot of a raw row in place by its column constant; values needs at least nine
	 * entries, up to MISSING_OBJECT_TYPE_ID at 8, or ArrayIndexOutOfBoundsException is thrown.
	 * Each slot is converted independently, so the order of the assignments does not matter.
	 */
	public void convert(Object[] values)
	{    
		values[APP_MODULE_ID]= DBConvert.getGUIDasString(values[APP_MODULE_ID]); 
		values[DETAIL_COLUMN]= DBConvert.getString(values[DETAIL_COLUMN]); 
		values[MASKED_ATTRIBUTES]= DBConvert.getInteger(values[MASKED_ATTRIBUTES]); 
		values[MISSING_OBJECT_TYPE_ID]= DBConvert.getGUIDasString(values[MISSING_OBJECT_TYPE_ID]); 
		values[OBJECT_TYPE_ID]= DBConvert.getGUIDasString(values[OBJECT_TYPE_ID]); 
		values[PROBLEM_DESCRIPTION]= DBConvert.getString(values[PROBLEM_DESCRIPTION]); 
		values[SCRUTINY_VALIDATION_QUERY_ID]= DBConvert.getGUIDasString(values[SCRUTINY_VALIDATION_QUERY_ID]); 
		values[VALIDATION_QUERY_LISTORDER]= DBConvert.getInteger(values[VALIDATION_QUERY_LISTORDER]); 
		values[VALIDATION_QUERY_NAME]= DBConvert.getString(values[VALIDATION_QUERY_NAME]); 
	}	
    
}
