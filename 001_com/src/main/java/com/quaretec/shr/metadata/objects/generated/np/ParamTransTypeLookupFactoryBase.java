/*
 * Describes the param_trans_type_lookup table to the lazy metadata layer and loads its rows as
 * ParamTransTypeLookup objects. The static block fills the shared structures once: two column
 * positions, one parent link to app_module, one child relation to external operation params, a
 * primary key on param_translation_type and one non-unique key. The instance getters return these
 * structures. Each lookup hands the table name, key columns and values to the storage manager's
 * queryMeta and casts the result. convert rewrites raw row values in place by column position.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ParamTransTypeLookupFactoryBase extends BaseFactory{

  public final static String TABLE_NAME = "param_trans_type_lookup";

  public String getTableName(){ 
    return ParamTransTypeLookupFactoryBase.TABLE_NAME;
  }

  public Map getColNameToIndex () {
    return ParamTransTypeLookupFactoryBase.colNameToIndex;
  }

   public Map getChildNameToIndex () {
     return ParamTransTypeLookupFactoryBase.childNameToIndex;
   }

   public Map getParentNameToIndex () {
     return ParamTransTypeLookupFactoryBase.parentNameToIndex;
   }

   public String[] getPK () {
     return ParamTransTypeLookupFactoryBase.PRIMARY_KEY;
   }

   public String[] getAK (int i) {
     return ParamTransTypeLookupFactoryBase.aks[i];
   }

   public String[][] getAKs () {
     return ParamTransTypeLookupFactoryBase.aks;
   }

   public String[] getNonUniqueKey (int i) {
     return ParamTransTypeLookupFactoryBase.nonUniqueKeys[i];
   }

   public String[][] getNonUniqueKeys () {
     return ParamTransTypeLookupFactoryBase.nonUniqueKeys;
   }

   public String getSortColumn () {
     return ParamTransTypeLookupFactoryBase.SORT_COLUMN;
   }

//***** start column index section *****

   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;

   protected static Map parentNameToIndex;

   /**
    * Row positions; ParamTransTypeLookupBase reads row[0] as the id and row[1] as the app_module
    * foreign key.
    */
   public static final int PARAM_TRANSLATION_TYPE = 0;
   public static final int APP_MODULE_ID = 1;

 /**
  * Slot in parentObjs where ParamTransTypeLookupBase caches the AppModule it loads.
  */
 public static final int APP_MODULE_OBJ = 0;

   /**
    * Slot in childObjs for the external operation params whose param_translation_type equals this
    * row's id; it matches the childNameToIndex entry.
    */
   public static final int EXTERNAL_OPERATION_PARAM_BY_PARAM_TRANSLATION_TYPE = 0;

   public static final String[] PRIMARY_KEY;
   public static final String[][] aks;
   public static final String[][] nonUniqueKeys;
   public static final String SORT_COLUMN;

//***** End column index section *****

   static{
    ParamTransTypeLookupFactoryBase.colNameToIndex.put("param_translation_type", new Integer(0));
    ParamTransTypeLookupFactoryBase.colNameToIndex.put("app_module_id", new Integer(1));

    ParamTransTypeLookupFactoryBase.parentNameToIndex = new HashMap();
    // The parent entry gives cache slot 0, foreign key column 1 and parent table app_module.
    ParamTransTypeLookupFactoryBase.parentNameToIndex.put("app_module_id", 
new Object[]{ new Integer(0), new Integer(1), "app_module"});

    ParamTransTypeLookupFactoryBase.childNameToIndex = new HashMap();
    ParamTransTypeLookupFactoryBase.childNameToIndex.put("external_operation_param_by_param_translation_type",new Integer(0));


    PRIMARY_KEY = new String[]{ "param_translation_type"};
    // There are no alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
    // any index.
    aks = new String[][]{
};
    // getByAppModuleId depends on this key staying at entry 0.
    nonUniqueKeys = new String[][]{
{"app_module_id"}
};
    SORT_COLUMN = null;

   }
   public ParamTransTypeLookupFactoryBase(MetaFactory metaFactory){
    super(metaFactory);
  }

  /**
   * Returns true for every instance; ParamTransTypeLookupBase unwraps a WeakReference when it
   * reads its cached parent and children.
   */
  public boolean useWeakRefs(){return true;}

  public ParamTransTypeLookup getById(String key){
     return (ParamTransTypeLookup)getMetaFactory().getStorageManager().
       queryMeta(ParamTransTypeLookupFactory.TABLE_NAME,
       ParamTransTypeLookupFactory.PRIMARY_KEY,
       new Object[]{key});
   } 

  public ParamTransTypeLookup getByAK(int whichAK, Object[] key){
     return (ParamTransTypeLookup)getMetaFactory().getStorageManager().
       queryMeta(ParamTransTypeLookupFactory.TABLE_NAME,
       ParamTransTypeLookupFactory.aks[whichAK],
       key);
   }

  public BaseMetaObject allocateEmpty(){
    return new ParamTransTypeLookup();
  }
   public BaseMetaObject[] allocateEmptyArray(int i){
    return new ParamTransTypeLookup[i];
  }
   /**
    * Passing null key columns and null values asks queryMeta for the whole table.
    */
   public ParamTransTypeLookup[] getAll(){
    return (ParamTransTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(ParamTransTypeLookupFactory.TABLE_NAME, null, null);
  }

   public void init(){

  }


   /**
    * A null result from queryMeta is turned into an empty array, so callers do not need a null
    * check.
    */
   public ParamTransTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {

     ParamTransTypeLookup[] ans =
         (ParamTransTypeLookup[])
         getMetaFactory().getStorageManager().queryMeta(
         ParamTransTypeLookupFactory.TABLE_NAME,
         ParamTransTypeLookupFactory.nonUniqueKeys[0],
         new Object[]{app_module_id});
     if (ans == null)
       return new ParamTransTypeLookup[]{};
     else
       return ans;
   }



   /**
    * Both columns, app_module_id at 1 and param_translation_type at 0, are replaced in place by
    * DBConvert.getGUIDasString, so the array needs at least two entries.
    */
   public void convert(Object[] values){
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[0] = DBConvert.getGUIDasString(values[0]);
  }


}
