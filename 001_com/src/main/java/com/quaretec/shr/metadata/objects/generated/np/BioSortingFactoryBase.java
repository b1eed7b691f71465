/*
 * Describes the bio_sorting table and fetches BioSorting rows from the MetaFactory's storage
 * manager, by primary key, by app module or bio class, or all at once. Each lookup passes
 * TABLE_NAME, a column list and matching values, then casts the result. It declares no alternate
 * keys, but it registers five child relations in childNameToIndex whose values match the child
 * constants. convert normalises the four columns of a raw row in place, using the same index
 * constants that colNameToIndex maps names to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * @see BioSortingFactory
*/

public class BioSortingFactoryBase extends BaseFactory {

   public BioSortingFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   public boolean useWeakRefs() {
      return true;
   }

   public BioSorting getById(String id) {
      return (BioSorting)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
   }

   public BioSorting getByAK(int akID, Object[] values) {
      // aks is empty here, so any akID, including 0, throws ArrayIndexOutOfBoundsException before
      // the storage manager is reached.
      return (BioSorting)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }


   public BioSorting[] getAll() {
      // Null key and null values are passed straight through, and the returned array is cast
      // without a null check, unlike the keyed array lookups below.
      return (BioSorting[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }


   public BaseMetaObject allocateEmpty() {
      return new BioSorting();
   }

   public BaseMetaObject[] allocateEmptyArray(int num) {
      return new BioSorting[num];
   }

   public void init() {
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
      return aks[akID];
   }

   public String[][] getAKs() {
      return aks;
   }

   public String[] getNonUniqueKey(int keyID) {
      return nonUniqueKeys[keyID];
   }

   public String[][] getNonUniqueKeys() {
      return nonUniqueKeys;
   }

   public String getSortColumn() {
      return SORT_COLUMN;
   }


   public BioSorting[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
      // A null result is replaced with a new empty array, so callers can iterate without checking
      // for null.
      BioSorting[] ans = (BioSorting[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
      if (ans == null)
         return new BioSorting[0];
      else
         return ans;
   }

   public BioSorting[] getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException {
      // Queries nonUniqueKeys[1], the bio_class_id column; this position must stay in step with
      // that array.
      BioSorting[] ans = (BioSorting[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_class_id});
      if (ans == null)
         return new BioSorting[0];
      else
         return ans;
   }
   /**
    * Converts in place by column constant: three id columns become GUID strings and the name
    * becomes a String. The array needs at least four slots, since APP_MODULE_ID is 3.
    */
   public void convert(Object[] values) {
      values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
      values[BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BIO_CLASS_ID]);
      values[BIO_SORTING_ID] = DBConvert.getGUIDasString(values[BIO_SORTING_ID]);
      values[BIO_SORTING_NAME] = DBConvert.getString(values[BIO_SORTING_NAME]);
   }


   public static final String TABLE_NAME = "bio_sorting";


   /**
    * Must be initialised before the static block below runs, which textual order guarantees;
    * moving the block above it would make the puts throw NullPointerException.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   /**
    * Row positions; they must match colNameToIndex, the parent map entries and convert.
    */
   public final static int BIO_SORTING_ID = 0;
   public final static int BIO_CLASS_ID = 1;
   public final static int BIO_SORTING_NAME = 2;
   public final static int APP_MODULE_ID = 3;

   // Parents

   public final static int APP_MODULE_OBJ = 0;
   public final static int BIO_CLASS_OBJ = 1;


   // Children

   public final static int BIO_ATTRIBUTE_DOMAIN_DEF_BY_BIO_SORTING_ID = 0;
   public final static int BIO_COLLECTION_REFERENCE_BY_BIO_SORTING_ID = 1;
   public final static int BIO_REFERENCE_PATH_BY_BIO_SORTING_ID = 2;
   public final static int BIO_SORTING_DEF_BY_BIO_SORTING_ID = 3;
   public final static int QUERY_MAPPED_ATTRIBUTE_BY_BIO_SORTING_ID = 4;



   public static final String[] PRIMARY_KEY;

   static {
      colNameToIndex.put("bio_sorting_id", new Integer(0));
      colNameToIndex.put("bio_class_id", new Integer(1));
      colNameToIndex.put("bio_sorting_name", new Integer(2));
      colNameToIndex.put("app_module_id", new Integer(3));

      parentNameToIndex = new HashMap();
      // Entries hold {parent slot, row column, parent table}. For example, bio_class_id gives slot
      // BIO_CLASS_OBJ (1), column BIO_CLASS_ID (1) and table bio_class.
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(3), "app_module"});
      parentNameToIndex.put("bio_class_id", new Object[] {new Integer(1), new Integer(1), "bio_class"});

      childNameToIndex = new HashMap();
      childNameToIndex.put("bio_attribute_domain_def_by_bio_sorting_id", new Integer(0));
      childNameToIndex.put("bio_collection_reference_by_bio_sorting_id", new Integer(1));
      childNameToIndex.put("bio_reference_path_by_bio_sorting_id", new Integer(2));
      childNameToIndex.put("bio_sorting_def_by_bio_sorting_id", new Integer(3));
      childNameToIndex.put("query_mapped_attribute_by_bio_sorting_id", new Integer(4));


      PRIMARY_KEY = new String[] {"bio_sorting_id"};
   }

   /**
    * No alternate keys, so getAKs returns an empty array and getAK throws for any index.
    */
   public static final String[][] aks = new String[0][];


   /**
    * All non-unique keys are listed here
    */
   public static final String[][] nonUniqueKeys = {
      new String[]{"app_module_id"},
      new String[]{"bio_class_id"}
   };


   /**
    * Null, so no sort column is reported for bio_sorting.
    */
   public static final String SORT_COLUMN = null;
}
