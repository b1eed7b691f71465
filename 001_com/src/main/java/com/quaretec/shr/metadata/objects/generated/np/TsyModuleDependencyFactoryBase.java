package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for tsy_module_dependency rows. It has twelve columns, no parent or child links, and six
 * single-column non-unique keys, each with its own getBy method.
 */
public class TsyModuleDependencyFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "tsy_module_dependency" ;
	public String getTableName() {
		return TsyModuleDependencyFactoryBase.TABLE_NAME ;
	}
	public Map getColNameToIndex() {
		return TsyModuleDependencyFactoryBase.colNameToIndex ;
	}
	public Map getChildNameToIndex() {
		return TsyModuleDependencyFactoryBase.childNameToIndex ;
	}
	public Map getParentNameToIndex() {
		return TsyModuleDependencyFactoryBase.parentNameToIndex ;
	}
	public String[] getPK() {
		return TsyModuleDependencyFactoryBase.PRIMARY_KEY ;
	}
	/**
	 * aks is empty, so any i throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i) {
		return TsyModuleDependencyFactoryBase.aks[i] ;
	}
	public String[][] getAKs() {
		return TsyModuleDependencyFactoryBase.aks ;
	}
	public String[] getNonUniqueKey(int i) {
		return TsyModuleDependencyFactoryBase.nonUniqueKeys[i] ;
	}
	public String[][] getNonUniqueKeys() {
		return TsyModuleDependencyFactoryBase.nonUniqueKeys ;
	}
	public String getSortColumn() {
		return TsyModuleDependencyFactoryBase.SORT_COLUMN ;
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
		// Positions 0 to 11 must match the constants below, the getters in
		// TsyModuleDependencyBase, and the slots convert rewrites.
		colNameToIndex.put("tsy_module_dependency_id",new Integer(0));
		colNameToIndex.put("from_app_module_id",new Integer(1));
		colNameToIndex.put("from_app_module_name",new Integer(2));
		colNameToIndex.put("from_object_type_id",new Integer(3));
		colNameToIndex.put("from_object_id",new Integer(4));
		colNameToIndex.put("from_object_name",new Integer(5));
		colNameToIndex.put("to_app_module_id",new Integer(6));
		colNameToIndex.put("to_app_module_name",new Integer(7));
		colNameToIndex.put("to_object_type_id",new Integer(8));
		colNameToIndex.put("to_object_id",new Integer(9));
		colNameToIndex.put("to_object_name",new Integer(10));
		colNameToIndex.put("masked_attribute",new Integer(11));

		// Fill in hash of parent property name to arry index
		parentNameToIndex = new HashMap();

		// Fill in hash of child property name to arry index
		childNameToIndex = new HashMap();

	} // Of static initializer

	/**
	 * These are row indices. MASKED_ATTRIBUTE at 11 is the last, so each row carries twelve
	 * values.
	 */
	public static final int TSY_MODULE_DEPENDENCY_ID = 0;
	public static final int FROM_APP_MODULE_ID = 1;
	public static final int FROM_APP_MODULE_NAME = 2;
	public static final int FROM_OBJECT_TYPE_ID = 3;
	public static final int FROM_OBJECT_ID = 4;
	public static final int FROM_OBJECT_NAME = 5;
	public static final int TO_APP_MODULE_ID = 6;
	public static final int TO_APP_MODULE_NAME = 7;
	public static final int TO_OBJECT_TYPE_ID = 8;
	public static final int TO_OBJECT_ID = 9;
	public static final int TO_OBJECT_NAME = 10;
	public static final int MASKED_ATTRIBUTE = 11;

	// Primary Key
	public static final String[] PRIMARY_KEY = {"tsy_module_dependency_id"};
	// Alternate keys
	public static final String[][] aks = {
	};
	// Non-Unique keys
	public static final String[][] nonUniqueKeys = {
		{"from_app_module_id"},
		{"from_object_id"},
		{"from_object_type_id"},
		{"to_app_module_id"},
		{"to_object_id"},
		{"to_object_type_id"},
	};
	// ORDER BY clause
	public static final String SORT_COLUMN = null;
	public TsyModuleDependencyFactoryBase(MetaFactory metaFact) {
		super(metaFact);
	} // Of constructor

	// This factory uses weak refs
	public boolean useWeakRefs() {
		return true;
	} // Of function useWeakRefs

	/**
	 * This is a single-column primary key, so args holds just the id.
	 */
	public TsyModuleDependency getById(String tsy_module_dependency_id) {
		// Construct query predicate
		Object[] args = {tsy_module_dependency_id
		};
		// Return item
		return (TsyModuleDependency)this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,PRIMARY_KEY,args);
	} // Of function getById

	/**
	 * With no alternate keys declared, every akID is out of range.
	 */
	public TsyModuleDependency getByAK(int akID,Object[] akVals) {
		// Return item
		return (TsyModuleDependency)this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,aks[akID],akVals);
	} // Of function getByAK

	public BaseMetaObject allocateEmpty() {
		return new TsyModuleDependency();
	} // Of function allocateEmpty

	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new TsyModuleDependency[size];
	} // Of function allocateEmptyArray

	/**
	 * The result is returned exactly as queryMeta gives it, null included, unlike the getBy
	 * lookups below.
	 */
	public TsyModuleDependency[] getAll() {
		// Return items
		return (TsyModuleDependency[])this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,null,null);
	} // Of function getAll

	/**
	 * Init method
	 * Once the object is setup and initialized with data, this method can do any initialization thing
	 * that is required for the rest of the factory to work.
	 */
	public void init() {
		} // Of init()

	/**
	 * This uses nonUniqueKeys[0]. Each getBy method below is tied to one array position, from 0
	 * (from_app_module_id) through 5 (to_object_type_id), so reordering nonUniqueKeys would send
	 * lookups to the wrong column.
	 */
	public TsyModuleDependency[] getByFromAppModuleId(String from_app_module_id) throws MetaLoadRuntimeException {
		Object[] akVals = new Object[1];
		akVals[0] = from_app_module_id;
		// Return item
		TsyModuleDependency[] ans = (TsyModuleDependency[])this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,this.nonUniqueKeys[0],akVals);
		// A null result becomes an empty array, so callers can loop without a null check.
		if (ans == null)
			return new TsyModuleDependency[0];
		else
			return ans;
	} // Of function getByFromAppModuleId

	/**
	 * This uses position 1, from_object_id.
	 */
	public TsyModuleDependency[] getByFromObjectId(String from_object_id) throws MetaLoadRuntimeException {
		Object[] akVals = new Object[1];
		akVals[0] = from_object_id;
		// Return item
		TsyModuleDependency[] ans = (TsyModuleDependency[])this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,this.nonUniqueKeys[1],akVals);
		if (ans == null)
			return new TsyModuleDependency[0];
		else
			return ans;
	} // Of function getByFromObjectId

	/**
	 * This uses position 2, from_object_type_id.
	 */
	public TsyModuleDependency[] getByFromObjectTypeId(String from_object_type_id) throws MetaLoadRuntimeException {
		Object[] akVals = new Object[1];
		akVals[0] = from_object_type_id;
		// Return item
		TsyModuleDependency[] ans = (TsyModuleDependency[])this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,this.nonUniqueKeys[2],akVals);
		if (ans == null)
			return new TsyModuleDependency[0];
		else
			return ans;
	} // Of function getByFromObjectTypeId

	/**
	 * This uses position 3, to_app_module_id.
	 */
	public TsyModuleDependency[] getByToAppModuleId(String to_app_module_id) throws MetaLoadRuntimeException {
		Object[] akVals = new Object[1];
		akVals[0] = to_app_module_id;
		// Return item
		TsyModuleDependency[] ans = (TsyModuleDependency[])this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,this.nonUniqueKeys[3],akVals);
		if (ans == null)
			return new TsyModuleDependency[0];
		else
			return ans;
	} // Of function getByToAppModuleId

	/**
	 * This uses position 4, to_object_id.
	 */
	public TsyModuleDependency[] getByToObjectId(String to_object_id) throws MetaLoadRuntimeException {
		Object[] akVals = new Object[1];
		akVals[0] = to_object_id;
		// Return item
		TsyModuleDependency[] ans = (TsyModuleDependency[])this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,this.nonUniqueKeys[4],akVals);
		if (ans == null)
			return new TsyModuleDependency[0];
		else
			return ans;
	} // Of function getByToObjectId

	/**
	 * This uses position 5, to_object_type_id.
	 */
	public TsyModuleDependency[] getByToObjectTypeId(String to_object_type_id) throws MetaLoadRuntimeException {
		Object[] akVals = new Object[1];
		akVals[0] = to_object_type_id;
		// Return item
		TsyModuleDependency[] ans = (TsyModuleDependency[])this.getMetaFactory().getStorageManager().queryMeta(TsyModuleDependencyFactoryBase.TABLE_NAME,this.nonUniqueKeys[5],akVals);
		if (ans == null)
			return new TsyModuleDependency[0];
		else
			return ans;
	} // Of function getByToObjectTypeId

	/**
	 * Take the raw data and transform it for a particular db platform
	 */
	public void convert(Object[] rawData) {
		// Each slot is rewritten in place once, so line order does not matter. Only the primary
		// key goes through the GUID conversion; the from and to ids stay plain strings.
		// masked_attribute becomes the Integer that getMaskedAttribute casts to.
		rawData[TsyModuleDependencyFactoryBase.FROM_APP_MODULE_ID] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.FROM_APP_MODULE_ID]);
		rawData[TsyModuleDependencyFactoryBase.FROM_APP_MODULE_NAME] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.FROM_APP_MODULE_NAME]);
		rawData[TsyModuleDependencyFactoryBase.FROM_OBJECT_ID] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.FROM_OBJECT_ID]);
		rawData[TsyModuleDependencyFactoryBase.FROM_OBJECT_NAME] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.FROM_OBJECT_NAME]);
		rawData[TsyModuleDependencyFactoryBase.FROM_OBJECT_TYPE_ID] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.FROM_OBJECT_TYPE_ID]);
		rawData[TsyModuleDependencyFactoryBase.MASKED_ATTRIBUTE] = DBConvert.getInteger(rawData[TsyModuleDependencyFactoryBase.MASKED_ATTRIBUTE]);
		rawData[TsyModuleDependencyFactoryBase.TO_APP_MODULE_ID] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.TO_APP_MODULE_ID]);
		rawData[TsyModuleDependencyFactoryBase.TO_APP_MODULE_NAME] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.TO_APP_MODULE_NAME]);
		rawData[TsyModuleDependencyFactoryBase.TO_OBJECT_ID] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.TO_OBJECT_ID]);
		rawData[TsyModuleDependencyFactoryBase.TO_OBJECT_NAME] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.TO_OBJECT_NAME]);
		rawData[TsyModuleDependencyFactoryBase.TO_OBJECT_TYPE_ID] = DBConvert.getString(rawData[TsyModuleDependencyFactoryBase.TO_OBJECT_TYPE_ID]);
		rawData[TsyModuleDependencyFactoryBase.TSY_MODULE_DEPENDENCY_ID] = DBConvert.getGUIDasString(rawData[TsyModuleDependencyFactoryBase.TSY_MODULE_DEPENDENCY_ID]);
	} // Of convert(Object[])
} // Of Class TsyModuleDependencyFactoryBase
