/*
 * Describes the property_value table for the lazy metadata layer and queries it through the meta
 * factory's storage manager. Static maps tie column names to row indexes, parent relations to
 * their column and target table, and child relations to their indexes. Key arrays list the primary
 * key and the non-unique lookup columns that the getBy methods use. convert normalizes a raw row
 * in place before use. Every non-unique lookup returns an empty array instead of null, so callers
 * can loop over the result without a null check.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class PropertyValueFactoryBase extends BaseFactory
{
	// table name
	public static final String TABLE_NAME = "property_value";
	public String getTableName() { return "property_value"; }

	/**
	 * Static and shared by every instance; the indexes here must agree with the column index
	 * constants and with the slots that convert rewrites.
	 */
	protected static Map colNameToIndex = new HashMap();
	public Map getColNameToIndex() { return colNameToIndex; }

	public Map getChildNameToIndex() { return childNameToIndex; }

	public Map getParentNameToIndex() { return parentNameToIndex; }

	public String[] getPK() { return PRIMARY_KEY; }
	/**
	 * aks is empty, so getAK, and getByAK below, throw ArrayIndexOutOfBoundsException for any
	 * index.
	 */
	public String[] getAK(int i) { return aks[i]; }
	public String[][] getAKs() { return aks; }
	public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
	public String getSortColumn() { return SORT_COLUMN; }



	/**
	 * Each index matches its column constant, for example "parameter_id" maps to 3, which is
	 * PARAMETER_ID.
	 */
	static
    {
		colNameToIndex.put("property_value_id", new Integer(0));
		colNameToIndex.put("object_id", new Integer(1));
		colNameToIndex.put("object_type_id", new Integer(2));
		colNameToIndex.put("parameter_id", new Integer(3));
		colNameToIndex.put("int_value", new Integer(4));
		colNameToIndex.put("string_value", new Integer(5));
		colNameToIndex.put("decimal_value", new Integer(6));
		colNameToIndex.put("date_value", new Integer(7));
		colNameToIndex.put("enumerated_value_id", new Integer(8));
		colNameToIndex.put("object_value_id", new Integer(9));
		colNameToIndex.put("object_value_type", new Integer(10));
		colNameToIndex.put("is_vector_flag", new Integer(11));
		colNameToIndex.put("display_text", new Integer(12));
		colNameToIndex.put("app_module_id", new Integer(13));
		colNameToIndex.put("is_map_flag", new Integer(14));
    }
	protected static Map childNameToIndex;

	protected static Map parentNameToIndex;
	/**
	 * Each parent entry is {parent relation index, column index, target table}; for example
	 * "parameter_id" gives {2, 3, "parameter"}, where 2 is PARAMETER_OBJ and 3 is PARAMETER_ID.
	 */
	static
	{
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("object_id", new Object[] { new Integer(0), new Integer(1), "jms_server" });
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(1), new Integer(13), "app_module" });
		parentNameToIndex.put("parameter_id", new Object[] { new Integer(2), new Integer(3), "parameter" });
		parentNameToIndex.put("object_type_id", new Object[] { new Integer(3), new Integer(2), "object_type" });
		parentNameToIndex.put("object_value_type", new Object[] { new Integer(4), new Integer(10), "object_type" });
		parentNameToIndex.put("enumerated_value_id", new Object[] { new Integer(5), new Integer(8), "enumerated_value" });
		// Child names map to the child relation constants, for example
		// "vector_value_by_vector_element_id" maps to 2.
		childNameToIndex = new HashMap();
		childNameToIndex.put("parameter_default_value_by_property_value_id", new Integer(0));
		childNameToIndex.put("vector_value_by_property_value_id", new Integer(1));
		childNameToIndex.put("vector_value_by_vector_element_id", new Integer(2));
	}

	// column index constants
	public static final int PROPERTY_VALUE_ID = 0;
	public static final int OBJECT_ID = 1;
	public static final int OBJECT_TYPE_ID = 2;
	public static final int PARAMETER_ID = 3;
	public static final int INT_VALUE = 4;
	public static final int STRING_VALUE = 5;
	public static final int DECIMAL_VALUE = 6;
	public static final int DATE_VALUE = 7;
	public static final int ENUMERATED_VALUE_ID = 8;
	public static final int OBJECT_VALUE_ID = 9;
	public static final int OBJECT_VALUE_TYPE = 10;
	public static final int IS_VECTOR_FLAG = 11;
	public static final int DISPLAY_TEXT = 12;
	public static final int APP_MODULE_ID = 13;
	public static final int IS_MAP_FLAG = 14;

	// parent relation constants
	public static final int OBJECT_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	public static final int PARAMETER_OBJ = 2;
	public static final int OBJECT_TYPE_OBJ = 3;
	public static final int OBJECT_VALUE_TYPE_OBJ = 4;
	public static final int ENUMERATED_VALUE_OBJ = 5;

	// child relation contants
	public static final int PARAMETER_DEFAULT_VALUE_BY_PROPERTY_VALUE_ID = 0;
	public static final int VECTOR_VALUE_BY_PROPERTY_VALUE_ID = 1;
	public static final int VECTOR_VALUE_BY_VECTOR_ELEMENT_ID = 2;


	// primary key covering columns
	public static final String[] PRIMARY_KEY = new String[]
	{
		"property_value_id",
	};
	// alternate keys
	public static final String [][] aks = new String[][]
	{
	};
	// non unique keys
	public static final String [][] nonUniqueKeys = new String[][]
	{
		new String[] { "app_module_id" },
		new String[] { "enumerated_value_id" },
		new String[] { "object_id" },
		new String[] { "object_id", "parameter_id" },
		new String[] { "object_type_id" },
		new String[] { "object_value_type" },
		new String[] { "parameter_id" },
	};
	/**
	 * No sort column is defined, so getSortColumn returns null.
	 */
	public static final String SORT_COLUMN = null;

	// constructor
	public PropertyValueFactoryBase(MetaFactory mf)
	{
		super(mf);
	}

	public void convert(Object[] o)
	{
		// Each slot is rewritten exactly once, so the order of these steps does not matter, but
		// every index must match colNameToIndex; for example slot 4 (int_value) becomes an Integer
		// and slot 14 (is_map_flag) becomes a Boolean.
		o[13] = DBConvert.getGUIDasString(o[13]);
		o[7] = DBConvert.getDate(o[7]);
		o[6] = DBConvert.getDouble(o[6]);
		o[12] = DBConvert.getString(o[12]);
		o[8] = DBConvert.getGUIDasString(o[8]);
		o[4] = DBConvert.getInteger(o[4]);
		o[14] = DBConvert.getBoolean(o[14]);
		o[11] = DBConvert.getBoolean(o[11]);
		o[1] = DBConvert.getGUIDasString(o[1]);
		o[2] = DBConvert.getGUIDasString(o[2]);
		// object_value_id is kept as a plain string, while object_value_type in slot 10 is
		// converted as a GUID string.
		o[9] = DBConvert.getString(o[9]);
		o[10] = DBConvert.getGUIDasString(o[10]);
		o[3] = DBConvert.getGUIDasString(o[3]);
		o[0] = DBConvert.getGUIDasString(o[0]);
		o[5] = DBConvert.getString(o[5]);
	}

	// get using primary key
	public PropertyValue getById(String id)
	{
		// Looks up by the single primary key column, property_value_id.
		return (PropertyValue)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
	}
	// get using alternate keys
	public PropertyValue getByAK(int akID, Object[] cols)
	{
		return (PropertyValue)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], cols);
	}
	public BaseMetaObject allocateEmpty()
	{
		return new PropertyValue();
	}

	public BaseMetaObject[] allocateEmptyArray(int numElems)
	{
		return new PropertyValue[numElems];
	}

	// get all objects
	public PropertyValue[] getAll()
	{
		// Passes null for both key columns and values.
		return (PropertyValue[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
		// subclasses initialize
	}
	// get using non unique  keys
	public PropertyValue[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys is read by position: 0 is app_module_id, 2 is object_id, 3 is object_id
		// with parameter_id, and so on. Reordering that array would make each getBy method query
		// the wrong columns.
		PropertyValue[] ans = (PropertyValue[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
		if (ans == null)
		{
			return new PropertyValue[0];
		}
		return ans;
	}
	public PropertyValue[] getByEnumeratedValueId(String enumerated_value_id) throws MetaLoadRuntimeException
	{
		PropertyValue[] ans = (PropertyValue[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { enumerated_value_id });
		if (ans == null)
		{
			return new PropertyValue[0];
		}
		return ans;
	}
	public PropertyValue[] getByObjectId(String object_id) throws MetaLoadRuntimeException
	{
		// PropertyValueFactory.lookupProperties loops over this result. For an object with no rows
		// the array is empty, so its map is built only from parameter defaults.
		PropertyValue[] ans = (PropertyValue[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { object_id });
		if (ans == null)
		{
			return new PropertyValue[0];
		}
		return ans;
	}
	public PropertyValue[] getByObjectIdParameterId(String object_id, String parameter_id) throws MetaLoadRuntimeException
	{
		// The values must follow the column order of nonUniqueKeys[3], object_id first and then
		// parameter_id.
		PropertyValue[] ans = (PropertyValue[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { object_id, parameter_id });
		if (ans == null)
		{
			return new PropertyValue[0];
		}
		return ans;
	}
	public PropertyValue[] getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException
	{
		PropertyValue[] ans = (PropertyValue[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] { object_type_id });
		if (ans == null)
		{
			return new PropertyValue[0];
		}
		return ans;
	}
	public PropertyValue[] getByObjectValueType(String object_value_type) throws MetaLoadRuntimeException
	{
		PropertyValue[] ans = (PropertyValue[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object[] { object_value_type });
		if (ans == null)
		{
			return new PropertyValue[0];
		}
		return ans;
	}
	public PropertyValue[] getByParameterId(String parameter_id) throws MetaLoadRuntimeException
	{
		PropertyValue[] ans = (PropertyValue[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[6], new Object[] { parameter_id });
		if (ans == null)
		{
			return new PropertyValue[0];
		}
		return ans;
	}
	public boolean useWeakRefs() { return  true; }
}
