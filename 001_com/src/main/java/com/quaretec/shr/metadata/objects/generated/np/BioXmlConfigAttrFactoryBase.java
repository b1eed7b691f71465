/*
 * Describes the bio_xml_config_attr table to the lazy metadata layer and runs its lookups. Static
 * tables map column names to row indices and parent key columns to parent slots and tables, and
 * list the primary and non-unique keys, which the instance getters hand to BaseFactory. Every
 * query goes through the storage manager with the table name, a key column list and matching
 * values, and convert normalizes raw values in a row array. BioXmlConfigAttrBase reads its row and
 * caches its parents with the index constants defined here.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory class for bio_xml_config_attr database table
 */

public class BioXmlConfigAttrFactoryBase extends BaseFactory { 

    public static final String TABLE_NAME = "bio_xml_config_attr";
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
    /**
     * aks is empty for this table, so any index passed here or to getByAK throws
     * ArrayIndexOutOfBoundsException.
     */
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
	 * These maps are shared by every factory instance; this initializer must stay above the static
	 * block, since Java runs them in textual order and the puts there would otherwise hit null.
	 */
	protected static Map colNameToIndex = new HashMap();	
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public BioXmlConfigAttrFactoryBase(MetaFactory metaFactory) {	
		super(metaFactory);
	}
	public boolean useWeakRefs() {
		return true;
	}


	/**
	 * The primary key has one column, so one value is passed and a single object is cast back.
	 */
	public BioXmlConfigAttr getById(String id) {
		return (BioXmlConfigAttr)getMetaFactory().getStorageManager().queryMeta(
		    TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}
	

	// column position constants
	

	public static final int BIO_XML_CONFIG_ATTR_ID = 0;
	

    /**
     * These are row array positions used by convert and by the getters; each must agree with its
     * colNameToIndex entry below.
     */
    public static final int BIO_ATTRIBUTE_ID = 1;
	

    public static final int RELATED_BIO_XML_CONFIG_ID = 2;
	

    public static final int BIO_XML_CONFIG_ID = 3;
	

    public static final int APP_MODULE_ID = 4;
	

	// parent index constants
	

    public static final int BIO_XML_CONFIG_OBJ = 0;
	

    /**
     * Parent indices address parentObjs, not the row: APP_MODULE_OBJ is 1 while its key column
     * APP_MODULE_ID is 4.
     */
    public static final int APP_MODULE_OBJ = 1;
	

    public static final int BIO_ATTRIBUTE_OBJ = 2;
	

    public static final int RELATED_BIO_XML_CONFIG_OBJ = 3;
	 
    
	// Primary Key Definition
	public static final String[] PRIMARY_KEY = new String[] { "bio_xml_config_attr_id" };
	
	/**
	 * Alternate Key definitions
	 */
	public static final String[][] aks = new String[][] {			
		};		
		
	public BioXmlConfigAttr getByAK(int akID, Object[] values) {
	    
	        return (BioXmlConfigAttr)getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values);
	}


