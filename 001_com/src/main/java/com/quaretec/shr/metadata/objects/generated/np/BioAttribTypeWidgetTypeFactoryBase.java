package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata factory based on the table: bio_attrib_type_widget_type 
 */
public class BioAttribTypeWidgetTypeFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME ="bio_attrib_type_widget_type";
	public boolean useWeakRefs()    { return true; }
    
	public String getTableName()
	{
		return TABLE_NAME;
	}
	
	protected static Map colNameToIndex = new HashMap();
	
	static{
		// Row layout: 0 id, 1 bio_attribute_type, 2 widget_type_id, 3 app_module_id. The object
		// class reads row[] by these indexes.
		colNameToIndex.put("bio_attrib_type_widget_type_id", new Integer(0));

		colNameToIndex.put("bio_attribute_type", new Integer(1));

		colNameToIndex.put("widget_type_id", new Integer(2));

		colNameToIndex.put("app_module_id", new Integer(3));

	}
	
	public Map getColNameToIndex()
	{
		// The shared static map is returned directly, so changes made through it affect every
		// factory of this type.
		return colNameToIndex;
	}
	  
	protected static Map childNameToIndex;
	  
	static
	{
		// There are no child tables, so this map stays empty.
		childNameToIndex = new HashMap();
	}
	  
	public Map getChildNameToIndex()
	{
		return childNameToIndex;
	}
	protected static Map parentNameToIndex ;
	static{
		
		parentNameToIndex = new HashMap();
		
		
	
		// Each entry is {parentObjs slot, row column, parent table}. For example, app_module_id
		// lives in column 3 but is cached in slot 0.
		parentNameToIndex.put("app_module_id", 
												new Object [] {new Integer (0),
												new Integer (3),
												"app_module"});
	
	
	
		parentNameToIndex.put("bio_attribute_type", 
												new Object [] {new Integer (1),
												new Integer (1),
												"bio_attribute_type_lookup"});
	
	
	
		parentNameToIndex.put("widget_type_id", 
												new Object [] {new Integer (2),
												new Integer (2),
												"widget_type"});
	
	
	}
  
	public Map getParentNameToIndex()
	{
		return parentNameToIndex;
	}
	  
	    
    /**
     * Values follow aks[0] order: bio attribute type, then widget type id.
     */
    public BioAttribTypeWidgetType getByBioAttributeTypeAndWidgetTypeId(String bio_attribute_type,String widget_type_id) throws MetaLoadRuntimeException
	{
		return getByAK(0,new Object[]{bio_attribute_type,widget_type_id});
	}
    
    
	public static final int BIO_ATTRIB_TYPE_WIDGET_TYPE_ID = 0;

	public static final int BIO_ATTRIBUTE_TYPE = 1;

	public static final int WIDGET_TYPE_ID = 2;

	public static final int APP_MODULE_ID = 3;

	public static final int APP_MODULE_OBJ = 0;

	public static final int BIO_ATTRIBUTE_TYPE_OBJ = 1;

	public static final int WIDGET_TYPE_OBJ = 2;

	public final static String[] PRIMARY_KEY = { 
		"bio_attrib_type_widget_type_id"
	}; 
	public final static String[][] aks = { { 
		"bio_attribute_type"
		,"widget_type_id"
	} };
	/**
	 * getByAppModuleId, getByBioAttributeType and getByWidgetTypeId use positions 0, 1 and 2, so
	 * reordering this array changes which column each one queries.
	 */
	public final static String[][] nonUniqueKeys = { { 
		"app_module_id"
		}
		,{
			"bio_attribute_type"
		}
		,{
			"widget_type_id"
		}
		};
	
	/**
	 * @return The columns of the primary key that uniquely identifies the object for this factory
	 */
	public String[] getPK()
	{
		return PRIMARY_KEY;
	}

	/**
	 * @param akID the index of the alternate key
	 *
	 * @return The columns of the alternate key that uniquely identifies the object for this factory
	 */
	public String[] getAK(int akID)
	{
		// Only one alternate key exists, so akID must be 0.
		return aks[akID];
	}
    
   	/**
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
	
	public final static String SORT_COLUMN = null; 

	public BioAttribTypeWidgetTypeFactoryBase( MetaFactory metaFactory)
	{
		super( metaFactory );
	}
	
	public BioAttribTypeWidgetType getById(String id)
	{
	  return (BioAttribTypeWidgetType) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] { 
	  id
	  } );
	}
	
	public BioAttribTypeWidgetType getByAK(int akID, Object[] values)
	{
	  // akID indexes aks directly, and values must match that key's column count and order.
	  return (BioAttribTypeWidgetType) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values );
	}
	  
	/**\
		 * returns a new empty version of the object
		 */
	public BaseMetaObject allocateEmpty()
	{
	  return new BioAttribTypeWidgetType( );
	}
	  
	/**\
		 * returns a new empty array of the correct object
		 */
	public BaseMetaObject[] allocateEmptyArray(int num)
	{
	  return new BioAttribTypeWidgetType[num];
	}
	
	public BioAttribTypeWidgetType[] getAll(  )
	{
	  // Null key columns and null values are passed. The result is returned without the
	  // null-to-empty handling of the keyed lookups.
	  return (BioAttribTypeWidgetType[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
	}
	    
	/**\
		 * Called on startup for things which subclasses need to set up. Does nothing by default.
		 */
	public void init()
	{
	
	}
	
	public BioAttribTypeWidgetType[] getByAppModuleId(String app_module_id)throws MetaLoadRuntimeException
	{
		BioAttribTypeWidgetType[] ans = 	(BioAttribTypeWidgetType[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { 
		app_module_id } );
		// A null result is turned into an empty array, so callers need no null check.
		if (ans == null)
			return new BioAttribTypeWidgetType[0];
		else 
			return ans;
	}
	
	public BioAttribTypeWidgetType[] getByBioAttributeType(String bio_attribute_type)throws MetaLoadRuntimeException
	{
		BioAttribTypeWidgetType[] ans = 	(BioAttribTypeWidgetType[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1], new Object[] { 
		bio_attribute_type } );
		if (ans == null)
			return new BioAttribTypeWidgetType[0];
		else 
			return ans;
	}
	
	public BioAttribTypeWidgetType[] getByWidgetTypeId(String widget_type_id)throws MetaLoadRuntimeException
	{
		BioAttribTypeWidgetType[] ans = 	(BioAttribTypeWidgetType[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[2], new Object[] { 
		widget_type_id } );
		if (ans == null)
			return new BioAttribTypeWidgetType[0];
		else 
			return ans;
	}

	/**\
		 * Converts the GUID columns of a fetched row into their string form.
		 */
	public void convert(Object [] values)
	{
		// All four columns are GUIDs, and each conversion touches only its own slot, so their
		// order is free. The row needs at least four entries.
		values[3] = DBConvert.getGUIDasString( values[3]);
		values[0] = DBConvert.getGUIDasString( values[0]);
		values[1] = DBConvert.getGUIDasString( values[1]);
		values[2] = DBConvert.getGUIDasString( values[2]);
		
    } 
    
}
