package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes the asu_query_param table. Column positions, parent links and key column lists are
 * built once in the static block and shared by every instance.
 */
public class AsuQueryParamFactoryBase extends BaseFactory {
	/**
	 * This is the table name
	 */
	public static final String TABLE_NAME = "asu_query_param";
	/**
	 * This is used by the base class to get the table name
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	public Map getColNameToIndex() {
		return colNameToIndex;
	}

	public Map getChildNameToIndex() {
		return childNameToIndex;
	}

	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	/**
	 * Only aks[0] exists here (asu_query_key, listorder), so any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i) {
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public String getSortColumn() {
		return SORT_COLUMN;
	}
	/**
	 * The column name to index
	 */
	protected static Map colNameToIndex  = new HashMap();
	/**
	 * The child name to index
	 */
	protected static Map childNameToIndex;
	
	/**
	 * The parent name to index
	 */
	protected static Map parentNameToIndex;
	/**
	 * The constant from TABLE_NAME.ASU_QUERY_PARAM_KEY to the index of ASU_QUERY_PARAM_KEY in the array
	 */
	public static final int ASU_QUERY_PARAM_KEY = 0;
	/**
	 * The constant from TABLE_NAME.ASU_QUERY_KEY to the index of ASU_QUERY_KEY in the array
	 */
	public static final int ASU_QUERY_KEY = 1;
	/**
	 * The constant from TABLE_NAME.LISTORDER to the index of LISTORDER in the array
	 */
	public static final int LISTORDER = 2;
	/**
	 * The constant from TABLE_NAME.ASU_SESSION_VAR_KEY to the index of ASU_SESSION_VAR_KEY in the array
	 */
	public static final int ASU_SESSION_VAR_KEY = 3;
	/**
	 * The constant from TABLE_NAME.ASU_NODE_VAR_KEY to the index of ASU_NODE_VAR_KEY in the array
	 */
	public static final int ASU_NODE_VAR_KEY = 4;
	/**
	 * The constant from TABLE_NAME.ASU_CHAIN_PARAM_KEY to the index of ASU_CHAIN_PARAM_KEY in the array
	 */
	public static final int ASU_CHAIN_PARAM_KEY = 5;
	/**
	 * The constant from TABLE_NAME.THE_CONSTANT to the index of THE_CONSTANT in the array
	 */
	public static final int THE_CONSTANT = 6;
	/**
	 * The constant from TABLE_NAME.APP_MODULE_ID to the index of APP_MODULE_ID in the array
	 */
	public static final int APP_MODULE_ID = 7;
	/**
	 * Slot numbers in each row object's parentObjs. They differ from the column indexes:
	 * asu_node_var_key is column 4 but slot 0.
	 */
	public static final int ASU_NODE_VAR_KEY_OBJ = 0;
	public static final int ASU_CHAIN_PARAM_KEY_OBJ = 1;
	public static final int ASU_SESSION_VAR_KEY_OBJ = 2;
	public static final int ASU_QUERY_KEY_OBJ = 3;

	/**
	 * The primary key index to column names 
	 */
	public static final String[] PRIMARY_KEY;
	/**
	 * The alternate index index to column names 
	 */
	public static final String[][] aks;
	/**
	 * The non unique key index to column names 
	 */
	public static final String[][] nonUniqueKeys;
	/**
	 * The sort column
	 */
	public static final String SORT_COLUMN;

    /**
     * The constructor
     * @param metaFactory
     */
    public AsuQueryParamFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Returns true if the factory is using weak references
     * @return
     */
    public boolean useWeakRefs() {
        return true;
    }

