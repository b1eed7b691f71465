/*
 * Describes the locale_dialect table and runs its queries. Static maps and arrays give each
 * column, parent link and key its position, and every lookup becomes one queryMeta call on the
 * storage manager reached through the MetaFactory, with the table name, a list of key columns and
 * values in the same order. Rows are arrays of column values indexed by the int constants below,
 * and convert rewrites a raw row in place. Two parent links point at the locale table, so each row
 * ties a parent locale to a child locale, and the parent locale plus the list order form the
 * alternate key.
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
public class LocaleDialectFactoryBase extends BaseFactory
{
 
	public static final String TABLE_NAME = "locale_dialect";

	/** Returns the instance matching the given alternate key values.
	* 
	* @param parent_locale_id
	* @param locale_dialect_listorder
	* 
	*/
    
	public LocaleDialect getByParentLocaleIdAndLocaleDialectListorder (
		         String parent_locale_id
		         		,         Integer locale_dialect_listorder
		         		)
		throws MetaLoadRuntimeException 
	{
		// Values go in the same order as the columns of aks[0]; for example ("P1", 2) queries
		// parent_locale_id = P1 and locale_dialect_listorder = 2, and getByAK returns a single
		// LocaleDialect.
		return this.getByAK(0, new Object[]{  parent_locale_id
		                            		                            		                            		                            		,locale_dialect_listorder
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
        // akID indexes aks, where only 0 exists; any other value throws
        // ArrayIndexOutOfBoundsException.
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
     * Shared by all instances, and maps a column name to its position in a row; each position must
     * match its int constant, e.g. app_module_id at 4 is APP_MODULE_ID.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
        colNameToIndex.put("locale_dialect_id", Integer.valueOf(0));
        colNameToIndex.put("parent_locale_id", Integer.valueOf(1));
        colNameToIndex.put("child_locale_id", Integer.valueOf(2));
        colNameToIndex.put("locale_dialect_listorder", Integer.valueOf(3));
        colNameToIndex.put("app_module_id", Integer.valueOf(4));
        // parent entries: { parent object index, column index, parent table }
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[] { Integer.valueOf(0), Integer.valueOf(4), "app_module" });
        // For example, parent_locale_id gives slot 1 for the loaded parent, row position 1 for its
        // key and table locale, matching PARENT_LOCALE_OBJ and PARENT_LOCALE_ID.
        parentNameToIndex.put("parent_locale_id", new Object[] { Integer.valueOf(1), Integer.valueOf(1), "locale" });
        // child_locale_id also targets locale but uses slot 2, so the two locale parents are held
        // apart.
        parentNameToIndex.put("child_locale_id", new Object[] { Integer.valueOf(2), Integer.valueOf(2), "locale" });
        // The child map is left empty, so these rows have no child links.
        childNameToIndex = new HashMap();
    }

    
    /**
     * Positions in a row array; convert and the getters index rows by these.
     */
    public static final int LOCALE_DIALECT_ID = 0;
    public static final int PARENT_LOCALE_ID = 1;
    public static final int CHILD_LOCALE_ID = 2;
    public static final int LOCALE_DIALECT_LISTORDER = 3;
    public static final int APP_MODULE_ID = 4;
    
    /**
     * Slots for loaded parent objects, equal to the first value in each parentNameToIndex entry.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int PARENT_LOCALE_OBJ = 1;
    public static final int CHILD_LOCALE_OBJ = 2;
    
 
    public static final String [] PRIMARY_KEY = {
		"locale_dialect_id"
	};

    public static final String [][] aks = {{ // parent_locale_id locale_dialect_listorder
        			"parent_locale_id"
        			,"locale_dialect_listorder"
        }  };

    /**
     * Order matters: getByAppModuleId, getByChildLocaleId and getByParentLocaleId read indexes 0,
     * 1 and 2.
     */
    public static final String [][] nonUniqueKeys = {
		{ "app_module_id" } // FK - app_module
        		, { "child_locale_id" } // FK - locale
        		, { "parent_locale_id" } // FK - locale
        		
    };
    
    public static final String SORT_COLUMN = null;
    
    public LocaleDialectFactoryBase(MetaFactory mf)
    {
        super(mf);
    }
    
    public boolean useWeakRefs()
    {
        return true;
    }
    // Getters for different types of managed objects
	public LocaleDialect getById(String locale_dialect_id) {
        // Queries by locale_dialect_id, the only primary key column, and casts the answer to
        // LocaleDialect.
        return (LocaleDialect) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {
            locale_dialect_id
        });
    }

    public LocaleDialect getByAK(int akID, Object[] akValues) {
        return (LocaleDialect) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], akValues);
    }

    public BaseMetaObject allocateEmpty() {
        return new LocaleDialect();
    }
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new LocaleDialect[size];
    }

    public LocaleDialect[] getAll() {
        // Null key columns and values ask queryMeta for the whole table; unlike the lookups below,
        // a null answer is returned as is.
        return (LocaleDialect[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

       
    
	public LocaleDialect[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		// A null answer from queryMeta becomes a zero-length array, so callers can loop over the
		// result without a null check.
		LocaleDialect[] ans = (LocaleDialect[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {
                    app_module_id
                });
        if (ans == null )
            return new LocaleDialect[0];
        else
            return ans;
	}
    
	public LocaleDialect[] getByChildLocaleId(String child_locale_id) throws MetaLoadRuntimeException {
		LocaleDialect[] ans = (LocaleDialect[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {
                    child_locale_id
                });
        if (ans == null )
            return new LocaleDialect[0];
        else
            return ans;
	}
    
	public LocaleDialect[] getByParentLocaleId(String parent_locale_id) throws MetaLoadRuntimeException {
		LocaleDialect[] ans = (LocaleDialect[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {
                    parent_locale_id
                });
        if (ans == null )
            return new LocaleDialect[0];
        else
            return ans;
	}
    	
	
	
	
	
 
	/**
	 * Replaces each raw value in place: the four id columns through getGUIDasString and the list
	 * order through getInteger. Each column is handled on its own, so the order of the steps does
	 * not matter, but the row must hold at least five values.
	 */
	public void convert(Object[] row) {
	
		
//         app module id
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
    	
		
//         child locale id
		row[CHILD_LOCALE_ID] = DBConvert.getGUIDasString(row[CHILD_LOCALE_ID]);
    	
		
//         locale dialect id
		row[LOCALE_DIALECT_ID] = DBConvert.getGUIDasString(row[LOCALE_DIALECT_ID]);
    	
	
		
		
		
		
		
		//         locale dialect listorder
		row[LOCALE_DIALECT_LISTORDER] = DBConvert.getInteger(row[LOCALE_DIALECT_LISTORDER]);
    	
		
//         parent locale id
		row[PARENT_LOCALE_ID] = DBConvert.getGUIDasString(row[PARENT_LOCALE_ID]);
    	
	} // convert
 
    
} // LocaleDialectFactoryBase
