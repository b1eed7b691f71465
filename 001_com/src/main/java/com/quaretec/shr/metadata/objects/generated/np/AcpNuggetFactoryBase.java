/*
 * Describes the acp_nugget table to the lazy metadata layer and answers lookups for AcpNugget
 * rows. Static tables fix each column's position in a row array, the parent and child link slots,
 * and the primary, alternate and non-unique key column sets. Every lookup hands the table name,
 * one of those key column arrays and matching values to the storage manager's queryMeta, then
 * casts the result. convert rewrites a raw row in place so that id columns become GUID strings,
 * masked_attribute an Integer and name a String. Lookups on a non-unique key return an empty array
 * rather than null.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpNuggetFactoryBase extends BaseFactory
{

	public static final String TABLE_NAME = "acp_nugget";


	public AcpNuggetFactoryBase(MetaFactory metaXXX)
	{
		super(metaXXX);
	}

	/** 
	 * Objects of this factory are managed through weak references.
	 */
	public boolean useWeakRefs() {
		return true;
	}

  
	public AcpNugget getByName(String name) throws MetaLoadRuntimeException {
		// Alternate key 0 is the {"name"} entry of aks, so reordering aks would change which
		// column this searches.
		return getByAK(0, new Object[]{ name });
  	}

	public String getTableName() 
	{
		return TABLE_NAME;
	}

	public Map getColNameToIndex() 
	{
		return colNameToIndex;
	}

	public Map getChildNameToIndex() 
	{
		return childNameToIndex;
	}
	
	public Map getParentNameToIndex() 
	{
		return parentNameToIndex;
	}

	public String[] getPK() 
	{ 
		return PRIMARY_KEY; 
	}

	public String[] getAK(int i)
	{ 
		// Only index 0 exists in aks here; any other index throws ArrayIndexOutOfBoundsException.
		return aks[i]; 
	}
		
	public String[][] getAKs() 
	{ 
		return aks; 
	}

	public String[] getNonUniqueKey(int i)
	{ 
		// Valid indices are 0 to 3, in the order app_module_id, bio_class_id, category_id,
		// perspective_id.
		return nonUniqueKeys[i]; 
	}

	public String[][] getNonUniqueKeys() 
	{ 
		return nonUniqueKeys; 
	}	

	public String getSortColumn() 
	{
		return SORT_COLUMN;
	}

	public AcpNugget getById(String id) 
	{
		// The one-column primary key lines up with the one-element value array, so id is matched
		// against acp_nugget_id.
		return (AcpNugget) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ id });
	}

	public AcpNugget getByAK(int akID, Object[] vals) 
	{
		// vals must hold one value per column of aks[akID], in the same order; for key 0 that is a
		// single name.
		return (AcpNugget) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], vals);
	}

	public BaseMetaObject allocateEmpty() 
	{
		return new AcpNugget(); 
	}

	public BaseMetaObject[] allocateEmptyArray(int size) 
	{
		return new AcpNugget[size]; 
	}

	public AcpNugget[] getAll()
	{
		// Passes no key columns and no values, asking for every row of the table rather than a
		// keyed match.
		return (AcpNugget[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {}


	/*
	 * The column index matrices
	 */
	protected static Map colNameToIndex = new HashMap();
	/**
	 * Keyed by child link name (child table plus its foreign-key column), valued by the child slot
	 * number.
	 */
	protected static Map childNameToIndex; //initialized below
	protected static Map parentNameToIndex;

    /**
     * Positions of each column in a row array; convert and colNameToIndex both rely on them, so
     * they must agree with the order of the values handed to convert.
     */
    public static final int ACP_NUGGET_ID = 0;
    public static final int NAME = 1;
    public static final int BIO_CLASS_ID = 2;
    public static final int PERSPECTIVE_ID = 3;
    public static final int MASKED_ATTRIBUTE = 4;
    public static final int CATEGORY_ID = 5;
    public static final int APP_MODULE_ID = 6;
    
    static
    {
        colNameToIndex.put("acp_nugget_id", new Integer(ACP_NUGGET_ID));
        colNameToIndex.put("name", new Integer(NAME));
        colNameToIndex.put("bio_class_id", new Integer(BIO_CLASS_ID));
        colNameToIndex.put("perspective_id", new Integer(PERSPECTIVE_ID));
        colNameToIndex.put("masked_attribute", new Integer(MASKED_ATTRIBUTE));
        colNameToIndex.put("category_id", new Integer(CATEGORY_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    public static final int CATEGORY_OBJ = 0;
    public static final int PERSPECTIVE_OBJ = 1;
    public static final int BIO_CLASS_OBJ = 2;
    public static final int APP_MODULE_OBJ = 3;
    
    static
    {
        parentNameToIndex = new HashMap();
        // Each value is {parent slot, foreign-key column position, parent table}; for category_id
        // that is slot 0, column 5, table "category".
        parentNameToIndex.put("category_id", new Object[]{ new Integer(0), new Integer(CATEGORY_ID), "category" });
        parentNameToIndex.put("perspective_id", new Object[]{ new Integer(1), new Integer(PERSPECTIVE_ID), "perspective" });
        parentNameToIndex.put("bio_class_id", new Object[]{ new Integer(2), new Integer(BIO_CLASS_ID), "bio_class" });
        parentNameToIndex.put("app_module_id", new Object[]{ new Integer(3), new Integer(APP_MODULE_ID), "app_module" });
    }

    /**
     * Child slot numbers; they equal the Integers stored in childNameToIndex below.
     */
    public static final int ACP_BIO_ATTRIBUTE_BINDING_BY_ACP_NUGGET_ID = 0;
    public static final int ACP_STEP_BY_ACP_NUGGET_ID = 1;
    public static final int LABEL_BY_OBJECT_ID = 2;
    
    static
    {
        childNameToIndex = new HashMap();
        childNameToIndex.put("acp_bio_attribute_binding_by_acp_nugget_id", new Integer(0));
        childNameToIndex.put("acp_step_by_acp_nugget_id", new Integer(1));
        childNameToIndex.put("label_by_object_id", new Integer(2));
    }
	
	// The primary key columns for a row. 
	public final static String[] PRIMARY_KEY =  
	{ 
		"acp_nugget_id" 		
	};

	// The alternate keys
	public final static String[][] aks = 
	{
		{ "name" }, 
	};

	// non unique keys
	public final static String[][] nonUniqueKeys = 
	{
		{ "app_module_id" }, 
		{ "bio_class_id" }, 
		{ "category_id" }, 
		{ "perspective_id" }, 
	};

	// The name of the column used for sorting
	public final static String SORT_COLUMN = null; 

	/**
	 * Works on vals in place and indexes it by the column constants, so vals needs at least seven
	 * entries laid out as above.
	 */
	public void convert(Object[] vals) 
	{
       
        vals[ACP_NUGGET_ID] = DBConvert.getGUIDasString(vals[ACP_NUGGET_ID]);
        //TODO: allow null as a value?
        vals[APP_MODULE_ID] = DBConvert.getGUIDasString(vals[APP_MODULE_ID]);
        vals[BIO_CLASS_ID] = DBConvert.getGUIDasString(vals[BIO_CLASS_ID]);
        vals[CATEGORY_ID] = DBConvert.getGUIDasString(vals[CATEGORY_ID]);
        // masked_attribute is the only column converted to Integer; the other id columns become
        // GUID strings.
        vals[MASKED_ATTRIBUTE] = DBConvert.getInteger(vals[MASKED_ATTRIBUTE]);
        vals[NAME] = DBConvert.getString(vals[NAME]);
        vals[PERSPECTIVE_ID] = DBConvert.getGUIDasString(vals[PERSPECTIVE_ID]);
	}

	// Lookups which work based on a field value
	
	public AcpNugget[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException
	{
		// Query the storage manager for the array
		AcpNugget[] ans = (AcpNugget[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {appModuleId});   
		// A null result from the storage manager becomes an empty array, so callers can iterate
		// without a null check.
		if (ans == null) {
		    return new AcpNugget[0];
		}
		return ans;	
	}

	/**
	 * Uses nonUniqueKeys[1], the bio_class_id entry; these lookups depend on that array's order.
	 */
	public AcpNugget[] getByBioClassId(String bioClassId) throws MetaLoadRuntimeException
	{
		// Query the storage manager for the array
		AcpNugget[] ans = (AcpNugget[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bioClassId});   
		if (ans == null) {
		    return new AcpNugget[0];
		}
		return ans;	
	}

	/**
	 * nonUniqueKeys[2] is category_id.
	 */
	public AcpNugget[] getByCategoryId(String categoryId) throws MetaLoadRuntimeException
	{
		// Query the storage manager for the array
		AcpNugget[] ans = (AcpNugget[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {categoryId});   
		if (ans == null) {
		    return new AcpNugget[0];
		}
		return ans;	
	}

	/**
	 * nonUniqueKeys[3] is perspective_id.
	 */
	public AcpNugget[] getByPerspectiveId(String perspectiveId) throws MetaLoadRuntimeException
	{
		// Query the storage manager for the array
		AcpNugget[] ans = (AcpNugget[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {perspectiveId});   
		if (ans == null) {
		    return new AcpNugget[0];
		}
		return ans;	
	}

}