	/**
	 * Allocate an empty object (allows other objects to be constructed)
	 */
	public BaseMetaObject allocateEmpty() {
		return new BioXmlConfigAttr();
	}


	
	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new BioXmlConfigAttr[num];
	}


	
	/**
	 * NonUniqueKeys
	 */
	public static final String[][] nonUniqueKeys = new String[][] {
		{ "app_module_id" }, 		{ "bio_attribute_id" }, 		{ "bio_xml_config_id" }, 		{ "related_bio_xml_config_id" }, 			};	
	
	/**
	 * Passes no key columns or values, unlike the keyed lookups.
	 */
	public BioXmlConfigAttr[] getAll() {
		return (BioXmlConfigAttr[])getMetaFactory().getStorageManager().queryMeta(
		    TABLE_NAME, null, null);
	}
			
	
	/////////////////////////////////////////////// Filters ////////////////////////////////////////////////
		
	public BioXmlConfigAttr[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException 
	{
		// nonUniqueKeys[0] is {"app_module_id"}; the other filters use entries 1 to 3, so
		// reordering that array changes which column each filter matches.
		BioXmlConfigAttr[] ans = (BioXmlConfigAttr[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, this.nonUniqueKeys[0], new Object[] {app_module_id});
		// An absent result becomes a zero-length array so callers can loop without a null check.
		if (ans == null) {
			return new BioXmlConfigAttr[0];
		}
		return ans;
	}	
		
	public BioXmlConfigAttr[] getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException 
	{
		BioXmlConfigAttr[] ans = (BioXmlConfigAttr[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, this.nonUniqueKeys[1], new Object[] {bio_attribute_id});
		if (ans == null) {
			return new BioXmlConfigAttr[0];
		}
		return ans;
	}	
		
	public BioXmlConfigAttr[] getByBioXmlConfigId(String bio_xml_config_id) throws MetaLoadRuntimeException 
	{
		BioXmlConfigAttr[] ans = (BioXmlConfigAttr[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, this.nonUniqueKeys[2], new Object[] {bio_xml_config_id});
		if (ans == null) {
			return new BioXmlConfigAttr[0];
		}
		return ans;
	}	
		
	public BioXmlConfigAttr[] getByRelatedBioXmlConfigId(String related_bio_xml_config_id) throws MetaLoadRuntimeException 
	{
		BioXmlConfigAttr[] ans = (BioXmlConfigAttr[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, this.nonUniqueKeys[3], new Object[] {related_bio_xml_config_id});
		if (ans == null) {
			return new BioXmlConfigAttr[0];
		}
		return ans;
	}	
    

    public void init() 	{
    	

    }
	

	public void convert(Object[] values) {    
	    
	    // Each key column is rewritten in place through DBConvert.getGUIDasString at its own
	    // index; all five columns are keys, and no step reads another step's slot, so their order
	    // does not matter.
	    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
	    
	    
	    
	    
	    values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);
	    
	    
	    
	    
	    values[BIO_XML_CONFIG_ID] = DBConvert.getGUIDasString(values[BIO_XML_CONFIG_ID]);
	    
	    
	    
	    
	    values[BIO_XML_CONFIG_ATTR_ID] = DBConvert.getGUIDasString(values[BIO_XML_CONFIG_ATTR_ID]);
	    
	    
	    
	    
	    values[RELATED_BIO_XML_CONFIG_ID] = DBConvert.getGUIDasString(values[RELATED_BIO_XML_CONFIG_ID]);
	    
	}


	

    
    public static final String SORT_COLUMN = null;

	// column name -> column index; parent column -> { parent object index, column index, parent table }
	static {
		colNameToIndex.put("bio_xml_config_attr_id", Integer.valueOf(BIO_XML_CONFIG_ATTR_ID));
		colNameToIndex.put("bio_attribute_id", Integer.valueOf(BIO_ATTRIBUTE_ID));
		colNameToIndex.put("related_bio_xml_config_id", Integer.valueOf(RELATED_BIO_XML_CONFIG_ID));
		colNameToIndex.put("bio_xml_config_id", Integer.valueOf(BIO_XML_CONFIG_ID));
		colNameToIndex.put("app_module_id", Integer.valueOf(APP_MODULE_ID));
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("bio_xml_config_id",
			new Object[] { Integer.valueOf(BIO_XML_CONFIG_OBJ), Integer.valueOf(BIO_XML_CONFIG_ID), "bio_xml_config" });
		parentNameToIndex.put("app_module_id",
			new Object[] { Integer.valueOf(APP_MODULE_OBJ), Integer.valueOf(APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("bio_attribute_id",
			new Object[] { Integer.valueOf(BIO_ATTRIBUTE_OBJ), Integer.valueOf(BIO_ATTRIBUTE_ID), "bio_attribute" });
		// For example "related_bio_xml_config_id" maps to {3, 2, "bio_xml_config"}: parent slot 3,
		// row column 2, parent table bio_xml_config.
		parentNameToIndex.put("related_bio_xml_config_id",
			new Object[] { Integer.valueOf(RELATED_BIO_XML_CONFIG_OBJ), Integer.valueOf(RELATED_BIO_XML_CONFIG_ID), "bio_xml_config" });
		// This table has no children, so the map is left empty rather than null.
		childNameToIndex = new HashMap();
	}
}
