/*
 * Describes the acp_next_step table to the generic lazy-loading layer and looks up AcpNextStep
 * rows through the meta factory's storage manager. Static tables map column names to row
 * positions, parent columns to parent-object slots, and child relations to child slots. The
 * instance getters hand these shared maps and arrays to BaseFactory. Each finder builds a key
 * column list (primary, alternate or non-unique) with matching values, passes both to queryMeta,
 * and casts the result to one object or an array. convert rewrites raw row values in place so the
 * typed row getters can cast them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpNextStepFactoryBase extends BaseFactory{

	public static final String TABLE_NAME = "acp_next_step";

	/**
	 * Uses alternate key 0, so the result is a single object; the two ids are passed in the same
	 * order as the columns of aks[0].
	 */
	public AcpNextStep			getByAcpStartStepIdAndAcpDestStepId			(String acp_start_step_id, String acp_dest_step_id) throws MetaLoadRuntimeException {
		return getByAK				(0, new Object[]{acp_start_step_id, acp_dest_step_id} );
	}
	/**
	 * Uses alternate key 1; sortorder is an Integer because convert turns column 3 into an
	 * Integer.
	 */
	public AcpNextStep			getByAcpStartStepIdAndSortorder				(String acp_start_step_id, Integer sortorder) throws MetaLoadRuntimeException {
		return getByAK				(1, new Object[]{acp_start_step_id, sortorder} );
	}

	public String 			getTableName			() {
		return TABLE_NAME;
	}

	public Map				getColNameToIndex		() {
		return colNameToIndex;
	}

	public Map				getChildNameToIndex		() {
		return childNameToIndex;
	}
	
	public Map				getParentNameToIndex	() {
		return parentNameToIndex;
	}
	
	public String[]			getPK					() {
		return PRIMARY_KEY;
	}

	public String[]			getAK					(int i) {
		return aks[i];
	}

	public String[][]		getAKs					() {
		return aks;
	}

	public String[] 		getNonUniqueKey			(int i) {
		return nonUniqueKeys[i];
	}

	public String[][]		getNonUniqueKeys		() {
		return nonUniqueKeys;
	}

	public String 			getSortColumn			() {
		return SORT_COLUMN;
	}



	/**
	 * Shared by every instance and filled once in the static block; its positions must agree with
	 * the column index constants below.
	 */
	protected static Map colNameToIndex 			= new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public static final int ACP_NEXT_STEP_ID		= 0;
	public static final int ACP_START_STEP_ID		= 1;
	public static final int ACP_DEST_STEP_ID		= 2;
	public static final int SORTORDER		= 3;
	public static final int APP_MODULE_ID		= 4	;

	/**
	 * Slot indexes into a row object's parentObjs array, matching the first element of each
	 * parentNameToIndex entry.
	 */
	public static final int			ACP_START_STEP_OBJ			= 0;
	public static final int			ACP_DEST_STEP_OBJ			= 1;
	public static final int			APP_MODULE_OBJ			= 2;

	/**
	 * Slot indexes for child relations, matching the values stored in childNameToIndex.
	 */
	public static final int ACP_BIO_ATTR_WIRE_BY_ACP_NEXT_STEP_ID			= 0;
	public static final int ACP_NEXT_STEP_VERTEX_BY_ACP_NEXT_STEP_ID			= 1;
	public static final int LABEL_BY_OBJECT_ID			= 2;

	public static final String[]	PRIMARY_KEY					= new String[]{ "acp_next_step_id"	};

	/**
	 * The position of each entry is the akID passed to getByAK, so reordering entries changes
	 * which key each finder queries.
	 */
	public static final String[][]	aks								= new String[][]{ 
	new String[]{"acp_start_step_id","acp_dest_step_id"},
	new String[]{"acp_start_step_id","sortorder"},
	};
	
	/**
	 * getByAcpDestStepId, getByAcpStartStepId and getByAppModuleId read entries 0, 1 and 2 of this
	 * array.
	 */
	public static final String[][]	nonUniqueKeys					= new String[][]{
	new String[]{"acp_dest_step_id"},
	new String[]{"acp_start_step_id"},
	new String[]{"app_module_id"},
	
	};
	


	public static final String 		SORT_COLUMN					= null;

	static {
		colNameToIndex.put("acp_next_step_id", new Integer(0));
		colNameToIndex.put("acp_start_step_id", new Integer(1));
		colNameToIndex.put("acp_dest_step_id", new Integer(2));
		colNameToIndex.put("sortorder", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));

		/* parent column -> { parent object index, column index, parent table } */
		parentNameToIndex = new HashMap();
		// acp_start_step_id and acp_dest_step_id both refer to acp_step, but they use parent slots
		// 0 and 1 and row columns 1 and 2, so the two references are cached separately.
		parentNameToIndex.put("acp_start_step_id", new Object[]{new Integer(0), new Integer(1), "acp_step"});
		parentNameToIndex.put("acp_dest_step_id", new Object[]{new Integer(1), new Integer(2), "acp_step"});
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(2), new Integer(4), "app_module"});

		childNameToIndex = new HashMap();
		childNameToIndex.put("acp_bio_attr_wire_by_acp_next_step_id", new Integer(0));
		childNameToIndex.put("acp_next_step_vertex_by_acp_next_step_id", new Integer(1));
		childNameToIndex.put("label_by_object_id", new Integer(2));
	}


	public AcpNextStepFactoryBase(MetaFactory factory) {
		super(factory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	public AcpNextStep getById(String id){
		return (AcpNextStep) getMetaFactory().getStorageManager().queryMeta("acp_next_step", PRIMARY_KEY, new Object[]{id});
	}

	/**
	 * akID must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException before a query is
	 * made. values must line up with the chosen key's columns.
	 */
	public AcpNextStep getByAK(int akID, Object[] values){
		return (AcpNextStep) getMetaFactory().getStorageManager().queryMeta("acp_next_step", aks[akID], values);
	}

	public BaseMetaObject allocateEmpty(){
		return new AcpNextStep();
	}

	public BaseMetaObject[] allocateEmptyArray(int num){
		return new AcpNextStep[num];
	}
	/**
	 * Passes no key columns or values, and casts the result straight to an array with no
	 * empty-array fallback.
	 */
	public AcpNextStep[] getAll() {
		return (AcpNextStep[]) getMetaFactory().getStorageManager().queryMeta("acp_next_step", null, null);
	}



	public void init(){
	}


	/**
	 * A null result from queryMeta becomes an empty array, so callers can iterate without a null
	 * check.
	 */
	public AcpNextStep[]			getByAcpDestStepId			(String acp_dest_step_id) throws MetaLoadRuntimeException {
		AcpNextStep[] ans = (AcpNextStep[]) getMetaFactory().getStorageManager().queryMeta("acp_next_step", nonUniqueKeys[0], new Object[]{acp_dest_step_id});
		if(ans==null){
			return new AcpNextStep[0];
		}
		return ans;
	}
	public AcpNextStep[]			getByAcpStartStepId			(String acp_start_step_id) throws MetaLoadRuntimeException {
		AcpNextStep[] ans = (AcpNextStep[]) getMetaFactory().getStorageManager().queryMeta("acp_next_step", nonUniqueKeys[1], new Object[]{acp_start_step_id});
		if(ans==null){
			return new AcpNextStep[0];
		}
		return ans;
	}
	public AcpNextStep[]			getByAppModuleId			(String app_module_id) throws MetaLoadRuntimeException {
		AcpNextStep[] ans = (AcpNextStep[]) getMetaFactory().getStorageManager().queryMeta("acp_next_step", nonUniqueKeys[2], new Object[]{app_module_id});
		if(ans==null){
			return new AcpNextStep[0];
		}
		return ans;
	}

	/**
	 * Each entry is overwritten in place, so values needs at least five slots. Column 3 becomes an
	 * Integer and the four id columns become GUID strings.
	 */
	public void convert(Object[] values) {
		/* db type conversion of the raw row values */
		values[2]	= DBConvert.getGUIDasString(values[2]);	
		values[0]	= DBConvert.getGUIDasString(values[0]);	
		values[1]	= DBConvert.getGUIDasString(values[1]);	
		values[4]	= DBConvert.getGUIDasString(values[4]);	
		values[3]	= DBConvert.getInteger(values[3]);	
	}

}
