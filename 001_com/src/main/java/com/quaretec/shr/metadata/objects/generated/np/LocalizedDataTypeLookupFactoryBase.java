/*
 * Describes the localized_data_type_lookup table and runs its queries. The static maps and arrays
 * give column positions, the app module parent link, the bio attribute child link and the keys,
 * and each lookup is a single queryMeta call on the storage manager of the MetaFactory. Rows are
 * two-value arrays, key first and app module id second, and convert rewrites them in place. The
 * table has no alternate keys.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LocalizedDataTypeLookupFactoryBase extends BaseFactory
{
 
	public static final String TABLE_NAME = "localized_data_type_lookup";

	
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
    public String[] getAK(int akID) {
        // aks is empty, so any akID throws ArrayIndexOutOfBoundsException here and in getByAK.
        return aks[akID];
    }
    public String[][] getAKs() {
        return aks;
    }
    public String[] getNonUniqueKey(int nuID) {
        return nonUniqueKeys[nuID];
    }
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * Shared by all instances; localized_data_type at 0 and app_module_id at 1 must match
     * LOCALIZED_DATA_TYPE and APP_MODULE_ID.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
        colNameToIndex.put("localized_data_type", Integer.valueOf(0));
        colNameToIndex.put("app_module_id", Integer.valueOf(1));
        // parent entries: { parent object index, column index, parent table }
        parentNameToIndex = new HashMap();
        // Parent slot 0, row position 1 and table app_module, matching APP_MODULE_OBJ and
        // APP_MODULE_ID.
        parentNameToIndex.put("app_module_id", new Object[] { Integer.valueOf(0), Integer.valueOf(1), "app_module" });
        childNameToIndex = new HashMap();
        // One child link in slot 0, the slot LocalizedDataTypeLookupBase reads for its bio
        // attribute children.
        childNameToIndex.put("bio_attribute_by_localized_data_type", Integer.valueOf(0));
    }

    
    public static final int LOCALIZED_DATA_TYPE = 0;
    public static final int APP_MODULE_ID = 1;
    
    public static final int APP_MODULE_OBJ = 0;
    
    public static final int BIO_ATTRIBUTE_BY_LOCALIZED_DATA_TYPE = 0;
    
 
    public static final String [] PRIMARY_KEY = {
		"localized_data_type"
	};

    public static final String [][] aks = {
    };

    /**
     * Index 0 is read by getByAppModuleId.
     */
    public static final String [][] nonUniqueKeys = {
		{ "app_module_id" } // FK - app_module
        		
    };
    
    public static final String SORT_COLUMN = null;
    
    public LocalizedDataTypeLookupFactoryBase(MetaFactory mf)
    {
        super(mf);
    }
    
    public boolean useWeakRefs()
    {
        return true;
    }
    // Getters for different types of managed objects
	public LocalizedDataTypeLookup getById(String localized_data_type) {
        // The primary key is the localized_data_type value itself, passed as the only key value.
        return (LocalizedDataTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {
            localized_data_type
        });
    }

    public LocalizedDataTypeLookup getByAK(int akID, Object[] akValues) {
        return (LocalizedDataTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], akValues);
    }

    public BaseMetaObject allocateEmpty() {
        return new LocalizedDataTypeLookup();
    }
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new LocalizedDataTypeLookup[size];
    }

    public LocalizedDataTypeLookup[] getAll() {
        // Null key columns and values request every row; a null answer is passed through
        // unchanged.
        return (LocalizedDataTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

       
    
	public LocalizedDataTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		// A null answer from queryMeta becomes a zero-length array.
		LocalizedDataTypeLookup[] ans = (LocalizedDataTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {
                    app_module_id
                });
        if (ans == null )
            return new LocalizedDataTypeLookup[0];
        else
            return ans;
	}
    	
	
	
	
	
 
	/**
	 * Both columns are rewritten in place through getGUIDasString; each step is independent, and
	 * the row must hold at least two values.
	 */
	public void convert(Object[] row) {
	
		
//         app module id
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
    	
		
		
		
		
		
		
//         localized data type
		row[LOCALIZED_DATA_TYPE] = DBConvert.getGUIDasString(row[LOCALIZED_DATA_TYPE]);
    	
	
	} // convert
 
    
} // LocalizedDataTypeLookupFactoryBase