	/**
	 * Get the object by the primary key
	 * @return
	 */
	public AsuQueryParam getById(String asu_query_param_key)
	{
		// PRIMARY_KEY holds the single column asu_query_param_key, so exactly one value is passed.
		return (AsuQueryParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ asu_query_param_key });
	}
	/**
	 * Get the object by the named alternate index
	 * @return
	 */
	public AsuQueryParam getByAsuQueryKeyAndListorder(String asu_query_key, Integer listorder)
	throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
	// Values must follow the order of aks[0]: asu_query_key first, then listorder.
	return getByAK(0, new Object[]{ asu_query_key, listorder } );
	}
	/**
	 * Get the object by the index
	 * @param akID
	 * @return
	 */
	public AsuQueryParam getByAK(int akID, Object[] values)
	{
		return (AsuQueryParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID], values);
	}
	/**
	 * Get a new AsuQueryParam
	 * @return
	 */
	public BaseMetaObject allocateEmpty()
	{
		return new AsuQueryParam();
	}

	/**
	 * Get a new array of AsuQueryParam
	 * @param num
	 * @return
	 */
	public BaseMetaObject[] allocateEmptyArray(int num) { return new AsuQueryParam[num]; }	
	
	/**
	 * Return all objects of the table
	 * @return
	 */
	public AsuQueryParam[] getAll()
	{
		return (AsuQueryParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

    public void init() 
    {
    }

	/**
	 * The nonUniqueKeys order is fixed by the static block: 0 chain param, 1 node var, 2 query, 3
	 * session var. Reordering the block changes what each of these finders searches.
	 */
	public AsuQueryParam[] getByAsuChainParamKey(String asu_chain_param_key)
		throws MetaLoadRuntimeException
			{
				AsuQueryParam[] ans= (AsuQueryParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{asu_chain_param_key});
				// When nothing matches, an empty array is returned rather than null, so callers
				// can iterate directly.
				if (ans == null) return new AsuQueryParam[0];
				return ans;
			}
	public AsuQueryParam[] getByAsuNodeVarKey(String asu_node_var_key)
		throws MetaLoadRuntimeException
			{
				AsuQueryParam[] ans= (AsuQueryParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{asu_node_var_key});
				if (ans == null) return new AsuQueryParam[0];
				return ans;
			}
	public AsuQueryParam[] getByAsuQueryKey(String asu_query_key)
		throws MetaLoadRuntimeException
			{
				AsuQueryParam[] ans= (AsuQueryParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{asu_query_key});
				if (ans == null) return new AsuQueryParam[0];
				return ans;
			}
	public AsuQueryParam[] getByAsuSessionVarKey(String asu_session_var_key)
		throws MetaLoadRuntimeException
			{
				AsuQueryParam[] ans= (AsuQueryParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[]{asu_session_var_key});
				if (ans == null) return new AsuQueryParam[0];
				return ans;
			}
        // Fill out the convert
	public void convert(Object[] values) {
		values[7]=com.quaretec.shr.metadata.lazy.DBConvert.getString(values[7]); // APP_MODULE_ID
		values[5]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[5]); // ASU_CHAIN_PARAM_KEY
		values[4]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[4]); // ASU_NODE_VAR_KEY
		values[1]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[1]); // ASU_QUERY_KEY
		values[0]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[0]); // ASU_QUERY_PARAM_KEY
		values[3]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[3]); // ASU_SESSION_VAR_KEY
		values[2]=com.quaretec.shr.metadata.lazy.DBConvert.getInteger(values[2]); // LISTORDER
		values[6]=com.quaretec.shr.metadata.lazy.DBConvert.getString(values[6]); // THE_CONSTANT
	}
	static    {
        // Keys are lower-case column names, each mapped to its position in the row array.
        colNameToIndex.put("asu_query_param_key", new Integer(ASU_QUERY_PARAM_KEY));
        colNameToIndex.put("asu_query_key", new Integer(ASU_QUERY_KEY));
        colNameToIndex.put("listorder", new Integer(LISTORDER));
        colNameToIndex.put("asu_session_var_key", new Integer(ASU_SESSION_VAR_KEY));
        colNameToIndex.put("asu_node_var_key", new Integer(ASU_NODE_VAR_KEY));
        colNameToIndex.put("asu_chain_param_key", new Integer(ASU_CHAIN_PARAM_KEY));
        colNameToIndex.put("the_constant", new Integer(THE_CONSTANT));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        parentNameToIndex = new HashMap();
        // Each entry is {parent slot, column index, parent table}. For example, asu_node_var_key
        // maps to {0, 4, "asu_node_var"}.
        parentNameToIndex.put("asu_node_var_key", new Object[] { new Integer(ASU_NODE_VAR_KEY_OBJ), new Integer(ASU_NODE_VAR_KEY), "asu_node_var"}); 
        parentNameToIndex.put("asu_chain_param_key", new Object[] { new Integer(ASU_CHAIN_PARAM_KEY_OBJ), new Integer(ASU_CHAIN_PARAM_KEY), "asu_chain_param"}); 
        parentNameToIndex.put("asu_session_var_key", new Object[] { new Integer(ASU_SESSION_VAR_KEY_OBJ), new Integer(ASU_SESSION_VAR_KEY), "asu_session_var"}); 
        parentNameToIndex.put("asu_query_key", new Object[] { new Integer(ASU_QUERY_KEY_OBJ), new Integer(ASU_QUERY_KEY), "asu_query"}); 
        // No child relationships are registered for this table.
        childNameToIndex = new HashMap();
		{
			List tmp = new ArrayList();
			tmp.add("asu_query_param_key");
            PRIMARY_KEY = (String[]) tmp.toArray(new String[0]);
        }
        {
            List tmp2 = new ArrayList();
            {
                List tmp = new ArrayList();
                tmp.add("asu_query_key");
                tmp.add("listorder");
                tmp2.add((String[]) tmp.toArray(new String[0]));
            }
            // Exactly one alternate key, whose two columns are kept in this order.
            aks = (String[][]) tmp2.toArray(new String[0][0]);
        }
        {
            List tmp2 = new ArrayList();
            {
                List tmp = new ArrayList();
                tmp.add("asu_chain_param_key");
                tmp2.add((String[]) tmp.toArray(new String[0]));
            }
            {
                List tmp = new ArrayList();
                tmp.add("asu_node_var_key");
                tmp2.add((String[]) tmp.toArray(new String[0]));
            }
            {
                List tmp = new ArrayList();
                tmp.add("asu_query_key");
                tmp2.add((String[]) tmp.toArray(new String[0]));
            }
            {
                List tmp = new ArrayList();
                tmp.add("asu_session_var_key");
                tmp2.add((String[]) tmp.toArray(new String[0]));
            }
            nonUniqueKeys = (String[][]) tmp2.toArray(new String[0][0]);
        }
        // No sort column is defined for this table.
        SORT_COLUMN = null;
	}
}
