/*
 * Describes the bio_xml_config table to the lazy metadata layer and runs its lookups. Static
 * tables give column indices, parent key columns with their parent slots and tables, and child
 * names with their childObjs slots, plus one primary key, one alternate key and two non-unique
 * keys. All queries pass the table name, a key column list and matching values to the storage
 * manager, and convert turns raw row values into the String and Integer forms that
 * BioXmlConfigBase casts to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory class for bio_xml_config database table
 */



public class BioXmlConfigFactoryBase extends BaseFactory { 

    public static final String TABLE_NAME = "bio_xml_config";
    public  String getTableName() {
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
    public String[] getAK(int i) {
    	return aks[i];
    }
    public String[][] getAKs() {
    	return aks;
    }
    public String[] getNonUniqueKey(int i) {
    	return nonUniqueKeys[i];
    }
    public String[][] getNonUniqueKeys() {
    	return nonUniqueKeys;
    }
    public String getSortColumn() {
    	return SORT_COLUMN;
    }

	/**
	 * These maps are shared by all instances; colNameToIndex is created here and must stay above
	 * the static block, which Java runs afterwards in textual order.
	 */
	protected static Map colNameToIndex = new HashMap();	
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public BioXmlConfigFactoryBase(MetaFactory metaFactory) {	
		super(metaFactory);
	}
	public boolean useWeakRefs() {
		return true;
	}

	/**
	 * There is one key column, so one value is passed and a single BioXmlConfig is cast back.
	 */
	public BioXmlConfig getById(String bio_xml_config_id) {
		return (BioXmlConfig)getMetaFactory().getStorageManager().queryMeta(
		    TABLE_NAME, PRIMARY_KEY, new Object[] {bio_xml_config_id});
	}
	

	// column position constants
	

	public static final int BIO_XML_CONFIG_ID = 0;
	

    public static final int BIO_CLASS_ID = 1;
	

    /**
     * Columns 0 to 8 are positions in the row array; convert, the getters and colNameToIndex must
     * all use the same numbers.
     */
    public static final int NAME = 2;
	

    public static final int MASKED_ATTRS = 3;
	

    public static final int SER_JAVA_CLASS_NAME = 4;
	

    public static final int DESER_JAVA_CLASS_NAME = 5;
	

    public static final int SER_XSL_PATH = 6;
	

    public static final int DESER_XSL_PATH = 7;
	

    public static final int APP_MODULE_ID = 8;
	

	// parent index constants
	

    public static final int BIO_CLASS_OBJ = 0;
	

    /**
     * Parent slot numbers are separate from columns: APP_MODULE_OBJ is slot 1, but its key sits in
     * column 8.
     */
    public static final int APP_MODULE_OBJ = 1;
	

    // children index constants
	

    public static final int BIO_XML_CONFIG_ATTR_BY_BIO_XML_CONFIG_ID = 0;
	

    /**
     * Child indices 0 to 3 address childObjs in BioXmlConfigBase, which allocates exactly four
     * slots.
     */
    public static final int BIO_XML_CONFIG_ATTR_BY_RELATED_BIO_XML_CONFIG_ID = 1;
	

    public static final int EXPORT_BIO_INFO_BY_BIO_XML_CONFIG_ID = 2;
	

    public static final int EXPORT_BIO_XML_CONFIG_MAP_BY_BIO_XML_CONFIG_ID = 3;
	 
    
	// Primary Key Definition
	public static final String[] PRIMARY_KEY = new String[] { "bio_xml_config_id" };

	/**
	 * Alternate Key definitions
	 */
	public static final String[][] aks = new String[][] {		
			new String[] { "bio_class_id", "name" },				
		};		
		
	/**
	 * Example: ("c1", "n1") becomes getByAK(0, {"c1", "n1"}) and then queryMeta("bio_xml_config",
	 * {"bio_class_id", "name"}, {"c1", "n1"}); values must follow the column order in aks[0].
	 */
	public BioXmlConfig getByBioClassIdAndName(String bio_class_id, String name)
		throws MetaLoadRuntimeException {
		return getByAK(0, new Object[] {bio_class_id, name});	
	}

	public BioXmlConfig getByAK(int akID, Object[] values) {
	    
	        // aks has one entry, so 0 is the only valid akID; any other value throws
	        // ArrayIndexOutOfBoundsException.
	        return (BioXmlConfig)getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values);
	}


