package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for managing a collection of {@link ScreenflowLink ScreenflowLinks}.
 */
public class ScreenflowLinkFactoryBase extends BaseFactory
{
	// Find table name 
	public static final String TABLE_NAME = "screenflow_link";
	public String getTableName()
	{
		return TABLE_NAME;
	}
	
	// Find mapping between column name and its index.
	protected static Map colNameToIndex = new HashMap();
	public Map getColNameToIndex()
	{
		return colNameToIndex;
			
	}
	
	// Find mapping between child name and its index.
	protected static Map childNameToIndex;
	public Map getChildNameToIndex()
	{
		return childNameToIndex;
	}
	
	protected static Map parentNameToIndex;
	public Map getParentNameToIndex()
	{
		return parentNameToIndex;
	}
	
	// Sets up static variables
	static
	{
		// These indexes must match the column constants below and the row positions used in
		// convert.
		colNameToIndex.put("screenflow_link_id", new Integer(0));
		colNameToIndex.put("link_name", new Integer(1));
		colNameToIndex.put("begin_step_id", new Integer(2));
		colNameToIndex.put("end_step_id", new Integer(3));
		colNameToIndex.put("navigation_id", new Integer(4));
		colNameToIndex.put("screenflow_id", new Integer(5));
		colNameToIndex.put("app_module_id", new Integer(6));
		// The *_OBJ constants used in this block are compile-time constants, so their values are
		// already set here even though they are declared further down.
		parentNameToIndex = new HashMap();
		// Each entry is {parent object slot, column index, parent table name}; e.g. end_step_id
		// gives slot 2, column 3, table screenflow_step. Slot and column must agree with the *_OBJ
		// and column constants below.
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(ScreenflowLinkFactoryBase.APP_MODULE_OBJ), new Integer(6), "app_module"});
		parentNameToIndex.put("navigation_id", new Object[] {new Integer(ScreenflowLinkFactoryBase.NAVIGATION_OBJ), new Integer(4), "navigation"});
		// Begin and end step both point at the screenflow_step table and differ only by slot and
		// column.
		parentNameToIndex.put("end_step_id", new Object[] {new Integer(ScreenflowLinkFactoryBase.END_STEP_OBJ), new Integer(3), ScreenflowStepFactoryBase.TABLE_NAME});
		parentNameToIndex.put("begin_step_id", new Object[] {new Integer(ScreenflowLinkFactoryBase.BEGIN_STEP_OBJ), new Integer(2), ScreenflowStepFactoryBase.TABLE_NAME});
		parentNameToIndex.put("screenflow_id", new Object[] {new Integer(ScreenflowLinkFactoryBase.SCREENFLOW_OBJ), new Integer(5), "screenflow"});
		// A link has no child collections, so this map stays empty.
		childNameToIndex = new HashMap();
		
	}

	// Contains index for specific columns.
	public static final int SCREENFLOW_LINK_ID = 0;
	public static final int LINK_NAME = 1;
	public static final int BEGIN_STEP_ID = 2;
	public static final int END_STEP_ID = 3;
	public static final int NAVIGATION_ID = 4;
	public static final int SCREENFLOW_ID = 5;
	public static final int APP_MODULE_ID = 6;
	/**
	 * Parent object slots are numbered separately from column indexes: END_STEP_OBJ is 2 while
	 * END_STEP_ID is 3.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int NAVIGATION_OBJ = 1;
	public static final int END_STEP_OBJ = 2;
	public static final int BEGIN_STEP_OBJ = 3;
	public static final int SCREENFLOW_OBJ = 4;

	public static final String[] PRIMARY_KEY = new String[] {"screenflow_link_id"};
	public String[] getPK()
	{
		return PRIMARY_KEY;
	}
	
	/**
	 * No alternate keys are defined, so any index passed to getAK or getByAK is out of range.
	 */
	public static final String[][] aks = new String[][] {
};
	public String[] getAK(int i)
	{
		return aks[i];
	}
	public String[][] getAKs()
	{
		return aks;
	}
	
	/**
	 * The getBy* methods read this by position (0 app_module_id, 1 begin_step_id, 2 end_step_id, 3
	 * navigation_id, 4 screenflow_id), so reordering entries changes which column each method
	 * queries.
	 */
	public static final String[][] nonUniqueKeys = new String[][] {{"app_module_id"}, {"begin_step_id"}, {"end_step_id"}, {"navigation_id"}, {"screenflow_id"}};
	public String[] getNonUniqueKey(int i)
	{
		return nonUniqueKeys[i];
	}
	public String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}

	public static final String SORT_COLUMN = null;
	public String getSortColumn() {return SORT_COLUMN;}

	/**
	 * Constructor
	 */	
	public ScreenflowLinkFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	public boolean useWeakRefs()
	{
		return true;
	}
	
	/** 
	 * retrieve object by its primary key.
	 */
	public ScreenflowLink getById(String pk)
	{
		// The primary key is a single column, so the lookup takes exactly one value.
		return (ScreenflowLink)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {pk});
	}
	
	/**
	 * retrieve object by alternate key.
	 */
	public ScreenflowLink getByAK(int akID, Object[] values)
	{
		return (ScreenflowLink)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}
	
	/**
	 * allocate one empty object.
	 */
	public BaseMetaObject allocateEmpty()
	{
		return new ScreenflowLink();
	}
	
	/**
	 * allocate an array of empty objects
	 */
	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new ScreenflowLink[size];
	}
	
	/**
	 * retrieve all object from this factory.
	 */
	public ScreenflowLink[] getAll()
	{
		return (ScreenflowLink[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	
	
	/**
	 * Initialization hook; does nothing here.
	 */
	public void init() 
	{
	}
	
	/**
	 * Gets a forward navigation by a not unique FK id
	 *
	 * @param guid Foreign Key ID of the DataObject
	 * @return The ScreenflowLinks found, never null
	 * @throws MetaLoadRuntimeException Thrown on error in fetching object from DB
	 */
	public ScreenflowLink[] getByAppModuleId(String guid) 
		throws MetaLoadRuntimeException
	{
		// A null query result becomes an empty array, so callers can loop without a null check;
		// the other getBy* methods do the same.
		ScreenflowLink[] ans = (ScreenflowLink[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {guid});
		if (ans==null)
			return new ScreenflowLink[0];
		return ans;
	}
	/**
	 * Gets a forward navigation by a not unique FK id
	 *
	 * @param guid Foreign Key ID of the DataObject
	 * @return The ScreenflowLinks found, never null
	 * @throws MetaLoadRuntimeException Thrown on error in fetching object from DB
	 */
	public ScreenflowLink[] getByBeginStepId(String guid) 
		throws MetaLoadRuntimeException
	{
		ScreenflowLink[] ans = (ScreenflowLink[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {guid});
		if (ans==null)
			return new ScreenflowLink[0];
		return ans;
	}
	/**
	 * Gets a forward navigation by a not unique FK id
	 *
	 * @param guid Foreign Key ID of the DataObject
	 * @return The ScreenflowLinks found, never null
	 * @throws MetaLoadRuntimeException Thrown on error in fetching object from DB
	 */
	public ScreenflowLink[] getByEndStepId(String guid) 
		throws MetaLoadRuntimeException
	{
		ScreenflowLink[] ans = (ScreenflowLink[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {guid});
		if (ans==null)
			return new ScreenflowLink[0];
		return ans;
	}
	/**
	 * Gets a forward navigation by a not unique FK id
	 *
	 * @param guid Foreign Key ID of the DataObject
	 * @return The ScreenflowLinks found, never null
	 * @throws MetaLoadRuntimeException Thrown on error in fetching object from DB
	 */
	public ScreenflowLink[] getByNavigationId(String guid) 
		throws MetaLoadRuntimeException
	{
		ScreenflowLink[] ans = (ScreenflowLink[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {guid});
		if (ans==null)
			return new ScreenflowLink[0];
		return ans;
	}
	/**
	 * Gets a forward navigation by a not unique FK id
	 *
	 * @param guid Foreign Key ID of the DataObject
	 * @return The ScreenflowLinks found, never null
	 * @throws MetaLoadRuntimeException Thrown on error in fetching object from DB
	 */
	public ScreenflowLink[] getByScreenflowId(String guid) 
		throws MetaLoadRuntimeException
	{
		ScreenflowLink[] ans = (ScreenflowLink[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] {guid});
		if (ans==null)
			return new ScreenflowLink[0];
		return ans;
	}
	
	/**
	 * Converts the row values into the right data types.
	 */
	public void convert(Object[] row)
	{
		// Each statement converts only its own slot, so the order does not matter. Column 1
		// (link_name) is plain text; every other column is a GUID turned into a string.
		row[6] = DBConvert.getGUIDasString(row[6]);
		row[2] = DBConvert.getGUIDasString(row[2]);
		row[3] = DBConvert.getGUIDasString(row[3]);
		row[1] = DBConvert.getString(row[1]);
		row[4] = DBConvert.getGUIDasString(row[4]);
		row[5] = DBConvert.getGUIDasString(row[5]);
		row[0] = DBConvert.getGUIDasString(row[0]);
		
	}
}
