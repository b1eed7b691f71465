/*
 * Describes the bio_xform_map table to the lazy metadata layer and answers its queries. A static
 * block, run once at class load, fills shared maps: column names to row positions, four
 * foreign-key columns to {parent slot, column position, parent table}, and three child relation
 * names to child slots. BioXformMapBase reads its rows and addresses its caches with the same
 * constants. Lookups by primary key, by the alternate key bio_xform_map_name, by four non-unique
 * keys, or for all rows hand TABLE_NAME, a column set and values to queryMeta and cast the result.
 * convert rewrites a raw fourteen-column row in place into the types the getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BioXformMapFactoryBase extends BaseFactory{

	public static final String TABLE_NAME = "bio_xform_map";
	public   String getTableName(){ return TABLE_NAME; }

	public   Map getColNameToIndex(){ return colNameToIndex; }
	public   Map getChildNameToIndex(){ return childNameToIndex; }
	public   Map getParentNameToIndex(){ return parentNameToIndex; }
	public   String[] getPK(){ return PRIMARY_KEY; }
	/**
	 * aks holds only index 0, so any other index throws ArrayIndexOutOfBoundsException.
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
   public static final int BIO_XFORM_MAP_ID = 0;
   public static final int BIO_XFORM_MAP_NAME = 1;
   public static final int LINK_BIO_ATTRIBUTE_ID = 2;
   public static final int LINK_MASKED_ATTR = 3;
   public static final int LINK_ROLE_ID = 4;
   public static final int SOURCE_BIO_CLASS_ID = 5;
   public static final int TARGET_BIO_CLASS_ID = 6;
   public static final int RETURN_BIO_ATTRIBUTE_TYPE = 7;
   public static final int XFORM_DIRECTION_MASKED_ATTR = 8;
   public static final int XFORM_TYPE_MASKED_ATTR = 9;
   public static final int SRC_BIO_KEY_ID = 10;
   public static final int TRG_BIO_KEY_ID = 11;
   public static final int MASKED_ATTRIBUTES = 12;
   /**
    * These fourteen positions index the row that BioXformMapBase reads, and colNameToIndex and
    * convert use the same numbers, so a row needs at least fourteen slots.
    */
   public static final int APP_MODULE_ID = 13;

   //////////// Joined Parent index
   public static final int TARGET_BIO_CLASS_OBJ=0;
   public static final int SOURCE_BIO_CLASS_OBJ=1;
   public static final int LINK_BIO_ATTRIBUTE_OBJ=2;
   public static final int APP_MODULE_OBJ=3;

   ////////// Start ID's for associated child arrays
   public static final int BIO_XFORM_ATTR_MAP_BY_BIO_XFORM_MAP_ID = 0;
   public static final int BIO_XFORM_PATH_ELEMENT_BY_BIO_XFORM_MAP_ID = 1;
   public static final int IMPORT_MAP_BY_BIO_XFORM_MAP_ID = 2;

   ////////// Key Columns
   public static final String[] PRIMARY_KEY = {"bio_xform_map_id"};
   /**
    * getByBioXformMapName relies on bio_xform_map_name being entry 0.
    */
   public static final String[][] aks = {
   	{"bio_xform_map_name"},
      };
   /**
    * The order fixes which column each finder queries: 0 is app_module_id, 1
    * link_bio_attribute_id, 2 source_bio_class_id and 3 target_bio_class_id. Inserting an entry
    * shifts every later finder onto the wrong column.
    */
   public static final String[][] nonUniqueKeys = {
   	{"app_module_id"},
	{"link_bio_attribute_id"},
	{"source_bio_class_id"},
	{"target_bio_class_id"},
      };
   public static final String SORT_COLUMN = null;

   static{
      // Column names and their appropriate index
      colNameToIndex.put("bio_xform_map_id", new Integer(0));
      colNameToIndex.put("bio_xform_map_name", new Integer(1));
      colNameToIndex.put("link_bio_attribute_id", new Integer(2));
      colNameToIndex.put("link_masked_attr", new Integer(3));
      colNameToIndex.put("link_role_id", new Integer(4));
      colNameToIndex.put("source_bio_class_id", new Integer(5));
      colNameToIndex.put("target_bio_class_id", new Integer(6));
      colNameToIndex.put("return_bio_attribute_type", new Integer(7));
      colNameToIndex.put("xform_direction_masked_attr", new Integer(8));
      colNameToIndex.put("xform_type_masked_attr", new Integer(9));
      colNameToIndex.put("src_bio_key_id", new Integer(10));
      colNameToIndex.put("trg_bio_key_id", new Integer(11));
      colNameToIndex.put("masked_attributes", new Integer(12));
      colNameToIndex.put("app_module_id", new Integer(13));

      // When setting up the parents
      parentNameToIndex = new HashMap();
      // Each value is {parent slot, key column position, parent table}, here {0, 6, "bio_class"}.
      // Source and target both point at bio_class but keep separate slots and columns.
      parentNameToIndex.put("target_bio_class_id", new Object[] {
					new Integer(BioXformMapFactoryBase.TARGET_BIO_CLASS_OBJ),
					new Integer(BioXformMapFactoryBase.TARGET_BIO_CLASS_ID),
					"bio_class" } );
      parentNameToIndex.put("source_bio_class_id", new Object[] {
					new Integer(BioXformMapFactoryBase.SOURCE_BIO_CLASS_OBJ),
					new Integer(BioXformMapFactoryBase.SOURCE_BIO_CLASS_ID),
					"bio_class" } );
      parentNameToIndex.put("link_bio_attribute_id", new Object[] {
					new Integer(BioXformMapFactoryBase.LINK_BIO_ATTRIBUTE_OBJ),
					new Integer(BioXformMapFactoryBase.LINK_BIO_ATTRIBUTE_ID),
					"bio_attribute" } );
      parentNameToIndex.put("app_module_id", new Object[] {
					new Integer(BioXformMapFactoryBase.APP_MODULE_OBJ),
					new Integer(BioXformMapFactoryBase.APP_MODULE_ID),
					"app_module" } );

      // When setting up the children
      childNameToIndex = new HashMap();
      // Keys are child relation names, each mapped to the child slot that the matching
      // BioXformMapBase getter uses.
      childNameToIndex.put("bio_xform_attr_map_by_bio_xform_map_id", new Integer(BioXformMapFactoryBase.BIO_XFORM_ATTR_MAP_BY_BIO_XFORM_MAP_ID));
      childNameToIndex.put("bio_xform_path_element_by_bio_xform_map_id", new Integer(BioXformMapFactoryBase.BIO_XFORM_PATH_ELEMENT_BY_BIO_XFORM_MAP_ID));
      childNameToIndex.put("import_map_by_bio_xform_map_id", new Integer(BioXformMapFactoryBase.IMPORT_MAP_BY_BIO_XFORM_MAP_ID));
   }

	public BioXformMapFactoryBase(MetaFactory metaFactory){
		super(metaFactory);
	}

	public boolean useWeakRefs(){ return true; }

   /**
    * Queries by bio_xform_map_id through PRIMARY_KEY; a null from queryMeta is passed back as is.
    */
   public BioXformMap getById(String id){
      return (BioXformMap) 
         getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
   }

   /**
    * akID selects a column set from aks, and values must line up with it, one value per column;
    * with a single entry, only akID 0 is valid.
    */
   public BioXformMap getByAK(int akID, Object[] values){
      return (BioXformMap) 
         getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }

   /**
    * Wraps the single name in an array and queries by alternate key 0.
    */
   public BioXformMap getByBioXformMapName(String bio_xform_map_name) throws MetaLoadRuntimeException{
      return
	getByAK(0, new Object[] {bio_xform_map_name});
   }

   // Instance of a single object of this type without quering at all
   public BaseMetaObject allocateEmpty(){
   	// No query runs, and the new object's parentObjs and childObjs stay unset until setup is
   	// called on it.
   	return new BioXformMap();
   }

   // Instance of an array of this object type without quering at all
   public BaseMetaObject[] allocateEmptyArray(int num){
   	// Returns an array of num null slots; num 0 gives an empty result.
   	return new BioXformMap[num];
   }

	public BioXformMap[] getAll(){
		// A null column set and null values request every row, and a null result is returned as
		// is, unlike the getBy finders.
		return (BioXformMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

   public void init(){
   }


	
   /**
    * Get the objects by app_module_id
    * @param app_module_id
    * @return BioXformMap[] child objects
    */
   public BioXformMap[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException{
		BioXformMap[] ans = 
	      (BioXformMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
	         nonUniqueKeys[0], new Object[] {app_module_id});
      // A null result becomes a new zero-length array, so these finders never return null.
      if (ans == null) return new BioXformMap[0];
	   return ans;
   }

	
   /**
    * Get the objects by link_bio_attribute_id
    * @param link_bio_attribute_id
    * @return BioXformMap[] child objects
    */
   public BioXformMap[] getByLinkBioAttributeId(String link_bio_attribute_id) throws MetaLoadRuntimeException{
		BioXformMap[] ans = 
	      (BioXformMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
	         nonUniqueKeys[1], new Object[] {link_bio_attribute_id});
      if (ans == null) return new BioXformMap[0];
	   return ans;
   }

	
   /**
    * Get the objects by source_bio_class_id
    * @param source_bio_class_id
    * @return BioXformMap[] child objects
    */
   public BioXformMap[] getBySourceBioClassId(String source_bio_class_id) throws MetaLoadRuntimeException{
		BioXformMap[] ans = 
	      (BioXformMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
	         nonUniqueKeys[2], new Object[] {source_bio_class_id});
      if (ans == null) return new BioXformMap[0];
	   return ans;
   }

	
   /**
    * Get the objects by target_bio_class_id
    * @param target_bio_class_id
    * @return BioXformMap[] child objects
    */
   public BioXformMap[] getByTargetBioClassId(String target_bio_class_id) throws MetaLoadRuntimeException{
		// Uses the last non-unique entry, index 3.
		BioXformMap[] ans = 
	      (BioXformMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
	         nonUniqueKeys[3], new Object[] {target_bio_class_id});
      if (ans == null) return new BioXformMap[0];
	   return ans;
   }

  
	/** Convert the column into storage format **/
	public void convert(Object[] values){
   	// Cast appropriately for PK and AK's
      values[BioXformMapFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(values[BioXformMapFactoryBase.APP_MODULE_ID]);
      values[BioXformMapFactoryBase.BIO_XFORM_MAP_ID] = DBConvert.getGUIDasString(values[BioXformMapFactoryBase.BIO_XFORM_MAP_ID]);
      values[BioXformMapFactoryBase.BIO_XFORM_MAP_NAME] = DBConvert.getString(values[BioXformMapFactoryBase.BIO_XFORM_MAP_NAME]);
      values[BioXformMapFactoryBase.LINK_BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BioXformMapFactoryBase.LINK_BIO_ATTRIBUTE_ID]);
      values[BioXformMapFactoryBase.LINK_MASKED_ATTR] = DBConvert.getInteger(values[BioXformMapFactoryBase.LINK_MASKED_ATTR]);
      values[BioXformMapFactoryBase.LINK_ROLE_ID] = DBConvert.getString(values[BioXformMapFactoryBase.LINK_ROLE_ID]);
      values[BioXformMapFactoryBase.MASKED_ATTRIBUTES] = DBConvert.getInteger(values[BioXformMapFactoryBase.MASKED_ATTRIBUTES]);
      values[BioXformMapFactoryBase.RETURN_BIO_ATTRIBUTE_TYPE] = DBConvert.getString(values[BioXformMapFactoryBase.RETURN_BIO_ATTRIBUTE_TYPE]);
      values[BioXformMapFactoryBase.SOURCE_BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BioXformMapFactoryBase.SOURCE_BIO_CLASS_ID]);
      values[BioXformMapFactoryBase.SRC_BIO_KEY_ID] = DBConvert.getString(values[BioXformMapFactoryBase.SRC_BIO_KEY_ID]);
      values[BioXformMapFactoryBase.TARGET_BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BioXformMapFactoryBase.TARGET_BIO_CLASS_ID]);
      values[BioXformMapFactoryBase.TRG_BIO_KEY_ID] = DBConvert.getString(values[BioXformMapFactoryBase.TRG_BIO_KEY_ID]);
      values[BioXformMapFactoryBase.XFORM_DIRECTION_MASKED_ATTR] = DBConvert.getInteger(values[BioXformMapFactoryBase.XFORM_DIRECTION_MASKED_ATTR]);
      values[BioXformMapFactoryBase.XFORM_TYPE_MASKED_ATTR] = DBConvert.getInteger(values[BioXformMapFactoryBase.XFORM_TYPE_MASKED_ATTR]);
   }	
}
