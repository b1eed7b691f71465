package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for tsy_groups rows. The column map, keys and parent table are static, so every instance
 * shares one copy.
 */
public class TsyGroupsFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "tsy_groups" ;
	public String getTableName() {
		return TsyGroupsFactoryBase.TABLE_NAME ;
	}
	public Map getColNameToIndex() {
		return TsyGroupsFactoryBase.colNameToIndex ;
	}
	public Map getChildNameToIndex() {
		return TsyGroupsFactoryBase.childNameToIndex ;
	}
	public Map getParentNameToIndex() {
		return TsyGroupsFactoryBase.parentNameToIndex ;
	}
	public String[] getPK() {
		return TsyGroupsFactoryBase.PRIMARY_KEY ;
	}
	/**
	 * No alternate keys are declared, so any i throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i) {
		return TsyGroupsFactoryBase.aks[i] ;
	}
	public String[][] getAKs() {
		return TsyGroupsFactoryBase.aks ;
	}
	public String[] getNonUniqueKey(int i) {
		return TsyGroupsFactoryBase.nonUniqueKeys[i] ;
	}
	public String[][] getNonUniqueKeys() {
		return TsyGroupsFactoryBase.nonUniqueKeys ;
	}
	public String getSortColumn() {
		return TsyGroupsFactoryBase.SORT_COLUMN ;
	}

	/**
	 * Accessor for hash of column name to column index
	 */
	protected static Map colNameToIndex;
	/**
	 * Accessor for hash of child property to arry index
	 */
	protected static Map childNameToIndex;
	/**
	 * Accessor for hash of parent property name to arry index
	 */
	protected static Map parentNameToIndex;
	static {
		// Fill in hash of column name to column index
		colNameToIndex = new java.util.HashMap();
		// These positions must match the index constants below and the slots convert rewrites.
		// group_id at 0 is the primary key.
		colNameToIndex.put("group_id",new Integer(0));
		colNameToIndex.put("group_name",new Integer(1));
		colNameToIndex.put("group_description",new Integer(2));
		colNameToIndex.put("app_module_id",new Integer(3));

		// Fill in hash of parent property name to arry index
		parentNameToIndex = new HashMap();
		// The entry holds three things: the parentObjs slot (0, same as APP_MODULE_OBJ), the row
		// column that holds the parent id (3, same as APP_MODULE_ID), and then the name
		// "app_module".
		Object[] objArray = new Object[3];
		objArray[0] = new Integer(0);
		objArray[1] = new Integer(3);
		objArray[2] = "app_module";
		parentNameToIndex.put("app_module_id",objArray);

		// Fill in hash of child property name to arry index
		childNameToIndex = new HashMap();

	} // Of static initializer

	public static final int GROUP_ID = 0;
	public static final int GROUP_NAME = 1;
	public static final int GROUP_DESCRIPTION = 2;
	public static final int APP_MODULE_ID = 3;
	/**
	 * This indexes parentObjs, not row, so its value may repeat a column index.
	 */
	public static final int APP_MODULE_OBJ = 0;

	// Primary Key
	public static final String[] PRIMARY_KEY = {"group_id"};
	// Alternate keys
	public static final String[][] aks = {
	};
	// Non-Unique keys
	public static final String[][] nonUniqueKeys = {
		{"app_module_id"},
	};
	// ORDER BY clause
	public static final String SORT_COLUMN = null;
	public TsyGroupsFactoryBase(MetaFactory metaFact) {
		super(metaFact);
	} // Of constructor

	// This factory uses weak refs
	public boolean useWeakRefs() {
		return true;
	} // Of function useWeakRefs

	/**
	 * This is a single-column primary key, so args holds just the one id in PRIMARY_KEY order.
	 */
	public TsyGroups getById(String group_id) {
		// Construct query predicate
		Object[] args = {group_id
		};
		// Return item
		return (TsyGroups)this.getMetaFactory().getStorageManager().queryMeta(TsyGroupsFactoryBase.TABLE_NAME,PRIMARY_KEY,args);
	} // Of function getById

	public TsyGroups getByAK(int akID,Object[] akVals) {
		// Return item
		return (TsyGroups)this.getMetaFactory().getStorageManager().queryMeta(TsyGroupsFactoryBase.TABLE_NAME,aks[akID],akVals);
	} // Of function getByAK

	public BaseMetaObject allocateEmpty() {
		return new TsyGroups();
	} // Of function allocateEmpty

	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new TsyGroups[size];
	} // Of function allocateEmptyArray

	/**
	 * Unlike getByAppModuleId, the result is passed on exactly as queryMeta gives it, null
	 * included.
	 */
	public TsyGroups[] getAll() {
		// Return items
		return (TsyGroups[])this.getMetaFactory().getStorageManager().queryMeta(TsyGroupsFactoryBase.TABLE_NAME,null,null);
	} // Of function getAll

	/**
	 * Init method
	 * Once the object is setup and initialized with data, this method can do any initialization thing
	 * that is required for the rest of the factory to work.
	 */
	public void init() {
		} // Of init()

	public TsyGroups[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		Object[] akVals = new Object[1];
		akVals[0] = app_module_id;
		// Return item
		TsyGroups[] ans = (TsyGroups[])this.getMetaFactory().getStorageManager().queryMeta(TsyGroupsFactoryBase.TABLE_NAME,this.nonUniqueKeys[0],akVals);
		// A null result becomes an empty array, so callers can loop without a null check.
		if (ans == null)
			return new TsyGroups[0];
		else
			return ans;
	} // Of function getByAppModuleId

	/**
	 * Take the raw data and transform it for a particular db platform
	 */
	public void convert(Object[] rawData) {
		// Each slot is read and rewritten in place once, so the order of these lines does not
		// matter. rawData needs at least four slots. Both id columns go through the GUID
		// conversion.
		rawData[TsyGroupsFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(rawData[TsyGroupsFactoryBase.APP_MODULE_ID]);
		rawData[TsyGroupsFactoryBase.GROUP_DESCRIPTION] = DBConvert.getString(rawData[TsyGroupsFactoryBase.GROUP_DESCRIPTION]);
		rawData[TsyGroupsFactoryBase.GROUP_ID] = DBConvert.getGUIDasString(rawData[TsyGroupsFactoryBase.GROUP_ID]);
		rawData[TsyGroupsFactoryBase.GROUP_NAME] = DBConvert.getString(rawData[TsyGroupsFactoryBase.GROUP_NAME]);
	} // Of convert(Object[])
} // Of Class TsyGroupsFactoryBase
