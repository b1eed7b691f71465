/*
 * Describes the asu_nav_section table and loads its rows as AsuNavSection objects for the lazy
 * metadata layer. Column, parent and child maps, plus matching int constants, fix where each value
 * sits in the row and in the object's parent and child caches. Lookups by primary key, by chain
 * key and by the chain-key-plus-listorder alternate key go to the storage manager's queryMeta with
 * the table name, then the key column names and the values in the same order. convert types a raw
 * row so that the object's String and Integer casts hold.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked"})
public class AsuNavSectionFactoryBase extends BaseFactory {
	
	/**
	* Database Table Name
	*/
	public static final String TABLE_NAME = "asu_nav_section";   // setup table name
	public String getTableName() { return TABLE_NAME; }

	public AsuNavSectionFactoryBase(MetaFactory metaFactory) { super(metaFactory); }

	// Four row slots; the values must equal the constants ASU_NAV_SECTION_KEY through
	// APP_MODULE_ID below.
	protected static Map colNameToIndex = new HashMap(); static {
		colNameToIndex.put("asu_nav_section_key", new Integer(0));
		colNameToIndex.put("asu_chain_key", new Integer(1));
		colNameToIndex.put("listorder", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
	}

	public Map getColNameToIndex() { return colNameToIndex; }
	protected static Map childNameToIndex; 
	static {
		// Maps each child list name to its child slot; the values 0 and 1 match the two
		// *_BY_ASU_NAV_SECTION_KEY constants and the two-element childObjs of AsuNavSectionBase.
		childNameToIndex = new HashMap();
		childNameToIndex.put("asu_nav_section_label_by_asu_nav_section_key", new Integer(0));
		childNameToIndex.put("asu_nav_step_by_asu_nav_section_key", new Integer(1));
	}

	public Map getChildNameToIndex() { return childNameToIndex; }
	protected static Map parentNameToIndex; 
	static {
		// Slot 0 is ASU_CHAIN_KEY_OBJ and column 1 is ASU_CHAIN_KEY, both read by
		// AsuNavSectionBase.getAsuChainKey.
		parentNameToIndex = new HashMap();
		// parent slot index, column index, parent table
		parentNameToIndex.put("asu_chain_key", new Object[]{new Integer(0),new Integer(1),"asu_chain"});
	}

	public Map getParentNameToIndex() { return parentNameToIndex; }
	public static final int ASU_NAV_SECTION_KEY = 0;
	public static final int ASU_CHAIN_KEY = 1;
	public static final int LISTORDER = 2;
	public static final int APP_MODULE_ID = 3;
	public static final int ASU_CHAIN_KEY_OBJ = 0;
	public static final int ASU_NAV_SECTION_LABEL_BY_ASU_NAV_SECTION_KEY = 0;
	public static final int ASU_NAV_STEP_BY_ASU_NAV_SECTION_KEY = 1;
	///////////////////////////////////////////////
	// primary key setup
	///////////////////////////////////////////////
	public static final String[] PRIMARY_KEY = new String[] {"asu_nav_section_key"}; 
	public String[] getPK() { return PRIMARY_KEY; }

	// Alternate key 0 is the pair (asu_chain_key, listorder); values passed to getByAK(0, ...)
	// must come in that order.
	public static final String[][] aks = new String[][] { {"asu_chain_key","listorder"} };
	public String[] getAK(int which) { return aks[which]; }
	public String[][] getAKs() { return aks; }

	public boolean useWeakRefs() { return true; } 

	// The only non-unique key; getByAsuChainKey queries with entry 0.
	public static final String[][] nonUniqueKeys = new String[][] {{"asu_chain_key"}};
	public String[] getNonUniqueKey(int idx) { return nonUniqueKeys[idx]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

	public static final String SORT_COLUMN = null;
	public String getSortColumn() { return SORT_COLUMN; }

	public AsuNavSection getById(String ID) { 
		Object bmo = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ID});
		return (AsuNavSection) bmo;
	}

	public AsuNavSection getByAK(int AKID, Object[] params) { 
		Object bmo = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[AKID], params);
		return (AsuNavSection) bmo;
	}

	public BaseMetaObject allocateEmpty() { return new AsuNavSection(); }
	public BaseMetaObject[] allocateEmptyArray(int size) { return new AsuNavSection[size]; }

	// The result is cast directly, so a null from queryMeta is returned as null.
	public AsuNavSection[] getAll() { 
		Object bmos = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null, null);
		return (AsuNavSection[]) bmos;
	}

	public void init() {}

	///////////////////////////////////
	// for non-unique key retrieval
	///////////////////////////////////

	///////////////////////////////////
	// asu_chain_key
	///////////////////////////////////
	public AsuNavSection[] getByAsuChainKey(String in)throws MetaLoadRuntimeException {
		// A null result is replaced with a zero-length array.
		AsuNavSection[] retVals = (AsuNavSection[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{in});
		if (retVals == null)
			retVals = new AsuNavSection[0];
		return retVals;
	}

	//////////////////////////////////
	// alternate key
	//////////////////////////////////

	/**
	 *   should only retrieve a single record
	 */
	public AsuNavSection getByAsuChainKeyAndListorder(String asu_chain_key,Integer listorder) throws MetaLoadRuntimeException {

		// Example: getByAsuChainKeyAndListorder("k", 3) calls queryMeta(TABLE_NAME,
		// {"asu_chain_key","listorder"}, {"k", 3}); listorder is passed as an Integer because
		// convert stores that column as one.
		AsuNavSection c = getByAK(0, new Object[]{asu_chain_key,listorder});
		return c;
	}


	// Works in place: the key columns become GUID strings, listorder becomes an Integer and
	// app_module_id a String.
	public void convert(Object[] tmpArray) {
		tmpArray[APP_MODULE_ID] = DBConvert.getString(tmpArray[APP_MODULE_ID]);
		tmpArray[ASU_CHAIN_KEY] = DBConvert.getGUIDasString(tmpArray[ASU_CHAIN_KEY]);
		tmpArray[ASU_NAV_SECTION_KEY] = DBConvert.getGUIDasString(tmpArray[ASU_NAV_SECTION_KEY]);
		tmpArray[LISTORDER] = DBConvert.getInteger(tmpArray[LISTORDER]);
	}
}
