package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for the bio_attr_type_conv table. Column positions, parent slots and key arrays below
 * must stay in step with each other and with the object class, which reads rows by the same
 * indexes.
 */
public  class  BioAttrTypeConvFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME ="bio_attr_type_conv";

    /**
     * Values go in the column order of aks[0]: base data type first, then bio attribute type.
     */
    public BioAttrTypeConv getByBaseDataTypeAndBioAttributeType(String base_data_type,String bio_attribute_type) throws MetaLoadRuntimeException
	{
		return getByAK(0,new Object[]{base_data_type,bio_attribute_type});
	}
    
    public boolean useWeakRefs()    { return true; }
    
	/** Return the name of the table this object is described as */
	public String getTableName()
	{
		return TABLE_NAME;
	}
	
    /** Converts the GUID columns of a fetched row into their string form.
     * @param values
     */ 
    public void convert(Object [] values)
    {
    	// All four columns are GUIDs, and each conversion touches only its own slot, so their
    	// order does not matter. The row must hold at least four values.
    	values[3] = DBConvert.getGUIDasString( values[3]);
		values[1] = DBConvert.getGUIDasString( values[1]);
		values[2] = DBConvert.getGUIDasString( values[2]);
		values[0] = DBConvert.getGUIDasString( values[0]);
    }

	    
    /**\
     * Return a map which takes the key name of a column and returns 
     * the index into the row[] array to get that column's value
     * @return The column name to index mapping
     */
    public Map getColNameToIndex()
    {
    	// The same static map is returned to every caller, so changes made through it reach every
    	// factory of this type.
    	return colNameToIndex;
    }
	    
    /**\
     * Return a map which takes the key name to the child object and returns 
     * the index into the childObjs[] array to get that child objects data
     * @return The column name to index mapping
     */
    public Map getChildNameToIndex()
    {
    	return childNameToIndex;
    }
		
	/**\
     * Return a map which takes the key name to the parent object and returns 
     * the necessary information on the object to retrieve the parent object
     * @return The column name to index mapping
     */
    public Map getParentNameToIndex()
    {
    	return parentNameToIndex;
    }
	  
	/**\
	     * @return The columns of the primary key that uniquely identifies the object for this factory
	     */
    public String[] getPK()
	{
		return PRIMARY_KEY;
	}

	/**\
	 * @param akID the index of the alternate key
	 * @return The columns of the alternate key that uniquely identifies the object for this factory
	 */
	public String[] getAK(int akID)
	{
		// aks holds a single key, so any akID other than 0 throws ArrayIndexOutOfBoundsException.
		return aks[akID];
	}
	    
   	/**\
     * @return An array of column arrays where each array has keys which uniquely identify the object for this factory
     */
	public String[][] getAKs()
	{
		return aks;
	}
    
	/** Returns an array of columns which are considered keys and non unique identifiers.
  	 * @param keyID the key index used to access keys.
	 * @return array of non unique key strings 
  	 */
  	public String [] getNonUniqueKey(int keyID)
  	{
  		return nonUniqueKeys[keyID];
  	}
  	
	/** Returns an array of column arrays which are considered keys and non unique identifiers.
	 * @return array of non unique key strings 
  	 */
  	public String [][] getNonUniqueKeys()
  	{
  		return nonUniqueKeys;
  	}
  	
	/** This method returns a column which denotes the column which should be sorted by if arrays
	*   of values are returned for an object.
	 * @return the name of the column to sort on or null if the DBMS decides how to sort
	*/
	public String getSortColumn()
	{
		return SORT_COLUMN;
	}
	
	/**
	 * Initialised at declaration so it exists when the static block below fills it; Java runs
	 * static initialisers in textual order.
	 */
	protected static Map colNameToIndex = new HashMap();
	
	static{
		colNameToIndex.put("bio_attr_type_conv_id", new Integer(0));
		
		colNameToIndex.put("base_data_type", new Integer(1));
		
		colNameToIndex.put("bio_attribute_type", new Integer(2));
		
		colNameToIndex.put("app_module_id", new Integer(3));
		
	}
	
	protected static Map childNameToIndex;
	  
	protected static Map parentNameToIndex ;
	static{
		
		parentNameToIndex = new HashMap();
		
		
	
		// Each entry is {parentObjs slot, row column, parent table}. For example, app_module_id
		// sits in column 3 but is cached in slot 0, matching APP_MODULE_OBJ.
		parentNameToIndex.put("app_module_id", 
												new Object [] {new Integer (0),
												new Integer (3),
												"app_module"});
	
	
	
		parentNameToIndex.put("bio_attribute_type", 
												new Object [] {new Integer (1),
												new Integer (2),
												"bio_attribute_type_lookup"});
	
	
	
		parentNameToIndex.put("base_data_type", 
												new Object [] {new Integer (2),
												new Integer (1),
												"base_data_type_lookup"});
	
	
		
		// There are no child tables, so getChildNameToIndex returns an empty map.
		childNameToIndex = new HashMap();
	}
	  
	    
	    
	public static final int BIO_ATTR_TYPE_CONV_ID = 0;

	public static final int BASE_DATA_TYPE = 1;

	public static final int BIO_ATTRIBUTE_TYPE = 2;

	public static final int APP_MODULE_ID = 3;

	public static final int APP_MODULE_OBJ = 0;

	public static final int BIO_ATTRIBUTE_TYPE_OBJ = 1;

	public static final int BASE_DATA_TYPE_OBJ = 2;

	public final static String[] PRIMARY_KEY = { 
		"bio_attr_type_conv_id"
	}; 
	public final static String[][] aks = { { 
		"base_data_type"
		,"bio_attribute_type"
	} };
	/**
	 * getByAppModuleId, getByBaseDataType and getByBioAttributeType pick their key by position 0,
	 * 1 and 2, so reordering this array changes which column each one queries.
	 */
	public final static String[][] nonUniqueKeys = { { 
		"app_module_id"
		}
		,{
			"base_data_type"
		}
		,{
			"bio_attribute_type"
		}
		};
	
	public final static String SORT_COLUMN = null;
	
	public BioAttrTypeConvFactoryBase( MetaFactory metaFactory)
	{
		super( metaFactory );
	}
	
	public BioAttrTypeConv getById(String id)
	{
	  // The single id is matched against PRIMARY_KEY, bio_attr_type_conv_id.
	  return (BioAttrTypeConv) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] { 
	  id
	  } );
	}
	
	public BioAttrTypeConv getByAK(int akID, Object[] values)
	{
	  return (BioAttrTypeConv) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values );
	}
	  
	// returns a new empty version of the object
	public BaseMetaObject allocateEmpty()
	{
	  return new BioAttrTypeConv( );
	}
	  
	// returns a new empty array of the correct object
	public BaseMetaObject[] allocateEmptyArray(int num)
	{
	  return new BioAttrTypeConv[num];
	}
	
	public BioAttrTypeConv[] getAll(  )
	{
	  // Null key columns and null values are passed. The result is cast and returned without the
	  // null-to-empty handling that the keyed lookups apply.
	  return (BioAttrTypeConv[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
	}
	    
	/**\
		 * Called on startup for things which subclasses need to set up. Does nothing by default.
		 */
	public void init()
	{
	}
	
	public BioAttrTypeConv[] getByAppModuleId(String app_module_id)throws MetaLoadRuntimeException
	{
		BioAttrTypeConv[] ans = 	(BioAttrTypeConv[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { 
		app_module_id } );
		// A null result becomes an empty array, so callers can iterate without a null check.
		if (ans == null)
			return new BioAttrTypeConv[0];
		else 
			return ans;
	}
	
	public BioAttrTypeConv[] getByBaseDataType(String base_data_type)throws MetaLoadRuntimeException
	{
		BioAttrTypeConv[] ans = 	(BioAttrTypeConv[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1], new Object[] { 
		base_data_type } );
		if (ans == null)
			return new BioAttrTypeConv[0];
		else 
			return ans;
	}
	
	public BioAttrTypeConv[] getByBioAttributeType(String bio_attribute_type)throws MetaLoadRuntimeException
	{
		BioAttrTypeConv[] ans = 	(BioAttrTypeConv[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[2], new Object[] { 
		bio_attribute_type } );
		if (ans == null)
			return new BioAttrTypeConv[0];
		else 
			return ans;
	}
}
