/*
 * Describes the locale table and runs its queries. Static maps and arrays give each column, parent
 * link, child link and key its position, and every lookup becomes one queryMeta call on the
 * storage manager reached through the MetaFactory, with the table name, the key columns and
 * matching values. Row arrays are indexed by the int constants, and convert rewrites a raw row in
 * place. The child map lists eleven links back to locale, including locale_dialect twice, once by
 * parent and once by child locale.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/** Passes calls for managed objects to the database.
*
* @see BaseFactory
* @see BaseMetaObject
*
 */
public class LocaleFactoryBase extends BaseFactory
{
 
	public static final String TABLE_NAME = "locale";

	/** Returns the instance matching the given alternate key value.
	 * @param 
	 * locale_name
	 * 
	 */
	public Locale getByLocaleName (
		         String locale_name
		         		)
		throws MetaLoadRuntimeException 
	{
		// locale_name alone forms alternate key 0, so a name is passed as the only value and a
		// single Locale comes back.
		return this.getByAK(0, new Object[]{  locale_name
		                            		                            		                            		                            		});
	}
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
        // Only index 0 exists in aks; any other akID throws ArrayIndexOutOfBoundsException.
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
     * Shared by every instance; each position must equal its int constant, e.g. win_langid at 3 is
     * WIN_LANGID.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
        colNameToIndex.put("locale_id", Integer.valueOf(0));
        colNameToIndex.put("locale_name", Integer.valueOf(1));
        colNameToIndex.put("is_supported_flag", Integer.valueOf(2));
        colNameToIndex.put("win_langid", Integer.valueOf(3));
        colNameToIndex.put("app_module_id", Integer.valueOf(4));
        // parent entries: { parent object index, column index, parent table }
        parentNameToIndex = new HashMap();
        // app_module_id gives parent slot 0, row position 4 and table app_module, matching
        // APP_MODULE_OBJ and APP_MODULE_ID.
        parentNameToIndex.put("app_module_id", new Object[] { Integer.valueOf(0), Integer.valueOf(4), "app_module" });
        childNameToIndex = new HashMap();
        // Child link names map to slots 0 to 10 in step with the constants from
        // BIO_ATTRIBUTE_BY_CURRENCY_LOCALE_ID to VO_ATTRIBUTE_DETAIL_BY_CURRENCY_LOCALE_ID; a new
        // link needs both a map entry and a constant.
        childNameToIndex.put("bio_attribute_by_currency_locale_id", Integer.valueOf(0));
        childNameToIndex.put("installed_locale_by_locale_id", Integer.valueOf(1));
        childNameToIndex.put("label_by_locale_id", Integer.valueOf(2));
        childNameToIndex.put("locale_code_page_allow_by_locale_id", Integer.valueOf(3));
        // locale_dialect links through both its parent and its child locale columns, so it takes
        // two slots, 4 and 5.
        childNameToIndex.put("locale_dialect_by_parent_locale_id", Integer.valueOf(4));
        childNameToIndex.put("locale_dialect_by_child_locale_id", Integer.valueOf(5));
        childNameToIndex.put("report_by_locale_id", Integer.valueOf(6));
        childNameToIndex.put("sort_order_lookup_by_locale_id", Integer.valueOf(7));
        childNameToIndex.put("text_message_by_locale_id", Integer.valueOf(8));
        childNameToIndex.put("user_defined_text_by_locale_id", Integer.valueOf(9));
        childNameToIndex.put("vo_attribute_detail_by_currency_locale_id", Integer.valueOf(10));
    }

    
    /**
     * Row positions used by convert when rewriting raw values.
     */
    public static final int LOCALE_ID = 0;
    public static final int LOCALE_NAME = 1;
    public static final int IS_SUPPORTED_FLAG = 2;
    public static final int WIN_LANGID = 3;
    public static final int APP_MODULE_ID = 4;
    
    public static final int APP_MODULE_OBJ = 0;
    
    /**
     * Child slots; each must equal the value for its name in childNameToIndex.
     */
    public static final int BIO_ATTRIBUTE_BY_CURRENCY_LOCALE_ID = 0;
    public static final int INSTALLED_LOCALE_BY_LOCALE_ID = 1;
    public static final int LABEL_BY_LOCALE_ID = 2;
    public static final int LOCALE_CODE_PAGE_ALLOW_BY_LOCALE_ID = 3;
    public static final int LOCALE_DIALECT_BY_PARENT_LOCALE_ID = 4;
    public static final int LOCALE_DIALECT_BY_CHILD_LOCALE_ID = 5;
    public static final int REPORT_BY_LOCALE_ID = 6;
    public static final int SORT_ORDER_LOOKUP_BY_LOCALE_ID = 7;
    public static final int TEXT_MESSAGE_BY_LOCALE_ID = 8;
    public static final int USER_DEFINED_TEXT_BY_LOCALE_ID = 9;
    public static final int VO_ATTRIBUTE_DETAIL_BY_CURRENCY_LOCALE_ID = 10;
    
 
    public static final String [] PRIMARY_KEY = {
		"locale_id"
	};

    public static final String [][] aks = {{ // locale_name
        			"locale_name"
        }  };

    /**
     * One non-unique key, the app_module foreign key, read at index 0 by getByAppModuleId.
     */
    public static final String [][] nonUniqueKeys = {
		{ "app_module_id" } // FK - app_module
        		
    };
    
    public static final String SORT_COLUMN = null;
    
    public LocaleFactoryBase(MetaFactory mf)
    {
        super(mf);
    }
    
    public boolean useWeakRefs()
    {
        return true;
    }
    // Getters for different types of managed objects
	public Locale getById(String locale_id) {
        // Looks up one row by locale_id, the only primary key column.
        return (Locale) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {
            locale_id
        });
    }

    public Locale getByAK(int akID, Object[] akValues) {
        return (Locale) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], akValues);
    }

    public BaseMetaObject allocateEmpty() {
        return new Locale();
    }
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new Locale[size];
    }

    public Locale[] getAll() {
        // Null key columns and values ask for the whole table; the answer is not checked for null
        // here.
        return (Locale[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

       
    
	public Locale[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		// A null answer becomes a zero-length array, so callers always get something to iterate.
		Locale[] ans = (Locale[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {
                    app_module_id
                });
        if (ans == null )
            return new Locale[0];
        else
            return ans;
	}
    	
	
	
	
	
 
	/**
	 * Converts each raw value in place: ids through getGUIDasString, the flag through getBoolean,
	 * the name through getString and win_langid through getInteger. The steps are independent, so
	 * their order does not matter, but the row must hold at least five values.
	 */
	public void convert(Object[] row) {
	
		
//         app module id
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
    	
		
//         is supported flag
		row[IS_SUPPORTED_FLAG] = DBConvert.getBoolean(row[IS_SUPPORTED_FLAG]);
    	
		
//         locale id
		row[LOCALE_ID] = DBConvert.getGUIDasString(row[LOCALE_ID]);
    	
		
//         locale name
		row[LOCALE_NAME] = DBConvert.getString(row[LOCALE_NAME]);
    	
		
//         win langid
		row[WIN_LANGID] = DBConvert.getInteger(row[WIN_LANGID]);
    	
	} // convert
 
    
} // LocaleFactoryBase
