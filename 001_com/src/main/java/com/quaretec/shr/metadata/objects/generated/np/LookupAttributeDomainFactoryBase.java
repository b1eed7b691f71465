/*
 * Describes the lookup_attribute_domain table to the lazy metadata layer and runs its queries.
 * Static maps are filled once at class load and shared by all instances. They give each column's
 * row position, each foreign key's parent slot, column and table, and each child relation's cache
 * slot. LookupAttributeDomainBase indexes its row and caches with the same constants. Finders pair
 * TABLE_NAME with a primary, alternate or non-unique key column list, pass the values to the
 * storage manager from the MetaFactory, and cast the result. convert rewrites each raw row's
 * values in place by column position.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

//-----------------------------------------------------------------------------
// Class Declaration
//-----------------------------------------------------------------------------
public class LookupAttributeDomainFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME              = "lookup_attribute_domain";

	/** {@inheritDoc} */
	public String getTableName()
	{
		return TABLE_NAME;
	}

	/** {@inheritDoc} */
	public Map getColNameToIndex()
	{
		return colNameToIndex;
	}

	/** {@inheritDoc} */
	public Map getChildNameToIndex()
	{
		return childNameToIndex;
	}

	/** {@inheritDoc} */
	public Map getParentNameToIndex()
	{
		return parentNameToIndex;
	}

	/** {@inheritDoc} */
	public String[] getPK()
	{
		return PRIMARY_KEY;
	}

	/** {@inheritDoc} */
	public String[] getAK(int i)
	{
		return aks[i];
	}

	/** {@inheritDoc} */
	public String[][] getAKs()
	{
		return aks;
	}

	/** {@inheritDoc} */
	public String[] getNonUniqueKey (int i)
	{
		return nonUniqueKeys[i];
	}
		
	/** {@inheritDoc} */
	public String[][] getNonUniqueKeys ()
	{
		return nonUniqueKeys;
	}
		
	public String getSortColumn ()
	{
		return SORT_COLUMN;
	}
		

	/**
	 * Maps column name to its Integer row position, kept in step with the position constants
	 * below.
	 */
	protected static Map colNameToIndex = new HashMap();

	protected static Map childNameToIndex;

	protected static Map parentNameToIndex;

	/**
	 * Row positions. LookupAttributeDomainBase reads row[] with these, and convert uses the same
	 * numbers as literals, so all three must change together.
	 */
	public final static int LOOKUP_ATTRIBUTE_DOMAIN_ID         = 0;
	public final static int ATTRIBUTE_DOMAIN_ID                = 1;
	public final static int LOOKUP_CATEGORY_ID                 = 2;
	public final static int LOOKUP_DATA_TYPE                   = 3;
	public final static int PARENT_DATA_TYPE                   = 4;
	public final static int APP_MODULE_ID                      = 5;

	/**
	 * Parent cache slots. LookupAttributeDomainBase sizes its parent array as ATTRIBUTE_DOMAIN_OBJ
	 * minus LOOKUP_DATA_TYPE_OBJ plus 1, so the slots must run without gaps from 0 to 3.
	 */
	public final static int LOOKUP_DATA_TYPE_OBJ               = 0;
	public final static int PARENT_DATA_TYPE_OBJ               = 1;
	public final static int LOOKUP_CATEGORY_OBJ                = 2;
	public final static int ATTRIBUTE_DOMAIN_OBJ               = 3;

	/**
	 * Child cache slots; the object class sizes its child array from the first and last of these
	 * two.
	 */
	public final static int LOOKUP_AD_INPUT_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID        = 0;
	public final static int LOOKUP_AD_OUTPUT_SET_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID        = 1;


	static
	{
		colNameToIndex.put("lookup_attribute_domain_id", new Integer(LOOKUP_ATTRIBUTE_DOMAIN_ID));
		colNameToIndex.put("attribute_domain_id", new Integer(ATTRIBUTE_DOMAIN_ID));
		colNameToIndex.put("lookup_category_id", new Integer(LOOKUP_CATEGORY_ID));
		colNameToIndex.put("lookup_data_type", new Integer(LOOKUP_DATA_TYPE));
		colNameToIndex.put("parent_data_type", new Integer(PARENT_DATA_TYPE));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
	}

	static
	{
		parentNameToIndex = new HashMap();

		// Two entries point at the same parent table, lookup_data_type_lookup, from different
		// columns and slots; for example parent_data_type maps to slot 1, column 4.
		parentNameToIndex.put("lookup_data_type", new Object[]{new Integer(LOOKUP_DATA_TYPE_OBJ), new Integer(LOOKUP_DATA_TYPE), "lookup_data_type_lookup"});
		parentNameToIndex.put("parent_data_type", new Object[]{new Integer(PARENT_DATA_TYPE_OBJ), new Integer(PARENT_DATA_TYPE), "lookup_data_type_lookup"});
		parentNameToIndex.put("lookup_category_id", new Object[]{new Integer(LOOKUP_CATEGORY_OBJ), new Integer(LOOKUP_CATEGORY_ID), "lookup_category"});
		parentNameToIndex.put("attribute_domain_id", new Object[]{new Integer(ATTRIBUTE_DOMAIN_OBJ), new Integer(ATTRIBUTE_DOMAIN_ID), "attribute_domain"});
	}

	static
	{
		childNameToIndex = new HashMap();

		childNameToIndex.put("lookup_ad_input_by_lookup_attribute_domain_id", new Integer(LOOKUP_AD_INPUT_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID));
		childNameToIndex.put("lookup_ad_output_set_by_lookup_attribute_domain_id", new Integer(LOOKUP_AD_OUTPUT_SET_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID));
	}

	public static final String[]   PRIMARY_KEY = new String[]{"lookup_attribute_domain_id"};

	/**
	 * One alternate key, attribute_domain_id, which getByAttributeDomainId reaches as index 0.
	 */
	public static final String[][] aks = new String[][]{
			{"attribute_domain_id"}, 
		};

	/**
	 * Order fixes the index each finder uses: 0 is lookup_category_id, 1 is lookup_data_type, 2 is
	 * parent_data_type.
	 */
	public static final String[][] nonUniqueKeys = new String[][]{
			{"lookup_category_id"}, 
			{"lookup_data_type"}, 
			{"parent_data_type"}, 
		};

	public static final String SORT_COLUMN = null;



	public LookupAttributeDomainFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);

	}

	/** {@inheritDoc} */
	public boolean useWeakRefs()
	{
		// The getters in LookupAttributeDomainBase unwrap a WeakReference found in a cache slot
		// and reload when its referent is gone.
		return true;
	}

	/**
	 * Go get an object by key value.
	 * @param id primary key of object
	 * @return new Object resulting from query on primary key, or null if not found
	 */
	public LookupAttributeDomain getById(String id)
	{

		// The id goes in a one-element value array so that it lines up with the single PRIMARY_KEY
		// column.
		return (LookupAttributeDomain)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}

	public LookupAttributeDomain getByAK(int akID, Object[] values)
	{

		// values must line up with the columns of aks[akID]. Only index 0 exists; any other index
		// throws ArrayIndexOutOfBoundsException.
		return (LookupAttributeDomain)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public LookupAttributeDomain getByAttributeDomainId
		(String attribute_domain_id)	throws MetaLoadRuntimeException
	{
		// Wraps the one value for the single-column alternate key at index 0.
		return getByAK(0, new Object[]{attribute_domain_id});
	}

	public BaseMetaObject allocateEmpty()
	{
		return new LookupAttributeDomain();
	}

	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new LookupAttributeDomain[num];
	}

	public LookupAttributeDomain[] getAll()
	{
		// Passes no key columns and no values, unlike the keyed finders.
		return (LookupAttributeDomain[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

	// Generated methods for finding by non-unique keys
	public  LookupAttributeDomain[] getByLookupCategoryId
		(String lookup_category_id )	throws MetaLoadRuntimeException
	{
		// LookupCategoryBase calls this to load its attribute-domain children. A null result
		// becomes a zero-length array, so callers need no null check.
		LookupAttributeDomain[] ans = ( LookupAttributeDomain[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {lookup_category_id });
		if  (ans == null)
		{
		    return new LookupAttributeDomain[0];
		}
 			return ans;
	}


	// Generated methods for finding by non-unique keys
	public  LookupAttributeDomain[] getByLookupDataType
		(String lookup_data_type )	throws MetaLoadRuntimeException
	{
		// Uses nonUniqueKeys[1], the lookup_data_type column, and swaps a null result for an empty
		// array in the same way.
		LookupAttributeDomain[] ans = ( LookupAttributeDomain[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {lookup_data_type });
		if  (ans == null)
		{
		    return new LookupAttributeDomain[0];
		}
 			return ans;
	}


	// Generated methods for finding by non-unique keys
	public  LookupAttributeDomain[] getByParentDataType
		(String parent_data_type )	throws MetaLoadRuntimeException
	{
		// Uses nonUniqueKeys[2], the parent_data_type column.
		LookupAttributeDomain[] ans = ( LookupAttributeDomain[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {parent_data_type });
		if  (ans == null)
		{
		    return new LookupAttributeDomain[0];
		}
 			return ans;
	}



	/** {@inheritDoc} */
	public void convert(Object[] values)
	{
		// Position 5, app_module_id, goes through DBConvert.getString, while positions 0 to 4 are
		// ids and go through getGUIDasString. Each value is replaced in place in the caller's
		// array at the positions the column constants define.
		values[5] = DBConvert.getString(values[5]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getGUIDasString(values[2]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[4] = DBConvert.getGUIDasString(values[4]);
	}
}
