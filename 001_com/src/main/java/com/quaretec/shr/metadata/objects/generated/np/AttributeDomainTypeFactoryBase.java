package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a BaseFactory implementation class for the attribute_domain_type
 * table.  It interfaces with the storage manager to provide data access to the AttributeDomainType class.
 */
public class AttributeDomainTypeFactoryBase extends BaseFactory
{

	//----------------------------------------------------------------------------
	//  Content Variables
	//----------------------------------------------------------------------------
	
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	/**
	 * Row column indices 0 to 2. They must match the positions used by convert, by the row getters
	 * and by colNameToIndex.
	 */
	public static final int ATTRIBUTE_DOMAIN_TYPE_ID = 0;
	public static final int ATTRIBUTE_DOMAIN_TYPE_NAME = 1;
	public static final int APP_MODULE_ID = 2;
	/**
	 * Child slot indices into childObjs. Setup in AttributeDomainTypeBase allocates exactly two
	 * slots.
	 */
	public static final int ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_TYPE_ID = 0;
	public static final int PARAMETER_BY_OBJECT_ID = 1;
	public static final String TABLE_NAME = "attribute_domain_type";
	public static final String[] PRIMARY_KEY ;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;

	static {
		colNameToIndex.put("attribute_domain_type_id", new Integer(ATTRIBUTE_DOMAIN_TYPE_ID));
		colNameToIndex.put("attribute_domain_type_name", new Integer(ATTRIBUTE_DOMAIN_TYPE_NAME));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		// This table declares no parents, so the map is left empty rather than null.
		parentNameToIndex = new HashMap();
		childNameToIndex = new HashMap();
		childNameToIndex.put("attribute_domain_by_attribute_domain_type_id", new Integer(ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_TYPE_ID));
		childNameToIndex.put("parameter_by_object_id", new Integer(PARAMETER_BY_OBJECT_ID));
		PRIMARY_KEY = new String[]{"attribute_domain_type_id"};
		// Alternate key 0 is attribute_domain_type_name, the index getByAttributeDomainTypeName
		// passes to getByAK.
		aks = new String[][]{
		new String[]{"attribute_domain_type_name"},
		};
		// No non-unique keys are declared, so getNonUniqueKey throws
		// ArrayIndexOutOfBoundsException for every index.
		nonUniqueKeys = new String[][]{
		};
		SORT_COLUMN = null;;
	}

	/**
	 * The only constructor.
	 * @param metaFactory a pointer to the meta factory instance.  This is used in initializing the
	 * BaseFactory object.
	 */
	public AttributeDomainTypeFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	/**
	 * Gets the AttributeDomainType object given its attribute_domain_type_name alternate key.
	 * @param attributeDomainTypeName the name to match with.
	 * @return the matching AttributeDomainType object
	 */
	public AttributeDomainType getByAttributeDomainTypeName(String attributeDomainTypeName) throws MetaLoadRuntimeException
	{
		return getByAK(0, new Object[]{attributeDomainTypeName});
	}

	/**
	 * usually overridden to return true when caches are used.
	 */
	public boolean useWeakRefs() 
	{
		return true;
	}
	
	/**
	 * Gets the AttributeDomainType object given an AttributeDomainType id.  This is a direct call
	 * to storage manager to get an instance.
	 */
	public AttributeDomainType getById(String id)
	{
		return (AttributeDomainType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}
	
	/**
	 * Gets the AttributeDomainType object given an alternate key.  Because multiple alternate keys can be defined,
	 * this method requires an alternate key index to be passed in.
	 * @param akId > -1 && akId < aks.length;
	 * @param values values to match with the AK field names.  Must be in the order as the field names.
	 * @return the matching AttributeDomainType object
	 * @exception when akId is out of range, this will throw an ArrayIndexOutOfBounds exception.
	 */
	public AttributeDomainType getByAK(int akId, Object[] values) 
	{
		return (AttributeDomainType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akId], values);	
	}
	
	/**
	 * Gets a null object which still has a connection to the right factory.
	 * @return An AttributeDomainType object with no fields set.
	 */
	public BaseMetaObject allocateEmpty()
	{
		return new AttributeDomainType();
	}

	/**
	 * Gets an array of null objects, but in all cases should just return Array of AttributeDomainType[]
	 * @return a dense array with the AttributeDomainType objects
	 */
	public BaseMetaObject[] allocateEmptyArray(int numElements)
	{
		// Must build an AttributeDomainType[] so callers can cast the result to that type.
		return new AttributeDomainType[numElements];
	}

	/**
	 * Gets every (or somewhat near every) element in this table.  It's use is recommended in instances
	 * like smaller lookup tables.
	 * @return a dense array with each AttributeDomainType object
	 */
	public AttributeDomainType[] getAll() 
	{
		return (AttributeDomainType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}


	/**
	 * Share  onloading meta data init.
	 * 
	 */
	public void init()
	{
		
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
	 * Normalizes a raw row in place. The id goes through getGUIDasString, while app_module_id and
	 * the name go through getString.
	 */
	public void convert(Object[] values) 
	{
		values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
		values[ATTRIBUTE_DOMAIN_TYPE_ID] = DBConvert.getGUIDasString(values[ATTRIBUTE_DOMAIN_TYPE_ID]);
		values[ATTRIBUTE_DOMAIN_TYPE_NAME] = DBConvert.getString(values[ATTRIBUTE_DOMAIN_TYPE_NAME]);
	}
}
