package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for managing a collection of {@link ScreenflowStep ScreenflowSteps}.
 */
public class ScreenflowStepFactoryBase extends BaseFactory
{
	// Find table name 
	public static final String TABLE_NAME = "screenflow_step";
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
		// These indexes must match the column constants below, the row positions in convert and
		// the row[] reads in ScreenflowStepBase.
		colNameToIndex.put("screenflow_step_id", new Integer(0));
		colNameToIndex.put("ui_handler_id", new Integer(1));
		colNameToIndex.put("screenflow_step_name", new Integer(2));
		colNameToIndex.put("screenflow_id", new Integer(3));
		colNameToIndex.put("masked_attributes", new Integer(4));
		colNameToIndex.put("x_pos", new Integer(5));
		colNameToIndex.put("y_pos", new Integer(6));
		colNameToIndex.put("app_module_id", new Integer(7));
		// The constants used in this block are compile-time constants, so their values are set
		// even though they are declared later.
		parentNameToIndex = new HashMap();
		// Each entry is {parent object slot, column index, parent table name}; e.g. ui_handler_id
		// gives slot 0, column 1, table ui_handler.
		parentNameToIndex.put("ui_handler_id", new Object[] {new Integer(ScreenflowStepFactoryBase.UI_HANDLER_OBJ), new Integer(1), "ui_handler"});
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(ScreenflowStepFactoryBase.APP_MODULE_OBJ), new Integer(7), "app_module"});
		parentNameToIndex.put("screenflow_id", new Object[] {new Integer(ScreenflowStepFactoryBase.SCREENFLOW_OBJ), new Integer(3), "screenflow"});
		// Child indexes 0 to 2 must fit the three-slot childObjs array that
		// ScreenflowStepBase.setup allocates.
		childNameToIndex = new HashMap();
		childNameToIndex.put("screenflow_by_start_step_id", new Integer(ScreenflowStepFactoryBase.SCREENFLOW_BY_START_STEP_ID));
		childNameToIndex.put("screenflow_link_by_end_step_id", new Integer(ScreenflowStepFactoryBase.SCREENFLOW_LINK_BY_END_STEP_ID));
		childNameToIndex.put("screenflow_link_by_begin_step_id", new Integer(ScreenflowStepFactoryBase.SCREENFLOW_LINK_BY_BEGIN_STEP_ID));
		
	}

	// Contains index for specific columns.
	public static final int SCREENFLOW_STEP_ID = 0;
	public static final int UI_HANDLER_ID = 1;
	public static final int SCREENFLOW_STEP_NAME = 2;
	public static final int SCREENFLOW_ID = 3;
	public static final int MASKED_ATTRIBUTES = 4;
	public static final int X_POS = 5;
	public static final int Y_POS = 6;
	public static final int APP_MODULE_ID = 7;
	/**
	 * Parent slot numbers are separate from column numbers: APP_MODULE_OBJ is 1 while
	 * APP_MODULE_ID is 7.
	 */
	public static final int UI_HANDLER_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	public static final int SCREENFLOW_OBJ = 2;
	/**
	 * Child slot numbers reuse 0 to 2 because childObjs is a separate array from parentObjs.
	 */
	public static final int SCREENFLOW_BY_START_STEP_ID = 0;
	public static final int SCREENFLOW_LINK_BY_END_STEP_ID = 1;
	public static final int SCREENFLOW_LINK_BY_BEGIN_STEP_ID = 2;

	public static final String[] PRIMARY_KEY = new String[] {"screenflow_step_id"};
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
	 * The getBy* methods read this by position: 0 app_module_id, 1 screenflow_id, 2 ui_handler_id.
	 * Reordering changes which column each one queries.
	 */
	public static final String[][] nonUniqueKeys = new String[][] {{"app_module_id"}, {"screenflow_id"}, {"ui_handler_id"}};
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
	public ScreenflowStepFactoryBase(MetaFactory metaFactory)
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
	public ScreenflowStep getById(String pk)
	{
		return (ScreenflowStep)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {pk});
	}
	
	/**
	 * retrieve object by alternate key.
	 */
	public ScreenflowStep getByAK(int akID, Object[] values)
	{
		return (ScreenflowStep)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}
	
	/**
	 * allocate one empty object.
	 */
	public BaseMetaObject allocateEmpty()
	{
		return new ScreenflowStep();
	}
	
	/**
	 * allocate an array of empty objects
	 */
	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new ScreenflowStep[size];
	}
	
	/**
	 * retrieve all object from this factory.
	 */
	public ScreenflowStep[] getAll()
	{
		return (ScreenflowStep[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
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
	 * @return The ScreenflowSteps found, never null
	 * @throws MetaLoadRuntimeException Thrown on error in fetching object from DB
	 */
	public ScreenflowStep[] getByAppModuleId(String guid) 
		throws MetaLoadRuntimeException
	{
		// A null query result becomes an empty array, so callers never receive null; the other
		// getBy* methods do the same.
		ScreenflowStep[] ans = (ScreenflowStep[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {guid});
		if (ans==null)
			return new ScreenflowStep[0];
		return ans;
	}
	/**
	 * Gets a forward navigation by a not unique FK id
	 *
	 * @param guid Foreign Key ID of the DataObject
	 * @return The ScreenflowSteps found, never null
	 * @throws MetaLoadRuntimeException Thrown on error in fetching object from DB
	 */
	public ScreenflowStep[] getByScreenflowId(String guid) 
		throws MetaLoadRuntimeException
	{
		ScreenflowStep[] ans = (ScreenflowStep[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {guid});
		if (ans==null)
			return new ScreenflowStep[0];
		return ans;
	}
	/**
	 * Gets a forward navigation by a not unique FK id
	 *
	 * @param guid Foreign Key ID of the DataObject
	 * @return The ScreenflowSteps found, never null
	 * @throws MetaLoadRuntimeException Thrown on error in fetching object from DB
	 */
	public ScreenflowStep[] getByUiHandlerId(String guid) 
		throws MetaLoadRuntimeException
	{
		ScreenflowStep[] ans = (ScreenflowStep[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {guid});
		if (ans==null)
			return new ScreenflowStep[0];
		return ans;
	}
	
	/**
	 * Converts the row values into the right data types.
	 */
	public void convert(Object[] row)
	{
		// Each statement converts only its own slot, so the order does not matter. Columns 4 to 6
		// become Integers, the type that getMaskedAttributes, getXPos and getYPos cast to.
		row[7] = DBConvert.getGUIDasString(row[7]);
		row[4] = DBConvert.getInteger(row[4]);
		row[3] = DBConvert.getGUIDasString(row[3]);
		row[0] = DBConvert.getGUIDasString(row[0]);
		row[2] = DBConvert.getString(row[2]);
		row[1] = DBConvert.getGUIDasString(row[1]);
		row[5] = DBConvert.getInteger(row[5]);
		row[6] = DBConvert.getInteger(row[6]);
		
	}
}
