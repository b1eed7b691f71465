package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for asu_locale_answer rows, which have one parent (asu_answer_choice) and no child
 * tables.
 */
public class AsuLocaleAnswerFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "asu_locale_answer";
    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    public String[] getAK(int akID) { return aks[akID]; }
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey(int nonUniqueKeyID) { return nonUniqueKeys[nonUniqueKeyID]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }
    // stores string => Integer(index)
    protected static Map colNameToIndex = new HashMap();
    // stores string => Integer(index)
    protected static Map childNameToIndex;
    // stores string => Object[] { Integer(child index), Integer(parent index) , String(parent table name - lowercase) }
    protected static Map parentNameToIndex;

    /**
     * These row positions are shared with convert, colNameToIndex and the getters in
     * AsuLocaleAnswerBase.
     */
    public static final int ASU_LOCALE_ANSWER_KEY = 0;
    public static final int ASU_ANSWER_CHOICE_KEY = 1;
    public static final int LOCALE = 2;
    public static final int ANSWER_TEXT = 3;
    public static final int APP_MODULE_ID = 4;

    public static final int ASU_ANSWER_CHOICE_KEY_OBJ = 0;

    public static final String[] PRIMARY_KEY = {
        "asu_locale_answer_key" };

    /**
     * This is empty, so any alternateKeyID passed to getAK or getByAK is out of range and raises
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = {
    };

    /**
     * getByAsuAnswerChoiceKey reads entry 0, so keep it first.
     */
    public static final String[][] nonUniqueKeys = {
            {"asu_answer_choice_key"}
    };

    public static final String SORT_COLUMN = null;

    static {
        // colNameToIndex already exists here because its declaration comes before this block.
        colNameToIndex.put("asu_locale_answer_key", new Integer(ASU_LOCALE_ANSWER_KEY));
        colNameToIndex.put("asu_answer_choice_key", new Integer(ASU_ANSWER_CHOICE_KEY));
        colNameToIndex.put("locale", new Integer(LOCALE));
        colNameToIndex.put("answer_text", new Integer(ANSWER_TEXT));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

        parentNameToIndex = new HashMap();
        // The entry holds the parentObjs slot (0), the row column (1) and the table
        // asu_answer_choice.
        parentNameToIndex.put( "asu_answer_choice_key", new Object[] { new Integer(ASU_ANSWER_CHOICE_KEY_OBJ), new Integer(ASU_ANSWER_CHOICE_KEY), "asu_answer_choice" } );


        childNameToIndex = new HashMap();
    }

    /**
     * @param metaFactory the owning meta factory
     */
    public AsuLocaleAnswerFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public boolean useWeakRefs() { return true; }

    /**
     * This function returns the AsuLocaleAnswer meta object given the UUID
     * for that object.
     * @param _id UUID of AsuLocaleAnswer
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuLocaleAnswer
     * @return AsuLocaleAnswer for the given UUID
     */
    public AsuLocaleAnswer getById(String _id)
    {
        return (AsuLocaleAnswer) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            PRIMARY_KEY,
            new Object[]{_id});
    }

    /**
     * This function returns the AsuLocaleAnswer for an alternate key, where the key
     * consists of the attributes that are defined as the alternate keys for AsuLocaleAnswer.
     * @param alternateKeyID index of alternate key
     * @param _values Object array of attributes
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuLocaleAnswer
     * @return AsuLocaleAnswer for the given set of alternate key attributes
     */
    public AsuLocaleAnswer getByAK(int alternateKeyID, Object[] _values)
    {
        return (AsuLocaleAnswer) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                aks[alternateKeyID],
                _values);
    }

    public BaseMetaObject allocateEmpty() { return new AsuLocaleAnswer(); }

    public BaseMetaObject[] allocateEmptyArray(int size) { return new AsuLocaleAnswer[size]; }

    /**
     * This function returns all the AsuLocaleAnswer objects.
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuLocaleAnswer
     * @return array of AsuLocaleAnswer
     */
    public AsuLocaleAnswer[] getAll()
    {
        return (AsuLocaleAnswer[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            null,
            null);
    }

    /**
     * Post-load hook; nothing to set up here.
     */
    public void init()
    {
    }

    /**
     * This function returns AsuLocaleAnswer for the given Linkage object keys
     * @param _asu_answer_choice_key attribute value in AsuLocaleAnswer
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuLocaleAnswer
     * @return Array of AsuLocaleAnswer for the given arguments of the linkage object
     * @throws MetaLoadRuntimeException thrown when an underlying exception occurs
     */
    public AsuLocaleAnswer[] getByAsuAnswerChoiceKey(String _asu_answer_choice_key) throws MetaLoadRuntimeException
    {
        AsuLocaleAnswer[] ans = (AsuLocaleAnswer[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[0],
                new Object[] {_asu_answer_choice_key});

        // A null result becomes an empty array, so callers can loop without checking.
        if (ans == null)
            return new AsuLocaleAnswer[0];
        else
            return ans;
    }



    /**
     * This function performs DB specific transformations on column values.
     */
    public void convert( Object[] rs )
    {
        // Each slot is converted on its own, so the order does not matter. Slots 0 and 1 are GUID
        // keys, and 2 to 4 are strings: locale, answer text and app module id.
        rs[3] = DBConvert.getString( rs[3] );
        rs[4] = DBConvert.getString( rs[4] );
        rs[1] = DBConvert.getGUIDasString( rs[1] );
        rs[0] = DBConvert.getGUIDasString( rs[0] );
        rs[2] = DBConvert.getString( rs[2] );
    }

}
