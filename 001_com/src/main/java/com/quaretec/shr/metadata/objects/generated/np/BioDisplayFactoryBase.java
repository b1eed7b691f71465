/*
 * Describes the bio_display table for the lazy metadata layer: its row layout, its parent and
 * child slot numbers and its key column lists. Each finder passes the table name, one key column
 * list and the caller's values to the storage manager's queryMeta and casts the answer to
 * BioDisplay or BioDisplay[]. convert normalises a raw row in place, so the String casts in
 * BioDisplayBase hold.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.Map;

public class BioDisplayFactoryBase extends BaseFactory {
    public BioDisplayFactoryBase(MetaFactory metaFactory){
        super(metaFactory);
    }    
    
    /**
     * Answers true; the BioDisplayBase getters accept cache slots that hold a WeakReference.
     */
    public boolean useWeakRefs() {
		return true;
	}    

	public BioDisplay getById(String bio_display_id) {
		return (BioDisplay)getMetaFactory().getStorageManager().queryMeta(BioDisplayFactory.TABLE_NAME, PRIMARY_KEY, new Object[] {bio_display_id});
	}

	/**
	 * aks has one entry, so akID 0 is the only valid value, and aKey then carries one value, the
	 * name.
	 */
	public BioDisplay getByAK(int akID, Object[] aKey) {
		return (BioDisplay)getMetaFactory().getStorageManager().queryMeta(BioDisplayFactory.TABLE_NAME, aks[akID], aKey);
	}	
	
	
	/**
	 * Finds a display by its bio_display_name, through aks[0].
	 */
	public BioDisplay getByBioDisplayName(java.lang.String bio_display_name) throws MetaLoadRuntimeException {
		 return getByAK(0,new Object[] {bio_display_name});
	}	
	public BaseMetaObject []
		allocateEmptyArray(int num){
		return new BioDisplay[num];
	}
	
    public BioDisplay []
        getAll() {
        // Passes null key columns and values; a null answer is passed through, unlike in the list
        // finders.
        return (BioDisplay[])getMetaFactory().getStorageManager().queryMeta(BioDisplayFactory.TABLE_NAME, null, null);
    }
    
		public BaseMetaObject allocateEmpty(){
			// Creates the BioDisplay subclass, so its init, which builds the wrapper, is the one
			// called.
			return new BioDisplay();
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
	

    public String [] getAK(int akeyID){
        return aks[akeyID];
    }
    
    public String [][] getAKs(){
        return aks;
    }
     public String [][] getNonUniqueKeys(){
        return nonUniqueKeys;
    }
    
    public String [] getNonUniqueKey(int i){
        return nonUniqueKeys[i];
    }
    
    public String getSortColumn() {
        return SORT_COLUMN;
    }
	
	public BioDisplay[] getByAppModuleId(java.lang.String 
app_module_id) throws MetaLoadRuntimeException {
		// Uses nonUniqueKeys[0]; a null answer becomes a zero-length array.
		BioDisplay[] ans = (BioDisplay[])getMetaFactory().getStorageManager().queryMeta(BioDisplayFactory.TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
		if(ans == null) { 
			ans = new BioDisplay[0]; 
		}
		return ans;
	}
	
	
	public BioDisplay[] getByBioClassId(java.lang.String 
bio_class_id) throws MetaLoadRuntimeException {
		// Uses nonUniqueKeys[1], bio_class_id, with the same empty-array rule.
		BioDisplay[] ans = (BioDisplay[])getMetaFactory().getStorageManager().queryMeta(BioDisplayFactory.TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_class_id});
		if(ans == null) { 
			ans = new BioDisplay[0]; 
		}
		return ans;
	}
	

	
     
	public void convert(Object row[]) {
		// Rewrites the row in place: the three id columns go through DBConvert.getGUIDasString and
		// the name through DBConvert.getString.
		row[BioDisplayFactory.APP_MODULE_ID] = DBConvert.getGUIDasString(row[BioDisplayFactory.APP_MODULE_ID]);
		row[BioDisplayFactory.BIO_CLASS_ID] = DBConvert.getGUIDasString(row[BioDisplayFactory.BIO_CLASS_ID]);
		row[BioDisplayFactory.BIO_DISPLAY_ID] = DBConvert.getGUIDasString(row[BioDisplayFactory.BIO_DISPLAY_ID]);
		row[BioDisplayFactory.BIO_DISPLAY_NAME] = DBConvert.getString(row[BioDisplayFactory.BIO_DISPLAY_NAME]);
	}   	    
	
	public static final String TABLE_NAME = "bio_display";

	/**
	 * Built at its declaration because the static block fills it, and static initialisers run in
	 * source order.
	 */
	protected static java.util.Map colNameToIndex = new java.util.HashMap();
	protected static java.util.Map childNameToIndex;
	protected static java.util.Map parentNameToIndex;
	
	/**
	 * Row positions, matching colNameToIndex: id 0, name 1, bio class 2, app module 3.
	 */
	public static final int BIO_DISPLAY_ID = 0;
	public static final int BIO_DISPLAY_NAME = 1;
	public static final int BIO_CLASS_ID = 2;
	public static final int APP_MODULE_ID = 3;
	/**
	 * Parent slots 0 and 1 and child slots 0 and 1, which fit the two-element arrays that
	 * BioDisplayBase.setup creates.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int BIO_CLASS_OBJ = 1;
	public static final int BIO_DISPLAY_ATTRIBUTE_BY_BIO_DISPLAY_ID = 0;
	public static final int FORM_BY_BIO_DISPLAY_ID = 1;
	
	static { // we know this will always happen before the constructor

		colNameToIndex.put("bio_display_id", new Integer(0));     
		colNameToIndex.put("bio_display_name", new Integer(1));     
		colNameToIndex.put("bio_class_id", new Integer(2));     
		colNameToIndex.put("app_module_id", new Integer(3));     
		parentNameToIndex = new java.util.HashMap();
		// Parent entries are {slot, column, table}; for example, app_module_id is slot 0, column
		// 3, table app_module.
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(3), "app_module"});
		parentNameToIndex.put("bio_class_id", new Object[] {new Integer(1), new Integer(2), "bio_class"});
		childNameToIndex = new java.util.HashMap();
		childNameToIndex.put("bio_display_attribute_by_bio_display_id", new Integer(0));
		childNameToIndex.put("form_by_bio_display_id", new Integer(1));
	}
	
	/**
	 * Key lists for queryMeta: PRIMARY_KEY for getById, aks[0] for getByBioDisplayName, and
	 * nonUniqueKeys[0] and [1] for getByAppModuleId and getByBioClassId.
	 */
	public static final String[] PRIMARY_KEY = { "bio_display_id"};
	public static final String[][] aks = {{"bio_display_name"},};
	public static final String[][] nonUniqueKeys = {{"app_module_id"},{"bio_class_id"},};	
	public static final String SORT_COLUMN = null;
	
	
}
