package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a BaseFactory implementation class for the attribute_domain
 * table.  It interfaces with the storage manager to provide data access to the AttributeDomain class.
 */
public class AttributeDomainFactoryBase extends BaseFactory
{

	//----------------------------------------------------------------------------
	//  Content Variables
	//----------------------------------------------------------------------------
	
	protected static Map colNameToIndex = new HashMap();
	/**
	 * Both maps are built in the static block below. colNameToIndex is created at its declaration,
	 * which runs before the block because static initializers run in textual order.
	 */
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	/**
	 * Row column indices 0 to 3. They must match the positions used by convert, by the row getters
	 * and by colNameToIndex.
	 */
	public static final int ATTRIBUTE_DOMAIN_ID = 0;
	public static final int ATTRIBUTE_DOMAIN_TYPE_ID = 1;
	public static final int ATTRIBUTE_DOMAIN_NAME = 2;
	public static final int APP_MODULE_ID = 3;
	/**
	 * Parent slot indices into parentObjs. This numbering is separate from the column indices
	 * above, and setup allocates exactly two slots.
	 */
	public static final int ATTRIBUTE_DOMAIN_TYPE_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	/**
	 * Child slot indices into childObjs, 0 to 8. Setup allocates nine slots, so a new child also
	 * needs a larger array there.
	 */
	public static final int BIO_ATTRIBUTE_BY_ATTRIBUTE_DOMAIN_ID = 0;
	public static final int BIO_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID = 1;
	public static final int INTERFACE_ATTRIBUTE_BY_ATTRIBUTE_DOMAIN_ID = 2;
	public static final int LOOKUP_AD_INPUT_BY_ATTRIBUTE_DOMAIN_ID = 3;
	public static final int LOOKUP_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID = 4;
	public static final int PROPERTY_VALUE_BY_OBJECT_ID = 5;
	public static final int REPORT_PARAMETER_BY_ATTRIBUTE_DOMAIN_ID = 6;
	public static final int SQL_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID = 7;
	public static final int VO_ATTRIBUTE_DETAIL_BY_ATTRIBUTE_DOMAIN_ID = 8;
	public static final String TABLE_NAME = "attribute_domain";
	public static final String[] PRIMARY_KEY ;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;

	static {
		colNameToIndex.put("attribute_domain_id", new Integer(ATTRIBUTE_DOMAIN_ID));
		colNameToIndex.put("attribute_domain_type_id", new Integer(ATTRIBUTE_DOMAIN_TYPE_ID));
		colNameToIndex.put("attribute_domain_name", new Integer(ATTRIBUTE_DOMAIN_NAME));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		parentNameToIndex = new HashMap();
		// Each parent entry holds three values in this order: the parentObjs slot, the row index
		// of the foreign key column, and the parent table name.
		parentNameToIndex.put("attribute_domain_type_id", new Object[]{new Integer(ATTRIBUTE_DOMAIN_TYPE_OBJ), new Integer(ATTRIBUTE_DOMAIN_TYPE_ID), "attribute_domain_type"});
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(AttributeDomainFactory.APP_MODULE_OBJ), new Integer(AttributeDomainFactory.APP_MODULE_ID), "app_module"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("bio_attribute_by_attribute_domain_id", new Integer(BIO_ATTRIBUTE_BY_ATTRIBUTE_DOMAIN_ID));
		childNameToIndex.put("bio_attribute_domain_by_attribute_domain_id", new Integer(BIO_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID));
		childNameToIndex.put("interface_attribute_by_attribute_domain_id", new Integer(INTERFACE_ATTRIBUTE_BY_ATTRIBUTE_DOMAIN_ID));
		childNameToIndex.put("lookup_ad_input_by_attribute_domain_id", new Integer(LOOKUP_AD_INPUT_BY_ATTRIBUTE_DOMAIN_ID));
		childNameToIndex.put("lookup_attribute_domain_by_attribute_domain_id", new Integer(LOOKUP_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID));
		childNameToIndex.put("property_value_by_object_id", new Integer(PROPERTY_VALUE_BY_OBJECT_ID));
		childNameToIndex.put("report_parameter_by_attribute_domain_id", new Integer(REPORT_PARAMETER_BY_ATTRIBUTE_DOMAIN_ID));
		childNameToIndex.put("sql_attribute_domain_by_attribute_domain_id", new Integer(SQL_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID));
		childNameToIndex.put("vo_attribute_detail_by_attribute_domain_id", new Integer(VO_ATTRIBUTE_DETAIL_BY_ATTRIBUTE_DOMAIN_ID));
		PRIMARY_KEY = new String[]{"attribute_domain_id"};
		// Alternate key 0 is attribute_domain_name, and getByAttributeDomainName hard-codes that
		// index.
		aks = new String[][]{
		new String[]{"attribute_domain_name"},
		};
		// Order matters here: getByAppModuleId uses index 0 and getByAttributeDomainTypeId uses
		// index 1.
		nonUniqueKeys = new String[][]{
		new String[]{"app_module_id"},
		new String[]{"attribute_domain_type_id"},
		};
		SORT_COLUMN = null;;
	}

	/**
	 * The only constructor.
	 * @param metaFactory a pointer to the meta factory instance.  This is used in initializing the
	 * BaseFactory object.
	 */
	public AttributeDomainFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	/**
	 * Gets the AttributeDomain object given its attribute_domain_name alternate key.
	 * @param attributeDomainName the name to match with.
	 * @return the matching AttributeDomain object
	 */
	public AttributeDomain getByAttributeDomainName(String attributeDomainName) throws MetaLoadRuntimeException
	{
		return getByAK(0, new Object[]{attributeDomainName});
	}

