package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**  @generated */
public class ExportModuleElementFactoryBase extends BaseFactory
{
    public ExportModuleElement getByExportElementId(String export_element_id) throws MetaLoadRuntimeException
    {
        return getByAK(0, new Object[]{ export_element_id });
    }


    public String getTableName() { return TABLE_NAME; } 


    /**
     * @generated
     */
    public static final String TABLE_NAME = "export_module_element";


    public Map getColNameToIndex() { return colNameToIndex; }

    public Map getChildNameToIndex() { return childNameToIndex; }

    public Map getParentNameToIndex() { return parentNameToIndex; }

    public String[] getPK() { return PRIMARY_KEY; } 

    public String[] getAK(int i) { return aks[i]; } 

    public String[][] getAKs() { return aks; } 

    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; } 

    public String[][] getNonUniqueKeys() { return nonUniqueKeys; } 

    public String getSortColumn() { return SORT_COLUMN; } 


    /** @generated */
    protected static Map colNameToIndex = new HashMap();

    /** @generated */
    protected static Map childNameToIndex;

    /** @generated */
    protected static Map parentNameToIndex;

    /** @generated */
    public static final int EXPORT_MODULE_ELEMENT_ID = 0;

    /** @generated */
    public static final int EXPORT_ELEMENT_ID = 1;

    /** @generated */
    public static final int EXPORT_MODULE_ID = 2;

    /** @generated */
    public static final int APP_MODULE_ID = 3;

    /** @generated */
    public static final int EXPORT_ELEMENT_OBJ = 0;

    /** @generated */
    public static final int APP_MODULE_OBJ = 1;

    /** @generated */
    public static final int EXPORT_MODULE_OBJ = 2;

    /** @generated */
    public static final String[] PRIMARY_KEY = new String[] { "export_module_element_id" };

    /** @generated */
    public static final String[][] aks = new String[][] {
        new String[] { "export_element_id" }        };

    /** @generated */
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] { "app_module_id" },
        new String[] { "export_module_id" }        };

    /** @generated */
    public static final String SORT_COLUMN = null;

    public boolean useWeakRefs() { return true; }

    static 
    {
        colNameToIndex.put("export_module_element_id", new Integer(0));
        colNameToIndex.put("export_element_id", new Integer(1));
        colNameToIndex.put("export_module_id", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));

        parentNameToIndex = new HashMap();
        parentNameToIndex.put("export_element_id", new Object[] { new Integer(0), new Integer(1), "export_element" } );
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(1), new Integer(3), "app_module" } );
        parentNameToIndex.put("export_module_id", new Object[] { new Integer(2), new Integer(2), "app_module" } );

        childNameToIndex = new HashMap();

    }

    public ExportModuleElementFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public ExportModuleElement getById(String id)
    { 
        return (ExportModuleElement)
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ id });
    }

    public ExportModuleElement getByAK(int akID, Object[] values)
    {
        return (ExportModuleElement) 
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new ExportModuleElement();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new ExportModuleElement[num];
    }

    public ExportModuleElement[] getAll()
    {
        return (ExportModuleElement[])
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, null, null);
    }

    public void init() {}


    /** @generated */
    public ExportModuleElement[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        ExportModuleElement[] ans = (ExportModuleElement[])
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{ app_module_id });
        if( ans == null ) return new ExportModuleElement[0];
        return ans;
    }


    /** @generated */
    public ExportModuleElement[] getByExportModuleId(String export_module_id) throws MetaLoadRuntimeException
    {
        ExportModuleElement[] ans = (ExportModuleElement[])
            getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{ export_module_id });
        if( ans == null ) return new ExportModuleElement[0];
        return ans;
    }


    public void convert(Object[] values) 
    {
        values[ExportModuleElementFactoryBase.APP_MODULE_ID] = 
            DBConvert.getGUIDasString(values[ExportModuleElementFactoryBase.APP_MODULE_ID]);
        values[ExportModuleElementFactoryBase.EXPORT_ELEMENT_ID] = 
            DBConvert.getGUIDasString(values[ExportModuleElementFactoryBase.EXPORT_ELEMENT_ID]);
        values[ExportModuleElementFactoryBase.EXPORT_MODULE_ID] = 
            DBConvert.getGUIDasString(values[ExportModuleElementFactoryBase.EXPORT_MODULE_ID]);
        values[ExportModuleElementFactoryBase.EXPORT_MODULE_ELEMENT_ID] = 
            DBConvert.getGUIDasString(values[ExportModuleElementFactoryBase.EXPORT_MODULE_ELEMENT_ID]);
    }
}
