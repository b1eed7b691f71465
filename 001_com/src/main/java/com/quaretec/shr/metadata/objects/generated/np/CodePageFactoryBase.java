/*
 * Describes the "code_page" table to the lazy metadata layer and creates CodePage objects for its
 * rows. Static maps give the column positions, the two child-relation slots and the app_module
 * parent link. Lookups pass TABLE_NAME, key columns and values to the storage manager's queryMeta
 * and cast the result. convert gives each raw column the type that CodePageBase's casts expect;
 * for example, row[11] must be a Boolean for getEnabledFlag.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class CodePageFactoryBase extends BaseFactory {
    /**
     * A shared static map whose positions match the constants CODE_PAGE_ID (0) through
     * APP_MODULE_ID (12) and the row[] indexes that CodePageBase reads.
     */
    protected static Map colNameToIndex = new HashMap();
    static {
        colNameToIndex.put("code_page_id",new Integer(0));
        colNameToIndex.put("code_page_name",new Integer(1));
        colNameToIndex.put("java_name",new Integer(2));
        colNameToIndex.put("mime_name",new Integer(3));
        colNameToIndex.put("sqlserver_name",new Integer(4));
        colNameToIndex.put("oracle_name",new Integer(5));
        colNameToIndex.put("db2_name",new Integer(6));
        colNameToIndex.put("globalc_name",new Integer(7));
        colNameToIndex.put("max_encode_length",new Integer(8));
        colNameToIndex.put("oracle_id",new Integer(9));
        colNameToIndex.put("source_only",new Integer(10));
        colNameToIndex.put("enabled_flag",new Integer(11));
        colNameToIndex.put("app_module_id",new Integer(12));
    }

	public Map getColNameToIndex() {
		return colNameToIndex;
	}

    protected static Map childNameToIndex;
	public Map getChildNameToIndex() {
	    return childNameToIndex;
	}
    static {
        // Slot 0 holds the data_source children and slot 1 the locale_code_page_allow children,
        // the same childObjs slots that CodePageBase's accessors fill.
        childNameToIndex = new HashMap();
        childNameToIndex.put("data_source_by_code_page_id", new Integer(0));
        childNameToIndex.put("locale_code_page_allow_by_code_page_id", new Integer(1));
    }

    protected static Map parentNameToIndex;
	public Map getParentNameToIndex() {
	    return parentNameToIndex;
	}
    static {
        parentNameToIndex = new HashMap();
        // The value {0, 12, "app_module"} matches CodePageBase.getAppModule, which caches the
        // parent in parentObjs[0] and loads it by the id in row[12].
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(12), "app_module" } );
    }

    public static final String[] PRIMARY_KEY =
        { "code_page_id" };
    public String[] getPK() {
        return PRIMARY_KEY;
    }

    public static final String[][] aks = {
        {"code_page_name"}
    };

    public String[] getAK(int i) {
        return aks[i];
    }
    public String[][] getAKs() {
        return aks;
    }
    public static final String[][] nonUniqueKeys = {
        {"app_module_id"}
    };

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    public static final String SORT_COLUMN =
        null;
    public String getSortColumn() {
        return SORT_COLUMN;
    }
    public CodePageFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * CodePageBase's accessors expect cached parent and child entries that may be WeakReferences,
     * and reload them through the factories when get() returns null.
     */
    public boolean useWeakRefs() {
        return true;
    }

    public CodePage getById(String code_page_id)
         {
        return (CodePage) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME, PRIMARY_KEY, new Object[]{code_page_id} );
    }

    public static final String TABLE_NAME =
        "code_page";
    /**
     * Looks up through alternate key 0, whose only column is code_page_name.
     */
    public CodePage getByCodePageName(String code_page_name)
          throws MetaLoadRuntimeException {
        return getByAK( 0, new Object[]{ code_page_name } );
    }

    public CodePage getByAK(int akID, Object[] cols) {
        return (CodePage) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], cols);
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public BaseMetaObject allocateEmpty() {
        return new CodePage();
    }

    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new CodePage[size];
    }

    public CodePage[] getAll() {
        return (CodePage[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    public static final int CODE_PAGE_ID =
        0;
    public static final int CODE_PAGE_NAME =
        1;
    public static final int JAVA_NAME =
        2;
    public static final int MIME_NAME =
        3;
    public static final int SQLSERVER_NAME =
        4;
    public static final int ORACLE_NAME =
        5;
    public static final int DB2_NAME =
        6;
    public static final int GLOBALC_NAME =
        7;
    public static final int MAX_ENCODE_LENGTH =
        8;
    public static final int ORACLE_ID =
        9;
    public static final int SOURCE_ONLY =
        10;
    public static final int ENABLED_FLAG =
        11;
    public static final int APP_MODULE_ID =
        12;
    /**
     * Queries on nonUniqueKeys[0]; a null result becomes an empty CodePage array.
     */
    public CodePage[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        CodePage[] ans = (CodePage[]) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id} );
        if (ans == null) return new CodePage[0];
        return ans;
    }

    public static final int APP_MODULE_OBJ =
         0;
    /**
     * row[2] (java_name) becomes a String here. CodePage.getJavaLocale uses Locale.getDefault when
     * that value is null or blank, and otherwise parses it with LocaleUtils.
     */
    public void convert(Object[] row) {
        row[12] = DBConvert.getGUIDasString(row[12]); // app_module_id
        row[0] = DBConvert.getGUIDasString(row[0]); // code_page_id
        row[1] = DBConvert.getString(row[1]); // code_page_name
        row[6] = DBConvert.getString(row[6]); // db2_name
        row[11] = DBConvert.getBoolean(row[11]); // enabled_flag
        row[7] = DBConvert.getString(row[7]); // globalc_name
        row[2] = DBConvert.getString(row[2]); // java_name
        row[8] = DBConvert.getInteger(row[8]); // max_encode_length
        row[3] = DBConvert.getString(row[3]); // mime_name
        row[9] = DBConvert.getInteger(row[9]); // oracle_id
        row[5] = DBConvert.getString(row[5]); // oracle_name
        row[10] = DBConvert.getBoolean(row[10]); // source_only
        row[4] = DBConvert.getString(row[4]); // sqlserver_name
    }

    public static final int DATA_SOURCE_BY_CODE_PAGE_ID =
         0;
    public static final int LOCALE_CODE_PAGE_ALLOW_BY_CODE_PAGE_ID =
         1;
}
