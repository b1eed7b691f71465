/*
 * Describes the asu_answer_form_attr table to the lazy metadata layer and loads its rows as
 * AsuAnswerFormAttr objects. Static maps and key arrays give the column positions and link
 * asu_content_answer_form_key to its parent table. They also declare one entry in aks and one
 * non-unique key. Lookups pass the table name, key columns and values to the storage manager, and
 * convert turns each raw row into the String values that AsuAnswerFormAttrBase casts to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Create a AsuAnswerFormAttr object with an ID
 */
public class AsuAnswerFormAttrFactoryBase extends BaseFactory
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

    public AsuAnswerFormAttrFactoryBase(MetaFactory metaFactory)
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

    // Constants
    public static final String TABLE_NAME = "asu_answer_form_attr";
    /** Column index for the asu_answer_form_attr_key field */
    public static final int ASU_ANSWER_FORM_ATTR_KEY = 0;
    /** Column index for the asu_content_answer_form_key field */
    public static final int ASU_CONTENT_ANSWER_FORM_KEY = 1;
    /** Column index for the attr_name field */
    public static final int ATTR_NAME = 2;
    /** Column index for the attr_value field */
    public static final int ATTR_VALUE = 3;
    /** Column index for the app_module_id field */
    public static final int APP_MODULE_ID = 4;

    /** Index for a relationship where asu_content_answer_form is parent and asu_answer_form_attr is the child */
    public static final int ASU_CONTENT_ANSWER_FORM_KEY_OBJ = 0;

    /**
     * The value is {1, 0, "asu_content_answer_form"}: the foreign-key column, the parent cache
     * slot read by AsuAnswerFormAttrBase, and the parent table.
     */
    protected static Map parentNameToIndex = new HashMap();
    static
    {
        parentNameToIndex.put("asu_content_answer_form_key", new Object[] {new Integer(ASU_CONTENT_ANSWER_FORM_KEY), new Integer(ASU_CONTENT_ANSWER_FORM_KEY_OBJ), "asu_content_answer_form"});
    }

    /**
     * Empty, because no table is declared as a child of this one.
     */
    protected static Map childNameToIndex = new HashMap();

    /**
     * Insertion order does not matter, since each name maps to the same position as its index
     * constant.
     */
    protected static Map colNameToIndex = new HashMap();
    static
    {
        colNameToIndex.put("attr_value", new Integer(ATTR_VALUE));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        colNameToIndex.put("asu_answer_form_attr_key", new Integer(ASU_ANSWER_FORM_ATTR_KEY));
        colNameToIndex.put("asu_content_answer_form_key", new Integer(ASU_CONTENT_ANSWER_FORM_KEY));
        colNameToIndex.put("attr_name", new Integer(ATTR_NAME));
    }

    public static final String[] PRIMARY_KEY = new String [] {"asu_answer_form_attr_key"};
    /**
     * Entry 0 is the column pair used by getByAsuContentAnswerFormKeyAndAttrName, and values
     * passed for it must follow this order.
     */
    public static final String[][] aks = new String[][] {
    new String[] {"asu_content_answer_form_key", "attr_name"},
    };
    /**
     * Entry 0 selects all attributes of one content answer form.
     */
    public static final String[][] nonUniqueKeys = new String[][] { new String[] {"asu_content_answer_form_key"} };
    public static final String SORT_COLUMN = null;

    public void init()
    {

    }

    // Factory Methods
    public AsuAnswerFormAttr getById(String id)
    {
        // Looks up by the one-column primary key, and the cast assumes a single object or null
        // comes back.
        return (AsuAnswerFormAttr) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id } );
    }

    /**
     * Get object by AK
     */
    public AsuAnswerFormAttr getByAK(int akID, Object[] values)
    {
        // akID indexes aks, where only 0 is valid, and values must match that entry's columns in
        // order.
        return (AsuAnswerFormAttr) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values );
    }

    public BaseMetaObject allocateEmpty()
    {
        return new AsuAnswerFormAttr();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new AsuAnswerFormAttr[num];
    }

    /**
     * Get a single item using all relevant keys
     */
    public AsuAnswerFormAttr getByAsuContentAnswerFormKeyAndAttrName(String asu_content_answer_form_key, String attr_name) throws MetaLoadRuntimeException
    {
        // Arguments go in the column order of aks[0]: the form key first, then attr_name.
        return this.getByAK(0, new Object[]{ asu_content_answer_form_key, attr_name } );
    }

    /**
     * Get multiple objects by asu_content_answer_form
     * Returns an empty array if not found
     */
    public AsuAnswerFormAttr[] getByAsuContentAnswerFormKey(String asu_content_answer_form_key) throws MetaLoadRuntimeException
    {
        // The result is cast straight to an array, so the storage manager must return
        // AsuAnswerFormAttr[] or null here.
        AsuAnswerFormAttr[] ans = (AsuAnswerFormAttr[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{ asu_content_answer_form_key } );
        if ( ans == null )
        {
            // Null means no match; callers get an empty array instead.
            return new AsuAnswerFormAttr[0];
        }
        return ans;
    }

    /**
     * Return all AsuAnswerFormAttr entities
     */
    public AsuAnswerFormAttr[] getAll()
    {
        // Null key columns and null values request every row of the table.
        return (AsuAnswerFormAttr[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Rewrites the row in place. Both key columns become GUID strings and the others become
     * Strings, matching the String casts in AsuAnswerFormAttrBase.
     */
    public void convert(Object[] values)
    {
        values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
        values[ASU_ANSWER_FORM_ATTR_KEY] = DBConvert.getGUIDasString(values[ASU_ANSWER_FORM_ATTR_KEY]);
        values[ASU_CONTENT_ANSWER_FORM_KEY] = DBConvert.getGUIDasString(values[ASU_CONTENT_ANSWER_FORM_KEY]);
        values[ATTR_NAME] = DBConvert.getString(values[ATTR_NAME]);
        values[ATTR_VALUE] = DBConvert.getString(values[ATTR_VALUE]);
    }

}
