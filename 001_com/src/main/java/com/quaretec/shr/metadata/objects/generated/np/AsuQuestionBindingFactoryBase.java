package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes the asu_question_binding table, built once in the static block. It has four columns,
 * two parent links, no children and no alternate keys.
 */
public class AsuQuestionBindingFactoryBase extends BaseFactory {
	/**
	 * This is the table name
	 */
	public static final String TABLE_NAME = "asu_question_binding";
	/**
	 * This is used by the base class to get the table name
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	public Map getColNameToIndex() {
		return colNameToIndex;
	}

	public Map getChildNameToIndex() {
		return childNameToIndex;
	}

	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	/**
	 * aks is empty for this table, so every index throws ArrayIndexOutOfBoundsException, and
	 * getByAK does the same.
	 */
	public String[] getAK(int i) {
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public String getSortColumn() {
		return SORT_COLUMN;
	}
	/**
	 * The column name to index
	 */
	protected static Map colNameToIndex  = new HashMap();
	/**
	 * The child name to index
	 */
	protected static Map childNameToIndex;
	
	/**
	 * The parent name to index
	 */
	protected static Map parentNameToIndex;
	/**
	 * The constant from TABLE_NAME.ASU_QUESTION_BINDING_KEY to the index of ASU_QUESTION_BINDING_KEY in the array
	 */
	public static final int ASU_QUESTION_BINDING_KEY = 0;
	/**
	 * The constant from TABLE_NAME.ASU_QUESTION_KEY to the index of ASU_QUESTION_KEY in the array
	 */
	public static final int ASU_QUESTION_KEY = 1;
	/**
	 * The constant from TABLE_NAME.ASU_SESSION_VAR_KEY to the index of ASU_SESSION_VAR_KEY in the array
	 */
	public static final int ASU_SESSION_VAR_KEY = 2;
	/**
	 * The constant from TABLE_NAME.APP_MODULE_ID to the index of APP_MODULE_ID in the array
	 */
	public static final int APP_MODULE_ID = 3;
	/**
	 * Slot numbers in parentObjs: session var is column 2 but slot 0, question is column 1 and
	 * slot 1.
	 */
	public static final int ASU_SESSION_VAR_KEY_OBJ = 0;
	public static final int ASU_QUESTION_KEY_OBJ = 1;

	/**
	 * The primary key index to column names 
	 */
	public static final String[] PRIMARY_KEY;
	/**
	 * The alternate index index to column names 
	 */
	public static final String[][] aks;
	/**
	 * The non unique key index to column names 
	 */
	public static final String[][] nonUniqueKeys;
	/**
	 * The sort column
	 */
	public static final String SORT_COLUMN;

    /**
     * The constructor
     * @param metaFactory
     */
    public AsuQuestionBindingFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Returns true if the factory is using weak references
     * @return
     */
    public boolean useWeakRefs() {
        return true;
    }

	/**
	 * Get the object by the primary key
	 * @return
	 */
	public AsuQuestionBinding getById(String asu_question_binding_key)
	{
		// The primary key is the single column asu_question_binding_key.
		return (AsuQuestionBinding) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ asu_question_binding_key });
	}
	/**
	 * Get the object by the index
	 * @param akID
	 * @return
	 */
	public AsuQuestionBinding getByAK(int akID, Object[] values)
	{
		return (AsuQuestionBinding) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID], values);
	}
	/**
	 * Get a new AsuQuestionBinding
	 * @return
	 */
	public BaseMetaObject allocateEmpty()
	{
		return new AsuQuestionBinding();
	}

	/**
	 * Get a new array of AsuQuestionBinding
	 * @param num
	 * @return
	 */
	public BaseMetaObject[] allocateEmptyArray(int num) { return new AsuQuestionBinding[num]; }	
	
	/**
	 * Return all objects of the table
	 * @return
	 */
	public AsuQuestionBinding[] getAll()
	{
		return (AsuQuestionBinding[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

    public void init() 
    {
    }

	/**
	 * nonUniqueKeys[0] is asu_question_key and [1] is asu_session_var_key. The order in the static
	 * block fixes these indexes.
	 */
	public AsuQuestionBinding[] getByAsuQuestionKey(String asu_question_key)
		throws MetaLoadRuntimeException
			{
				AsuQuestionBinding[] ans= (AsuQuestionBinding[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{asu_question_key});
				// When nothing matches, an empty array is returned, never null.
				if (ans == null) return new AsuQuestionBinding[0];
				return ans;
			}
	public AsuQuestionBinding[] getByAsuSessionVarKey(String asu_session_var_key)
		throws MetaLoadRuntimeException
			{
				AsuQuestionBinding[] ans= (AsuQuestionBinding[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{asu_session_var_key});
				if (ans == null) return new AsuQuestionBinding[0];
				return ans;
			}
        // Fill out the convert
	public void convert(Object[] values) {
		values[3]=com.quaretec.shr.metadata.lazy.DBConvert.getString(values[3]); // APP_MODULE_ID
		values[0]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[0]); // ASU_QUESTION_BINDING_KEY
		values[1]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[1]); // ASU_QUESTION_KEY
		values[2]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[2]); // ASU_SESSION_VAR_KEY
	}
	static    {
        colNameToIndex.put("asu_question_binding_key", new Integer(ASU_QUESTION_BINDING_KEY));
        colNameToIndex.put("asu_question_key", new Integer(ASU_QUESTION_KEY));
        colNameToIndex.put("asu_session_var_key", new Integer(ASU_SESSION_VAR_KEY));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        parentNameToIndex = new HashMap();
        // Each entry is {parent slot, column index, parent table}. For example,
        // asu_session_var_key maps to {0, 2, "asu_session_var"}.
        parentNameToIndex.put("asu_session_var_key", new Object[] { new Integer(ASU_SESSION_VAR_KEY_OBJ), new Integer(ASU_SESSION_VAR_KEY), "asu_session_var"}); 
        parentNameToIndex.put("asu_question_key", new Object[] { new Integer(ASU_QUESTION_KEY_OBJ), new Integer(ASU_QUESTION_KEY), "asu_question"}); 
        childNameToIndex = new HashMap();
		{
			List tmp = new ArrayList();
			tmp.add("asu_question_binding_key");
            PRIMARY_KEY = (String[]) tmp.toArray(new String[0]);
        }
        {
            List tmp2 = new ArrayList();
            // An empty list, because this table has no alternate keys.
            aks = (String[][]) tmp2.toArray(new String[0][0]);
        }
        {
            List tmp2 = new ArrayList();
            {
                List tmp = new ArrayList();
                tmp.add("asu_question_key");
                tmp2.add((String[]) tmp.toArray(new String[0]));
            }
            {
                List tmp = new ArrayList();
                tmp.add("asu_session_var_key");
                tmp2.add((String[]) tmp.toArray(new String[0]));
            }
            nonUniqueKeys = (String[][]) tmp2.toArray(new String[0][0]);
        }
        // No sort column is defined for this table.
        SORT_COLUMN = null;
	}
}
