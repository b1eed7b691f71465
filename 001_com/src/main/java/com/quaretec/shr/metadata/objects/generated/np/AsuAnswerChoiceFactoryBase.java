/*
 * Describes the asu_answer_choice table to the lazy metadata layer and fetches its rows as
 * AsuAnswerChoice objects. Static tables map column names to row positions, map the
 * asu_question_key column to a parent-cache slot and parent table, and map child relation names to
 * child slots. The getters at the top expose these tables. Every lookup hands the storage manager
 * of the meta factory a table name, a key column list and matching values. convert rewrites each
 * raw row into the types that later casts by column position expect.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Create a AsuAnswerChoice object with an ID
 *
 */
public class AsuAnswerChoiceFactoryBase extends BaseFactory
{
    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    /**
     * aks is empty, so any index passed here or to getByAK throws ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int i) { return aks[i]; }
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }
    public AsuAnswerChoiceFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    /**
     * Always true for this table; how the flag is applied is left to BaseFactory.
     */
    public boolean useWeakRefs()
    {
        return true;
    }

    public static final String TABLE_NAME = "asu_answer_choice";
    /** Column index for the asu_answer_choice_key field */
    public static final int ASU_ANSWER_CHOICE_KEY = 0;
    /** Column index for the asu_question_key field */
    public static final int ASU_QUESTION_KEY = 1;
    /** Column index for the listorder field */
    public static final int LISTORDER = 2;
    /** Column index for the asu_answer_choice_name field */
    public static final int ASU_ANSWER_CHOICE_NAME = 3;
    /** Column index for the app_module_id field */
    public static final int APP_MODULE_ID = 4;

    /**
     * Keys are lower-case column names, and each Integer equals the matching column-index constant
     * above, so the two must be changed together.
     */
    protected static Map colNameToIndex = new HashMap();
    static {
        colNameToIndex.put("asu_answer_choice_key", new Integer(0));
        colNameToIndex.put("asu_question_key", new Integer(1));
        colNameToIndex.put("listorder", new Integer(2));
        colNameToIndex.put("asu_answer_choice_name", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
    }

    /** Index for a relationship where asu_question is parent and asu_answer_choice is the child*/
    public static final int ASU_QUESTION_KEY_OBJ = 0;

    /**
     * Each value is {foreign-key column index, slot in the object's parent cache, parent table
     * name}; asu_question_key maps to {1, 0, "asu_question"}.
     */
    protected static Map parentNameToIndex = new HashMap();
    static {
        parentNameToIndex.put("asu_question_key", new Object[] { new Integer(ASU_QUESTION_KEY), new Integer(ASU_QUESTION_KEY_OBJ), "asu_question"});
    }
    /** Index for a relationship where asu_answer_choice is parent and asu_default_answer_by_asu_answer_choice is the child*/
    public static final int ASU_DEFAULT_ANSWER_BY_ASU_ANSWER_CHOICE_KEY = 0;

    /** Index for a relationship where asu_answer_choice is parent and asu_locale_answer_by_asu_answer_choice is the child*/
    public static final int ASU_LOCALE_ANSWER_BY_ASU_ANSWER_CHOICE_KEY = 1;

    /**
     * Maps the two child relation names to slots 0 and 1 of an object's child cache.
     */
    protected static Map childNameToIndex = new HashMap();
    static {
        childNameToIndex.put("asu_default_answer_by_asu_answer_choice_key", new Integer(ASU_DEFAULT_ANSWER_BY_ASU_ANSWER_CHOICE_KEY));
        childNameToIndex.put("asu_locale_answer_by_asu_answer_choice_key", new Integer(ASU_LOCALE_ANSWER_BY_ASU_ANSWER_CHOICE_KEY));
    }

    public static final String[] PRIMARY_KEY = new String [] {"asu_answer_choice_key"};


    public static final String[][] aks = new String[][] {
    };
    /**
     * Entry 0 is the single-column key asu_question_key that getByAsuQuestionKey queries by.
     */
    public static final String[][] nonUniqueKeys = new String[][] { new String[] {"asu_question_key"}
    };
    public static final String SORT_COLUMN = null;

    /**
     * Get multiple objects by AsuQuestion
     * Returns an empty array if not found
     */
    public AsuAnswerChoice[] getByAsuQuestionKey(String asu_question_key) throws MetaLoadRuntimeException
    {
        // The result is cast straight to an array, so for this key the storage manager must return
        // AsuAnswerChoice[] or null.
        AsuAnswerChoice[] ans = (AsuAnswerChoice[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{ asu_question_key } );
        if ( ans == null )
        {
            // Null means no match; returning an empty array lets callers loop without a null
            // check.
            return new AsuAnswerChoice[0];
        }
        return ans;
    }

    public void init() { }

    /**
     * Get object by ID
     */
    public AsuAnswerChoice getById(String id)
    {
        // Looks up by the one-column primary key, and the cast assumes a single object or null
        // comes back.
        return (AsuAnswerChoice) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id } );
    }

    /**
     * Get object by AK
     */
    public AsuAnswerChoice getByAK(int akID, Object[] values)
    {
        return (AsuAnswerChoice) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values );
    }

    public BaseMetaObject allocateEmpty()
    {
        return new AsuAnswerChoice();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new AsuAnswerChoice[num];
    }

    /**
     * Return all AsuAnswerChoice entities
     */
    public AsuAnswerChoice[] getAll()
    {
        // Null key columns and null values ask the storage manager for every row of the table.
        return (AsuAnswerChoice[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Rewrites the raw row in place by column index. Both key columns become GUID strings,
     * listorder becomes an Integer and the other columns become Strings.
     */
    public void convert(Object[] values)
    {
        values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
        values[ASU_ANSWER_CHOICE_KEY] = DBConvert.getGUIDasString(values[ASU_ANSWER_CHOICE_KEY]);
        values[ASU_ANSWER_CHOICE_NAME] = DBConvert.getString(values[ASU_ANSWER_CHOICE_NAME]);
        values[ASU_QUESTION_KEY] = DBConvert.getGUIDasString(values[ASU_QUESTION_KEY]);
        values[LISTORDER] = DBConvert.getInteger(values[LISTORDER]);
    }

}
