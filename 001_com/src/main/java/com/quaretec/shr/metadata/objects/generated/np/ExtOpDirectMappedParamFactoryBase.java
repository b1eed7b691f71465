package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExtOpDirectMappedParamFactoryBase extends BaseFactory
{
    public String getTableName() { return TABLE_NAME; } 


    /**
     * @generated
     */
    public static final String TABLE_NAME = "ext_op_direct_mapped_param";


    public Map getColNameToIndex() { return colNameToIndex; }

    public Map getChildNameToIndex() { return childNameToIndex; }

    public Map getParentNameToIndex() { return parentNameToIndex; }

    public String[] getPK() { return PRIMARY_KEY; } 

    public String[] getAK(int i) { return aks[i]; } 

    public String[][] getAKs() { return aks; } 

    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; } 

    public String[][] getNonUniqueKeys() { return nonUniqueKeys; } 

    public String getSortColumn() { return SORT_COLUMN; } 


   
    protected static Map colNameToIndex = new HashMap();

   
    protected static Map childNameToIndex;

   
    protected static Map parentNameToIndex;

   
    public static final int EXT_OP_DIRECT_MAPPED_PARAM_ID = 0;

   
    public static final int APP_MODULE_ID = 1;

   
    public static final int METHOD_PARAM_ID = 2;

   
    public static final int EXTERNAL_OPERATION_PARAM_ID = 3;

   
    public static final int APP_MODULE_OBJ = 0;

   
    public static final int METHOD_PARAM_OBJ = 1;

   
    public static final int EXTERNAL_OPERATION_PARAM_OBJ = 2;

   
    public static final String[] PRIMARY_KEY = new String[] { "ext_op_direct_mapped_param_id" };

   
    public static final String[][] aks = new String[][] {      };

   
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] { "app_module_id" },
        new String[] { "external_operation_param_id" },
        new String[] { "method_param_id" }        };

   
    public static final String SORT_COLUMN = null;

    public boolean useWeakRefs() { return true; }

    static 
    {
        colNameToIndex.put("ext_op_direct_mapped_param_id", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        colNameToIndex.put("method_param_id", new Integer(2));
        colNameToIndex.put("external_operation_param_id", new Integer(3));

        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(1), "app_module" } );
        parentNameToIndex.put("method_param_id", new Object[] { new Integer(1), new Integer(2), "method_param" } );
        parentNameToIndex.put("external_operation_param_id", new Object[] { new Integer(2), new Integer(3), "external_operation_param" } );

        childNameToIndex = new HashMap();

    }

    public ExtOpDirectMappedParamFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public ExtOpDirectMappedParam getById(String id)
    { 
        return (ExtOpDirectMappedParam)
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ id });
    }

    public ExtOpDirectMappedParam getByAK(int akID, Object[] values)
    {
        return (ExtOpDirectMappedParam) 
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new ExtOpDirectMappedParam();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new ExtOpDirectMappedParam[num];
    }

    public ExtOpDirectMappedParam[] getAll()
    {
        return (ExtOpDirectMappedParam[])
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, null, null);
    }

    public void init() {}


    public ExtOpDirectMappedParam[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        ExtOpDirectMappedParam[] ans = (ExtOpDirectMappedParam[])
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{ app_module_id });
        if( ans == null ) return new ExtOpDirectMappedParam[0];
        return ans;
    }


    public ExtOpDirectMappedParam[] getByExternalOperationParamId(String external_operation_param_id) throws MetaLoadRuntimeException
    {
        ExtOpDirectMappedParam[] ans = (ExtOpDirectMappedParam[])
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{ external_operation_param_id });
        if( ans == null ) return new ExtOpDirectMappedParam[0];
        return ans;
    }


    public ExtOpDirectMappedParam[] getByMethodParamId(String method_param_id) throws MetaLoadRuntimeException
    {
        ExtOpDirectMappedParam[] ans = (ExtOpDirectMappedParam[])
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{ method_param_id });
        if( ans == null ) return new ExtOpDirectMappedParam[0];
        return ans;
    }


    public void convert(Object[] values) 
    {
        values[ExtOpDirectMappedParamFactoryBase.APP_MODULE_ID] = 
            DBConvert.getGUIDasString(values[ExtOpDirectMappedParamFactoryBase.APP_MODULE_ID]);
        values[ExtOpDirectMappedParamFactoryBase.EXTERNAL_OPERATION_PARAM_ID] = 
            DBConvert.getGUIDasString(values[ExtOpDirectMappedParamFactoryBase.EXTERNAL_OPERATION_PARAM_ID]);
        values[ExtOpDirectMappedParamFactoryBase.EXT_OP_DIRECT_MAPPED_PARAM_ID] = 
            DBConvert.getGUIDasString(values[ExtOpDirectMappedParamFactoryBase.EXT_OP_DIRECT_MAPPED_PARAM_ID]);
        values[ExtOpDirectMappedParamFactoryBase.METHOD_PARAM_ID] = 
            DBConvert.getGUIDasString(values[ExtOpDirectMappedParamFactoryBase.METHOD_PARAM_ID]);
    }
}