	/**
	 * Allocate an empty object (allows other objects to be constructed)
	 */
	public BaseMetaObject allocateEmpty() {
		return new BioXmlConfig();
	}


	
	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new BioXmlConfig[num];
	}


	
	/**
	 * NonUniqueKeys
	 */
	public static final String[][] nonUniqueKeys = new String[][] {
		{ "app_module_id" }, 		{ "bio_class_id" }, 			};	
	
	/**
	 * Passes no key columns or values, unlike every other lookup here.
	 */
	public BioXmlConfig[] getAll() {
		return (BioXmlConfig[])getMetaFactory().getStorageManager().queryMeta(
		    TABLE_NAME, null, null);
	}
			
	
	/////////////////////////////////////////////// Filters ////////////////////////////////////////////////
		
	public BioXmlConfig[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException 
	{
		// nonUniqueKeys[0] is {"app_module_id"} and [1] is {"bio_class_id"}, so these filters
		// depend on that array's order.
		BioXmlConfig[] ans = (BioXmlConfig[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, this.nonUniqueKeys[0], new Object[] {app_module_id});
		// A null result becomes an empty array so callers can iterate without a check.
		if (ans == null) {
			return new BioXmlConfig[0];
		}
		return ans;
	}	
		
	public BioXmlConfig[] getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException 
	{
		BioXmlConfig[] ans = (BioXmlConfig[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, this.nonUniqueKeys[1], new Object[] {bio_class_id});
		if (ans == null) {
			return new BioXmlConfig[0];
		}
		return ans;
	}	
    

    public void init() 	{
    	

    }
	

	/**
	 * IDs go through getGUIDasString, text columns through getString and masked_attrs through
	 * getInteger; each step rewrites only its own slot in place. The getters in BioXmlConfigBase
	 * cast to String and Integer, so a new column needs a conversion that matches its getter.
	 */
	public void convert(Object[] values) {    
	    
	    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
	    
	    
	    
	    
	    values[BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BIO_CLASS_ID]);
	    
	    
	    
	    
	    values[BIO_XML_CONFIG_ID] = DBConvert.getGUIDasString(values[BIO_XML_CONFIG_ID]);
	    
	    

	    values[DESER_JAVA_CLASS_NAME] = DBConvert.getString(values[DESER_JAVA_CLASS_NAME]);
	    
	    
	    
	    values[DESER_XSL_PATH] = DBConvert.getString(values[DESER_XSL_PATH]);
	    
	    
	    
	    values[MASKED_ATTRS] = DBConvert.getInteger(values[MASKED_ATTRS]);
	    
	    
	    
	    values[NAME] = DBConvert.getString(values[NAME]);
	    
	    
	    
	    values[SER_JAVA_CLASS_NAME] = DBConvert.getString(values[SER_JAVA_CLASS_NAME]);
	    
	    
	    
	    values[SER_XSL_PATH] = DBConvert.getString(values[SER_XSL_PATH]);
	    
	}


	

    
    /**
     * No sort column is set for this table.
     */
    public static final String SORT_COLUMN = null;

	// column name -> column index; parent column -> { parent object index, column index, parent table }; child name -> child index
	static {
		colNameToIndex.put("bio_xml_config_id", Integer.valueOf(BIO_XML_CONFIG_ID));
		colNameToIndex.put("bio_class_id", Integer.valueOf(BIO_CLASS_ID));
		colNameToIndex.put("name", Integer.valueOf(NAME));
		colNameToIndex.put("masked_attrs", Integer.valueOf(MASKED_ATTRS));
		colNameToIndex.put("ser_java_class_name", Integer.valueOf(SER_JAVA_CLASS_NAME));
		colNameToIndex.put("deser_java_class_name", Integer.valueOf(DESER_JAVA_CLASS_NAME));
		colNameToIndex.put("ser_xsl_path", Integer.valueOf(SER_XSL_PATH));
		colNameToIndex.put("deser_xsl_path", Integer.valueOf(DESER_XSL_PATH));
		colNameToIndex.put("app_module_id", Integer.valueOf(APP_MODULE_ID));
		parentNameToIndex = new HashMap();
		// For example "bio_class_id" maps to {0, 1, "bio_class"}: parent slot 0, key column 1,
		// parent table bio_class.
		parentNameToIndex.put("bio_class_id",
			new Object[] { Integer.valueOf(BIO_CLASS_OBJ), Integer.valueOf(BIO_CLASS_ID), "bio_class" });
		parentNameToIndex.put("app_module_id",
			new Object[] { Integer.valueOf(APP_MODULE_OBJ), Integer.valueOf(APP_MODULE_ID), "app_module" });
		childNameToIndex = new HashMap();
		// Child names map to childObjs slots; "export_bio_info_by_bio_xml_config_id" gives slot 2,
		// the one getExportBioInfoByBioXmlConfigId fills.
		childNameToIndex.put("bio_xml_config_attr_by_bio_xml_config_id",
			Integer.valueOf(BIO_XML_CONFIG_ATTR_BY_BIO_XML_CONFIG_ID));
		childNameToIndex.put("bio_xml_config_attr_by_related_bio_xml_config_id",
			Integer.valueOf(BIO_XML_CONFIG_ATTR_BY_RELATED_BIO_XML_CONFIG_ID));
		childNameToIndex.put("export_bio_info_by_bio_xml_config_id",
			Integer.valueOf(EXPORT_BIO_INFO_BY_BIO_XML_CONFIG_ID));
		childNameToIndex.put("export_bio_xml_config_map_by_bio_xml_config_id",
			Integer.valueOf(EXPORT_BIO_XML_CONFIG_MAP_BY_BIO_XML_CONFIG_ID));
	}
}
