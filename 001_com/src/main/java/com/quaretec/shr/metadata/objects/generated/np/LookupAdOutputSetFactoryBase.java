/*
 * Describes the lookup_ad_output_set table to the lazy metadata layer and runs its queries. Static
 * maps give each column's row position, each foreign key's parent cache slot, and each child
 * relation's cache slot; the base factory reads them through the getters. Every finder pairs
 * TABLE_NAME with a key column list and hands it to the storage manager reached through the
 * MetaFactory, then casts the result to LookupAdOutputSet or its array. convert rewrites the three
 * id columns of each raw row in place, and allocateEmpty and allocateEmptyArray supply the
 * concrete types.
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
public class LookupAdOutputSetFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME              = "lookup_ad_output_set";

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
	 * Maps column name to its Integer position in a row array. The static block below fills it
	 * once, and every instance shares it.
	 */
	protected static Map colNameToIndex = new HashMap();

	protected static Map childNameToIndex;

	protected static Map parentNameToIndex;

	/**
	 * Row positions of the three columns; they must agree with the colNameToIndex entries and with
	 * the literal positions used in convert.
	 */
	public final static int LOOKUP_AD_OUTPUT_SET_ID            = 0;
	public final static int APP_MODULE_ID                      = 1;
	public final static int LOOKUP_ATTRIBUTE_DOMAIN_ID         = 2;

	/**
	 * Slots in the parent cache array of a row object, one per foreign key that points at a parent
	 * table.
	 */
	public final static int APP_MODULE_OBJ                     = 0;
	public final static int LOOKUP_ATTRIBUTE_DOMAIN_OBJ        = 1;

	/**
	 * Slots in the child cache array, one per relation where another table refers to this row's
	 * id.
	 */
	public final static int LOOKUP_AD_INPUT_SET_BY_LOOKUP_AD_OUTPUT_SET_ID        = 0;
	public final static int LOOKUP_AD_OUTPUT_SET_DEF_BY_LOOKUP_AD_OUTPUT_SET_ID        = 1;


	static
	{
		colNameToIndex.put("lookup_ad_output_set_id", new Integer(LOOKUP_AD_OUTPUT_SET_ID));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		colNameToIndex.put("lookup_attribute_domain_id", new Integer(LOOKUP_ATTRIBUTE_DOMAIN_ID));
	}

	static
	{
		parentNameToIndex = new HashMap();

		// Each value is {parent cache slot, row column, parent table}; for example app_module_id
		// gives slot 0, column 1, table app_module.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		parentNameToIndex.put("lookup_attribute_domain_id", new Object[]{new Integer(LOOKUP_ATTRIBUTE_DOMAIN_OBJ), new Integer(LOOKUP_ATTRIBUTE_DOMAIN_ID), "lookup_attribute_domain"});
	}

	static
	{
		childNameToIndex = new HashMap();

		childNameToIndex.put("lookup_ad_input_set_by_lookup_ad_output_set_id", new Integer(LOOKUP_AD_INPUT_SET_BY_LOOKUP_AD_OUTPUT_SET_ID));
		childNameToIndex.put("lookup_ad_output_set_def_by_lookup_ad_output_set_id", new Integer(LOOKUP_AD_OUTPUT_SET_DEF_BY_LOOKUP_AD_OUTPUT_SET_ID));
	}

	public static final String[]   PRIMARY_KEY = new String[]{"lookup_ad_output_set_id"};

	/**
	 * No alternate keys are declared, so getAK and getByAK have no valid index, and any akID
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[][] aks = new String[][]{};

	/**
	 * Order fixes the index each finder uses: getByAppModuleId takes entry 0 and
	 * getByLookupAttributeDomainId takes entry 1.
	 */
	public static final String[][] nonUniqueKeys = new String[][]{
			{"app_module_id"}, 
			{"lookup_attribute_domain_id"}, 
		};

	public static final String SORT_COLUMN = null;



	public LookupAdOutputSetFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);

	}

	/** {@inheritDoc} */
	public boolean useWeakRefs()
	{
		return true;
	}

	/**
	 * Go get an object by key value.
	 * @param id primary key of object
	 * @return new Object resulting from query on primary key, or null if not found
	 */
	public LookupAdOutputSet getById(String id)
	{

		// The id goes in a one-element value array so that it lines up with the single PRIMARY_KEY
		// column.
		return (LookupAdOutputSet)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}

	public LookupAdOutputSet getByAK(int akID, Object[] values)
	{

		// values must line up with the columns of aks[akID], but aks is empty here.
		return (LookupAdOutputSet)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new LookupAdOutputSet();
	}

	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new LookupAdOutputSet[num];
	}

	public LookupAdOutputSet[] getAll()
	{
		// Passes no key columns and no values, unlike the keyed finders, and casts the whole
		// answer to the array type.
		return (LookupAdOutputSet[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

	// Generated methods for finding by non-unique keys
	public  LookupAdOutputSet[] getByAppModuleId
		(String app_module_id )	throws MetaLoadRuntimeException
	{
		// Queries on nonUniqueKeys[0], the app_module_id column, with the one id as its value.
		LookupAdOutputSet[] ans = ( LookupAdOutputSet[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id });
		// A null result is replaced by a zero-length array, so callers can loop over the answer
		// without a null check.
		if  (ans == null)
		{
		    return new LookupAdOutputSet[0];
		}
 			return ans;
	}


	// Generated methods for finding by non-unique keys
	public  LookupAdOutputSet[] getByLookupAttributeDomainId
		(String lookup_attribute_domain_id )	throws MetaLoadRuntimeException
	{
		// Same pattern on nonUniqueKeys[1], the lookup_attribute_domain_id column.
		// LookupAttributeDomainBase calls this to load its output-set children.
		LookupAdOutputSet[] ans = ( LookupAdOutputSet[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {lookup_attribute_domain_id });
		if  (ans == null)
		{
		    return new LookupAdOutputSet[0];
		}
 			return ans;
	}



	/** {@inheritDoc} */
	public void convert(Object[] values)
	{
		// Positions 0, 1 and 2 hold the three id columns. Each one is replaced in place in the
		// caller's array by DBConvert.getGUIDasString.
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getGUIDasString(values[2]);
	}
}
