/*
 * Describes the jms_server_type table to the metadata layer and loads its rows as JmsServerType
 * objects. Static maps, filled once in the static block, record the three column positions, the
 * one parent link to app_module and the two child list slots. The by-id, by-key and full-table
 * lookups all hand the table name, key columns and values to the storage manager's queryMeta and
 * cast the result. convert rewrites a raw row in place, so the ID columns become GUID strings and
 * the name becomes a string.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class JmsServerTypeFactoryBase  extends BaseFactory {
	  public static final String TABLE_NAME = "jms_server_type";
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
	 * Row positions; these must match colNameToIndex and the slots rewritten by convert.
	 */
	public static final int JMS_SERVER_TYPE_ID = 0;
	public static final int JMS_SERVER_TYPE_NAME = 1;
	public static final int APP_MODULE_ID = 2;
	/**
	 * Cache slot numbers that JmsServerTypeBase uses for parentObjs and childObjs.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int JMS_SERVER_BY_JMS_SERVER_TYPE_ID = 0;
	public static final int PARAMETER_BY_OBJECT_ID = 1;



	
	static
	{
		colNameToIndex.put("jms_server_type_id",new Integer(0));
		colNameToIndex.put("jms_server_type_name",new Integer(1));
		colNameToIndex.put("app_module_id",new Integer(2));
		 parentNameToIndex=new HashMap();
		// Entry layout is {parent cache slot, column index, parent table}: slot 0 is
		// APP_MODULE_OBJ and column 2 is APP_MODULE_ID.
		parentNameToIndex.put("app_module_id",new Object[]{new Integer(0),new Integer(2),"app_module"});
		childNameToIndex=new HashMap();
		// The slot values must stay 0 and 1 to match JMS_SERVER_BY_JMS_SERVER_TYPE_ID and
		// PARAMETER_BY_OBJECT_ID.
		childNameToIndex.put("jms_server_by_jms_server_type_id",new Integer(0));
        	childNameToIndex.put("parameter_by_object_id",new Integer(1));
		
	}
		
	 /** The primary key */
	  public static final String[] PRIMARY_KEY = {"jms_server_type_id",};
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
	  public JmsServerTypeFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	  }
	    
	
	  public JmsServerType getById(String id) {
	    // The key is the single jms_server_type_id column, so the value array holds just the id.
	    return (JmsServerType)getMetaFactory().getStorageManager().queryMeta("jms_server_type", PRIMARY_KEY, new Object[] {id});
	  }
	  
	  public JmsServerType getByAK(int akID, Object[] values) {
	    // aks is empty, so any akID throws ArrayIndexOutOfBoundsException before a query is made.
	    return (JmsServerType)getMetaFactory().getStorageManager().queryMeta("jms_server_type", aks[akID], values);
	  }
	  
	  public BaseMetaObject allocateEmpty() {
	    return new JmsServerType();
	  }
	  
	  public BaseMetaObject[] allocateEmptyArray(int num) {
	    return new JmsServerType[num];
	  }
	  
	  public JmsServerType[] getAll() {
	    // Null key columns and null values request every row of the table.
	    return (JmsServerType[])getMetaFactory().getStorageManager().queryMeta("jms_server_type", null, null);
	  }
	  
	  /**
		 *  Place code that needs to be run when the factory is initially used
		 */
		public void init()
		{
			
		}

 /** A getter function to retrieve My children by key */
  public 	JmsServerType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
		// nonUniqueKeys[0] is the app_module_id column.
		JmsServerType[] ans=(JmsServerType[])getMetaFactory()
                                     .getStorageManager()
                                     .queryMeta("jms_server_type",nonUniqueKeys[0],new Object[] {app_module_id});
		// A null result is replaced by an empty array, so callers never get null from this method.
		if (ans==null)
			return new JmsServerType[]{};
		return ans;
  }
  
 	public void convert(Object[] values)
	{
		// Positions 0 and 2 are IDs and become GUID strings, and position 1 is the name; each
		// statement touches its own slot.
		values[2]=DBConvert.getGUIDasString(values[2]);
		values[0]=DBConvert.getGUIDasString(values[0]);
		values[1]=DBConvert.getString(values[1]);
	}
 
}
