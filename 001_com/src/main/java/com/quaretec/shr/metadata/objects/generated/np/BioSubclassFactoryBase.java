/*
 * Describes the bio_subclass table and looks up BioSubclass rows through the MetaFactory's storage
 * manager: by primary key, by its single alternate key bio_class_id, by three non-unique keys, or
 * all at once. Each lookup hands TABLE_NAME, a column list and matching values to queryMeta and
 * casts the result. The static column map, the four-entry parent map and the index constants
 * describe the same seven-column row that convert normalises in place and BioSubclassBase reads.
 * These three views must stay aligned whenever a column is added or moved.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * @see BioSubclassFactory
*/

public class BioSubclassFactoryBase extends BaseFactory {

   public BioSubclassFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   public boolean useWeakRefs() {
      return true;
   }

   public BioSubclass getById(String id) {
      return (BioSubclass)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
   }

   public BioSubclass getByAK(int akID, Object[] values) {
      // aks has one row, so akID can only be 0 here, and values then carries one bio_class_id.
      return (BioSubclass)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }


   /**
    * Returns one object rather than an array, because bio_class_id is declared in aks rather than
    * in nonUniqueKeys.
    */
   public BioSubclass getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] {bio_class_id});
   }

   public BioSubclass[] getAll() {
      // No key columns or values are passed, and the result is cast as returned, with no
      // empty-array substitution.
      return (BioSubclass[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }


   public BaseMetaObject allocateEmpty() {
      return new BioSubclass();
   }

   public BaseMetaObject[] allocateEmptyArray(int num) {
      return new BioSubclass[num];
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


   public BioSubclass[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
      // A null result becomes a new empty array, so this lookup never returns null.
      BioSubclass[] ans = (BioSubclass[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
      if (ans == null)
         return new BioSubclass[0];
      else
         return ans;
   }

   public BioSubclass[] getByBioSuperclassId(String bio_superclass_id) throws MetaLoadRuntimeException {
      BioSubclass[] ans = (BioSubclass[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_superclass_id});
      if (ans == null)
         return new BioSubclass[0];
      else
         return ans;
   }

   public BioSubclass[] getByRelationshipId(String relationship_id) throws MetaLoadRuntimeException {
      // nonUniqueKeys[2] is relationship_id; keeping the array order fixed keeps this index
      // pointing at the right column.
      BioSubclass[] ans = (BioSubclass[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {relationship_id});
      if (ans == null)
         return new BioSubclass[0];
      else
         return ans;
   }
   /**
    * Converts in place by column constant: five id columns become GUID strings, the type value
    * becomes a String and the direction flag a Boolean. The array needs seven slots, since
    * APP_MODULE_ID is 6.
    */
   public void convert(Object[] values) {
      values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
      values[BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BIO_CLASS_ID]);
      values[BIO_SUBCLASS_ID] = DBConvert.getGUIDasString(values[BIO_SUBCLASS_ID]);
      values[BIO_SUPERCLASS_ID] = DBConvert.getGUIDasString(values[BIO_SUPERCLASS_ID]);
      values[CLASS_TYPE_ATTRIBUTE_VALUE] = DBConvert.getString(values[CLASS_TYPE_ATTRIBUTE_VALUE]);
      values[LEFT_TO_RIGHT_FLAG] = DBConvert.getBoolean(values[LEFT_TO_RIGHT_FLAG]);
      values[RELATIONSHIP_ID] = DBConvert.getGUIDasString(values[RELATIONSHIP_ID]);
   }


   public static final String TABLE_NAME = "bio_subclass";


   /**
    * Must stay above the static block, because static initializers run in textual order and the
    * puts need this map to exist.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   /**
    * Row positions read by BioSubclassBase getters; they must match colNameToIndex and convert.
    */
   public final static int BIO_SUBCLASS_ID = 0;
   public final static int BIO_SUPERCLASS_ID = 1;
   public final static int BIO_CLASS_ID = 2;
   public final static int CLASS_TYPE_ATTRIBUTE_VALUE = 3;
   public final static int RELATIONSHIP_ID = 4;
   public final static int LEFT_TO_RIGHT_FLAG = 5;
   public final static int APP_MODULE_ID = 6;

   // Parents

   public final static int APP_MODULE_OBJ = 0;
   /**
    * Parent slots in parentObjs; BioSubclassBase.setup allocates four, one for each constant 0..3.
    */
   public final static int BIO_SUPERCLASS_OBJ = 1;
   public final static int RELATIONSHIP_OBJ = 2;
   public final static int BIO_CLASS_OBJ = 3;


   public static final String[] PRIMARY_KEY;

   static {
      colNameToIndex.put("bio_subclass_id", new Integer(0));
      colNameToIndex.put("bio_superclass_id", new Integer(1));
      colNameToIndex.put("bio_class_id", new Integer(2));
      colNameToIndex.put("class_type_attribute_value", new Integer(3));
      colNameToIndex.put("relationship_id", new Integer(4));
      colNameToIndex.put("left_to_right_flag", new Integer(5));
      colNameToIndex.put("app_module_id", new Integer(6));

      parentNameToIndex = new HashMap();
      // Entries are {parent slot, row column, parent table}. For example, relationship_id gives
      // slot RELATIONSHIP_OBJ (2), column RELATIONSHIP_ID (4) and table relationship.
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(6), "app_module"});
      parentNameToIndex.put("bio_superclass_id", new Object[] {new Integer(1), new Integer(1), "bio_superclass"});
      parentNameToIndex.put("relationship_id", new Object[] {new Integer(2), new Integer(4), "relationship"});
      parentNameToIndex.put("bio_class_id", new Object[] {new Integer(3), new Integer(2), "bio_class"});

      // Empty, since bio_subclass declares no child relations here.
      childNameToIndex = new HashMap();


      PRIMARY_KEY = new String[] {"bio_subclass_id"};
   }

   /**
    * Single alternate key, used by getByBioClassId as aks[0].
    */
   public static final String[][] aks = {
      new String[] {"bio_class_id"}
   };


   /**
    * All non-unique keys are listed here
    */
   public static final String[][] nonUniqueKeys = {
      new String[]{"app_module_id"},
      new String[]{"bio_superclass_id"},
      new String[]{"relationship_id"}
   };


   /**
    * Null, so getSortColumn reports no sort column for bio_subclass.
    */
   public static final String SORT_COLUMN = null;
}
