/*
 * Describes the two-column vo_type_lookup table to the lazy metadata loader and queries it through
 * the MetaFactory's storage manager. Row slot 0 holds the vo_type primary key and slot 1 the
 * app_module_id foreign key, whose AppModule parent VoTypeLookupBase caches in parentObjs[0].
 * convert makes both slots Strings for the casts in that class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class VoTypeLookupFactoryBase extends BaseFactory
{

    public static final String TABLE_NAME = "vo_type_lookup";


	public String getTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * Return the values of colNameToIndex.
	 */
	public Map getColNameToIndex()
	{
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
    protected static Map parentNameToIndex;

    public static final int VO_TYPE = 0;
    public static final int APP_MODULE_ID = 1;

    // For VoTypeLookup
    public static final int APP_MODULE_OBJ = 0;
    /**
     * Indexes childObjs, not parentObjs, so sharing the value 0 with APP_MODULE_OBJ does not
     * clash; VoTypeLookupBase.setup allocates one child slot for it.
     */
    public static final int VALUE_OBJECT_BY_VO_TYPE = 0;

    static
    {
        colNameToIndex.put("vo_type", new Integer(VO_TYPE));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        parentNameToIndex = new HashMap();
        // Entry {parentObjs slot 0, row index 1, referenced table name}, matching getAppModule in
        // VoTypeLookupBase, which reads row[1] and caches in parentObjs[0].
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        childNameToIndex = new HashMap();
        childNameToIndex.put("value_object_by_vo_type", new Integer(VALUE_OBJECT_BY_VO_TYPE));
    }

    public VoTypeLookupFactoryBase(MetaFactory metaFactory)
    {
    	super(metaFactory);
    }


    public boolean useWeakRefs()
    {
        return true;
    }
    
    public VoTypeLookup getById(String id)
    {

        return (VoTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  PRIMARY_KEY,  
            new Object[] {id});
    }

    public VoTypeLookup getByAK(int akID, Object[] values)
    {
        // aks is empty, so any akID throws ArrayIndexOutOfBoundsException before the query is
        // made.
        return (VoTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }


    /**
     * The lookup value is its own primary key: getById matches vo_type, which VoTypeLookupBase
     * returns from both getID and getVoType.
     */
    public static final String[] PRIMARY_KEY = new String[] {"vo_type"};

    public static final String[][] aks = {
       
    };
    public static final String[][] nonUniqueKeys = {
        new String[] {"app_module_id"}, 
    };
    
    public BaseMetaObject allocateEmpty()
    {
    	return new VoTypeLookup();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
    	return new VoTypeLookup[size];
    }

	public VoTypeLookup[] getAll()
	{
		return (VoTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
	}

public VoTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
    VoTypeLookup[] ans= (VoTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[0],
        new Object[]
        {
        app_module_id}
        );

    // A null result becomes an empty array, so this method returns an array whenever the query
    // does not throw.
    if (ans == null) ans = new VoTypeLookup[0];
    return ans;
    }

public void convert(Object[] row)
{
    // Both slots become Strings through getGUIDasString, matching the String casts in getID,
    // getVoType and getAppModule of VoTypeLookupBase.
    row[1] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[1]);
    row[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[0]);
}

public static final String SORT_COLUMN = null;

}
