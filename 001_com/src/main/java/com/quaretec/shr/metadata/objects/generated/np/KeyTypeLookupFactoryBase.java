/*
 * Describes the key_type_lookup table to the metadata layer and loads its rows as KeyTypeLookup
 * objects. Static maps record the two columns, the app_module parent link and the field set child
 * list, and are filled once for all instances. Lookups by key, by app module and for the whole
 * table pass the table name, key columns and values to the storage manager's queryMeta and cast
 * the result. convert turns both columns of a raw row into GUID strings in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class KeyTypeLookupFactoryBase  extends BaseFactory {
	  public static final String TABLE_NAME = "key_type_lookup";
	  public  String getTableName() {
	    return TABLE_NAME;
	  }
	  public  Map getColNameToIndex() {
	    return colNameToIndex;
	  }
	  public  Map getChildNameToIndex() {
	    return childNameToIndex;
	  }

	  public  Map getParentNameToIndex()
	  {
	  	 return parentNameToIndex;
	  }
  

	public  String[] getPK() {
		return PRIMARY_KEY;
	}

	public  String[] getAK(int i) {
		return aks[i];
	}

	public  String[][] getAKs() {
		return aks;
	}
	public  String[] getNonUniqueKey(int i)
	{
		return nonUniqueKeys[i];
	}
	public  String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}

	public  String getSortColumn()
	{
	 	return SORT_COLUMN;
	}
	  
  	//which index to column do we use
 	protected static Map colNameToIndex = new HashMap();
 	protected static Map childNameToIndex;
  	protected static Map parentNameToIndex;
	/**
	 * Row positions, which must agree with colNameToIndex and convert.
	 */
	public static final int KEY_TYPE = 0;
	public static final int APP_MODULE_ID = 1;
	/**
	 * Cache slots used by KeyTypeLookupBase for its one parent and one child list.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int FIELD_SET_BY_KEY_TYPE = 0;



	
	static
	{
		colNameToIndex.put("key_type",new Integer(0));
		colNameToIndex.put("app_module_id",new Integer(1));
		 parentNameToIndex=new HashMap();
		// {slot 0, column 1, "app_module"}: the app module is cached in slot APP_MODULE_OBJ and
		// its id is read from column APP_MODULE_ID.
		parentNameToIndex.put("app_module_id",new Object[]{new Integer(0),new Integer(1),"app_module"});
		childNameToIndex=new HashMap();
		// Slot 0 must match FIELD_SET_BY_KEY_TYPE.
		childNameToIndex.put("field_set_by_key_type",new Integer(0));
		
	}
		
	 /** The primary key */
	  public static final String[] PRIMARY_KEY = {"key_type",};
	  /** The Alternate Keys */
	  public static final String[][] aks={};
	/** The Foreign keys */
	  public static final String[][] nonUniqueKeys={{"app_module_id",},};
	  /** The sort column -- can be NULL */
	  public static final String SORT_COLUMN = null;

//returning true makes this table use weak refs
	public boolean useWeakRefs()
	{
		return true;
	}
	  public KeyTypeLookupFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	  }
	    
	
	  public KeyTypeLookup getById(String id) {
	    // The single key column key_type is matched against id.
	    return (KeyTypeLookup)getMetaFactory().getStorageManager().queryMeta("key_type_lookup", PRIMARY_KEY, new Object[] {id});
	  }
	  
	  public KeyTypeLookup getByAK(int akID, Object[] values) {
	    // With aks empty, every akID is out of range and throws ArrayIndexOutOfBoundsException.
	    return (KeyTypeLookup)getMetaFactory().getStorageManager().queryMeta("key_type_lookup", aks[akID], values);
	  }
	  
	  public BaseMetaObject allocateEmpty() {
	    return new KeyTypeLookup();
	  }
	  
	  public BaseMetaObject[] allocateEmptyArray(int num) {
	    return new KeyTypeLookup[num];
	  }
	  
	  public KeyTypeLookup[] getAll() {
	    // Null key columns and values select all rows.
	    return (KeyTypeLookup[])getMetaFactory().getStorageManager().queryMeta("key_type_lookup", null, null);
	  }
	  
	  /**
		 *  Place code that needs to be run when the factory is initially used
		 */
		public void init()
		{
			
		}

 /** A getter function to retrieve My children by key */
  public 	KeyTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
		// nonUniqueKeys[0] is the app_module_id column.
		KeyTypeLookup[] ans=(KeyTypeLookup[])getMetaFactory()
                                     .getStorageManager()
                                     .queryMeta("key_type_lookup",nonUniqueKeys[0],new Object[] {app_module_id});
		// A null result becomes an empty array, so the caller never has to check for null.
		if (ans==null)
			return new KeyTypeLookup[]{};
		return ans;
  }
  
 	public void convert(Object[] values)
	{
		// The primary key column key_type goes through the same GUID conversion as app_module_id.
		values[1]=DBConvert.getGUIDasString(values[1]);
		values[0]=DBConvert.getGUIDasString(values[0]);
	}
 
}
