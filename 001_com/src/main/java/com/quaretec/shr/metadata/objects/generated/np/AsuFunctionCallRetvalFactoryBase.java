package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for asu_function_call_retval rows. Each row refers to three parents, and
 * childNameToIndex stays empty.
 */
public class AsuFunctionCallRetvalFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "asu_function_call_retval";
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
     * These are row positions. convert, colNameToIndex and the object's getters all depend on
     * these numbers.
     */
    public static final int ASU_FUNCTION_CALL_RETVAL_KEY = 0;
    public static final int ASU_FUNCTION_CALL_KEY = 1;
    public static final int ASU_CHAIN_RETVAL_NAME = 2;
    public static final int ASU_SESSION_VAR_KEY = 3;
    public static final int ASU_NODE_VAR_KEY = 4;
    public static final int APP_MODULE_ID = 5;

    /**
     * The parentObjs slots are numbered differently from the columns. The session var is slot 0
     * but column 3, and the function call is slot 2 but column 1.
     */
    public static final int ASU_SESSION_VAR_KEY_OBJ = 0;
    public static final int ASU_NODE_VAR_KEY_OBJ = 1;
    public static final int ASU_FUNCTION_CALL_KEY_OBJ = 2;

    public static final String[] PRIMARY_KEY = {
        "asu_function_call_retval_key" };

    /**
     * Alternate key 0 is a function call key plus a return-value name, which together pick one
     * row. getByAsuFunctionCallKeyAndAsuChainRetvalName passes its values in this column order.
     */
    public static final String[][] aks = {
            {"asu_function_call_key", "asu_chain_retval_name" }
    };

    /**
     * getByAsuFunctionCallKey reads position 0, getByAsuNodeVarKey reads 1 and
     * getByAsuSessionVarKey reads 2. Reordering this array changes which column each method
     * filters on.
     */
    public static final String[][] nonUniqueKeys = {
            {"asu_function_call_key"},
            {"asu_node_var_key"},
            {"asu_session_var_key"}
    };

    public static final String SORT_COLUMN = null;

    static {
        // colNameToIndex was already created by its earlier declaration, since static initializers
        // run in textual order.
        colNameToIndex.put("asu_function_call_retval_key", new Integer(ASU_FUNCTION_CALL_RETVAL_KEY));
        colNameToIndex.put("asu_function_call_key", new Integer(ASU_FUNCTION_CALL_KEY));
        colNameToIndex.put("asu_chain_retval_name", new Integer(ASU_CHAIN_RETVAL_NAME));
        colNameToIndex.put("asu_session_var_key", new Integer(ASU_SESSION_VAR_KEY));
        colNameToIndex.put("asu_node_var_key", new Integer(ASU_NODE_VAR_KEY));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

        parentNameToIndex = new HashMap();
        // Each entry holds a parentObjs slot, a row column and a parent table. These must agree
        // with the constants above and with the getters in AsuFunctionCallRetvalBase.
        parentNameToIndex.put( "asu_session_var_key", new Object[] { new Integer(ASU_SESSION_VAR_KEY_OBJ), new Integer(ASU_SESSION_VAR_KEY), "asu_session_var" } );
        parentNameToIndex.put( "asu_node_var_key", new Object[] { new Integer(ASU_NODE_VAR_KEY_OBJ), new Integer(ASU_NODE_VAR_KEY), "asu_node_var" } );
        parentNameToIndex.put( "asu_function_call_key", new Object[] { new Integer(ASU_FUNCTION_CALL_KEY_OBJ), new Integer(ASU_FUNCTION_CALL_KEY), "asu_function_call" } );


        // The map is created even though it is empty, so getChildNameToIndex returns a map rather
        // than null.
        childNameToIndex = new HashMap();
    }

    /**
     * @param metaFactory the owning meta factory
     */
    public AsuFunctionCallRetvalFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public boolean useWeakRefs() { return true; }

    /**
     * This function returns the AsuFunctionCallRetval meta object given the UUID
     * for that object.
     * @param _id UUID of AsuFunctionCallRetval
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval
     * @return AsuFunctionCallRetval for the given UUID
     */
    public AsuFunctionCallRetval getById(String _id)
    {
        return (AsuFunctionCallRetval) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            PRIMARY_KEY,
            new Object[]{_id});
    }

    /**
     * This function returns the AsuFunctionCallRetval for an alternate key, where the key
     * consists of the attributes that are defined as the alternate keys for AsuFunctionCallRetval.
     * @param alternateKeyID index of alternate key
     * @param _values Object array of attributes
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval
     * @return AsuFunctionCallRetval for the given set of alternate key attributes
     */
    public AsuFunctionCallRetval getByAK(int alternateKeyID, Object[] _values)
    {
        // alternateKeyID selects a column list from aks, and only 0 exists. _values must give the
        // values in that list's order.
        return (AsuFunctionCallRetval) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                aks[alternateKeyID],
                _values);
    }

    public BaseMetaObject allocateEmpty() { return new AsuFunctionCallRetval(); }

    public BaseMetaObject[] allocateEmptyArray(int size) { return new AsuFunctionCallRetval[size]; }

    /**
     * This function returns all the AsuFunctionCallRetval objects.
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval
     * @return array of AsuFunctionCallRetval
     */
    public AsuFunctionCallRetval[] getAll()
    {
        return (AsuFunctionCallRetval[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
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
     * This function returns AsuFunctionCallRetval for the given Linkage object keys
     * @param _asu_function_call_key attribute value in AsuFunctionCallRetval
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval
     * @return Array of AsuFunctionCallRetval for the given arguments of the linkage object
     * @throws MetaLoadRuntimeException thrown when an underlying exception occurs
     */
    public AsuFunctionCallRetval[] getByAsuFunctionCallKey(String _asu_function_call_key) throws MetaLoadRuntimeException
    {
        AsuFunctionCallRetval[] ans = (AsuFunctionCallRetval[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[0],
                new Object[] {_asu_function_call_key});

        // A null result becomes an empty array, so callers can iterate directly.
        if (ans == null)
            return new AsuFunctionCallRetval[0];
        else
            return ans;
    }

    /**
     * This function returns AsuFunctionCallRetval for the given Linkage object keys
     * @param _asu_node_var_key attribute value in AsuFunctionCallRetval
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval
     * @return Array of AsuFunctionCallRetval for the given arguments of the linkage object
     * @throws MetaLoadRuntimeException thrown when an underlying exception occurs
     */
    public AsuFunctionCallRetval[] getByAsuNodeVarKey(String _asu_node_var_key) throws MetaLoadRuntimeException
    {
        AsuFunctionCallRetval[] ans = (AsuFunctionCallRetval[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[1],
                new Object[] {_asu_node_var_key});

        // Same null-to-empty rule as getByAsuFunctionCallKey.
        if (ans == null)
            return new AsuFunctionCallRetval[0];
        else
            return ans;
    }

    /**
     * This function returns AsuFunctionCallRetval for the given Linkage object keys
     * @param _asu_session_var_key attribute value in AsuFunctionCallRetval
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval
     * @return Array of AsuFunctionCallRetval for the given arguments of the linkage object
     * @throws MetaLoadRuntimeException thrown when an underlying exception occurs
     */
    public AsuFunctionCallRetval[] getByAsuSessionVarKey(String _asu_session_var_key) throws MetaLoadRuntimeException
    {
        AsuFunctionCallRetval[] ans = (AsuFunctionCallRetval[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[2],
                new Object[] {_asu_session_var_key});

        // Same null-to-empty rule as getByAsuFunctionCallKey.
        if (ans == null)
            return new AsuFunctionCallRetval[0];
        else
            return ans;
    }

    /**
     * This function returns AsuFunctionCallRetval for the given keys of the Linkage object
     * @param _asu_function_call_key attribute value in AsuFunctionCallRetval
     * @param _asu_chain_retval_name attribute value in AsuFunctionCallRetval
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval
     * @return AsuFunctionCallRetval for the given set of arguments of the associative object
     * @throws MetaLoadRuntimeException thrown when an underlying exception occurs
     */
    public AsuFunctionCallRetval getByAsuFunctionCallKeyAndAsuChainRetvalName( String _asu_function_call_key, String _asu_chain_retval_name ) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // For a key K and a name N, this queries aks[0] = {asu_function_call_key,
        // asu_chain_retval_name} with the values {K, N}.
        return getByAK(0,  new Object[] { _asu_function_call_key, _asu_chain_retval_name } );
    }



    /**
     * This function performs DB specific transformations on column values.
     */
    public void convert( Object[] rs )
    {
        // Each slot is converted on its own, so the order does not matter. Columns 0, 1, 3 and 4
        // are GUID keys turned into strings, and 2 and 5 are plain strings.
        rs[5] = DBConvert.getString( rs[5] );
        rs[2] = DBConvert.getString( rs[2] );
        rs[1] = DBConvert.getGUIDasString( rs[1] );
        rs[0] = DBConvert.getGUIDasString( rs[0] );
        rs[4] = DBConvert.getGUIDasString( rs[4] );
        rs[3] = DBConvert.getGUIDasString( rs[3] );
    }

}
