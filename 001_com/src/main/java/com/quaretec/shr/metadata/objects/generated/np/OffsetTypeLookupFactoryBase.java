/*
 * Describes the offset_type_lookup table to the lazy metadata layer and loads its rows as
 * OffsetTypeLookup objects. Static maps and arrays are filled once in the static block and shared
 * by every instance through the getters: column positions, one parent link to app_module, no child
 * relations, the primary key and one non-unique key. Each lookup method passes the table name, a
 * key column array and key values to the storage manager's queryMeta and casts what comes back.
 * convert rewrites the raw values of a row in place by column position.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class OffsetTypeLookupFactoryBase extends BaseFactory{

  public final static String TABLE_NAME = "offset_type_lookup";

  public String getTableName(){ 
    return OffsetTypeLookupFactoryBase.TABLE_NAME;
  }

  public Map getColNameToIndex () {
    return OffsetTypeLookupFactoryBase.colNameToIndex;
  }

   public Map getChildNameToIndex () {
     return OffsetTypeLookupFactoryBase.childNameToIndex;
   }

   public Map getParentNameToIndex () {
     return OffsetTypeLookupFactoryBase.parentNameToIndex;
   }

   public String[] getPK () {
     return OffsetTypeLookupFactoryBase.PRIMARY_KEY;
   }

   public String[] getAK (int i) {
     return OffsetTypeLookupFactoryBase.aks[i];
   }

   public String[][] getAKs () {
     return OffsetTypeLookupFactoryBase.aks;
   }

   public String[] getNonUniqueKey (int i) {
     return OffsetTypeLookupFactoryBase.nonUniqueKeys[i];
   }

   public String[][] getNonUniqueKeys () {
     return OffsetTypeLookupFactoryBase.nonUniqueKeys;
   }

   public String getSortColumn () {
     return OffsetTypeLookupFactoryBase.SORT_COLUMN;
   }

//***** start column index section *****

   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;

   protected static Map parentNameToIndex;

   /**
    * Row positions of the two columns; they must equal the numbers put into colNameToIndex and the
    * positions convert rewrites.
    */
   public static final int OFFSET_TYPE = 0;
   public static final int APP_MODULE_ID = 1;

 /**
  * Slot in the object's parentObjs cache for the app_module parent, matching the first element of
  * the parentNameToIndex entry.
  */
 public static final int APP_MODULE_OBJ = 0;

   public static final String[] PRIMARY_KEY;
   public static final String[][] aks;
   public static final String[][] nonUniqueKeys;
   public static final String SORT_COLUMN;

//***** End column index section *****

   static{
    OffsetTypeLookupFactoryBase.colNameToIndex.put("offset_type", new Integer(0));
    OffsetTypeLookupFactoryBase.colNameToIndex.put("app_module_id", new Integer(1));

    OffsetTypeLookupFactoryBase.parentNameToIndex = new HashMap();
    // Each parent entry holds the parent cache slot, the row column that stores the foreign key
    // and the parent table name: here slot 0, column 1, table app_module.
    OffsetTypeLookupFactoryBase.parentNameToIndex.put("app_module_id", 
new Object[]{ new Integer(0), new Integer(1), "app_module"});

    // There are no child relations, so this map is created but left empty rather than null.
    OffsetTypeLookupFactoryBase.childNameToIndex = new HashMap();


    PRIMARY_KEY = new String[]{ "offset_type"};
    // There are no alternate keys, so any getAK or getByAK call indexes an empty array and throws
    // ArrayIndexOutOfBoundsException.
    aks = new String[][]{
};
    // getByAppModuleId reads entry 0, so adding a key ahead of this one would make it query the
    // wrong column.
    nonUniqueKeys = new String[][]{
{"app_module_id"}
};
    SORT_COLUMN = null;

   }
   public OffsetTypeLookupFactoryBase(MetaFactory metaFactory){
    super(metaFactory);
  }

  /**
   * Returns true for every instance; the object classes in this package unwrap a WeakReference
   * when they read their cached parents and children.
   */
  public boolean useWeakRefs(){return true;}

  public OffsetTypeLookup getById(String key){
     return (OffsetTypeLookup)getMetaFactory().getStorageManager().
       queryMeta(OffsetTypeLookupFactory.TABLE_NAME,
       OffsetTypeLookupFactory.PRIMARY_KEY,
       new Object[]{key});
   } 

  public OffsetTypeLookup getByAK(int whichAK, Object[] key){
     return (OffsetTypeLookup)getMetaFactory().getStorageManager().
       queryMeta(OffsetTypeLookupFactory.TABLE_NAME,
       OffsetTypeLookupFactory.aks[whichAK],
       key);
   }

  public BaseMetaObject allocateEmpty(){
    return new OffsetTypeLookup();
  }
   public BaseMetaObject[] allocateEmptyArray(int i){
    return new OffsetTypeLookup[i];
  }
   /**
    * Null key columns and null values are passed for the unfiltered query.
    */
   public OffsetTypeLookup[] getAll(){
    return (OffsetTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(OffsetTypeLookupFactory.TABLE_NAME, null, null);
  }

   public void init(){

  }


   /**
    * A null result from queryMeta is turned into an empty array, so callers can loop over the
    * answer without a null check.
    */
   public OffsetTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {

     OffsetTypeLookup[] ans =
         (OffsetTypeLookup[])
         getMetaFactory().getStorageManager().queryMeta(
         OffsetTypeLookupFactory.TABLE_NAME,
         OffsetTypeLookupFactory.nonUniqueKeys[0],
         new Object[]{app_module_id});
     if (ans == null)
       return new OffsetTypeLookup[]{};
     else
       return ans;
   }



   /**
    * Column 1 holds app_module_id and column 0 holds offset_type; both are replaced in place with
    * the result of DBConvert.getGUIDasString, so the array must have at least two entries.
    */
   public void convert(Object[] values){
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[0] = DBConvert.getGUIDasString(values[0]);
  }


}