	/**
	 * usually overridden to return true when caches are used.
	 */
	public boolean useWeakRefs() 
	{
		return true;
	}
	
	/**
	 * Gets the AttributeDomain object given an AttributeDomain id.  This is a direct call
	 * to storage manager to get an instance.
	 */
	public AttributeDomain getById(String id)
	{
		// The primary key has one column, so the values array holds just the id.
		return (AttributeDomain) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}
	
	/**
	 * Gets the AttributeDomain object given an alternate key.  Because multiple alternate keys can be defined,
	 * this method requires an alternate key index to be passed in.
	 * @param akId > -1 && akId < aks.length;
	 * @param values values to match with the AK field names.  Must be in the order as the field names.
	 * @return the matching AttributeDomain object
	 * @exception when akId is out of range, this will throw an ArrayIndexOutOfBounds exception.
	 */
	public AttributeDomain getByAK(int akId, Object[] values) 
	{
		return (AttributeDomain) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akId], values);	
	}
	
	/**
	 * Gets a null object which still has a connection to the right factory.
	 * @return An AttributeDomain object with no fields set.
	 */
	public BaseMetaObject allocateEmpty()
	{
		return new AttributeDomain();
	}

	/**
	 * Gets an array of null objects, but in all cases should just return Array of AttributeDomain[]
	 * @return a dense array with the AttributeDomain objects
	 */
	public BaseMetaObject[] allocateEmptyArray(int numElements)
	{
		// Returns an AttributeDomain[], not a BaseMetaObject[], so callers such as
		// AttributeDomainTypeBase can cast the result to AttributeDomain[]. Size 0 gives the empty
		// child list those getters cache.
		return new AttributeDomain[numElements];
	}

	/**
	 * Gets every (or somewhat near every) element in this table.  It's use is recommended in instances
	 * like smaller lookup tables.
	 * @return a dense array with each AttributeDomain object
	 */
	public AttributeDomain[] getAll() 
	{
		return (AttributeDomain[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}


	/**
	 * Share  onloading meta data init.
	 * 
	 */
	public void init()
	{
		
	}


	/**
	 * Gets an array of AttributeDomain objects with the given appModuleId.
	 * @param appModuleId the objects to match with.
	 * @return a dense array with the AttributeDomain objects
	 */
	public AttributeDomain[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException
	{
		AttributeDomain[] ans = (AttributeDomain[])getMetaFactory().getStorageManager().queryMeta(
		TABLE_NAME,
		AttributeDomainFactory.nonUniqueKeys[0], 
		new Object[]{appModuleId}
		);
		// A null query result becomes a zero-length array, so callers can iterate without a null
		// check.
		if (ans == null)
		{
			return new AttributeDomain[0];
		}
		else 
		{
			return ans;
		}
	}


	/**
	 * Gets an array of AttributeDomain objects with the given attributeDomainTypeId.
	 * @param attributeDomainTypeId the objects to match with.
	 * @return a dense array with the AttributeDomain objects
	 */
	public AttributeDomain[] getByAttributeDomainTypeId(String attributeDomainTypeId) throws MetaLoadRuntimeException
	{
		AttributeDomain[] ans = (AttributeDomain[])getMetaFactory().getStorageManager().queryMeta(
		TABLE_NAME,
		AttributeDomainFactory.nonUniqueKeys[1], 
		new Object[]{attributeDomainTypeId}
		);
		// Same null-to-empty rule as getByAppModuleId.
		if (ans == null)
		{
			return new AttributeDomain[0];
		}
		else 
		{
			return ans;
		}
	}


	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getTableName()
	 */
	public String getTableName() 
	{
		return TABLE_NAME;
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getColNameToIndex()
	 */
	public Map getColNameToIndex() 
	{
		// Returns the shared static map itself, so a caller's changes affect every instance.
		return colNameToIndex;
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getChildNameToIndex()
	 */
	public Map getChildNameToIndex() 
	{
		return childNameToIndex;
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getParentNameToIndex()
	 */
	public Map getParentNameToIndex() 
	{
		return parentNameToIndex;
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getPK()
	 */
	public String[] getPK() 
	{
		return PRIMARY_KEY;
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getAK(int)
	 */
	public String[] getAK(int i) 
	{
		// aks has one entry, so any i other than 0 throws ArrayIndexOutOfBoundsException.
		return aks[i];
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getAKs()
	 */
	public String[][] getAKs() 
	{
		return aks;
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getNonUniqueKey(int)
	 */
	public String[] getNonUniqueKey(int i) 
	{
		// Valid i is 0 (app_module_id) or 1 (attribute_domain_type_id).
		return nonUniqueKeys[i];
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getNonUniqueKeys()
	 */
	public String[][] getNonUniqueKeys() 
	{
		return nonUniqueKeys;
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#getSortColumn()
	 */
	public String getSortColumn() 
	{
		return SORT_COLUMN;
	}

	/**
	 * Normalizes a raw database row in place, using the column indices above. The three id columns
	 * go through getGUIDasString and the name through getString, and the getters later cast these
	 * slots to String.
	 */
	public void convert(Object[] values) 
	{
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[ATTRIBUTE_DOMAIN_ID] = DBConvert.getGUIDasString(values[ATTRIBUTE_DOMAIN_ID]);
		values[ATTRIBUTE_DOMAIN_NAME] = DBConvert.getString(values[ATTRIBUTE_DOMAIN_NAME]);
		values[ATTRIBUTE_DOMAIN_TYPE_ID] = DBConvert.getGUIDasString(values[ATTRIBUTE_DOMAIN_TYPE_ID]);
	}
}
