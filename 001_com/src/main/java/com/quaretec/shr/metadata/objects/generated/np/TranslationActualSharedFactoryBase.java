package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for translation_actual_shared rows. Apart from the primary key it has only non-unique
 * keys, and it has no child relationships.
 */
public class TranslationActualSharedFactoryBase extends BaseFactory {

   
   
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
	public static final String TABLE_NAME  = "translation_actual_shared";

	/** a map for looking up columns by name  */
	protected static Map colNameToIndex = new HashMap();
	
	/** a map for created child mapping names to column index  this is used for creating one to many properties*/
	protected static Map childNameToIndex = null;

	/** a map for created parent mapping names to column index  this is used for creating one to one properties from what would otherwise be a map*/
	protected static Map parentNameToIndex = null;


	/**Column mappings for 5 columns in translation_actual_shared
	*/

   /**<code>TRANSLATION_ACTUAL_SHARED_ID GUID PRIMARY KEY</code> 
	*/
	public static final int TRANSLATION_ACTUAL_SHARED_ID = 0; 
   /**<code>TRANSLATION_STRING_SHARED_ID GUID</code> 
	*/
	public static final int TRANSLATION_STRING_SHARED_ID = 1; 
   /**<code>STORE_TYPE GUID</code> 
	*/
	public static final int STORE_TYPE = 2; 
   /**<code>ACTUAL_STRING</code> 
	*/
	public static final int ACTUAL_STRING = 3; 
   /**<code>APP_MODULE_ID GUID</code> 
	*/
	public static final int APP_MODULE_ID = 4; 


	/**Indexes for parents relationships
	*/

   /**PROPERTY <code>STORE_TYPE</code>  was created by mapping STORE_TYPE into this relationship  
	*/
	public static final int STORE_TYPE_OBJ = 0;
   /**PROPERTY <code>APP_MODULE</code>  was created by mapping APP_MODULE_ID into this relationship  
	*/
	public static final int APP_MODULE_OBJ = 1;
   /**PROPERTY <code>TRANSLATION_STRING_SHARED</code>  was created by mapping TRANSLATION_STRING_SHARED_ID into this relationship  
	*/
	public static final int TRANSLATION_STRING_SHARED_OBJ = 2;

	


	/**
	* Primary Key column names
	*/
	public static final String PRIMARY_KEY[] = {
		
				"translation_actual_shared_id",
				};

	/**
	 * This table declares no alternate keys, so no unique lookup exists besides the primary key.
	 */
	public static final String aks[][] = {
				
				};

	/**
	 * Positions are 0 app module, 1 store type, 2 translation string shared. The getBy finders
	 * select keys by these positions, so order matters.
	 */
	public static final String nonUniqueKeys[][] = {
     		
      {
         "app_module_id",
      },
     		
      {
         "store_type",
      },
     		
      {
         "translation_string_shared_id",
      },
				};

	/**
	* Sort Column column names
	*/
   public static final String SORT_COLUMN = null;

	

	static {
		
		/*Initialize column mappings*/
		
		colNameToIndex.put("translation_actual_shared_id", new Integer(TRANSLATION_ACTUAL_SHARED_ID));
		
		// Indexes must match the row slots that TranslationActualSharedBase reads and that
		// convert() writes.
		colNameToIndex.put("translation_string_shared_id", new Integer(TRANSLATION_STRING_SHARED_ID));
		
		colNameToIndex.put("store_type", new Integer(STORE_TYPE));
		
		colNameToIndex.put("actual_string", new Integer(ACTUAL_STRING));
		
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		

		
		
		/*Initialize parent mappings*/
		parentNameToIndex = new HashMap();
		
		// A parent entry holds {parent slot, column index, parent table}. Here store_type gives
		// slot 0, column 2, table store_type_lookup, and the key has no _id suffix because the
		// column carries none.
		parentNameToIndex.put("store_type", new Object[]{new Integer(STORE_TYPE_OBJ), new Integer(STORE_TYPE), "store_type_lookup"});
		
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		
		// translation_string_shared_id gives slot 2, column 1, table translation_string_shared.
		parentNameToIndex.put("translation_string_shared_id", new Object[]{new Integer(TRANSLATION_STRING_SHARED_OBJ), new Integer(TRANSLATION_STRING_SHARED_ID), "translation_string_shared"});
		
		
		/*Initialize child mappings*/
		childNameToIndex = new HashMap();
		
	}
	
	/*
	* useWeakRefs()
	*/
	public boolean useWeakRefs() {
		// True lets rows hold cached parents behind weak references, so a collected parent is
		// fetched again on demand.
		return true;
	}

	/*
	* Constructor
	*/
	public TranslationActualSharedFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	/*
	* getById
	*/
	public TranslationActualShared getById(String id) {
		// Queries by the one-column primary key, with the id given as a GUID string.
		return (TranslationActualShared)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}
	
	/*
	* getByAK
	*/
	public TranslationActualShared getByAK(int akID, Object[] values) {
		return (TranslationActualShared)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new TranslationActualShared();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new TranslationActualShared[num];
	}

	
	/*
	* getAll
	*/
	public TranslationActualShared[] getAll() {
		// Fetches every row. A null answer is passed through unchanged, unlike in the finders
		// below.
		return (TranslationActualShared[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/*
	* getByAppModuleId
	*/
	public TranslationActualShared[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		// A null answer becomes an empty array. The other finders in this class follow the same
		// rule.
		TranslationActualShared[] ans = (TranslationActualShared[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
		if (ans==null) {
			return new TranslationActualShared[0];
		}
		return ans;
	}

	/*
	* getByStoreType
	*/
	public TranslationActualShared[] getByStoreType(String store_type) throws MetaLoadRuntimeException {
		TranslationActualShared[] ans = (TranslationActualShared[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {store_type});
		if (ans==null) {
			return new TranslationActualShared[0];
		}
		return ans;
	}

	/*
	* getByTranslationStringSharedId
	*/
	public TranslationActualShared[] getByTranslationStringSharedId(String translation_string_shared_id) throws MetaLoadRuntimeException {
		TranslationActualShared[] ans = (TranslationActualShared[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {translation_string_shared_id});
		if (ans==null) {
			return new TranslationActualShared[0];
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
		
		/*translation_actual_shared.ACTUAL_STRING*/
		values[ACTUAL_STRING] = DBConvert.getString(values[ACTUAL_STRING]);
		
		/*translation_actual_shared.APP_MODULE_ID GUID*/
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		
		/*translation_actual_shared.STORE_TYPE GUID*/
		values[STORE_TYPE] = DBConvert.getGUIDasString(values[STORE_TYPE]);
		
		/*translation_actual_shared.TRANSLATION_ACTUAL_SHARED_ID GUID PRIMARY KEY*/
		values[TRANSLATION_ACTUAL_SHARED_ID] = DBConvert.getGUIDasString(values[TRANSLATION_ACTUAL_SHARED_ID]);
		
		/*translation_actual_shared.TRANSLATION_STRING_SHARED_ID GUID*/
		values[TRANSLATION_STRING_SHARED_ID] = DBConvert.getGUIDasString(values[TRANSLATION_STRING_SHARED_ID]);
		
	}
	

}
