/*
 * Describes the data_binding_variable table to the lazy metadata layer and loads its rows as
 * DataBindingVariable objects. Static maps are filled once at class load and turn column, parent
 * and child names into the index constants declared here. The key arrays tell the StorageManager
 * which columns to match. Every lookup calls getMetaFactory().getStorageManager().queryMeta with
 * the table name, a column list and matching values, and convert normalises each raw row in place.
 * The column, parent-slot and child-slot constants must stay aligned with the map entries and the
 * key arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DataBindingVariableFactoryBase extends BaseFactory 
{

	

	public String getTableName()
	{
		return TABLE_NAME;
	}

	

	/**
	 * The returned maps are the shared static instances, so a caller that changes one changes it
	 * for every factory of this type.
	 */
	public Map getColNameToIndex()
	{
		return colNameToIndex;
	}

	public Map getChildNameToIndex()
	{
		return childNameToIndex;
	}

	public Map getParentNameToIndex()
	{
		return parentNameToIndex;
	}

	public String[] getPK()
	{
		return PRIMARY_KEY;
	}

	public String[] getAK(int akIndex)
	{
		return aks[akIndex];
	}

	public String[][] getAKs()
	{
		return aks;
	}

	/**
	 * keyIndex selects one column list from nonUniqueKeys, 0 to 5 here, the same positions the
	 * getBy methods below use.
	 */
	public String[] getNonUniqueKey(int keyIndex)
	{
		return nonUniqueKeys[keyIndex];
	}

	public String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}

	public String getSortColumn()
	{
		return SORT_COLUMN;
	}


	public static final String TABLE_NAME = "data_binding_variable";
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Positions of each column in a row array; they equal the values stored in colNameToIndex and
	 * are the indices convert works on.
	 */
	public static final int DATA_BINDING_VARIABLE_ID = 0;
    public static final int DATA_BINDING_VARIABLE_NAME = 1;
    public static final int OBJECT_ID = 2;
    public static final int OBJECT_TYPE_ID = 3;
    public static final int MASKED_ATTRIBUTE = 4;
    public static final int BIO_ATTRIBUTE_TYPE = 5;
    public static final int BIO_CLASS_ID = 6;
    public static final int DEFAULT_VALUE_ID = 7;
    public static final int APP_MODULE_ID = 8;
    
	
	/**
	 * Slots for cached parent objects; each equals the first element of the matching
	 * parentNameToIndex entry.
	 */
	public static final int BIO_ATTRIBUTE_TYPE_OBJ = 0;
	public static final int OBJECT_OBJ = 1;
	public static final int BIO_CLASS_OBJ = 2;
	public static final int DEFAULT_VALUE_OBJ = 3;
	public static final int APP_MODULE_OBJ = 4;
	public static final int OBJECT_TYPE_OBJ = 5;
	
	
	/**
	 * Slots for cached child collections, equal to the values in childNameToIndex.
	 */
	public static final int DATA_BINDING_MAPPING_BY_LEFT_DATA_BINDING_VARIABLE = 0;
	public static final int DATA_BINDING_MAPPING_BY_RIGHT_DATA_BINDING_VARIABLE = 1;
	

    /**
     * Maps each column name to its row position, e.g. "object_type_id" to 3, the same as
     * OBJECT_TYPE_ID.
     */
    static
    {
        colNameToIndex.put("data_binding_variable_id", new Integer(0));
        colNameToIndex.put("data_binding_variable_name", new Integer(1));
        colNameToIndex.put("object_id", new Integer(2));
        colNameToIndex.put("object_type_id", new Integer(3));
        colNameToIndex.put("masked_attribute", new Integer(4));
        colNameToIndex.put("bio_attribute_type", new Integer(5));
        colNameToIndex.put("bio_class_id", new Integer(6));
        colNameToIndex.put("default_value_id", new Integer(7));
        colNameToIndex.put("app_module_id", new Integer(8));
        
    }


    /**
     * Each value is {parent slot, foreign-key column, parent table}; for "bio_class_id" that is
     * slot 2 (BIO_CLASS_OBJ), column 6 (BIO_CLASS_ID) and table bio_class.
     */
    static 
    {
    	parentNameToIndex = new HashMap();
    	
		parentNameToIndex.put("bio_attribute_type", new Object[]{new Integer(0), new Integer(5), "bio_attribute_type_lookup"});
    	
		parentNameToIndex.put("object_id", new Object[]{new Integer(1), new Integer(2), "extension"});
    	
		parentNameToIndex.put("bio_class_id", new Object[]{new Integer(2), new Integer(6), "bio_class"});
    	
		parentNameToIndex.put("default_value_id", new Object[]{new Integer(3), new Integer(7), "default_value"});
    	
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(4), new Integer(8), "app_module"});
    	
		parentNameToIndex.put("object_type_id", new Object[]{new Integer(5), new Integer(3), "object_type"});
    	
    }

    /**
     * The two child relation names map to child slots 0 and 1, the DATA_BINDING_MAPPING_BY_*
     * constants.
     */
    static
    {
    	childNameToIndex = new HashMap();
    	
		childNameToIndex.put("data_binding_mapping_by_left_data_binding_variable", new Integer(0));
    	
		childNameToIndex.put("data_binding_mapping_by_right_data_binding_variable", new Integer(1));
    	
    }


    /**
     * Single-column key that getById matches its id against.
     */
    public static final String[] PRIMARY_KEY =
    {
        "data_binding_variable_id"
    };

    public static final String[][] aks =
  	{
  	};

    /**
     * Order matters: getByAppModuleId uses entry 0 and getByObjectTypeId entry 5, so inserting or
     * reordering entries changes the column each method queries.
     */
    public static final String[][] nonUniqueKeys =
  	{
  		{"app_module_id"}
, {"bio_attribute_type"}
, {"bio_class_id"}
, {"default_value_id"}
, {"object_id"}
, {"object_type_id"}
  	};

    /**
     * null means no sort column is declared for this table.
     */
    public static final String SORT_COLUMN = null;

    public DataBindingVariableFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    /**
     * Answers true; the getters in this package unwrap WeakReference when they read cached related
     * objects.
     */
    public boolean useWeakRefs()
    {
        return true;
    }

	 
	public DataBindingVariable getById(String id)
	{
		return (DataBindingVariable)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}

	public DataBindingVariable getByAK(int akID, Object[] values)
	{
		return (DataBindingVariable)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new DataBindingVariable();
	}

	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new DataBindingVariable[num];
	}

	/**
	 * Passes null for both the key columns and the values, and casts the result to an array.
	 */
	public DataBindingVariable[] getAll()
	{
		return (DataBindingVariable[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/**
	 * No setup is needed for this factory.
	 */
	public void init()
	{
	}

	/**
	 * Matches app_module_id (nonUniqueKeys[0]); a null query result is replaced by an empty array
	 * so callers can iterate without a null check.
	 */
	public DataBindingVariable[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		DataBindingVariable[] ans = (DataBindingVariable[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
		if(ans == null)
		{
			return new DataBindingVariable[0];
		}
		return ans;

	}

	/**
	 * Same pattern on bio_attribute_type, nonUniqueKeys[1].
	 */
	public DataBindingVariable[] getByBioAttributeType(String bio_attribute_type) throws MetaLoadRuntimeException
	{
		DataBindingVariable[] ans = (DataBindingVariable[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{bio_attribute_type});
		if(ans == null)
		{
			return new DataBindingVariable[0];
		}
		return ans;

	}

	/**
	 * Same pattern on bio_class_id, nonUniqueKeys[2].
	 */
	public DataBindingVariable[] getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException
	{
		DataBindingVariable[] ans = (DataBindingVariable[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{bio_class_id});
		if(ans == null)
		{
			return new DataBindingVariable[0];
		}
		return ans;

	}

	/**
	 * Same pattern on default_value_id, nonUniqueKeys[3].
	 */
	public DataBindingVariable[] getByDefaultValueId(String default_value_id) throws MetaLoadRuntimeException
	{
		DataBindingVariable[] ans = (DataBindingVariable[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[]{default_value_id});
		if(ans == null)
		{
			return new DataBindingVariable[0];
		}
		return ans;

	}

	/**
	 * Same pattern on object_id, nonUniqueKeys[4].
	 */
	public DataBindingVariable[] getByObjectId(String object_id) throws MetaLoadRuntimeException
	{
		DataBindingVariable[] ans = (DataBindingVariable[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[]{object_id});
		if(ans == null)
		{
			return new DataBindingVariable[0];
		}
		return ans;

	}

	/**
	 * Same pattern on object_type_id, nonUniqueKeys[5].
	 */
	public DataBindingVariable[] getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException
	{
		DataBindingVariable[] ans = (DataBindingVariable[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object[]{object_type_id});
		if(ans == null)
		{
			return new DataBindingVariable[0];
		}
		return ans;

	}



    /**
     * Normalises a raw row in place: GUID columns become strings, the name becomes a String and
     * masked_attribute an Integer. Each step touches one index, so their order does not matter,
     * but values must hold at least nine entries or index 8 throws.
     */
    public void convert(Object[] values)
    {
    	  values[8] = DBConvert.getGUIDasString(values[8]);
          values[5] = DBConvert.getGUIDasString(values[5]);
          values[6] = DBConvert.getGUIDasString(values[6]);
          values[0] = DBConvert.getGUIDasString(values[0]);
          values[1] = DBConvert.getString(values[1]);
          values[7] = DBConvert.getGUIDasString(values[7]);
          // Only masked_attribute, column 4, is read as a number.
          values[4] = DBConvert.getInteger(values[4]);
          values[2] = DBConvert.getGUIDasString(values[2]);
          values[3] = DBConvert.getGUIDasString(values[3]);
    }


}
