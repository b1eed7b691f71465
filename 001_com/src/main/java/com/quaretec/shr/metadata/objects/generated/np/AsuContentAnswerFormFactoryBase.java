/*
 * Describes the asu_content_answer_form table, which has three parent links (answer form type,
 * question, node content) and one child relation (answer form attributes). A static block fills
 * shared maps and key arrays that the getters expose. The slot constants line up with the
 * parentObjs and childObjs arrays that AsuContentAnswerFormBase.setup allocates and its lazy
 * getters fill. Each query delegates to the storage manager with TABLE_NAME and one key column
 * list. The three getBy lookups on non-unique keys return an empty array instead of null.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuContentAnswerFormFactoryBase extends BaseFactory
{
    public AsuContentAnswerFormFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Returns the shared static map itself, not a copy made here; changes affect every instance.
     */
    public Map getColNameToIndex()
    {
        return AsuContentAnswerFormFactoryBase.colNameToIndex;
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
        return AsuContentAnswerFormFactoryBase.PRIMARY_KEY;
    }

    /**
     * aks is empty, so any akNumber throws ArrayIndexOutOfBoundsException, and getByAK fails the
     * same way.
     */
    public String[] getAK(int akNumber)
    {
        return aks[akNumber];
    }

    public String[][] getAKs()
    {
        return aks;
    }

    /**
     * Valid indexes are 0 to 2, in static-block order: 0 type name, 1 node content key, 2 question
     * key.
     */
    public String[] getNonUniqueKey(int akNumber)
    {
        return nonUniqueKeys[akNumber];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    public String getSortColumn()
    {
        return AsuContentAnswerFormFactoryBase.SORT_COLUMN;
    }

    // Map of column names to indexes within the column array
    protected static Map colNameToIndex;

    /**
     * Maps a child relation name to its childObjs slot; AsuContentAnswerFormBase reads slot 0 when
     * loading its AsuAnswerFormAttr children.
     */
    protected static Map childNameToIndex;

    /**
     * Keyed by foreign-key column; each value is {parentObjs slot, row column index, parent table
     * name}.
     */
    protected static Map parentNameToIndex;

    // Column IDs are used to index into the data array for column data
    // like "row[MYFIELD]".
    public static final int ASU_CONTENT_ANSWER_FORM_KEY = 0;

    /**
     * Together with the key column, values 0 to 4 must match the Integers in colNameToIndex and
     * the cells convert rewrites.
     */
    public static final int ASU_QUESTION_KEY = 1;

    public static final int ASU_NODE_CONTENT_KEY = 2;

    public static final int ASU_ANSWER_FORM_TYPE_NAME = 3;

    public static final int APP_MODULE_ID = 4;

    // Indexes into the parentObjs array
    public static final int ASU_ANSWER_FORM_TYPE_NAME_OBJ = 0;

    /**
     * Slot order differs from column order: type name is column 3 but slot 0, question is column 1
     * and slot 1, node content is column 2 and slot 2.
     */
    public static final int ASU_QUESTION_KEY_OBJ = 1;

    /**
     * The three slots 0 to 2 fit the three-element parentObjs array from
     * AsuContentAnswerFormBase.setup, so adding a parent means enlarging that array too.
     */
    public static final int ASU_NODE_CONTENT_KEY_OBJ = 2;

    // These are indexes into the childObjs array
    public static final int ASU_ANSWER_FORM_ATTR_BY_ASU_CONTENT_ANSWER_FORM_KEY = 0;

    // The primary key column
    public static final String[] PRIMARY_KEY;

    /**
     * Alternate-key column lists; none exist for this table.
     */
    public static final String[][] aks;

    // Each subarray lists the columns of one non-unique key
    public static final String[][] nonUniqueKeys;

    // The column to use with ORDER BY when querying
    public static final String SORT_COLUMN;

    public static final String TABLE_NAME = "asu_content_answer_form";

    /* initialize the column map, primary key, candidate keys,
       and non-unique keys */
    static
    {
        AsuContentAnswerFormFactoryBase.colNameToIndex = new HashMap();
        AsuContentAnswerFormFactoryBase.colNameToIndex.put("asu_content_answer_form_key", new Integer(0));
        AsuContentAnswerFormFactoryBase.colNameToIndex.put("asu_question_key", new Integer(1));
        AsuContentAnswerFormFactoryBase.colNameToIndex.put("asu_node_content_key", new Integer(2));
        AsuContentAnswerFormFactoryBase.colNameToIndex.put("asu_answer_form_type_name", new Integer(3));
        AsuContentAnswerFormFactoryBase.colNameToIndex.put("app_module_id", new Integer(4));

        parentNameToIndex = new HashMap();
        // Traced: "asu_answer_form_type_name" maps to {0, 3, "asu_answer_form_type"}: the parent
        // is cached in parentObjs[0] and its key is read from row[3].
        parentNameToIndex.put("asu_answer_form_type_name", new Object[] { new Integer(AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_TYPE_NAME_OBJ), new Integer(AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_TYPE_NAME), "asu_answer_form_type" });

        parentNameToIndex.put("asu_question_key", new Object[] { new Integer(AsuContentAnswerFormFactoryBase.ASU_QUESTION_KEY_OBJ), new Integer(AsuContentAnswerFormFactoryBase.ASU_QUESTION_KEY), "asu_question" });

        parentNameToIndex.put("asu_node_content_key", new Object[] { new Integer(AsuContentAnswerFormFactoryBase.ASU_NODE_CONTENT_KEY_OBJ), new Integer(AsuContentAnswerFormFactoryBase.ASU_NODE_CONTENT_KEY), "asu_node_content" });
        childNameToIndex = new HashMap();
        // This is the only child relation; its slot 0 is also the size-1 childObjs array's sole
        // element.
        childNameToIndex.put("asu_answer_form_attr_by_asu_content_answer_form_key", new Integer(AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_ATTR_BY_ASU_CONTENT_ANSWER_FORM_KEY));
        PRIMARY_KEY = new String[] {"asu_content_answer_form_key"};

        aks = new String[][]
        {};

        // Positions are fixed: getByAsuAnswerFormTypeName uses [0], getByAsuNodeContentKey [1] and
        // getByAsuQuestionKey [2], so reordering would silently swap their queries.
        nonUniqueKeys = new String[][]
        {{"asu_answer_form_type_name"},{"asu_node_content_key"},{"asu_question_key"}};
        SORT_COLUMN = null;
    }

    /** Hold loaded objects through weak references. */
    public boolean useWeakRefs()
    {
        boolean ans = true;

        return ans;
    }

    /**
     * The cast expects a single object back for a primary-key lookup; any other runtime type
     * raises ClassCastException.
     */
    public AsuContentAnswerForm getById(String asu_content_answer_form_key)
    {
        return (AsuContentAnswerForm) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            PRIMARY_KEY,
            new Object[]{asu_content_answer_form_key});
    }

    public AsuContentAnswerForm getByAK(int akID,
                                     Object[] objAK)
    {
        return (AsuContentAnswerForm) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            aks[akID],
            objAK);
    }

    /**
     * Builds the concrete subclass, so behaviour added in AsuContentAnswerForm applies to loaded
     * rows.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new AsuContentAnswerForm();
    }

    /**
     * The runtime type AsuContentAnswerForm[] matches the array casts in getAll and the getBy
     * methods.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new AsuContentAnswerForm[size];
    }

    /**
     * Null columns and values request all rows; no empty-array substitution is made, so a null
     * result reaches the caller.
     */
    public AsuContentAnswerForm[] getAll()
    {
        return (AsuContentAnswerForm[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            null,
            null);
    }

    public void init()
    {

    }

    public AsuContentAnswerForm[] getByAsuAnswerFormTypeName(String asu_answer_form_type_name)
        throws MetaLoadRuntimeException
    {
        AsuContentAnswerForm[] ans;

        ans = (AsuContentAnswerForm[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            nonUniqueKeys[0],
            new Object[]{asu_answer_form_type_name});

        // Callers always get an array, empty when no row has this type name.
        if (ans == null)
        {
            ans = new AsuContentAnswerForm[0];
        }

        return ans;
    }

    /**
     * Depends on {"asu_node_content_key"} staying at index 1 of nonUniqueKeys; returns an empty
     * array, not null, when nothing matches.
     */
    public AsuContentAnswerForm[] getByAsuNodeContentKey(String asu_node_content_key)
        throws MetaLoadRuntimeException
    {
        AsuContentAnswerForm[] ans;

        ans = (AsuContentAnswerForm[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            nonUniqueKeys[1],
            new Object[]{asu_node_content_key});

        if (ans == null)
        {
            ans = new AsuContentAnswerForm[0];
        }

        return ans;
    }

    /**
     * Depends on {"asu_question_key"} staying at index 2; returns an empty array, not null, when
     * nothing matches.
     */
    public AsuContentAnswerForm[] getByAsuQuestionKey(String asu_question_key)
        throws MetaLoadRuntimeException
    {
        AsuContentAnswerForm[] ans;

        ans = (AsuContentAnswerForm[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            nonUniqueKeys[2],
            new Object[]{asu_question_key});

        if (ans == null)
        {
            ans = new AsuContentAnswerForm[0];
        }

        return ans;
    }

    /**
     * Normalizes raw database values in place, one cell per step, so order does not matter. Every
     * column except APP_MODULE_ID and ASU_ANSWER_FORM_TYPE_NAME goes through getGUIDasString.
     */
    public void convert(Object[] row)
    {
        row[AsuContentAnswerFormFactoryBase.APP_MODULE_ID] = DBConvert.getString(row[AsuContentAnswerFormFactoryBase.APP_MODULE_ID]);
        row[AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_TYPE_NAME] = DBConvert.getString(row[AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_TYPE_NAME]);
        row[AsuContentAnswerFormFactoryBase.ASU_CONTENT_ANSWER_FORM_KEY] = DBConvert.getGUIDasString(row[AsuContentAnswerFormFactoryBase.ASU_CONTENT_ANSWER_FORM_KEY]);
        row[AsuContentAnswerFormFactoryBase.ASU_NODE_CONTENT_KEY] = DBConvert.getGUIDasString(row[AsuContentAnswerFormFactoryBase.ASU_NODE_CONTENT_KEY]);
        row[AsuContentAnswerFormFactoryBase.ASU_QUESTION_KEY] = DBConvert.getGUIDasString(row[AsuContentAnswerFormFactoryBase.ASU_QUESTION_KEY]);
    }
}
