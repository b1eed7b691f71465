package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuFunctionCallArgFactoryBase  extends BaseFactory {

	/**
		Get the tablename this factory works on.

		@return 	the table name
	*/
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Looks up by alternate key 0. Values must follow the column order of aks[0]: the function
	 * call key first, then the callee chain param name.
	 */
	public AsuFunctionCallArg getByAsuFunctionCallKeyAndCalleeChainParamName(		String	asu_function_call_key,
		String	callee_chain_param_name
	) throws MetaLoadRuntimeException {
		return getByAK(0,
			new Object[] {
				asu_function_call_key,
				callee_chain_param_name
			}
		);
	}
	
	// These methods could just directly access protected/private static members.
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
	
	/**
		Get the column rows are sorted by.

		@return         the sort column, or null if there is none
	*/
    public String getSortColumn() {
        return SORT_COLUMN;
    }

	/**
		Create a factory for this table.

		@param metaFactory      Factory that may find this one.
	*/
	public AsuFunctionCallArgFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}


	/**
		When we cache objects, should they be in weak or strong storage.

		@return TRUE if we are to use Weak Refs.
	*/
	public boolean useWeakRefs() {
		// Returning true asks for weak storage, so cached arguments can be collected and must be
		// reloadable by key.
		return true;
	}

	/**
		Get the cached instance of this object type.
		Create the cached instance, if needed (with its desired parameters).

		@return 	The new or already cached item.
	*/
	public AsuFunctionCallArg getById(String asuFunctionCallArgKey) {
		return (AsuFunctionCallArg)
			getMetaFactory().getStorageManager().queryMeta(
				TABLE_NAME,
				PRIMARY_KEY,
				new Object[] {

					asuFunctionCallArgKey
				}
			);
	}

    /**
		Get the cached instance of this object type by an alternate key.
		Create the cached instance, if needed (with its desired parameters).

		@return         The new or already cached item.
	*/
	public AsuFunctionCallArg getByAK(int ak, Object[] row) {
		// ak indexes aks, where only 0 is defined. row holds the values in that key's column
		// order, not a full table row.
		return (AsuFunctionCallArg)
			getMetaFactory().getStorageManager().queryMeta(
				TABLE_NAME,
				aks[ak],
				row
			);
	}

	/**
		Allocate an empty one.

		@return     A new empty object
	*/
	public BaseMetaObject 
	allocateEmpty() {
		return new AsuFunctionCallArg();
	}

	/**
		Allocate an array of the base type.
	
		@return		An empty array of the given size
	*/
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new AsuFunctionCallArg[size];
	}

	/**
		Get all cached instances of this object type.

		@return 	An array of all the cached items.
	*/
	public AsuFunctionCallArg[] getAll() {
		return (AsuFunctionCallArg[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, null, null
		);
	}

	/**
		Any Factory specific init code.
	*/
	public void init() {
		return;
	}
	
	/**
		the table name we work for.
	*/
	public final static String TABLE_NAME = "asu_function_call_arg";
	
	/**
	 * These indices must match the row positions read by the getters in AsuFunctionCallArgBase and
	 * rewritten by convert.
	 */
	protected static Map colNameToIndex = new HashMap();
	static {
		colNameToIndex.put("asu_function_call_arg_key",new Integer(0));
		colNameToIndex.put("asu_function_call_key",new Integer(1));
		colNameToIndex.put("callee_chain_param_name",new Integer(2));
		colNameToIndex.put("asu_session_var_key",new Integer(3));
		colNameToIndex.put("asu_node_var_key",new Integer(4));
		colNameToIndex.put("asu_chain_param_key",new Integer(5));
		colNameToIndex.put("the_constant",new Integer(6));
		colNameToIndex.put("app_module_id",new Integer(7));
	}

	public static final int ASU_FUNCTION_CALL_ARG_KEY = 0;
	public static final int ASU_FUNCTION_CALL_KEY = 1;
	public static final int CALLEE_CHAIN_PARAM_NAME = 2;
	public static final int ASU_SESSION_VAR_KEY = 3;
	public static final int ASU_NODE_VAR_KEY = 4;
	public static final int ASU_CHAIN_PARAM_KEY = 5;
	public static final int THE_CONSTANT = 6;
	public static final int APP_MODULE_ID = 7;

	protected static Map childNameToIndex;
	static {
		childNameToIndex = new HashMap();
	}
	
	protected static Map parentNameToIndex;
	// Maps each parent key column to
	// {index in parentObjs, column index, parent table}.
	static {
		parentNameToIndex = new HashMap();
		// For example, the function call key lives in parentObjs slot 0, is read from row column
		// 1, and points at table asu_function_call.
		parentNameToIndex.put("asu_function_call_key",new Object[] {new Integer(0),new Integer(1),"asu_function_call"});
		parentNameToIndex.put("asu_chain_param_key",new Object[] {new Integer(1),new Integer(5),"asu_chain_param"});
		parentNameToIndex.put("asu_session_var_key",new Object[] {new Integer(2),new Integer(3),"asu_session_var"});
		parentNameToIndex.put("asu_node_var_key",new Object[] {new Integer(3),new Integer(4),"asu_node_var"});
	}
	
	/**
	 * These are parentObjs slots, not column indices. For example, ASU_SESSION_VAR_KEY_OBJ is 2
	 * while its column ASU_SESSION_VAR_KEY is 3.
	 */
	public static final int ASU_FUNCTION_CALL_KEY_OBJ = 0;
	public static final int ASU_CHAIN_PARAM_KEY_OBJ = 1;
	public static final int ASU_SESSION_VAR_KEY_OBJ = 2;
	public static final int ASU_NODE_VAR_KEY_OBJ = 3;
	/**
		The primary key columns.
	*/
	public final static String[] PRIMARY_KEY =
		{"asu_function_call_arg_key"};
	public final static String[][] aks = 
	{
		{"asu_function_call_key","callee_chain_param_name"},
	};
	/**
	 * The getBy...Key methods below pick these by position (0 chain param, 1 function call, 2 node
	 * var, 3 session var). Reordering the array changes which column each method queries.
	 */
	public final static String[][] nonUniqueKeys =
	{
		{"asu_chain_param_key"},
		{"asu_function_call_key"},
		{"asu_node_var_key"},
		{"asu_session_var_key"},
	};
	/**
		Sort column, or null if there is none.
	*/
	public final static String SORT_COLUMN = null;

	public
		AsuFunctionCallArg[]
	getByAsuChainParamKey(String foreign_key)
		throws MetaLoadRuntimeException
	{
		AsuFunctionCallArg[] ans =
		(AsuFunctionCallArg[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, 
			nonUniqueKeys[0],
			new Object[] {foreign_key});
		// A null result becomes an empty array, so callers never receive null.
		if (ans == null) {
			return new AsuFunctionCallArg[0];
		} else {
			return ans;
		}
	}
	/**
	 * Queries nonUniqueKeys[1], the function call key, and returns an empty array when nothing
	 * matches.
	 */
	public
		AsuFunctionCallArg[]
	getByAsuFunctionCallKey(String foreign_key)
		throws MetaLoadRuntimeException
	{
		AsuFunctionCallArg[] ans =
		(AsuFunctionCallArg[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, 
			nonUniqueKeys[1],
			new Object[] {foreign_key});
		if (ans == null) {
			return new AsuFunctionCallArg[0];
		} else {
			return ans;
		}
	}
	/**
	 * Queries nonUniqueKeys[2], the node var key, and returns an empty array when nothing matches.
	 */
	public
		AsuFunctionCallArg[]
	getByAsuNodeVarKey(String foreign_key)
		throws MetaLoadRuntimeException
	{
		AsuFunctionCallArg[] ans =
		(AsuFunctionCallArg[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, 
			nonUniqueKeys[2],
			new Object[] {foreign_key});
		if (ans == null) {
			return new AsuFunctionCallArg[0];
		} else {
			return ans;
		}
	}
	/**
	 * Queries nonUniqueKeys[3], the session var key, and returns an empty array when nothing
	 * matches.
	 */
	public
		AsuFunctionCallArg[]
	getByAsuSessionVarKey(String foreign_key)
		throws MetaLoadRuntimeException
	{
		AsuFunctionCallArg[] ans =
		(AsuFunctionCallArg[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, 
			nonUniqueKeys[3],
			new Object[] {foreign_key});
		if (ans == null) {
			return new AsuFunctionCallArg[0];
		} else {
			return ans;
		}
	}

	/**
	 * Key columns 0, 1, 3, 4 and 5 are converted as GUID strings and the rest as plain strings.
	 * Each assignment touches only its own column, so their order does not matter.
	 */
	public void convert(Object[] row) {
		row[7] = DBConvert.getString(row[7]);
		row[5] = DBConvert.getGUIDasString(row[5]);
		row[0] = DBConvert.getGUIDasString(row[0]);
		row[1] = DBConvert.getGUIDasString(row[1]);
		row[4] = DBConvert.getGUIDasString(row[4]);
		row[3] = DBConvert.getGUIDasString(row[3]);
		row[2] = DBConvert.getString(row[2]);
		row[6] = DBConvert.getString(row[6]);
	}
}
