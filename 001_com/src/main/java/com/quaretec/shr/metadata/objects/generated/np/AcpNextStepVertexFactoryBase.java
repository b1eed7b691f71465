/*
 * Describes the acp_next_step_vertex table to the lazy-loading layer and finds AcpNextStepVertex
 * rows through the storage manager. Static maps tie column names to row positions and parent
 * columns to parent slots, and childNameToIndex stays empty. Finders pair a key column list with
 * values and cast queryMeta's result. convert normalises raw row values before the row object
 * reads them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpNextStepVertexFactoryBase extends BaseFactory{

	public static final String TABLE_NAME = "acp_next_step_vertex";

	/**
	 * This is the only alternate key, so akID is 0; a next step id plus a sortorder picks out one
	 * vertex.
	 */
	public AcpNextStepVertex			getByAcpNextStepIdAndSortorder				(String acp_next_step_id, Integer sortorder) throws MetaLoadRuntimeException {
		return getByAK				(0, new Object[]{acp_next_step_id, sortorder} );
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
	 * Filled once in the static block; its values must agree with the column constants, for
	 * example x at 2 and y at 3.
	 */
	protected static Map colNameToIndex 			= new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public static final int ACP_NEXT_STEP_VERTEX_ID		= 0;
	public static final int ACP_NEXT_STEP_ID		= 1;
	public static final int X		= 2;
	public static final int Y		= 3;
	public static final int SORTORDER		= 4;
	public static final int APP_MODULE_ID		= 5	;

	/**
	 * Parent slot indexes; the row object's getAppModule reads slot 0 and getAcpNextStep reads
	 * slot 1.
	 */
	public static final int			APP_MODULE_OBJ			= 0;
	public static final int			ACP_NEXT_STEP_OBJ			= 1;

	public static final String[]	PRIMARY_KEY					= new String[]{ "acp_next_step_vertex_id"	};

	public static final String[][]	aks								= new String[][]{ 
	new String[]{"acp_next_step_id","sortorder"},
	};
	
	/**
	 * Entry 0 backs getByAcpNextStepId and entry 1 backs getByAppModuleId.
	 */
	public static final String[][]	nonUniqueKeys					= new String[][]{
	new String[]{"acp_next_step_id"},
	new String[]{"app_module_id"},
	
	};
	


	public static final String 		SORT_COLUMN					= null;

	static {
		colNameToIndex.put("acp_next_step_vertex_id", new Integer(0));
		colNameToIndex.put("acp_next_step_id", new Integer(1));
		colNameToIndex.put("x", new Integer(2));
		colNameToIndex.put("y", new Integer(3));
		colNameToIndex.put("sortorder", new Integer(4));
		colNameToIndex.put("app_module_id", new Integer(5));

		/* parent column -> { parent object index, column index, parent table } */
		parentNameToIndex = new HashMap();
		// Each value is {parent slot, row column, parent table}: app_module_id uses slot 0 and
		// column 5, while acp_next_step_id uses slot 1 and column 1.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(5), "app_module"});
		parentNameToIndex.put("acp_next_step_id", new Object[]{new Integer(1), new Integer(1), "acp_next_step"});

		// Empty: no child relation is registered for this table.
		childNameToIndex = new HashMap();
	}


	public AcpNextStepVertexFactoryBase(MetaFactory factory) {
		super(factory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	public AcpNextStepVertex getById(String id){
		return (AcpNextStepVertex) getMetaFactory().getStorageManager().queryMeta("acp_next_step_vertex", PRIMARY_KEY, new Object[]{id});
	}

	/**
	 * Only akID 0 exists; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public AcpNextStepVertex getByAK(int akID, Object[] values){
		return (AcpNextStepVertex) getMetaFactory().getStorageManager().queryMeta("acp_next_step_vertex", aks[akID], values);
	}

	public BaseMetaObject allocateEmpty(){
		return new AcpNextStepVertex();
	}

	public BaseMetaObject[] allocateEmptyArray(int num){
		return new AcpNextStepVertex[num];
	}
	public AcpNextStepVertex[] getAll() {
		return (AcpNextStepVertex[]) getMetaFactory().getStorageManager().queryMeta("acp_next_step_vertex", null, null);
	}



	public void init(){
	}


	/**
	 * A null result is replaced by an empty array, so callers never receive null here.
	 */
	public AcpNextStepVertex[]			getByAcpNextStepId			(String acp_next_step_id) throws MetaLoadRuntimeException {
		AcpNextStepVertex[] ans = (AcpNextStepVertex[]) getMetaFactory().getStorageManager().queryMeta("acp_next_step_vertex", nonUniqueKeys[0], new Object[]{acp_next_step_id});
		if(ans==null){
			return new AcpNextStepVertex[0];
		}
		return ans;
	}
	public AcpNextStepVertex[]			getByAppModuleId			(String app_module_id) throws MetaLoadRuntimeException {
		AcpNextStepVertex[] ans = (AcpNextStepVertex[]) getMetaFactory().getStorageManager().queryMeta("acp_next_step_vertex", nonUniqueKeys[1], new Object[]{app_module_id});
		if(ans==null){
			return new AcpNextStepVertex[0];
		}
		return ans;
	}

	/**
	 * values needs at least six slots. The three id columns become GUID strings, and sortorder, x
	 * and y become the Integers the row getters cast to.
	 */
	public void convert(Object[] values) {
		/* db type conversion of the raw row values */
		values[1]	= DBConvert.getGUIDasString(values[1]);	
		values[0]	= DBConvert.getGUIDasString(values[0]);	
		values[5]	= DBConvert.getGUIDasString(values[5]);	
		values[4]	= DBConvert.getInteger(values[4]);	
		values[2]	= DBConvert.getInteger(values[2]);	
		values[3]	= DBConvert.getInteger(values[3]);	
	}

}
