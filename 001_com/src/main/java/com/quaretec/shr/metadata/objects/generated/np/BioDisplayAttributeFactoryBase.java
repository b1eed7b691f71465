/*
 * Describes the bio_display_attribute table and answers lookups on it. The static section fixes
 * each column's position in a row, the parent and child slot numbers used by
 * BioDisplayAttributeBase, and the key column lists. Every finder pairs one of those lists with
 * the caller's values in a call to the storage manager's queryMeta and casts the answer. convert
 * rewrites a raw row in place so the object getters can cast id columns to String and the list
 * order to Integer. allocateEmpty and allocateEmptyArray supply the concrete object and array
 * types.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.Map;

public class BioDisplayAttributeFactoryBase extends BaseFactory {
    public BioDisplayAttributeFactoryBase(MetaFactory metaFactory){
        super(metaFactory);
    }    
    
    /**
     * Answers true; the BioDisplayAttributeBase getters accept either a plain object or a
     * WeakReference in their cache slots.
     */
    public boolean useWeakRefs() {
		return true;
	}    

	/**
	 * Queries by PRIMARY_KEY with the id as the single key value and casts the answer to one
	 * BioDisplayAttribute.
	 */
	public BioDisplayAttribute getById(String bio_display_attribute_id) {
		return (BioDisplayAttribute)getMetaFactory().getStorageManager().queryMeta(BioDisplayAttributeFactory.TABLE_NAME, PRIMARY_KEY, new Object[] {bio_display_attribute_id});
	}

	/**
	 * akID indexes aks, and aKey needs one value per column of that list, in the same order; aks
	 * has one entry, so any akID but 0 throws ArrayIndexOutOfBoundsException.
	 */
	public BioDisplayAttribute getByAK(int akID, Object[] aKey) {
		return (BioDisplayAttribute)getMetaFactory().getStorageManager().queryMeta(BioDisplayAttributeFactory.TABLE_NAME, aks[akID], aKey);
	}	
	
	
	/**
	 * Values follow the order of aks[0], bio_display_id first and then bio_attribute_id; swapping
	 * the arguments would search each id in the other column.
	 */
	public BioDisplayAttribute getByBioDisplayIdAndBioAttributeId(java.lang.String bio_display_id, java.lang.String bio_attribute_id) throws MetaLoadRuntimeException {
		 return getByAK(0,new Object[] {bio_display_id, bio_attribute_id});
	}	
	/**
	 * BioDisplayBase calls this with 0 to get an empty array whose runtime type is
	 * BioDisplayAttribute[], so its cast succeeds.
	 */
	public BaseMetaObject []
		allocateEmptyArray(int num){
		return new BioDisplayAttribute[num];
	}
	
    /**
     * Passes null for both key columns and values; unlike the getBy list finders, a null answer is
     * returned as is rather than replaced with an empty array.
     */
    public BioDisplayAttribute []
        getAll() {
        return (BioDisplayAttribute[])getMetaFactory().getStorageManager().queryMeta(BioDisplayAttributeFactory.TABLE_NAME, null, null);
    }
    
		/**
		 * Creates the BioDisplayAttribute subclass rather than the base, so the init that builds
		 * the wrapper is the one that runs.
		 */
		public BaseMetaObject allocateEmpty(){
			return new BioDisplayAttribute();
		}
	
	public String getTableName(){
		return TABLE_NAME;
	}
	
	public Map getColNameToIndex(){
		return colNameToIndex;
	}
	
	public Map getChildNameToIndex(){
		return childNameToIndex;
	}
	
	public Map getParentNameToIndex(){
		return parentNameToIndex;
	}
	
	public String [] getPK(){
		return PRIMARY_KEY;
	}
	
	public void init(){
	}
	

    /**
     * akeyID 0 is the only valid index, since aks has one entry.
     */
    public String [] getAK(int akeyID){
        return aks[akeyID];
    }
    
    public String [][] getAKs(){
        return aks;
    }
     public String [][] getNonUniqueKeys(){
        return nonUniqueKeys;
    }
    
    /**
     * i follows the order of nonUniqueKeys: 0 app_module_id, 1 bio_attribute_id, 2 bio_display_id,
     * 3 dbl_statement_id, 4 widget_type_id.
     */
    public String [] getNonUniqueKey(int i){
        return nonUniqueKeys[i];
    }
    
    /**
     * Returns null, since SORT_COLUMN is null for this table.
     */
    public String getSortColumn() {
        return SORT_COLUMN;
    }
	
	/**
	 * Uses nonUniqueKeys[0]; a null query answer becomes a zero-length array, so callers can loop
	 * over the result without a null check.
	 */
	public BioDisplayAttribute[] getByAppModuleId(java.lang.String 
app_module_id) throws MetaLoadRuntimeException {
		BioDisplayAttribute[] ans = (BioDisplayAttribute[])getMetaFactory().getStorageManager().queryMeta(BioDisplayAttributeFactory.TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
		if(ans == null) { 
			ans = new BioDisplayAttribute[0]; 
		}
		return ans;
	}
	
	
	/**
	 * Same as getByAppModuleId, but with nonUniqueKeys[1], bio_attribute_id.
	 */
	public BioDisplayAttribute[] getByBioAttributeId(java.lang.String 
bio_attribute_id) throws MetaLoadRuntimeException {
		BioDisplayAttribute[] ans = (BioDisplayAttribute[])getMetaFactory().getStorageManager().queryMeta(BioDisplayAttributeFactory.TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_attribute_id});
		if(ans == null) { 
			ans = new BioDisplayAttribute[0]; 
		}
		return ans;
	}
	
	
	/**
	 * Uses nonUniqueKeys[2]; BioDisplayBase calls this with its own id to list a display's
	 * attributes.
	 */
	public BioDisplayAttribute[] getByBioDisplayId(java.lang.String 
bio_display_id) throws MetaLoadRuntimeException {
		BioDisplayAttribute[] ans = (BioDisplayAttribute[])getMetaFactory().getStorageManager().queryMeta(BioDisplayAttributeFactory.TABLE_NAME, nonUniqueKeys[2], new Object[] {bio_display_id});
		if(ans == null) { 
			ans = new BioDisplayAttribute[0]; 
		}
		return ans;
	}
	
	
	/**
	 * Uses nonUniqueKeys[3], dbl_statement_id, with the same empty-array rule.
	 */
	public BioDisplayAttribute[] getByDblStatementId(java.lang.String 
dbl_statement_id) throws MetaLoadRuntimeException {
		BioDisplayAttribute[] ans = (BioDisplayAttribute[])getMetaFactory().getStorageManager().queryMeta(BioDisplayAttributeFactory.TABLE_NAME, nonUniqueKeys[3], new Object[] {dbl_statement_id});
		if(ans == null) { 
			ans = new BioDisplayAttribute[0]; 
		}
		return ans;
	}
	
	
	/**
	 * Uses nonUniqueKeys[4], widget_type_id, with the same empty-array rule.
	 */
	public BioDisplayAttribute[] getByWidgetTypeId(java.lang.String 
widget_type_id) throws MetaLoadRuntimeException {
		BioDisplayAttribute[] ans = (BioDisplayAttribute[])getMetaFactory().getStorageManager().queryMeta(BioDisplayAttributeFactory.TABLE_NAME, nonUniqueKeys[4], new Object[] {widget_type_id});
		if(ans == null) { 
			ans = new BioDisplayAttribute[0]; 
		}
		return ans;
	}
	

	
     
	/**
	 * Rewrites the row in place: the six id columns go through DBConvert.getGUIDasString and
	 * bda_listorder through DBConvert.getInteger, matching the String and Integer casts in
	 * BioDisplayAttributeBase.
	 */
	public void convert(Object row[]) {
		row[BioDisplayAttributeFactory.APP_MODULE_ID] = DBConvert.getGUIDasString(row[BioDisplayAttributeFactory.APP_MODULE_ID]);
		row[BioDisplayAttributeFactory.BDA_LISTORDER] = DBConvert.getInteger(row[BioDisplayAttributeFactory.BDA_LISTORDER]);
		row[BioDisplayAttributeFactory.BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(row[BioDisplayAttributeFactory.BIO_ATTRIBUTE_ID]);
		row[BioDisplayAttributeFactory.BIO_DISPLAY_ID] = DBConvert.getGUIDasString(row[BioDisplayAttributeFactory.BIO_DISPLAY_ID]);
		row[BioDisplayAttributeFactory.BIO_DISPLAY_ATTRIBUTE_ID] = DBConvert.getGUIDasString(row[BioDisplayAttributeFactory.BIO_DISPLAY_ATTRIBUTE_ID]);
		row[BioDisplayAttributeFactory.DBL_STATEMENT_ID] = DBConvert.getGUIDasString(row[BioDisplayAttributeFactory.DBL_STATEMENT_ID]);
		row[BioDisplayAttributeFactory.WIDGET_TYPE_ID] = DBConvert.getGUIDasString(row[BioDisplayAttributeFactory.WIDGET_TYPE_ID]);
	}   	    
	
	public static final String TABLE_NAME = "bio_display_attribute";

	/**
	 * Created at its declaration so that it already exists when the static block below fills it;
	 * static initialisers run in source order.
	 */
	protected static java.util.Map colNameToIndex = new java.util.HashMap();
	protected static java.util.Map childNameToIndex;
	protected static java.util.Map parentNameToIndex;
	
	/**
	 * Positions in the row array; they must agree with the numbers put into colNameToIndex below.
	 */
	public static final int BIO_DISPLAY_ATTRIBUTE_ID = 0;
	public static final int BIO_ATTRIBUTE_ID = 1;
	public static final int BIO_DISPLAY_ID = 2;
	public static final int BDA_LISTORDER = 3;
	public static final int WIDGET_TYPE_ID = 4;
	public static final int DBL_STATEMENT_ID = 5;
	public static final int APP_MODULE_ID = 6;
	/**
	 * Slot numbers in parentObjs, separate from the column numbers; the base setup sizes
	 * parentObjs to 5 to fit them.
	 */
	public static final int DBL_STATEMENT_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	public static final int BIO_ATTRIBUTE_OBJ = 2;
	public static final int WIDGET_TYPE_OBJ = 3;
	public static final int BIO_DISPLAY_OBJ = 4;
	/**
	 * Slot number in childObjs, which the base setup sizes to 1.
	 */
	public static final int FORM_WIDGET_BY_BIO_DISPLAY_ATTRIBUTE_ID = 0;
	
	static { // we know this will always happen before the constructor

		colNameToIndex.put("bio_display_attribute_id", new Integer(0));     
		colNameToIndex.put("bio_attribute_id", new Integer(1));     
		colNameToIndex.put("bio_display_id", new Integer(2));     
		colNameToIndex.put("bda_listorder", new Integer(3));     
		colNameToIndex.put("widget_type_id", new Integer(4));     
		colNameToIndex.put("dbl_statement_id", new Integer(5));     
		colNameToIndex.put("app_module_id", new Integer(6));     
		// Each parent entry is {parent slot, column position, parent table}; for example,
		// bio_attribute_id maps to slot 2 (BIO_ATTRIBUTE_OBJ), column 1 (BIO_ATTRIBUTE_ID) and
		// table bio_attribute.
		parentNameToIndex = new java.util.HashMap();
		parentNameToIndex.put("dbl_statement_id", new Object[] {new Integer(0), new Integer(5), "dbl_statement"});
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(1), new Integer(6), "app_module"});
		parentNameToIndex.put("bio_attribute_id", new Object[] {new Integer(2), new Integer(1), "bio_attribute"});
		parentNameToIndex.put("widget_type_id", new Object[] {new Integer(3), new Integer(4), "widget_type"});
		parentNameToIndex.put("bio_display_id", new Object[] {new Integer(4), new Integer(2), "bio_display"});
		childNameToIndex = new java.util.HashMap();
		childNameToIndex.put("form_widget_by_bio_display_attribute_id", new Integer(0));
	}
	
	/**
	 * Key column lists given to queryMeta: PRIMARY_KEY for getById, aks[0] for
	 * getByBioDisplayIdAndBioAttributeId, and nonUniqueKeys entries 0 to 4 for the getBy list
	 * finders, in that order.
	 */
	public static final String[] PRIMARY_KEY = { "bio_display_attribute_id"};
	public static final String[][] aks = {{"bio_display_id","bio_attribute_id"},};
	public static final String[][] nonUniqueKeys = {{"app_module_id"},{"bio_attribute_id"},{"bio_display_id"},{"dbl_statement_id"},{"widget_type_id"},};	
	public static final String SORT_COLUMN = null;
	
	
}
