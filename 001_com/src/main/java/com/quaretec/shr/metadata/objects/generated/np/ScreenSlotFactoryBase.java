package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the screen_slot table: key columns, cell positions, and the parent and child slots
 * that ScreenSlot rows use.
 */
public class ScreenSlotFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "screen_slot";

	
	public ScreenSlot getByScreenSlotName(String screen_slot_name)
		throws MetaLoadRuntimeException{

			// Alternate key 0 is {"screen_slot_name"}, so the name is the single lookup value.
			return getByAK(0, new Object[]{screen_slot_name});
	}
			

	// Boolean as to whether we should use WeakReference(s) in our children
	public boolean useWeakRefs() {
		// Cached relatives may be held weakly, which is why the object getters unwrap
		// WeakReference entries.
		return true;
	}

	/**
	 * Lookup Object By Id
	 * 
	 * @param id
	 *            the id to lookup
	 * @return BaseMetaObject the Object that will be returned
	 */
	public ScreenSlot getById(String id) {
		// The id goes in as a one-element array to match the one-column PRIMARY_KEY.
		return (ScreenSlot) getMetaFactory().getStorageManager().queryMeta(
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
	public ScreenSlot getByAK(int akID, Object[] values) {
		return (ScreenSlot) getMetaFactory().getStorageManager().queryMeta(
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
		return new ScreenSlot();
	}

	/**
	 * The runtime type is ScreenSlot[], so a cast of the result to ScreenSlot[] succeeds.
	 */
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new ScreenSlot[size];
	}

	public ScreenSlot[] getAll() {
		return (ScreenSlot[]) getMetaFactory().getStorageManager().queryMeta(
				TABLE_NAME, null, null);
	}

	// Map column name to array index position
	protected static Map colNameToIndex = new HashMap();

	// Constants used to index into member arrays

	// Index Constants for columns
	public static final int SCREEN_SLOT_ID = 0;
	/**
	 * These positions must equal the values put into colNameToIndex below, because ScreenSlotBase
	 * reads cells by them.
	 */
	public static final int SCREEN_SLOT_NAME = 1;
	public static final int APP_MODULE_ID = 2;

	//Index Constants for Parents
	protected static Map parentNameToIndex;
	/**
	 * This is the slot in ScreenSlotBase.parentObjs; getByAppModuleId also uses it to index
	 * nonUniqueKeys, so the two orders must agree.
	 */
	public static final int APP_MODULE_OBJ = 0;

	// Define child indecies
	protected static Map childNameToIndex;
	/**
	 * These are slots in ScreenSlotBase.childObjs and must match the values in childNameToIndex.
	 */
	public static final int FORM_PLACEMENT_BY_SCREEN_SLOT_ID = 0;
	public static final int NAVIGATION_DEF_BY_SCREEN_SLOT_ID = 1;
	public static final int SCREEN_SCREEN_SLOT_BY_SCREEN_SLOT_ID = 2;
	public static final int SCREEN_SLOT_LAYOUT_BY_SCREEN_SLOT_ID = 3;

	// define AKs/NKs and other column attributes
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;

	static {
		PRIMARY_KEY = new String[]{"screen_slot_id"};

		aks = new String[][] { { "screen_slot_name" }

		};

		// Entry 0 must be app_module_id, because getByAppModuleId selects it with APP_MODULE_OBJ
		// (0).
		nonUniqueKeys = new String[][] { { "app_module_id" }

		};

		SORT_COLUMN = null;
		colNameToIndex.put("screen_slot_id", new Integer(0));
		colNameToIndex.put("screen_slot_name", new Integer(1));
		colNameToIndex.put("app_module_id", new Integer(2));

		parentNameToIndex = new HashMap();
		// Each value is {parentObjs slot, key column, name}: slot 0 and column 2 match
		// APP_MODULE_OBJ and APP_MODULE_ID.
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(2), "app_module"}); 
		
		childNameToIndex = new HashMap();
		childNameToIndex.put("form_placement_by_screen_slot_id", new Integer(0));
		childNameToIndex.put("navigation_def_by_screen_slot_id", new Integer(1));
		childNameToIndex.put("screen_screen_slot_by_screen_slot_id", new Integer(2));
		childNameToIndex.put("screen_slot_layout_by_screen_slot_id", new Integer(3));
		

	}

	// All Arg Base Constructor
	public ScreenSlotFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	

	public void init() {
	}

	// All child finders
	
	public ScreenSlot[] getByAppModuleId(String app_module_id)
	 throws MetaLoadRuntimeException {
		ScreenSlot[] ans = (ScreenSlot[]) getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, 
			nonUniqueKeys[APP_MODULE_OBJ], 
			new Object[]{app_module_id});
		// A null query result becomes an empty array, so callers never get null.
		if(ans == null){
  		return new ScreenSlot[0];
		}
		return ans;
	}
					

	/**
	 * Rewrites raw cells in place; the String casts in ScreenSlotBase rely on the id columns being
	 * converted here.
	 */
	public void convert(Object[] row) {
		
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		
		row[SCREEN_SLOT_ID] = DBConvert.getGUIDasString(row[SCREEN_SLOT_ID]);
		
		row[SCREEN_SLOT_NAME] = DBConvert.getString(row[SCREEN_SLOT_NAME]);
		
	}

}
