/*
 * Describes the asu_answer_form_type table, a name column plus app_module_id, and loads its rows
 * as AsuAnswerFormType objects. It declares no parents, no entries in aks, no non-unique keys and
 * one child relation to asu_content_answer_form. Lookups go through the storage manager of the
 * meta factory, and convert normalizes raw rows to Strings.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * Create a AsuAnswerFormType object with an ID
 */
public class AsuAnswerFormTypeFactoryBase extends BaseFactory
{
    public String getTableName() { return TABLE_NAME; }

    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }

    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }

    public Map getParentNameToIndex() { return parentNameToIndex; }

    public String[] getPK()
    {
        return PRIMARY_KEY;
    }

    public String[] getAK(int i)
    {
        return aks[i];
    }
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }

    public AsuAnswerFormTypeFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public boolean useWeakRefs()
    {
        return true;
    }

    // Constants
    public static final String TABLE_NAME = "asu_answer_form_type";
    /** Column index for the asu_answer_form_type_name field */
    public static final int ASU_ANSWER_FORM_TYPE_NAME = 0;
    /** Column index for the app_module_id field */
    public static final int APP_MODULE_ID = 1;

    /** Index for a relationship where asu_answer_form_type is parent and asu_content_answer_form is the child */
    public static final int ASU_CONTENT_ANSWER_FORM_BY_ASU_ANSWER_FORM_TYPE_NAME = 0;

    /**
     * Empty, because this table has no foreign key to a parent.
     */
    protected static Map parentNameToIndex = new HashMap();

    /**
     * Slot 0 is the child cache read by getAsuContentAnswerFormByAsuAnswerFormTypeName in
     * AsuAnswerFormTypeBase.
     */
    protected static Map childNameToIndex = new HashMap();
    static
    {
        childNameToIndex.put("asu_content_answer_form_by_asu_answer_form_type_name", new Integer(ASU_CONTENT_ANSWER_FORM_BY_ASU_ANSWER_FORM_TYPE_NAME));
    }

    protected static Map colNameToIndex = new HashMap();
    static
    {
        colNameToIndex.put("asu_answer_form_type_name", new Integer(ASU_ANSWER_FORM_TYPE_NAME));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    public static final String[] PRIMARY_KEY = new String [] {"asu_answer_form_type_name"};
    /**
     * Both arrays have length zero, so getAK, getNonUniqueKey and getByAK throw
     * ArrayIndexOutOfBoundsException for any index.
     */
    public static final String[][] aks = new String[0][];
    public static final String[][] nonUniqueKeys = new String[0][];
    public static final String SORT_COLUMN = null;

    public void init()
    {

    }

    // Factory Methods
    public AsuAnswerFormType getById(String id)
    {
        // The primary key is the type name itself rather than a GUID, so id is the plain name
        // string.
        return (AsuAnswerFormType) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id } );
    }

    /**
     * Get object by AK
     */
    public AsuAnswerFormType getByAK(int akID, Object[] values)
    {
        return (AsuAnswerFormType) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values );
    }

    public BaseMetaObject allocateEmpty()
    {
        return new AsuAnswerFormType();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new AsuAnswerFormType[num];
    }

    /**
     * Return all AsuAnswerFormType entities
     */
    public AsuAnswerFormType[] getAll()
    {
        // Null key columns and null values request every row of the table.
        return (AsuAnswerFormType[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Rewrites the raw row in place. Column 0 and column 1 both go through getString.
     */
    public void convert(Object[] values)
    {
        values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
        // The name stays a plain String because child rows are looked up by this same value
        // through getID.
        values[ASU_ANSWER_FORM_TYPE_NAME] = DBConvert.getString(values[ASU_ANSWER_FORM_TYPE_NAME]);
    }

}
