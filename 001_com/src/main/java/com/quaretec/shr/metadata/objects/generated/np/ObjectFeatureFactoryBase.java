package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata and lookups for object_feature. It declares no alternate keys and no child collections.
 */
public class ObjectFeatureFactoryBase extends BaseFactory
{
	//**Constants
	public static final String TABLE_NAME = "object_feature";

	public String getTableName() {return TABLE_NAME;} 
	public Map getColNameToIndex() {return colNameToIndex;} 
	public Map getChildNameToIndex() {return childNameToIndex;} 
	public Map getParentNameToIndex() {return parentNameToIndex;} 
	public String[] getPK() {return PRIMARY_KEY;} 
	public String[] getAK(int i) {return aks[i];} 
	public String[][] getAKs() {return aks;} 
	public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i];} 
	public String[][] getNonUniqueKeys() {return nonUniqueKeys;} 
	public String getSortColumn() {return SORT_COLUMN;} 

	//** Map of (Database column name.lowercased) => index of corresponding object field
	protected static Map colNameToIndex = new HashMap();

	//** Map of (refName.lowercased()) => index of corresponding object child collection field
	protected static Map childNameToIndex;

	//** Map of (refName.lowercased()) => objectArray with
	//** [0] = index of corresponding object parent field
	//** [1] = index of the referring column
	//** [2] = parent table name
	protected static Map parentNameToIndex;

	//** Column indexes
	public static final int OBJECT_FEATURE_ID = 0;
	/**
	 * Here app_module_id is column 1, early in the row, unlike its position in the other tables.
	 * convert and ObjectFeatureBase rely on these positions.
	 */
	public static final int APP_MODULE_ID = 1;
	public static final int VERSION_NAME = 2;
	public static final int MIN_VERSION = 3;
	public static final int MAX_VERSION = 4;
	public static final int OBJECT_ID = 5;
	public static final int OBJECT_TYPE_ID = 6;

	//** Parent object indexes
	public static final int OBJECT_TYPE_OBJ = 0;
	/**
	 * Parent slot numbers, separate from column numbers. They match the slots ObjectFeatureBase
	 * reads.
	 */
	public static final int APP_MODULE_OBJ = 1;

	/**
	 * Runs once at class load. childNameToIndex is created but stays empty.
	 */
	static 
	{
		//Database column name.lowercased) => index of corresponding object field
		colNameToIndex.put("object_feature_id",new Integer(0));
		colNameToIndex.put("app_module_id",new Integer(1));
		colNameToIndex.put("version_name",new Integer(2));
		colNameToIndex.put("min_version",new Integer(3));
		colNameToIndex.put("max_version",new Integer(4));
		colNameToIndex.put("object_id",new Integer(5));
		colNameToIndex.put("object_type_id",new Integer(6));

		//refName.lowercased()) => objectArray with
		//[0] = index of corresponding object parent field
		//[1] = index of the referring column
		//[2] = parent table name
		parentNameToIndex = new HashMap();
		// object_type_id in column 6 maps to parent slot 0, and app_module_id in column 1 maps to
		// slot 1.
		parentNameToIndex.put("object_type_id",new Object[]{new Integer(0),new Integer(6),"object_type"});
		parentNameToIndex.put("app_module_id",new Object[]{new Integer(1),new Integer(1),"app_module"});

		//refName.lowercased()) => index of corresponding object child collection field
		childNameToIndex = new HashMap();
	}

	//** Metadata for Table/primary key
	public static final String[] PRIMARY_KEY = new String[]{"object_feature_id"};

	//** Metadata for alternate keys
	public static final String[][] aks = new String[][]{};

	//** Metadata for non-unique keys
	public static final String[][] nonUniqueKeys = new String[][]{{"app_module_id"},{"object_type_id"}};

	//** Metadata for Default SortColumn
	public static final String SORT_COLUMN = null;

	//**Public constructor
	public ObjectFeatureFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	//** True if all objects should be accessed via WeakRef()s
	public boolean useWeakRefs() { return true; }


	//**Fast find by primary key
	/**
	 * Return an object via a unique key (values as follows)
	 * 
	 * PK= object_feature_id 
	 */
	public ObjectFeature getById(String id)
	{
		// PRIMARY_KEY has one column, so the value array holds just the id.
		return (ObjectFeature)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[]{id});
	}

	//**Fast find by alternate key
	public ObjectFeature getByAK(int akID,Object[] values) 
	{
		return (ObjectFeature)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
	}

	//** Allocate an empty stub object
	public BaseMetaObject allocateEmpty() 
	{
		return new ObjectFeature();
	}

	//** Allocate an array of the given size
	public BaseMetaObject[] allocateEmptyArray(int num) 
	{
		return new ObjectFeature[num];
	}

	//** Perform a select * query
	public ObjectFeature[] getAll()
	{
		return (ObjectFeature[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
	}

	public void init()
	{
		// do nothing
	}

	/**
	 * Return an array of objects via a non-unique key (values as follows)
	 * parameters: 
	 *  app_module_id =  String
	 */
	public ObjectFeature[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys[0] is app_module_id. A null result becomes an empty array.
		ObjectFeature[] ans = (ObjectFeature[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],
			new Object[]{app_module_id});

		if (ans==null) 
			return new ObjectFeature[0];
		return ans;
	}
        
	/**
	 * Return an array of objects via a non-unique key (values as follows)
	 * parameters: 
	 *  object_type_id =  String
	 */
	public ObjectFeature[] getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys[1] is object_type_id. A null result becomes an empty array.
		ObjectFeature[] ans = (ObjectFeature[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],
			new Object[]{object_type_id});

		if (ans==null) 
			return new ObjectFeature[0];
		return ans;
	}

	/**
	 * Post process row, converting field values to desired format.
	 */
	public void convert(Object[] values)
	{
		// Converts a seven-column row in place. Columns 0, 1 and 6 become GUID strings, columns 3
		// and 4 Integers, and columns 2 and 5 Strings. Each line touches only its own slot, so
		// order does not matter.
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[4] = DBConvert.getInteger(values[4]);
		values[3] = DBConvert.getInteger(values[3]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[5] = DBConvert.getString(values[5]);
		values[6] = DBConvert.getGUIDasString(values[6]);
		values[2] = DBConvert.getString(values[2]);
	}
}
