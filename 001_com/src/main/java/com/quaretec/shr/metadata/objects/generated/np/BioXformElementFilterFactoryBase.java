/*
 * Describes the bio_xform_element_filter table to the lazy metadata layer and runs its lookups.
 * Static tables, filled once at class load, map column names to row positions, map foreign-key
 * columns to parent slots and parent tables, and list the key column sets. The instance getters
 * hand these same static objects to BaseFactory. Each finder passes TABLE_NAME, a key column set
 * and matching values to the storage manager's queryMeta and casts the result. allocateEmpty and
 * allocateEmptyArray build objects without a query, and convert normalises a raw row in place by
 * column position.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BioXformElementFilterFactoryBase extends BaseFactory{

	public static final String TABLE_NAME = "bio_xform_element_filter";
	public   String getTableName(){ return TABLE_NAME; }

	public   Map getColNameToIndex(){ return colNameToIndex; }
	public   Map getChildNameToIndex(){ return childNameToIndex; }
	public   Map getParentNameToIndex(){ return parentNameToIndex; }
	public   String[] getPK(){ return PRIMARY_KEY; }
	/**
	 * aks is empty for this table, so any index throws ArrayIndexOutOfBoundsException, and getByAK
	 * has the same precondition.
	 */
	public   String[] getAK(int i){ return aks[i]; }
	public   String[][] getAKs(){ return aks; }
	public   String[] getNonUniqueKey(int i){ return nonUniqueKeys[i]; }
	public   String[][] getNonUniqueKeys(){ return nonUniqueKeys; }
	public   String getSortColumn(){ return SORT_COLUMN; }

   //////////// Column definition
   protected static Map colNameToIndex = new HashMap();

   //////////// Joined Parent/Child definition
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;

   //////////// Column index on instance
   public static final int BIO_XFORM_ELEMENT_FILTER_ID = 0;
   public static final int BIO_XFORM_PATH_ELEMENT_ID = 1;
   public static final int BIO_ATTRIBUTE_ID = 2;
   public static final int BIO_ATTRIBUTE_VALUE = 3;
   public static final int LOOKUP_ATTR_DOMAIN_NAME = 4;
   public static final int LOOKUP_CODE_STRING = 5;
   public static final int LOOKUP_CODE_INT = 6;
   /**
    * Positions 0 to 7 index the row array, and colNameToIndex and convert use the same numbers, so
    * a row needs at least eight slots.
    */
   public static final int APP_MODULE_ID = 7;

   //////////// Joined Parent index
   public static final int BIO_ATTRIBUTE_OBJ=0;
   /**
    * Parent slots are numbered apart from column positions: BIO_ATTRIBUTE_OBJ is slot 0, while its
    * key column BIO_ATTRIBUTE_ID is position 2.
    */
   public static final int BIO_XFORM_PATH_ELEMENT_OBJ=1;
   public static final int APP_MODULE_OBJ=2;

   ////////// Key Columns
   public static final String[] PRIMARY_KEY = {"bio_xform_element_filter_id"};
   public static final String[][] aks = {
      };
   /**
    * The order here is a contract, because the getBy finders pick entries by index: 0 for
    * app_module_id, 1 for bio_attribute_id and 2 for bio_xform_path_element_id. Reordering makes
    * each finder query the wrong column.
    */
   public static final String[][] nonUniqueKeys = {
   	{"app_module_id"},
	{"bio_attribute_id"},
	{"bio_xform_path_element_id"},
      };
   /**
    * No sort column is declared for this table.
    */
   public static final String SORT_COLUMN = null;

   static{
      // Column names and their appropriate index
      colNameToIndex.put("bio_xform_element_filter_id", new Integer(0));
      colNameToIndex.put("bio_xform_path_element_id", new Integer(1));
      colNameToIndex.put("bio_attribute_id", new Integer(2));
      colNameToIndex.put("bio_attribute_value", new Integer(3));
      colNameToIndex.put("lookup_attr_domain_name", new Integer(4));
      colNameToIndex.put("lookup_code_string", new Integer(5));
      colNameToIndex.put("lookup_code_int", new Integer(6));
      colNameToIndex.put("app_module_id", new Integer(7));

      // When setting up the parents
      parentNameToIndex = new HashMap();
      // Each parent entry is {parent slot, key column position, parent table}; for
      // bio_attribute_id that is {0, 2, "bio_attribute"}.
      parentNameToIndex.put("bio_attribute_id", new Object[] {
					new Integer(BioXformElementFilterFactoryBase.BIO_ATTRIBUTE_OBJ),
					new Integer(BioXformElementFilterFactoryBase.BIO_ATTRIBUTE_ID),
					"bio_attribute" } );
      parentNameToIndex.put("bio_xform_path_element_id", new Object[] {
					new Integer(BioXformElementFilterFactoryBase.BIO_XFORM_PATH_ELEMENT_OBJ),
					new Integer(BioXformElementFilterFactoryBase.BIO_XFORM_PATH_ELEMENT_ID),
					"bio_xform_path_element" } );
      parentNameToIndex.put("app_module_id", new Object[] {
					new Integer(BioXformElementFilterFactoryBase.APP_MODULE_OBJ),
					new Integer(BioXformElementFilterFactoryBase.APP_MODULE_ID),
					"app_module" } );

      // When setting up the children
      childNameToIndex = new HashMap();
   }

	public BioXformElementFilterFactoryBase(MetaFactory metaFactory){
		super(metaFactory);
	}

	public boolean useWeakRefs(){ return true; }

   /**
    * The single id is paired with PRIMARY_KEY, so the lookup is by bio_xform_element_filter_id,
    * and a null from queryMeta is returned as is.
    */
   public BioXformElementFilter getById(String id){
      return (BioXformElementFilter) 
         getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
   }

   public BioXformElementFilter getByAK(int akID, Object[] values){
      return (BioXformElementFilter) 
         getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }

   // Instance of a single object of this type without quering at all
   public BaseMetaObject allocateEmpty(){
   	return new BioXformElementFilter();
   }

   // Instance of an array of this object type without quering at all
   public BaseMetaObject[] allocateEmptyArray(int num){
   	return new BioXformElementFilter[num];
   }

	public BioXformElementFilter[] getAll(){
		// Null key columns and values ask queryMeta for the whole table; unlike the getBy finders,
		// a null result is passed through rather than replaced by an empty array.
		return (BioXformElementFilter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

   public void init(){
   }


	
   /**
    * Get the objects by app_module_id
    * @param app_module_id
    * @return BioXformElementFilter[] child objects
    */
   public BioXformElementFilter[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException{
		BioXformElementFilter[] ans = 
	      (BioXformElementFilter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
	         nonUniqueKeys[0], new Object[] {app_module_id});
      // A null result becomes a fresh zero-length array, so callers can loop over it without a
      // null check.
      if (ans == null) return new BioXformElementFilter[0];
	   return ans;
   }

	
   /**
    * Get the objects by bio_attribute_id
    * @param bio_attribute_id
    * @return BioXformElementFilter[] child objects
    */
   public BioXformElementFilter[] getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException{
		BioXformElementFilter[] ans = 
	      (BioXformElementFilter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
	         nonUniqueKeys[1], new Object[] {bio_attribute_id});
      if (ans == null) return new BioXformElementFilter[0];
	   return ans;
   }

	
   /**
    * Get the objects by bio_xform_path_element_id
    * @param bio_xform_path_element_id
    * @return BioXformElementFilter[] child objects
    */
   public BioXformElementFilter[] getByBioXformPathElementId(String bio_xform_path_element_id) throws MetaLoadRuntimeException{
		BioXformElementFilter[] ans = 
	      (BioXformElementFilter[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
	         nonUniqueKeys[2], new Object[] {bio_xform_path_element_id});
      if (ans == null) return new BioXformElementFilter[0];
	   return ans;
   }

  
	/** Convert the column into storage format **/
	public void convert(Object[] values){
   	// Cast appropriately for PK and AK's
      values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
      values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);
      values[BIO_ATTRIBUTE_VALUE] = DBConvert.getString(values[BIO_ATTRIBUTE_VALUE]);
      values[BIO_XFORM_ELEMENT_FILTER_ID] = DBConvert.getGUIDasString(values[BIO_XFORM_ELEMENT_FILTER_ID]);
      values[BIO_XFORM_PATH_ELEMENT_ID] = DBConvert.getGUIDasString(values[BIO_XFORM_PATH_ELEMENT_ID]);
      values[LOOKUP_ATTR_DOMAIN_NAME] = DBConvert.getString(values[LOOKUP_ATTR_DOMAIN_NAME]);
      values[LOOKUP_CODE_INT] = DBConvert.getInteger(values[LOOKUP_CODE_INT]);
      values[LOOKUP_CODE_STRING] = DBConvert.getString(values[LOOKUP_CODE_STRING]);
   }	
}
