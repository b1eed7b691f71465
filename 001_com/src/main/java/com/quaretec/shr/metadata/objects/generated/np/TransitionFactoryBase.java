package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for transition rows. It maps column and relationship names to indexes, declares the
 * keys, and turns key values into Transition objects through the storage manager.
 */
public class TransitionFactoryBase extends BaseFactory {

   /**
    * Finds the one transition between two activities. The arguments must follow aks[0]: source
    * activity first, then destination.
    */
   public Transition getBySrcActivityIdAndDestActivityId(String src_activity_id,String dest_activity_id) throws MetaLoadRuntimeException {
      
      return getByAK(0, new Object[]{src_activity_id,dest_activity_id});
   }
   
   
   public String getTableName() {
      return TABLE_NAME;
   }
   
   public Map getColNameToIndex() {
      return colNameToIndex;
   }
   
   public Map getChildNameToIndex() {
      return childNameToIndex;
   }
   
   public Map getParentNameToIndex() {
      return parentNameToIndex;
   }
   
   
	public String[] getPK() {
		return PRIMARY_KEY;
	}

	public String[] getAK(int i) {
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
   
   
	public String getSortColumn() {
		return SORT_COLUMN;
	}
   
   
	/** the name that the table is known as in the database */
	public static final String TABLE_NAME  = "transition";

	/** a map for looking up columns by name  */
	protected static Map colNameToIndex = new HashMap();
	
	/** a map for created child mapping names to column index  this is used for creating one to many properties*/
	protected static Map childNameToIndex = null;

	/** a map for created parent mapping names to column index  this is used for creating one to one properties from what would otherwise be a map*/
	protected static Map parentNameToIndex = null;


	/**Column mappings for 8 columns in transition
	*/

   /**<code>TRANSITION_ID GUID PRIMARY KEY</code> 
	*/
	public static final int TRANSITION_ID = 0; 
   /**<code>DBL_EXPRESSION_ID GUID</code> 
	*/
	public static final int DBL_EXPRESSION_ID = 1; 
   /**<code>SRC_ACTIVITY_ID GUID</code> 
	*/
	public static final int SRC_ACTIVITY_ID = 2; 
   /**<code>DEST_ACTIVITY_ID GUID</code> 
	*/
	public static final int DEST_ACTIVITY_ID = 3; 
   /**<code>TRANSITION_NAME</code> 
	*/
	public static final int TRANSITION_NAME = 4; 
   /**<code>LISTORDER INT</code> 
	*/
	public static final int LISTORDER = 5; 
   /**<code>APP_MODULE_ID GUID</code> 
	*/
	public static final int APP_MODULE_ID = 6; 
   /**<code>CONDITION_XML</code> 
	*/
	public static final int CONDITION_XML = 7; 


	/**Indexes for parents relationships
	*/

   /**PROPERTY <code>DBL_EXPRESSION</code>  was created by mapping DBL_EXPRESSION_ID into this relationship  
	*/
	public static final int DBL_EXPRESSION_OBJ = 0;
   /**PROPERTY <code>APP_MODULE</code>  was created by mapping APP_MODULE_ID into this relationship  
	*/
	public static final int APP_MODULE_OBJ = 1;
   /**PROPERTY <code>SRC_ACTIVITY</code>  was created by mapping SRC_ACTIVITY_ID into this relationship  
	*/
	public static final int SRC_ACTIVITY_OBJ = 2;
   /**PROPERTY <code>DEST_ACTIVITY</code>  was created by mapping DEST_ACTIVITY_ID into this relationship  
	*/
	public static final int DEST_ACTIVITY_OBJ = 3;

	/**Indexes for child relationships
	*/

   /**PROPERTY <code>TRANSITION_VERTEX_BY_TRANSITION_ID</code>  was created by mapping TRANSITION_VERTEX_BY_TRANSITION_ID into this relationship  
	*/
	public static final int TRANSITION_VERTEX_BY_TRANSITION_ID = 0;
	

	


	/**
	* Primary Key column names
	*/
	public static final String PRIMARY_KEY[] = {
		
				"transition_id",
				};

	/**
	 * Alternate key 0 treats the source and destination pair as unique, so a lookup by it yields a
	 * single Transition rather than an array.
	 */
	public static final String aks[][] = {
     		  
      {
         "src_activity_id","dest_activity_id",
      },
				};

	/**
	 * Each inner array is one non-unique key. The finders below pick them by position (0 app
	 * module, 1 expression, 2 destination, 3 source), so reordering these entries changes which
	 * column each finder queries.
	 */
	public static final String nonUniqueKeys[][] = {
     		
      {
         "app_module_id",
      },
     		
      {
         "dbl_expression_id",
      },
     		
      {
         "dest_activity_id",
      },
     		
      {
         "src_activity_id",
      },
				};

	/**
	* Sort Column column names
	*/
   public static final String SORT_COLUMN = null;

	

	static {
		
		/*Initialize column mappings*/
		
		colNameToIndex.put("transition_id", new Integer(TRANSITION_ID));
		
		// Each index must equal the slot that convert() writes and the row getters read. Names are
		// lower case to match the key arrays.
		colNameToIndex.put("dbl_expression_id", new Integer(DBL_EXPRESSION_ID));
		
		colNameToIndex.put("src_activity_id", new Integer(SRC_ACTIVITY_ID));
		
		colNameToIndex.put("dest_activity_id", new Integer(DEST_ACTIVITY_ID));
		
		colNameToIndex.put("transition_name", new Integer(TRANSITION_NAME));
		
		colNameToIndex.put("listorder", new Integer(LISTORDER));
		
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		
		colNameToIndex.put("condition_xml", new Integer(CONDITION_XML));
		

		
		
		/*Initialize parent mappings*/
		parentNameToIndex = new HashMap();
		
		// A parent entry holds {parent slot, column index, parent table}. For example,
		// dbl_expression_id gives slot 0, column 1, table dbl_expression.
		parentNameToIndex.put("dbl_expression_id", new Object[]{new Integer(DBL_EXPRESSION_OBJ), new Integer(DBL_EXPRESSION_ID), "dbl_expression"});
		
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		
		// Source and destination both refer to the activity table. Only their slots and columns
		// keep them apart: 2 and 2 for source, 3 and 3 for destination.
		parentNameToIndex.put("src_activity_id", new Object[]{new Integer(SRC_ACTIVITY_OBJ), new Integer(SRC_ACTIVITY_ID), "activity"});
		
		parentNameToIndex.put("dest_activity_id", new Object[]{new Integer(DEST_ACTIVITY_OBJ), new Integer(DEST_ACTIVITY_ID), "activity"});
		
		
		/*Initialize child mappings*/
		childNameToIndex = new HashMap();
		
		// The only child relationship, held in child slot 0.
		childNameToIndex.put("transition_vertex_by_transition_id", new Integer(TRANSITION_VERTEX_BY_TRANSITION_ID));
		
	}
	
	/*
	* useWeakRefs()
	*/
	public boolean useWeakRefs() {
		// True lets loaded objects cache their parents behind weak references, so a cached parent
		// can be collected and is then fetched again on next access.
		return true;
	}

	/*
	* Constructor
	*/
	public TransitionFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	/*
	* getById
	*/
	public Transition getById(String id) {
		// Queries by the one-column primary key, with the id given as a GUID string.
		return (Transition)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}
	
	/*
	* getByAK
	*/
	public Transition getByAK(int akID, Object[] values) {
		// akID selects a row of aks, and values must follow that row's column order.
		return (Transition)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new Transition();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new Transition[num];
	}

	
	/*
	* getAll
	*/
	public Transition[] getAll() {
		// Null key columns and values ask for every row of the table. Unlike the finders below, a
		// null answer is not replaced here.
		return (Transition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/*
	* getByAppModuleId
	*/
	public Transition[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		// A null answer becomes an empty array, so callers can loop without a null check. The
		// other finders follow the same rule.
		Transition[] ans = (Transition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
		if (ans==null) {
			return new Transition[0];
		}
		return ans;
	}

	/*
	* getByDblExpressionId
	*/
	public Transition[] getByDblExpressionId(String dbl_expression_id) throws MetaLoadRuntimeException {
		Transition[] ans = (Transition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {dbl_expression_id});
		if (ans==null) {
			return new Transition[0];
		}
		return ans;
	}

	/*
	* getByDestActivityId
	*/
	public Transition[] getByDestActivityId(String dest_activity_id) throws MetaLoadRuntimeException {
		Transition[] ans = (Transition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {dest_activity_id});
		if (ans==null) {
			return new Transition[0];
		}
		return ans;
	}

	/*
	* getBySrcActivityId
	*/
	public Transition[] getBySrcActivityId(String src_activity_id) throws MetaLoadRuntimeException {
		Transition[] ans = (Transition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {src_activity_id});
		if (ans==null) {
			return new Transition[0];
		}
		return ans;
	}

	
	/**
	 * Nothing to prepare here, since the static maps are filled when the class loads.
	 */
	public void init() {
	}
	
	
   /*
	* Converts raw database values to their Java types
	*/
	public void convert(Object[] values) {
		
		/*transition.APP_MODULE_ID GUID*/
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		
		/*transition.CONDITION_XML*/
		values[CONDITION_XML] = DBConvert.getString(values[CONDITION_XML]);
		
		/*transition.DBL_EXPRESSION_ID GUID*/
		values[DBL_EXPRESSION_ID] = DBConvert.getGUIDasString(values[DBL_EXPRESSION_ID]);
		
		/*transition.DEST_ACTIVITY_ID GUID*/
		values[DEST_ACTIVITY_ID] = DBConvert.getGUIDasString(values[DEST_ACTIVITY_ID]);
		
		/*transition.LISTORDER INT*/
		values[LISTORDER] = DBConvert.getInteger(values[LISTORDER]);
		
		/*transition.SRC_ACTIVITY_ID GUID*/
		values[SRC_ACTIVITY_ID] = DBConvert.getGUIDasString(values[SRC_ACTIVITY_ID]);
		
		/*transition.TRANSITION_ID GUID PRIMARY KEY*/
		values[TRANSITION_ID] = DBConvert.getGUIDasString(values[TRANSITION_ID]);
		
		/*transition.TRANSITION_NAME*/
		values[TRANSITION_NAME] = DBConvert.getString(values[TRANSITION_NAME]);
		
	}
	

}
