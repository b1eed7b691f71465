package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for transition_vertex rows. It declares two alternate keys and two non-unique keys, and
 * no child relationships, so its child map stays empty.
 */
public class TransitionVertexFactoryBase extends BaseFactory {

   /**
    * The arguments must follow aks[0]: y, then x, then transition id. Each position is unique
    * within one transition.
    */
   public TransitionVertex getByYPositionAndXPositionAndTransitionId(Integer y_position,Integer x_position,String transition_id) throws MetaLoadRuntimeException {
      
      return getByAK(0, new Object[]{y_position,x_position,transition_id});
   }
   
   /**
    * Alternate key 1 makes each listorder unique within a transition, which gives its vertices a
    * fixed sequence.
    */
   public TransitionVertex getByTransitionIdAndListorder(String transition_id,Integer listorder) throws MetaLoadRuntimeException {
      
      return getByAK(1, new Object[]{transition_id,listorder});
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
	public static final String TABLE_NAME  = "transition_vertex";

	/** a map for looking up columns by name  */
	protected static Map colNameToIndex = new HashMap();
	
	/** a map for created child mapping names to column index  this is used for creating one to many properties*/
	protected static Map childNameToIndex = null;

	/** a map for created parent mapping names to column index  this is used for creating one to one properties from what would otherwise be a map*/
	protected static Map parentNameToIndex = null;


	/**Column mappings for 6 columns in transition_vertex
	*/

   /**<code>TRANSITION_VERTEX_ID GUID PRIMARY KEY</code> 
	*/
	public static final int TRANSITION_VERTEX_ID = 0; 
   /**<code>Y_POSITION INT</code> 
	*/
	public static final int Y_POSITION = 1; 
   /**<code>X_POSITION INT</code> 
	*/
	public static final int X_POSITION = 2; 
   /**<code>TRANSITION_ID GUID</code> 
	*/
	public static final int TRANSITION_ID = 3; 
   /**<code>APP_MODULE_ID GUID</code> 
	*/
	public static final int APP_MODULE_ID = 4; 
   /**<code>LISTORDER INT</code> 
	*/
	public static final int LISTORDER = 5; 


	/**Indexes for parents relationships
	*/

   /**PROPERTY <code>APP_MODULE</code>  was created by mapping APP_MODULE_ID into this relationship  
	*/
	public static final int APP_MODULE_OBJ = 0;
   /**PROPERTY <code>TRANSITION</code>  was created by mapping TRANSITION_ID into this relationship  
	*/
	public static final int TRANSITION_OBJ = 1;

	


	/**
	* Primary Key column names
	*/
	public static final String PRIMARY_KEY[] = {
		
				"transition_vertex_id",
				};

	/**
	 * Key names must match the entries in colNameToIndex.
	 */
	public static final String aks[][] = {
     		  
      {
         "y_position","x_position","transition_id",
      },
     		  
      {
         "transition_id","listorder",
      },
				};

	/**
	 * Position 0 is app module and position 1 is transition. getByAppModuleId and
	 * getByTransitionId depend on these positions.
	 */
	public static final String nonUniqueKeys[][] = {
     		
      {
         "app_module_id",
      },
     		
      {
         "transition_id",
      },
				};

	/**
	* Sort Column column names
	*/
   public static final String SORT_COLUMN = null;

	

	static {
		
		/*Initialize column mappings*/
		
		colNameToIndex.put("transition_vertex_id", new Integer(TRANSITION_VERTEX_ID));
		
		// Y_POSITION comes before X_POSITION in the row. Keep these indexes in step with the
		// getters on TransitionVertexBase.
		colNameToIndex.put("y_position", new Integer(Y_POSITION));
		
		colNameToIndex.put("x_position", new Integer(X_POSITION));
		
		colNameToIndex.put("transition_id", new Integer(TRANSITION_ID));
		
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		
		colNameToIndex.put("listorder", new Integer(LISTORDER));
		

		
		
		/*Initialize parent mappings*/
		parentNameToIndex = new HashMap();
		
		// A parent entry holds {parent slot, column index, parent table}. For example,
		// app_module_id gives slot 0, column 4, table app_module.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		
		parentNameToIndex.put("transition_id", new Object[]{new Integer(TRANSITION_OBJ), new Integer(TRANSITION_ID), "transition"});
		
		
		/*Initialize child mappings*/
		childNameToIndex = new HashMap();
		
	}
	
	/*
	* useWeakRefs()
	*/
	public boolean useWeakRefs() {
		// True lets vertices hold cached parents behind weak references, so a collected parent is
		// reloaded when next asked for.
		return true;
	}

	/*
	* Constructor
	*/
	public TransitionVertexFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	/*
	* getById
	*/
	public TransitionVertex getById(String id) {
		return (TransitionVertex)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}
	
	/*
	* getByAK
	*/
	public TransitionVertex getByAK(int akID, Object[] values) {
		// values must follow the column order of aks[akID]. For example, akID 1 takes
		// {transition_id, listorder}.
		return (TransitionVertex)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new TransitionVertex();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new TransitionVertex[num];
	}

	
	/*
	* getAll
	*/
	public TransitionVertex[] getAll() {
		// Fetches every row. A null answer is passed through unchanged, unlike in the finders
		// below.
		return (TransitionVertex[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/*
	* getByAppModuleId
	*/
	public TransitionVertex[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		TransitionVertex[] ans = (TransitionVertex[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
		if (ans==null) {
			return new TransitionVertex[0];
		}
		return ans;
	}

	/*
	* getByTransitionId
	*/
	public TransitionVertex[] getByTransitionId(String transition_id) throws MetaLoadRuntimeException {
		// A null answer becomes an empty array, so callers can loop without a null check.
		TransitionVertex[] ans = (TransitionVertex[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {transition_id});
		if (ans==null) {
			return new TransitionVertex[0];
		}
		return ans;
	}

	
	public void init() {
	}
	
	
   /*
	* Converts raw database values to their Java types
	*/
	public void convert(Object[] values) {
		
		/*transition_vertex.APP_MODULE_ID GUID*/
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		
		/*transition_vertex.LISTORDER INT*/
		values[LISTORDER] = DBConvert.getInteger(values[LISTORDER]);
		
		/*transition_vertex.TRANSITION_ID GUID*/
		values[TRANSITION_ID] = DBConvert.getGUIDasString(values[TRANSITION_ID]);
		
		/*transition_vertex.TRANSITION_VERTEX_ID GUID PRIMARY KEY*/
		values[TRANSITION_VERTEX_ID] = DBConvert.getGUIDasString(values[TRANSITION_VERTEX_ID]);
		
		/*transition_vertex.X_POSITION INT*/
		values[X_POSITION] = DBConvert.getInteger(values[X_POSITION]);
		
		/*transition_vertex.Y_POSITION INT*/
		values[Y_POSITION] = DBConvert.getInteger(values[Y_POSITION]);
		
	}
	

}
