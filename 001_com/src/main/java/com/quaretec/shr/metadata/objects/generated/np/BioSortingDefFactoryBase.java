/*
 * Describes the bio_sorting_def table to the lazy metadata layer and looks up BioSortingDef rows
 * through the MetaFactory's storage manager. Each lookup passes TABLE_NAME, a column list taken
 * from PRIMARY_KEY, aks or nonUniqueKeys, and a value array in the same order, then casts the
 * result. The static maps and key arrays also serve the BaseFactory getters. convert normalises a
 * raw row in place by column index, and allocateEmpty and allocateEmptyArray create the instances
 * that rows fill. The index constants, colNameToIndex and parentNameToIndex must agree, because
 * all of them address the same row positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * @see BioSortingDefFactory
*/

public class BioSortingDefFactoryBase extends BaseFactory {

   public BioSortingDefFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   public boolean useWeakRefs() {
      return true;
   }

   public BioSortingDef getById(String id) {
      // Looks up by the one-column key {"bio_sorting_def_id"}, so the value array holds exactly
      // one element to line up with it.
      return (BioSortingDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
   }

   public BioSortingDef getByAK(int akID, Object[] values) {
      // akID selects a row of aks, and values must list that key's columns in the same order; for
      // example, akID 1 expects {bio_sorting_id, listorder}. An akID outside 0..1 throws
      // ArrayIndexOutOfBoundsException.
      return (BioSortingDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }


   public BioSortingDef getByBioSortingIdAndBioAttributeId(String bio_sorting_id, String bio_attribute_id) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] {bio_sorting_id, bio_attribute_id});
   }

   public BioSortingDef getByBioSortingIdAndBioSortingDefListorder(String bio_sorting_id, Integer bio_sorting_def_listorder) throws MetaLoadRuntimeException {
        // Alternate key 1 pairs bio_sorting_id with the Integer list order, which is the type
        // convert gives that column.
        return getByAK(1, new Object[] {bio_sorting_id, bio_sorting_def_listorder});
   }

   public BioSortingDef[] getAll() {
      // Passes no key columns and no values, unlike every other lookup here, and casts whatever
      // comes back to the array type.
      return (BioSortingDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }


   public BaseMetaObject allocateEmpty() {
      return new BioSortingDef();
   }

   public BaseMetaObject[] allocateEmptyArray(int num) {
      return new BioSortingDef[num];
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


   public BioSortingDef[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
      // nonUniqueKeys[0] is the app_module_id key. A null result becomes a new empty array, so
      // this method never returns null.
      BioSortingDef[] ans = (BioSortingDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
      if (ans == null)
         return new BioSortingDef[0];
      else
         return ans;
   }

   public BioSortingDef[] getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException {
      // Index 1 must stay bio_attribute_id, because reordering nonUniqueKeys would change which
      // column this lookup and its siblings query.
      BioSortingDef[] ans = (BioSortingDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_attribute_id});
      if (ans == null)
         return new BioSortingDef[0];
      else
         return ans;
   }

   public BioSortingDef[] getByBioSortingId(String bio_sorting_id) throws MetaLoadRuntimeException {
      BioSortingDef[] ans = (BioSortingDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {bio_sorting_id});
      if (ans == null)
         return new BioSortingDef[0];
      else
         return ans;
   }
   /**
    * Rewrites values in place, one slot per column constant: the four id columns become GUID
    * strings, list order becomes an Integer and desc_flag a Boolean. The array needs at least six
    * slots, since APP_MODULE_ID is 5.
    */
   public void convert(Object[] values) {
      values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
      values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);
      values[BIO_SORTING_ID] = DBConvert.getGUIDasString(values[BIO_SORTING_ID]);
      values[BIO_SORTING_DEF_ID] = DBConvert.getGUIDasString(values[BIO_SORTING_DEF_ID]);
      values[BIO_SORTING_DEF_LISTORDER] = DBConvert.getInteger(values[BIO_SORTING_DEF_LISTORDER]);
      values[DESC_FLAG] = DBConvert.getBoolean(values[DESC_FLAG]);
   }


   public static final String TABLE_NAME = "bio_sorting_def";


   /**
    * Filled by the static block below. This initializer must stay above that block, because static
    * initializers run in textual order and the puts would otherwise hit a null map.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   /**
    * Positions in a row array; they must match the integers in colNameToIndex and the indexes used
    * in convert.
    */
   public final static int BIO_SORTING_DEF_ID = 0;
   public final static int BIO_SORTING_ID = 1;
   public final static int BIO_ATTRIBUTE_ID = 2;
   public final static int BIO_SORTING_DEF_LISTORDER = 3;
   public final static int DESC_FLAG = 4;
   public final static int APP_MODULE_ID = 5;

   // Parents

   public final static int APP_MODULE_OBJ = 0;
   public final static int BIO_ATTRIBUTE_OBJ = 1;
   public final static int BIO_SORTING_OBJ = 2;


   public static final String[] PRIMARY_KEY;

   static {
      colNameToIndex.put("bio_sorting_def_id", new Integer(0));
      colNameToIndex.put("bio_sorting_id", new Integer(1));
      colNameToIndex.put("bio_attribute_id", new Integer(2));
      colNameToIndex.put("bio_sorting_def_listorder", new Integer(3));
      colNameToIndex.put("desc_flag", new Integer(4));
      colNameToIndex.put("app_module_id", new Integer(5));

      parentNameToIndex = new HashMap();
      // Each entry is {parent slot, row column, parent table}. For example, bio_sorting_id maps to
      // slot BIO_SORTING_OBJ (2), column BIO_SORTING_ID (1) and table bio_sorting.
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(5), "app_module"});
      parentNameToIndex.put("bio_attribute_id", new Object[] {new Integer(1), new Integer(2), "bio_attribute"});
      parentNameToIndex.put("bio_sorting_id", new Object[] {new Integer(2), new Integer(1), "bio_sorting"});

      // Left empty, since this table declares no child relations.
      childNameToIndex = new HashMap();


      PRIMARY_KEY = new String[] {"bio_sorting_def_id"};
   }

   /**
    * Alternate keys, addressed by position from getByAK and the two named lookups, so their order
    * is part of the lookup contract.
    */
   public static final String[][] aks = {
      new String[] {"bio_sorting_id", "bio_attribute_id"},
      new String[] {"bio_sorting_id", "bio_sorting_def_listorder"}
   };


   /**
    * All non-unique keys are listed here
    */
   public static final String[][] nonUniqueKeys = {
      new String[]{"app_module_id"},
      new String[]{"bio_attribute_id"},
      new String[]{"bio_sorting_id"}
   };


   /**
    * Null, so getSortColumn reports no sort column for this table.
    */
   public static final String SORT_COLUMN = null;
}
