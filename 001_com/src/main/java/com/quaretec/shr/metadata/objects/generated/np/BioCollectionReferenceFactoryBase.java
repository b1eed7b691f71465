/*
 * Describes the bio_collection_reference table to the generic factory code and runs lookups on it
 * through the meta factory's storage manager. Static metadata built at class load gives the table
 * name, the primary key, one alternate key (bio_reference_id), four non-unique keys, and the
 * column and parent index maps; the child map is empty. The lookup methods pass the table name,
 * key columns and values to queryMeta and cast the result, and convert rewrites a raw row in
 * place. The index constants are shared with BioCollectionReferenceBase, whose getters read row[]
 * and parentObjs[] at the same positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/******************************************************************************
 * Provides data access services for BioCollectionReference entities.  For more information on
 * this class and its methods, see the description for the bio_collection_reference table in the
 * data definition document.
 ******************************************************************************/

public class BioCollectionReferenceFactoryBase extends BaseFactory 
	{
	
	/**************************************************************************
	 * Provides access to BioCollectionReference data from the backing data store using the values
	 * of key fields on a search request.
     *
     * @param bio_reference_id	Search key value
     *
     * @return Object holding data obtained by the search, null if no data met the criteria
     *
     * @exception MetaLoadRuntimeException on data load error
	 **************************************************************************/ 
	public BioCollectionReference getByBioReferenceId(java.lang.String bio_reference_id) throws MetaLoadRuntimeException {return getByAK(0,new Object[] { bio_reference_id});}
	
	public String getTableName(){return TABLE_NAME;}
	public Map getColNameToIndex(){return colNameToIndex;}
	public Map getChildNameToIndex(){return childNameToIndex;}
	public Map getParentNameToIndex(){return parentNameToIndex;}
	public String[] getPK(){return PRIMARY_KEY; }
	public String[] getAK(int i){ return aks[i]; }
	public String[][] getAKs(){return aks; }
	public String[] getNonUniqueKey(int i){ return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys(){return nonUniqueKeys; }
	public String getSortColumn(){return SORT_COLUMN ;}		
	/**
	 * BioCollectionReferenceBase's parent getters handle both plain objects and WeakReference
	 * entries in parentObjs, and reload a parent by id once its reference has been cleared.
	 */
	public boolean useWeakRefs(){return true; }

	public BioCollectionReferenceFactoryBase(MetaFactory metaFactory)
		{
		super(metaFactory);
		}

	public BioCollectionReference getById(String id)
		{ return (BioCollectionReference)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object []{id}); }	
	
	/**
	 * aks holds only bio_reference_id, so akID must be 0. getByBioReferenceId wraps its argument
	 * as the one-element values array.
	 */
	public BioCollectionReference getByAK(int akID, Object[] values) { return (BioCollectionReference)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values); }
	
	public BaseMetaObject allocateEmpty() { return new BioCollectionReference(); }
	public BaseMetaObject[] allocateEmptyArray(int num ) { return new BioCollectionReference[num]; }

	public BioCollectionReference[] getAll() { return (BioCollectionReference[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null); }

	
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	/**
	 * Row positions used by convert and by the BioCollectionReferenceBase getters; for example,
	 * getQueryString reads row[5] and getAppModule checks row[7].
	 */
	public static final int BIO_COLLECTION_REFERENCE_ID	  = 0;
	public static final int BIO_REFERENCE_ID	  = 1;
	public static final int BIO_CLASS_ID	  = 2;
	public static final int BIO_REFERENCE_PATH_TYPE	  = 3;
	public static final int BIO_SORTING_ID	  = 4;
	public static final int QUERY_STRING	  = 5;
	public static final int DEDUP_REQUIRED_FLAG	  = 6;
	public static final int APP_MODULE_ID	  = 7;
	
	/**
	 * Parent slots in parentObjs. BioCollectionReferenceBase allocates exactly five slots; for
	 * example, getAppModule uses slot 2 and getBioSorting uses slot 0.
	 */
	public static final int BIO_SORTING_OBJ = 0; 
	public static final int BIO_REFERENCE_PATH_TYPE_OBJ = 1; 
	public static final int APP_MODULE_OBJ = 2; 
	public static final int BIO_CLASS_OBJ = 3; 
	public static final int BIO_REFERENCE_OBJ = 4; 
	

	/**
	 * Queries nonUniqueKeys[0] (app_module_id) and turns a null result into an empty array, so
	 * callers never receive null.
	 */
	public BioCollectionReference[] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException
		{ 
	    BioCollectionReference [] ans = (BioCollectionReference[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
		if(ans==null)
			ans=new BioCollectionReference[0]; 
		return ans; 
		}

	/**
	 * nonUniqueKeys[1] is bio_class_id. The indexes 0 to 3 used by these four getters follow the
	 * declaration order of nonUniqueKeys, so reordering that array would change which column each
	 * getter queries.
	 */
	public BioCollectionReference[] getByBioClassId(String bio_class_id)  throws MetaLoadRuntimeException
		{ 
	    BioCollectionReference [] ans = (BioCollectionReference[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{bio_class_id});
		if(ans==null)
			ans=new BioCollectionReference[0]; 
		return ans; 
		}

	public BioCollectionReference[] getByBioReferencePathType(String bio_reference_path_type)  throws MetaLoadRuntimeException
		{ 
	    BioCollectionReference [] ans = (BioCollectionReference[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{bio_reference_path_type});
		if(ans==null)
			ans=new BioCollectionReference[0]; 
		return ans; 
		}

	public BioCollectionReference[] getByBioSortingId(String bio_sorting_id)  throws MetaLoadRuntimeException
		{ 
	    BioCollectionReference [] ans = (BioCollectionReference[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[]{bio_sorting_id});
		if(ans==null)
			ans=new BioCollectionReference[0]; 
		return ans; 
		}

	
	public static final String TABLE_NAME = "bio_collection_reference";
	public static final String[] PRIMARY_KEY = new String[] { "bio_collection_reference_id" };
	public static final String[][] aks = new String[][] { new String[] { "bio_reference_id" } };
	public static final String[][] nonUniqueKeys = new String[][] { new String[] { "app_module_id" } , new String[] { "bio_class_id" } , new String[] { "bio_reference_path_type" } , new String[] { "bio_sorting_id" } };
	public static final String SORT_COLUMN = null;

	static
		{
		colNameToIndex.put("bio_collection_reference_id",new Integer(0) );
		colNameToIndex.put("bio_reference_id",new Integer(1) );
		colNameToIndex.put("bio_class_id",new Integer(2) );
		colNameToIndex.put("bio_reference_path_type",new Integer(3) );
		colNameToIndex.put("bio_sorting_id",new Integer(4) );
		colNameToIndex.put("query_string",new Integer(5) );
		colNameToIndex.put("dedup_required_flag",new Integer(6) );
		colNameToIndex.put("app_module_id",new Integer(7) );

		parentNameToIndex = new HashMap();
		// Each entry has the layout {parent slot, row column, parent table}. bio_sorting_id maps
		// to slot 0 and column 4, the same pair that getBioSorting reads through parentObjs[0] and
		// row[4].
		parentNameToIndex.put("bio_sorting_id", new Object[] {new Integer(0),new Integer(4), "bio_sorting"});
		parentNameToIndex.put("bio_reference_path_type", new Object[] {new Integer(1),new Integer(3), "bio_reference_path_type_lookup"});
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(2),new Integer(7), "app_module"});
		parentNameToIndex.put("bio_class_id", new Object[] {new Integer(3),new Integer(2), "bio_class"});
		parentNameToIndex.put("bio_reference_id", new Object[] {new Integer(4),new Integer(1), "bio_reference"});
		
		// This table declares no child relations, so the map stays empty.
		childNameToIndex = new HashMap();
		}

	public void init() {}
		
	/**
	 * Columns 0 to 4 and 7 are ids converted with getGUIDasString, column 6 uses getBoolean and
	 * column 5 uses getString. The getters later cast row[0] and row[5] to String and row[6] to
	 * Boolean, so these conversions must produce those types or null.
	 */
	public void convert(Object[] values)
		{
		values[7]=DBConvert.getGUIDasString(values[7]);
		values[2]=DBConvert.getGUIDasString(values[2]);
		values[0]=DBConvert.getGUIDasString(values[0]);
		values[1]=DBConvert.getGUIDasString(values[1]);
		values[3]=DBConvert.getGUIDasString(values[3]);
		values[4]=DBConvert.getGUIDasString(values[4]);
		values[6]=DBConvert.getBoolean(values[6]);
		values[5]=DBConvert.getString(values[5]);
		}
	}
