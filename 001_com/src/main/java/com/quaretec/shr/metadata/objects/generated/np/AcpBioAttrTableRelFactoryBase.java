/*
 * Describes the acp_bio_attr_table_rel table to the lazy metadata layer and answers lookups
 * against it. The class initializer builds the static maps once: column names to row positions,
 * and foreign-key columns to parent slots. The getters hand these maps and the key arrays to
 * BaseFactory. Each finder passes the table name, a key-column array and a value array to the
 * storage manager's queryMeta and casts the answer. convert rewrites a raw row's id columns in
 * place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpBioAttrTableRelFactoryBase extends BaseFactory {

	/**
	 * Goes through the only alternate key, aks[0] = {acp_table_id}; for example "t1" becomes
	 * queryMeta(TABLE_NAME, {"acp_table_id"}, {"t1"}).
	 */
	public AcpBioAttrTableRel getByAcpTableId(String acp_table_id) throws MetaLoadRuntimeException {
		return getByAK(0, new Object[] {acp_table_id});
	}
	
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

	
	public String [] getPK() {
		return PRIMARY_KEY;
	}
	
	/**
	 * Returns the shared static arrays themselves, so callers must not change them; an index past
	 * the array's length throws ArrayIndexOutOfBoundsException.
	 */
	public String [] getAK(int i) {
		return aks[i];
	}
	
	public String [][] getAKs() {
		return aks;
	}
	
	public String [] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}
	
	public String[][] getNonUniqueKeys(){
		return nonUniqueKeys;
	}
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	
    
	/**
	 * The values equal the int constants below; for example bio_attribute_id maps to 2 =
	 * BIO_ATTRIBUTE_ID.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	public static final String TABLE_NAME = "acp_bio_attr_table_rel";
	public static final int ACP_BIO_ATTR_TABLE_REL_ID= 0;
	public static final int ACP_TABLE_ID= 1;
	public static final int BIO_ATTRIBUTE_ID= 2;
	public static final int APP_MODULE_ID= 3;
	
	public static final int APP_MODULE_OBJ = 0;
	public static final int ACP_TABLE_OBJ = 1;
	public static final int BIO_ATTRIBUTE_OBJ = 2;

	public static final String[] PRIMARY_KEY = new String[] {"acp_bio_attr_table_rel_id"};
	public static final String[][] aks = new String[][] {new String[] {"acp_table_id"}};
	public static final String[][] nonUniqueKeys = new String[][] {new String[] {"app_module_id"}, new String[] {"bio_attribute_id"}};
	public static final String SORT_COLUMN = null;
	

	static {
		colNameToIndex.put("acp_bio_attr_table_rel_id", new Integer(0));
		colNameToIndex.put("acp_table_id", new Integer(1));
		colNameToIndex.put("bio_attribute_id", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
		
		// Each entry is {parent slot, id column, parent table}; app_module_id gives {0, 3,
		// "app_module"}, meaning slot APP_MODULE_OBJ and column APP_MODULE_ID.
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(3), "app_module"});
		parentNameToIndex.put("acp_table_id", new Object[]{new Integer(1), new Integer(1), "acp_table"});
		parentNameToIndex.put("bio_attribute_id", new Object[]{new Integer(2), new Integer(2), "bio_attribute"});


		// Left empty, so no child collections are registered for this table.
		childNameToIndex = new HashMap();
	}


	public AcpBioAttrTableRelFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	 public AcpBioAttrTableRel getById(String id) {
		return (AcpBioAttrTableRel)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[] {id});
	}

	 /**
	  * Columns and values pair up by position, so values needs one entry per column of aks[akID],
	  * in the same order.
	  */
	 public AcpBioAttrTableRel getByAK(int akID, Object[] values) {
		return (AcpBioAttrTableRel)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID], values);
	}

	 public BaseMetaObject allocateEmpty() {
		return new AcpBioAttrTableRel();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new AcpBioAttrTableRel[num];
	}

	 public AcpBioAttrTableRel[] getAll() {
		return (AcpBioAttrTableRel[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	 public void init() {
	}

	
	/**
	 * Each of the four id columns is replaced in place on its own, so the order of these lines
	 * does not matter.
	 */
	public void convert(Object[] values) {
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[2] = DBConvert.getGUIDasString(values[2]);
	}

	/**
	 * Uses nonUniqueKeys[0] = {app_module_id}; a null answer becomes an empty array, so callers
	 * never receive null.
	 */
	public AcpBioAttrTableRel[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		AcpBioAttrTableRel[] ans = (AcpBioAttrTableRel[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[] {app_module_id});
		if (ans == null) {
			return new AcpBioAttrTableRel[0];
		}
		return ans;
	}

	public AcpBioAttrTableRel[] getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException {
		AcpBioAttrTableRel[] ans = (AcpBioAttrTableRel[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1], new Object[] {bio_attribute_id});
		if (ans == null) {
			return new AcpBioAttrTableRel[0];
		}
		return ans;
	}

}
