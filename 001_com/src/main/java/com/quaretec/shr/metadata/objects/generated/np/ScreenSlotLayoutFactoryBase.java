/*
 * Describes the screen_slot_layout table to the lazy metadata layer and finds ScreenSlotLayout
 * rows through the storage manager reached via getMetaFactory. Static constants give each column's
 * row position, each parent's parentObjs slot and each child list's childObjs slot. The maps built
 * in the static block repeat the same positions, so both must change together. Lookups go to
 * queryMeta with the matching key column list, and convert normalises raw row values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ScreenSlotLayoutFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "screen_slot_layout";

	
	// Boolean as to whether we should use WeakReference(s) in our children
	public boolean useWeakRefs() {
		return true;
	}

	/**
	 * Lookup Object By Id
	 * 
	 * @param id
	 *            the id to lookup
	 * @return BaseMetaObject the Object that will be returned
	 */
	public ScreenSlotLayout getById(String id) {
		// Queries on PRIMARY_KEY, the single screen_slot_layout_id column, with the given id as
		// its only value.
		return (ScreenSlotLayout) getMetaFactory().getStorageManager().queryMeta(
				TABLE_NAME, PRIMARY_KEY, new Object[] { id });

	}

	/**
	 *
	 * Lookup Object By alternate key
	 *
	 * @param akID
	 *            the index of the alternate key
	 * @param values
	 *            the key values to lookup
	 * @return BaseMetaObject the Object that will be returned
	 */
	public ScreenSlotLayout getByAK(int akID, Object[] values) {
		// This table declares no alternate keys because aks is empty, so any akID passed here or
		// to getAK is out of range.
		return (ScreenSlotLayout) getMetaFactory().getStorageManager().queryMeta(
				TABLE_NAME, aks[akID], values);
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

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	public String[] getAK(int cnt) {
		return aks[cnt];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int cnt) {
		return nonUniqueKeys[cnt];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public String getSortColumn() {
		return SORT_COLUMN;
	}

	public BaseMetaObject allocateEmpty() {
		return new ScreenSlotLayout();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new ScreenSlotLayout[size];
	}

	public ScreenSlotLayout[] getAll() {
		return (ScreenSlotLayout[]) getMetaFactory().getStorageManager().queryMeta(
				TABLE_NAME, null, null);
	}

	// Map column name to array index position
	protected static Map colNameToIndex = new HashMap();

	// Constants used to index into member arrays

	// Index Constants for columns
	public static final int SCREEN_SLOT_LAYOUT_ID = 0;
	public static final int SCREEN_SLOT_ID = 1;
	public static final int HAS_HORIZONTAL_SPLIT = 2;
	public static final int APP_MODULE_ID = 3;

	//Index Constants for Parents
	protected static Map parentNameToIndex;
	public static final int APP_MODULE_OBJ = 0;
	public static final int SCREEN_SLOT_OBJ = 1;

	// Define child indecies
	protected static Map childNameToIndex;
	public static final int SCREEN_SLOT_POSITION_BY_CONTAINER_LAYOUT_ID = 0;
	public static final int SCREEN_SLOT_POSITION_BY_EMBEDDED_LAYOUT_ID = 1;

	// define AKs/NKs and other column attributes
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;

	static {
		PRIMARY_KEY = new String[]{"screen_slot_layout_id"};

		aks = new String[][] { 

		};

		// Entry order follows the parent constants: index 0 (APP_MODULE_OBJ) is app_module_id and
		// index 1 (SCREEN_SLOT_OBJ) is screen_slot_id, and the two finders below pick their key
		// column this way.
		nonUniqueKeys = new String[][] { { "app_module_id" }, { "screen_slot_id" } 

		};

		SORT_COLUMN = null;
		// colNameToIndex is created by its field initializer, which runs before this static block
		// because it appears earlier in the class; the other two maps are created inside the
		// block.
		colNameToIndex.put("screen_slot_layout_id", new Integer(0));
		colNameToIndex.put("screen_slot_id", new Integer(1));
		colNameToIndex.put("has_horizontal_split", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));

		parentNameToIndex = new HashMap();
		// Each value is {parent slot, column index, parent table}. For example, screen_slot_id
		// maps to slot 1 (SCREEN_SLOT_OBJ), column 1 (SCREEN_SLOT_ID) and screen_slot, which is
		// the TABLE_NAME in ScreenSlotFactoryBase.
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(3), "app_module"}); 
		parentNameToIndex.put("screen_slot_id", new Object[] { new Integer(1), new Integer(1), "screen_slot"}); 
		
		childNameToIndex = new HashMap();
		// These values match the two child slot constants, which index the length-2 childObjs
		// array of each layout object.
		childNameToIndex.put("screen_slot_position_by_container_layout_id", new Integer(0));
		childNameToIndex.put("screen_slot_position_by_embedded_layout_id", new Integer(1));
		

	}

	// All Arg Base Constructor
	public ScreenSlotLayoutFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	

	public void init() {
	}

	// All child finders
	
	public ScreenSlotLayout[] getByAppModuleId(String app_module_id)
	 throws MetaLoadRuntimeException {
		ScreenSlotLayout[] ans = (ScreenSlotLayout[]) getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, 
			nonUniqueKeys[APP_MODULE_OBJ], 
			new Object[]{app_module_id});
		// A null from the storage manager becomes a zero-length array, so this finder never
		// returns null.
		if(ans == null){
  		return new ScreenSlotLayout[0];
		}
		return ans;
	}
			
	public ScreenSlotLayout[] getByScreenSlotId(String screen_slot_id)
	 throws MetaLoadRuntimeException {
		ScreenSlotLayout[] ans = (ScreenSlotLayout[]) getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, 
			nonUniqueKeys[SCREEN_SLOT_OBJ], 
			new Object[]{screen_slot_id});
		if(ans == null){
  		return new ScreenSlotLayout[0];
		}
		return ans;
	}
					

	/**
	 * Rewrites the row in place, sending the three id columns through DBConvert.getGUIDasString
	 * and has_horizontal_split through DBConvert.getBoolean; the layout getters cast these entries
	 * to String and Boolean.
	 */
	public void convert(Object[] row) {
		
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		
		row[HAS_HORIZONTAL_SPLIT] = DBConvert.getBoolean(row[HAS_HORIZONTAL_SPLIT]);
		
		row[SCREEN_SLOT_ID] = DBConvert.getGUIDasString(row[SCREEN_SLOT_ID]);
		
		row[SCREEN_SLOT_LAYOUT_ID] = DBConvert.getGUIDasString(row[SCREEN_SLOT_LAYOUT_ID]);
		
	}

}
