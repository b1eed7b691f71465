package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for tsy_properties rows. It has seven columns, one parent link through app_module_id,
 * and no children.
 */
public class TsyPropertiesFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "tsy_properties" ;
	public String getTableName() {
		return TsyPropertiesFactoryBase.TABLE_NAME ;
	}
	public Map getColNameToIndex() {
		return TsyPropertiesFactoryBase.colNameToIndex ;
	}
	public Map getChildNameToIndex() {
		return TsyPropertiesFactoryBase.childNameToIndex ;
	}
	public Map getParentNameToIndex() {
		return TsyPropertiesFactoryBase.parentNameToIndex ;
	}
	public String[] getPK() {
		return TsyPropertiesFactoryBase.PRIMARY_KEY ;
	}
	/**
	 * aks is empty, so any i throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i) {
		return TsyPropertiesFactoryBase.aks[i] ;
	}
	public String[][] getAKs() {
		return TsyPropertiesFactoryBase.aks ;
	}
	public String[] getNonUniqueKey(int i) {
		return TsyPropertiesFactoryBase.nonUniqueKeys[i] ;
	}
	public String[][] getNonUniqueKeys() {
		return TsyPropertiesFactoryBase.nonUniqueKeys ;
	}
	public String getSortColumn() {
		return TsyPropertiesFactoryBase.SORT_COLUMN ;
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
		// These positions must match the constants below. app_module_id sits last at 6, unlike
		// tsy_groups, where it is at 3.
		colNameToIndex.put("prop_id",new Integer(0));
		colNameToIndex.put("database_id",new Integer(1));
		colNameToIndex.put("prop_name",new Integer(2));
		colNameToIndex.put("prop_value",new Integer(3));
		colNameToIndex.put("prop_attributes",new Integer(4));
		colNameToIndex.put("prop_dflt",new Integer(5));
		colNameToIndex.put("app_module_id",new Integer(6));

		// Fill in hash of parent property name to arry index
		parentNameToIndex = new HashMap();
		// The entry holds the parentObjs slot 0 (APP_MODULE_OBJ), row column 6 (APP_MODULE_ID)
		// holding the parent id, and then the name "app_module". getAppModule in TsyPropertiesBase
		// reads the same two indices.
		Object[] objArray = new Object[3];
		objArray[0] = new Integer(0);
		objArray[1] = new Integer(6);
		objArray[2] = "app_module";
		parentNameToIndex.put("app_module_id",objArray);

		// Fill in hash of child property name to arry index
		childNameToIndex = new HashMap();

	} // Of static initializer

	public static final int PROP_ID = 0;
	public static final int DATABASE_ID = 1;
	public static final int PROP_NAME = 2;
	public static final int PROP_VALUE = 3;
	public static final int PROP_ATTRIBUTES = 4;
	public static final int PROP_DFLT = 5;
	public static final int APP_MODULE_ID = 6;
	/**
	 * This indexes parentObjs, not row.
	 */
	public static final int APP_MODULE_OBJ = 0;

	// Primary Key
	public static final String[] PRIMARY_KEY = {"prop_id"};
	// Alternate keys
	public static final String[][] aks = {
	};
	// Non-Unique keys
	public static final String[][] nonUniqueKeys = {
		{"app_module_id"},
	};
	// ORDER BY clause
	public static final String SORT_COLUMN = null;
	public TsyPropertiesFactoryBase(MetaFactory metaFact) {
		super(metaFact);
	} // Of constructor

	// This factory uses weak refs
	public boolean useWeakRefs() {
		return true;
	} // Of function useWeakRefs

	/**
	 * This is a single-column primary key, so args holds just prop_id.
	 */
	public TsyProperties getById(String prop_id) {
		// Construct query predicate
		Object[] args = {prop_id
		};
		// Return item
		return (TsyProperties)this.getMetaFactory().getStorageManager().queryMeta(TsyPropertiesFactoryBase.TABLE_NAME,PRIMARY_KEY,args);
	} // Of function getById

	public TsyProperties getByAK(int akID,Object[] akVals) {
		// Return item
		return (TsyProperties)this.getMetaFactory().getStorageManager().queryMeta(TsyPropertiesFactoryBase.TABLE_NAME,aks[akID],akVals);
	} // Of function getByAK

	public BaseMetaObject allocateEmpty() {
		return new TsyProperties();
	} // Of function allocateEmpty

	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new TsyProperties[size];
	} // Of function allocateEmptyArray

	/**
	 * The result is returned exactly as queryMeta gives it, null included, unlike
	 * getByAppModuleId.
	 */
	public TsyProperties[] getAll() {
		// Return items
		return (TsyProperties[])this.getMetaFactory().getStorageManager().queryMeta(TsyPropertiesFactoryBase.TABLE_NAME,null,null);
	} // Of function getAll

	/**
	 * Init method
	 * Once the object is setup and initialized with data, this method can do any initialization thing
	 * that is required for the rest of the factory to work.
	 */
	public void init() {
		} // Of init()

	public TsyProperties[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		Object[] akVals = new Object[1];
		akVals[0] = app_module_id;
		// Return item
		TsyProperties[] ans = (TsyProperties[])this.getMetaFactory().getStorageManager().queryMeta(TsyPropertiesFactoryBase.TABLE_NAME,this.nonUniqueKeys[0],akVals);
		// A null result becomes an empty array, so callers can loop without a null check.
		if (ans == null)
			return new TsyProperties[0];
		else
			return ans;
	} // Of function getByAppModuleId

	/**
	 * Take the raw data and transform it for a particular db platform
	 */
	public void convert(Object[] rawData) {
		// Each slot is rewritten in place once, so order does not matter, and rawData needs seven
		// slots. prop_id and app_module_id go through the GUID conversion. prop_attributes becomes
		// the Integer that getPropAttributes casts to.
		rawData[TsyPropertiesFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(rawData[TsyPropertiesFactoryBase.APP_MODULE_ID]);
		rawData[TsyPropertiesFactoryBase.DATABASE_ID] = DBConvert.getString(rawData[TsyPropertiesFactoryBase.DATABASE_ID]);
		rawData[TsyPropertiesFactoryBase.PROP_ATTRIBUTES] = DBConvert.getInteger(rawData[TsyPropertiesFactoryBase.PROP_ATTRIBUTES]);
		rawData[TsyPropertiesFactoryBase.PROP_DFLT] = DBConvert.getString(rawData[TsyPropertiesFactoryBase.PROP_DFLT]);
		rawData[TsyPropertiesFactoryBase.PROP_ID] = DBConvert.getGUIDasString(rawData[TsyPropertiesFactoryBase.PROP_ID]);
		rawData[TsyPropertiesFactoryBase.PROP_NAME] = DBConvert.getString(rawData[TsyPropertiesFactoryBase.PROP_NAME]);
		rawData[TsyPropertiesFactoryBase.PROP_VALUE] = DBConvert.getString(rawData[TsyPropertiesFactoryBase.PROP_VALUE]);
	} // Of convert(Object[])
} // Of Class TsyPropertiesFactoryBase
