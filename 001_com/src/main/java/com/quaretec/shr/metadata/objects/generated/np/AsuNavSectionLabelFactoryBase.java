/*
 * Describes the asu_nav_section_label table and loads its rows as AsuNavSectionLabel objects.
 * Static maps and int constants tie column names to row slots and tie the one parent link to
 * parent-cache slot 0. Queries by primary key or by owning section key pass the table name, the
 * key columns and the values to the storage manager's queryMeta. convert types a raw row in place
 * so that the label object's String casts succeed.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked"})
public class AsuNavSectionLabelFactoryBase extends BaseFactory {
	
	/**
	* Database Table Name
	*/
	public static final String TABLE_NAME = "asu_nav_section_label";   // setup table name
	public String getTableName() { return TABLE_NAME; }

	public AsuNavSectionLabelFactoryBase(MetaFactory metaFactory) { super(metaFactory); }

	// Five row slots whose values equal the constants ASU_NAV_SECTION_LABEL_KEY through
	// APP_MODULE_ID.
	protected static Map colNameToIndex = new HashMap(); static {
		colNameToIndex.put("asu_nav_section_label_key", new Integer(0));
		colNameToIndex.put("asu_nav_section_key", new Integer(1));
		colNameToIndex.put("locale", new Integer(2));
		colNameToIndex.put("asu_nav_section_label", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
	}

	public Map getColNameToIndex() { return colNameToIndex; }
	protected static Map childNameToIndex; 
	static {
		// There are no child lists, so this map stays empty.
		childNameToIndex = new HashMap();
	}

	public Map getChildNameToIndex() { return childNameToIndex; }
	protected static Map parentNameToIndex; 
	static {
		// Slot 0 matches ASU_NAV_SECTION_KEY_OBJ and column 1 matches ASU_NAV_SECTION_KEY, used by
		// AsuNavSectionLabelBase.getAsuNavSectionKey.
		parentNameToIndex = new HashMap();
		// parent slot index, column index, parent table
		parentNameToIndex.put("asu_nav_section_key", new Object[]{new Integer(0),new Integer(1),"asu_nav_section"});
	}

	public Map getParentNameToIndex() { return parentNameToIndex; }
	public static final int ASU_NAV_SECTION_LABEL_KEY = 0;
	public static final int ASU_NAV_SECTION_KEY = 1;
	public static final int LOCALE = 2;
	public static final int ASU_NAV_SECTION_LABEL = 3;
	public static final int APP_MODULE_ID = 4;
	public static final int ASU_NAV_SECTION_KEY_OBJ = 0;
	///////////////////////////////////////////////
	// primary key setup
	///////////////////////////////////////////////
	public static final String[] PRIMARY_KEY = new String[] {"asu_nav_section_label_key"}; 
	public String[] getPK() { return PRIMARY_KEY; }

	// There are no alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
	// any index.
	public static final String[][] aks = new String[][] {};
	public String[] getAK(int which) { return aks[which]; }
	public String[][] getAKs() { return aks; }

	public boolean useWeakRefs() { return true; } 

	// The one non-unique key, queried by getByAsuNavSectionKey, which AsuNavSectionBase calls to
	// list a section's labels.
	public static final String[][] nonUniqueKeys = new String[][] {{"asu_nav_section_key"}};
	public String[] getNonUniqueKey(int idx) { return nonUniqueKeys[idx]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

	public static final String SORT_COLUMN = null;
	public String getSortColumn() { return SORT_COLUMN; }

	// The one-element value array pairs with the single PRIMARY_KEY column; a null from queryMeta
	// is returned as null.
	public AsuNavSectionLabel getById(String ID) { 
		Object bmo = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ID});
		return (AsuNavSectionLabel) bmo;
	}

	public AsuNavSectionLabel getByAK(int AKID, Object[] params) { 
		Object bmo = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[AKID], params);
		return (AsuNavSectionLabel) bmo;
	}

	public BaseMetaObject allocateEmpty() { return new AsuNavSectionLabel(); }
	public BaseMetaObject[] allocateEmptyArray(int size) { return new AsuNavSectionLabel[size]; }

	public AsuNavSectionLabel[] getAll() { 
		Object bmos = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null, null);
		return (AsuNavSectionLabel[]) bmos;
	}

	public void init() {}

	///////////////////////////////////
	// for non-unique key retrieval
	///////////////////////////////////

	///////////////////////////////////
	// asu_nav_section_key
	///////////////////////////////////
	public AsuNavSectionLabel[] getByAsuNavSectionKey(String in)throws MetaLoadRuntimeException {
		// Never returns null: a null from queryMeta becomes a zero-length array.
		AsuNavSectionLabel[] retVals = (AsuNavSectionLabel[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{in});
		if (retVals == null)
			retVals = new AsuNavSectionLabel[0];
		return retVals;
	}


	// Each slot is converted independently: the two keys become GUID strings and the other columns
	// become Strings.
	public void convert(Object[] tmpArray) {
		tmpArray[APP_MODULE_ID] = DBConvert.getString(tmpArray[APP_MODULE_ID]);
		tmpArray[ASU_NAV_SECTION_KEY] = DBConvert.getGUIDasString(tmpArray[ASU_NAV_SECTION_KEY]);
		tmpArray[ASU_NAV_SECTION_LABEL] = DBConvert.getString(tmpArray[ASU_NAV_SECTION_LABEL]);
		tmpArray[ASU_NAV_SECTION_LABEL_KEY] = DBConvert.getGUIDasString(tmpArray[ASU_NAV_SECTION_LABEL_KEY]);
		tmpArray[LOCALE] = DBConvert.getString(tmpArray[LOCALE]);
	}
}
