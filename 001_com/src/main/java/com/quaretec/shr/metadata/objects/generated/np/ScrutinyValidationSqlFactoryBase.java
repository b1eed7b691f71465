/*
 * Describes the scrutiny_validation_sql table to the lazy metadata layer: five column positions,
 * three parent foreign keys and no child relations. Finders pass the table name, a key column list
 * and values to the MetaFactory's storage manager and cast the result to ScrutinyValidationSql.
 * convert normalizes a raw five-column row in place, turning the four ID columns into strings and
 * the SQL text into a String.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ScrutinyValidationSqlFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "scrutiny_validation_sql";

	/**
	 * Alternate key 0 spans two columns, so the values go in the order aks[0] lists them: query id
	 * first, then SQL type.
	 */
	public ScrutinyValidationSql getByScrutinyValidationQueryIdAndScrutinySqlType(
			java.lang.String scrutiny_validation_query_id,java.lang.String scrutiny_sql_type		)throws MetaLoadRuntimeException
	{
		return getByAK(0, new Object[]{scrutiny_validation_query_id, scrutiny_sql_type });
	}

	public String getTableName(){ return TABLE_NAME; }

	public Map getColNameToIndex(){ return colNameToIndex; }

	public Map getChildNameToIndex(){ return childNameToIndex; }
	public Map getParentNameToIndex(){ return parentNameToIndex; }

	public String[] getPK(){ return PRIMARY_KEY; }

	public String[] getAK(int i){ return aks[i]; }
	public String[][] getAKs(){ return aks; }

	public String[] getNonUniqueKey(int i){ return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys(){ return nonUniqueKeys; }

	public String getSortColumn(){ return SORT_COLUMN; }

		/**
		 * Its initializer runs before the static block below fills it; putting that block above
		 * this line would fail with NullPointerException.
		 */
		protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public final static int SCRUTINY_VALIDATION_SQL_ID = 0;
	public final static int SCRUTINY_VALIDATION_QUERY_ID = 1;
	public final static int SCRUTINY_SQL_TYPE = 2;
	public final static int THE_SQL = 3;
	public final static int APP_MODULE_ID = 4;
	/**
	 * Parent cache slots, a separate index space from the row positions: APP_MODULE_OBJ is 0 but
	 * APP_MODULE_ID is column 4.
	 */
	public final static int APP_MODULE_OBJ = 0;
	public final static int SCRUTINY_VALIDATION_QUERY_OBJ = 1;
	public final static int SCRUTINY_SQL_TYPE_OBJ = 2;

	public final static String[] PRIMARY_KEY = new String[]{"scrutiny_validation_sql_id"};
	public final static String[][] aks = new String[][]{{"scrutiny_validation_query_id", "scrutiny_sql_type"}, };
	/**
	 * scrutiny_sql_type and scrutiny_validation_query_id appear here as well as in the composite
	 * alternate key, so each can also be searched alone and return many rows.
	 */
	public final static String[][] nonUniqueKeys = new String[][]{{"app_module_id"}, {"scrutiny_sql_type"}, {"scrutiny_validation_query_id"}, };

	public final static String SORT_COLUMN = null;

	//static initialization of maps for this table.
	static
	{
		
		colNameToIndex.put("scrutiny_validation_sql_id", new Integer(0));
		colNameToIndex.put("scrutiny_validation_query_id", new Integer(1));
		colNameToIndex.put("scrutiny_sql_type", new Integer(2));
		colNameToIndex.put("the_sql", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));

		parentNameToIndex = new HashMap();
		// Values are parent slot, foreign-key column and parent table; ScrutinyValidationSqlBase
		// reads the app module from parentObjs[0] and row[4] to match.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(4), "app_module"});
		parentNameToIndex.put("scrutiny_validation_query_id", new Object[]{new Integer(1), new Integer(1), "scrutiny_validation_query"});
		parentNameToIndex.put("scrutiny_sql_type", new Object[]{new Integer(2), new Integer(2), "scrutiny_sql_type_lookup"});
		

		// Left empty because this table has no child relations.
		childNameToIndex = new HashMap();
	};

	public ScrutinyValidationSqlFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	public boolean useWeakRefs(){ return true; }

	/**
	 * The id is a String because convert stores scrutiny_validation_sql_id through
	 * getGUIDasString.
	 */
	public ScrutinyValidationSql getById(String id) 
	{
		return (ScrutinyValidationSql) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}

	/**
	 * aks has a single entry, so akID must be 0; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ScrutinyValidationSql getByAK(int akID, Object[] values)
	{
		return (ScrutinyValidationSql) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new ScrutinyValidationSql();
	}

	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new ScrutinyValidationSql[num];
	}

	public ScrutinyValidationSql[] getAll()
	{
		return (ScrutinyValidationSql[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

    
    /**
     * A null result from the storage manager is replaced by an empty array, so callers never get
     * null.
     */
    public ScrutinyValidationSql[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException
    {    
        ScrutinyValidationSql[] ans = (ScrutinyValidationSql[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if (ans == null) return new ScrutinyValidationSql[0];
        return ans;
    }
    
    
    public ScrutinyValidationSql[] getByScrutinySqlType(java.lang.String scrutiny_sql_type) throws MetaLoadRuntimeException
    {    
        ScrutinyValidationSql[] ans = (ScrutinyValidationSql[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{scrutiny_sql_type});
        if (ans == null) return new ScrutinyValidationSql[0];
        return ans;
    }
    
    
    public ScrutinyValidationSql[] getByScrutinyValidationQueryId(java.lang.String scrutiny_validation_query_id) throws MetaLoadRuntimeException
    {    
        ScrutinyValidationSql[] ans = (ScrutinyValidationSql[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{scrutiny_validation_query_id});
        if (ans == null) return new ScrutinyValidationSql[0];
        return ans;
    }
    

	/**
	 * values needs at least five entries, up to APP_MODULE_ID at 4; each slot is rewritten
	 * independently.
	 */
	public void convert(Object[] values)
	{    
		values[APP_MODULE_ID]= DBConvert.getGUIDasString(values[APP_MODULE_ID]); 
		values[SCRUTINY_SQL_TYPE]= DBConvert.getGUIDasString(values[SCRUTINY_SQL_TYPE]); 
		values[SCRUTINY_VALIDATION_QUERY_ID]= DBConvert.getGUIDasString(values[SCRUTINY_VALIDATION_QUERY_ID]); 
		values[SCRUTINY_VALIDATION_SQL_ID]= DBConvert.getGUIDasString(values[SCRUTINY_VALIDATION_SQL_ID]); 
		values[THE_SQL]= DBConvert.getString(values[THE_SQL]); 
	}	
    
}
