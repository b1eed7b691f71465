/*
 * Describes the vo_attribute_detail table to the lazy metadata loader and runs its queries through
 * the MetaFactory's storage manager. The int constants are a shared contract with
 * VoAttributeDetailBase, whose getters read row[...] and parentObjs[...] at the same numbers, and
 * the static maps tie column names to those slots. Lookups go by the primary key, by alternate
 * keys (none are declared) or by one of seven single-column non-unique keys. convert turns raw
 * column values into the String and Boolean types those getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class VoAttributeDetailFactoryBase extends BaseFactory
{

    public static final String TABLE_NAME = "vo_attribute_detail";


	public String getTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * Return the values of colNameToIndex.
	 */
	public Map getColNameToIndex()
	{
		// Returns the shared static map itself, so a caller that modifies it changes the mapping
		// for every instance of this factory.
		return colNameToIndex;
	}
	
	/**
	 * Return the values of childNameToIndex.
	 */
	public Map getChildNameToIndex()
	{
		return childNameToIndex;
	}
	
	/**
	 * Return the values of parentNameToIndex.
	 */
	public Map getParentNameToIndex()
	{
		return parentNameToIndex;
	}

	/**
	 * Return the primary key.
	 */		
	public String[] getPK()
	{
		return PRIMARY_KEY;
	}

	/**
	 * Return the specific alternate key.
	 */		
	public String[] getAK(int i) 
	{
		return aks[i];
	}

	/**
	 * Return all alternate keys.
	 */
	public String[][] getAKs()
	{
		return aks;
	}
	
	/**
	 * Return the specific non-unique key.
	 */		
	public String[] getNonUniqueKey(int i) 
	{
		return nonUniqueKeys[i];
	}

	/**
	 * Return all non-unique keys.
	 */
	public String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}

	/*
	 * Return the sort column.
	 */
	public String getSortColumn()
	{
		return SORT_COLUMN;
	}

    // Column name to column index
    protected static Map colNameToIndex  = new HashMap();
    protected static Map childNameToIndex;
    /**
     * Maps a foreign-key column name to {parentObjs slot, row index of that column, referenced
     * table name}, filled in the static block.
     */
    protected static Map parentNameToIndex;

    /**
     * Row indexes: each value is a position in the Object[] row passed to setup and convert, e.g.
     * APP_MODULE_ID = 10 is the row[10] read by getAppModule in VoAttributeDetailBase, so
     * renumbering needs the same change in those hard-coded indexes.
     */
    public static final int VO_ATTRIBUTE_DETAIL_ID = 0;
    public static final int VALUE_OBJECT_ATTRIBUTE_ID = 1;
    public static final int VOA_DATA_TYPE = 2;
    public static final int VO_ATTRIBUTE_OBJECT_ID = 3;
    public static final int VO_ATTRIBUTE_OBJECT_TYPE_ID = 4;
    public static final int ATTRIBUTE_DOMAIN_ID = 5;
    public static final int CURRENCY_LOCALE_ID = 6;
    public static final int TIMEZONE_ID = 7;
    public static final int DEFAULT_VALUE_ID = 8;
    public static final int ARRAY_FLAG = 9;
    public static final int APP_MODULE_ID = 10;

    // For VoAttributeDetail
    public static final int TIMEZONE_OBJ = 0;
    /**
     * The OBJ constants, starting with TIMEZONE_OBJ = 0 above, index parentObjs rather than the
     * row and run 0..6, matching the seven slots allocated in VoAttributeDetailBase.setup.
     */
    public static final int DEFAULT_VALUE_OBJ = 1;
    public static final int VOA_DATA_TYPE_OBJ = 2;
    public static final int VALUE_OBJECT_ATTRIBUTE_OBJ = 3;
    public static final int CURRENCY_LOCALE_OBJ = 4;
    public static final int ATTRIBUTE_DOMAIN_OBJ = 5;
    public static final int APP_MODULE_OBJ = 6;

    /**
     * Runs once at class load; colNameToIndex already exists because its field initializer comes
     * earlier in source order, while the other two maps are created here.
     */
    static
    {
        colNameToIndex.put("vo_attribute_detail_id", new Integer(VO_ATTRIBUTE_DETAIL_ID));
        colNameToIndex.put("value_object_attribute_id", new Integer(VALUE_OBJECT_ATTRIBUTE_ID));
        colNameToIndex.put("voa_data_type", new Integer(VOA_DATA_TYPE));
        colNameToIndex.put("vo_attribute_object_id", new Integer(VO_ATTRIBUTE_OBJECT_ID));
        colNameToIndex.put("vo_attribute_object_type_id", new Integer(VO_ATTRIBUTE_OBJECT_TYPE_ID));
        colNameToIndex.put("attribute_domain_id", new Integer(ATTRIBUTE_DOMAIN_ID));
        colNameToIndex.put("currency_locale_id", new Integer(CURRENCY_LOCALE_ID));
        colNameToIndex.put("timezone_id", new Integer(TIMEZONE_ID));
        colNameToIndex.put("default_value_id", new Integer(DEFAULT_VALUE_ID));
        colNameToIndex.put("array_flag", new Integer(ARRAY_FLAG));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        parentNameToIndex = new HashMap();
        // Example: timezone_id maps to {0, 7, timezone}, so the parent is cached in parentObjs[0]
        // and its key read from row[7], the same pair getTimezone in VoAttributeDetailBase uses.
        parentNameToIndex.put("timezone_id", new Object[] {new Integer(TIMEZONE_OBJ), new Integer(TIMEZONE_ID), "timezone"});
        parentNameToIndex.put("default_value_id", new Object[] {new Integer(DEFAULT_VALUE_OBJ), new Integer(DEFAULT_VALUE_ID), "default_value"});
        parentNameToIndex.put("voa_data_type", new Object[] {new Integer(VOA_DATA_TYPE_OBJ), new Integer(VOA_DATA_TYPE), "voa_data_type_lookup"});
        parentNameToIndex.put("value_object_attribute_id", new Object[] {new Integer(VALUE_OBJECT_ATTRIBUTE_OBJ), new Integer(VALUE_OBJECT_ATTRIBUTE_ID), "value_object_attribute"});
        parentNameToIndex.put("currency_locale_id", new Object[] {new Integer(CURRENCY_LOCALE_OBJ), new Integer(CURRENCY_LOCALE_ID), "locale"});
        parentNameToIndex.put("attribute_domain_id", new Object[] {new Integer(ATTRIBUTE_DOMAIN_OBJ), new Integer(ATTRIBUTE_DOMAIN_ID), "attribute_domain"});
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        // Created but given no entries, so every get on it returns null.
        childNameToIndex = new HashMap();
    }

    public VoAttributeDetailFactoryBase(MetaFactory metaFactory)
    {
    	super(metaFactory);
    }


    /**
     * Returning true pairs with the parent getters in VoAttributeDetailBase, which accept a cached
     * parent held as a WeakReference and fetch it again through getById once the reference has
     * been cleared.
     */
    public boolean useWeakRefs()
    {
        return true;
    }
    
    public VoAttributeDetail getById(String id)
    {

        // Matches the single primary-key column against the one id value; a null result passes
        // through the cast as null.
        return (VoAttributeDetail) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  PRIMARY_KEY,  
            new Object[] {id});
    }

    public VoAttributeDetail getByAK(int akID, Object[] values)
    {
        // aks is empty, so every akID throws ArrayIndexOutOfBoundsException before the storage
        // manager is reached.
        return (VoAttributeDetail) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }


    public static final String[] PRIMARY_KEY = new String[] {"vo_attribute_detail_id"};

    public static final String[][] aks = {
       
    };
    /**
     * Order is a contract: each getBy method reads a fixed position, e.g. getByTimezoneId uses
     * nonUniqueKeys[4] = {timezone_id}, so inserting or reordering entries retargets those
     * queries.
     */
    public static final String[][] nonUniqueKeys = {
        new String[] {"app_module_id"}, 
        new String[] {"attribute_domain_id"}, 
        new String[] {"currency_locale_id"}, 
        new String[] {"default_value_id"}, 
        new String[] {"timezone_id"}, 
        new String[] {"value_object_attribute_id"}, 
        new String[] {"voa_data_type"}, 
    };
    
    public BaseMetaObject allocateEmpty()
    {
    	// The blank object has no row until setup in VoAttributeDetailBase supplies the values and
    	// sizes parentObjs to 7 and childObjs to 1.
    	return new VoAttributeDetail();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
    	// The runtime array type matters: getAll and the getBy methods cast results to
    	// VoAttributeDetail[], which succeeds only for an array created as this type or a subtype.
    	return new VoAttributeDetail[size];
    }

	public VoAttributeDetail[] getAll()
	{
		// Passes null for both key columns and values; unlike the getBy methods, a null result is
		// returned as is, not replaced by an empty array.
		return (VoAttributeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

public VoAttributeDetail[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
    VoAttributeDetail[] ans= (VoAttributeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[0],
        new Object[]
        {
        app_module_id}
        );

    // A null query result becomes an empty array so callers can iterate without a null check;
    // every getBy method below ends the same way.
    if (ans == null) ans = new VoAttributeDetail[0];
    return ans;
    }

public VoAttributeDetail[] getByAttributeDomainId(String attribute_domain_id) throws MetaLoadRuntimeException
    {
    VoAttributeDetail[] ans= (VoAttributeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[1],
        new Object[]
        {
        attribute_domain_id}
        );

    if (ans == null) ans = new VoAttributeDetail[0];
    return ans;
    }

public VoAttributeDetail[] getByCurrencyLocaleId(String currency_locale_id) throws MetaLoadRuntimeException
    {
    VoAttributeDetail[] ans= (VoAttributeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[2],
        new Object[]
        {
        currency_locale_id}
        );

    if (ans == null) ans = new VoAttributeDetail[0];
    return ans;
    }

public VoAttributeDetail[] getByDefaultValueId(String default_value_id) throws MetaLoadRuntimeException
    {
    VoAttributeDetail[] ans= (VoAttributeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[3],
        new Object[]
        {
        default_value_id}
        );

    if (ans == null) ans = new VoAttributeDetail[0];
    return ans;
    }

public VoAttributeDetail[] getByTimezoneId(String timezone_id) throws MetaLoadRuntimeException
    {
    VoAttributeDetail[] ans= (VoAttributeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[4],
        new Object[]
        {
        timezone_id}
        );

    if (ans == null) ans = new VoAttributeDetail[0];
    return ans;
    }

public VoAttributeDetail[] getByValueObjectAttributeId(String value_object_attribute_id) throws MetaLoadRuntimeException
    {
    VoAttributeDetail[] ans= (VoAttributeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[5],
        new Object[]
        {
        value_object_attribute_id}
        );

    if (ans == null) ans = new VoAttributeDetail[0];
    return ans;
    }

public VoAttributeDetail[] getByVoaDataType(String voa_data_type) throws MetaLoadRuntimeException
    {
    VoAttributeDetail[] ans= (VoAttributeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[6],
        new Object[]
        {
        voa_data_type}
        );

    if (ans == null) ans = new VoAttributeDetail[0];
    return ans;
    }

/**
 * Rewrites the row in place so the casts in VoAttributeDetailBase hold: key and foreign-key slots
 * become Strings for the getById(String) lookups, row[9] the Boolean read by getArrayFlag, and
 * row[3] and row[4] go through getString. Each statement touches only its own slot, so their order
 * does not matter.
 */
public void convert(Object[] row)
{
    row[10] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[10]);
    row[9] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(row[9]);
    row[5] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[5]);
    row[6] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[6]);
    row[8] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[8]);
    row[7] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[7]);
    row[1] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[1]);
    row[2] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[2]);
    row[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[0]);
    row[3] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[3]);
    row[4] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[4]);
}

public static final String SORT_COLUMN = null;

}
