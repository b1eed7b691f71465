/*
 * Describes the pane table to the lazy metadata layer and loads its rows as Pane objects. Static
 * maps and arrays are filled once in the static block and returned by the instance getters. They
 * record six column positions, four parent links (app_module, form, layout and the pane's own
 * parent pane), four child relations and the key columns. Lookups pass the table name, key columns
 * and values to the storage manager's queryMeta and cast the result to Pane or Pane[]. The index
 * constants, the map entries and the nonUniqueKeys order must agree with each other and with the
 * fixed slots PaneBase reads, such as row[5] and parentObjs[3] for the parent pane.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class PaneFactoryBase extends BaseFactory{

  public final static String TABLE_NAME = "pane";

  public String getTableName(){ 
    return PaneFactoryBase.TABLE_NAME;
  }

  public Map getColNameToIndex () {
    return PaneFactoryBase.colNameToIndex;
  }

   public Map getChildNameToIndex () {
     return PaneFactoryBase.childNameToIndex;
   }

   public Map getParentNameToIndex () {
     return PaneFactoryBase.parentNameToIndex;
   }

   public String[] getPK () {
     return PaneFactoryBase.PRIMARY_KEY;
   }

   public String[] getAK (int i) {
     return PaneFactoryBase.aks[i];
   }

   public String[][] getAKs () {
     return PaneFactoryBase.aks;
   }

   public String[] getNonUniqueKey (int i) {
     return PaneFactoryBase.nonUniqueKeys[i];
   }

   public String[][] getNonUniqueKeys () {
     return PaneFactoryBase.nonUniqueKeys;
   }

   public String getSortColumn () {
     return PaneFactoryBase.SORT_COLUMN;
   }

//***** start column index section *****

   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;

   protected static Map parentNameToIndex;

   /**
    * Row positions; PaneBase reads row[0] as the id, row[4] as pane_name and rows 1, 2, 3 and 5 as
    * parent foreign keys, and convert rewrites the same positions.
    */
   public static final int PANE_ID = 0;
   public static final int APP_MODULE_ID = 1;
   public static final int FORM_ID = 2;
   public static final int LAYOUT_ID = 3;
   public static final int PANE_NAME = 4;
   public static final int PARENT_PANE_ID = 5;

 /**
  * Slots in a Pane's parentObjs cache, used in this order by getAppModule, getForm, getLayout and
  * getParentPane in PaneBase.
  */
 public static final int APP_MODULE_OBJ = 0;
 public static final int FORM_OBJ = 1;
 public static final int LAYOUT_OBJ = 2;
 public static final int PARENT_PANE_OBJ = 3;

   /**
    * Slots in a Pane's childObjs cache, matching childNameToIndex and the slots PaneBase's four
    * child getters read.
    */
   public static final int FORM_BY_PANE_ID = 0;
   public static final int FORM_SLOT_BY_PANE_ID = 1;
   public static final int FORM_WIDGET_BY_PANE_ID = 2;
   public static final int PANE_BY_PARENT_PANE_ID = 3;

   public static final String[] PRIMARY_KEY;
   public static final String[][] aks;
   public static final String[][] nonUniqueKeys;
   public static final String SORT_COLUMN;

//***** End column index section *****

   static{
    PaneFactoryBase.colNameToIndex.put("pane_id", new Integer(0));
    PaneFactoryBase.colNameToIndex.put("app_module_id", new Integer(1));
    PaneFactoryBase.colNameToIndex.put("form_id", new Integer(2));
    PaneFactoryBase.colNameToIndex.put("layout_id", new Integer(3));
    PaneFactoryBase.colNameToIndex.put("pane_name", new Integer(4));
    PaneFactoryBase.colNameToIndex.put("parent_pane_id", new Integer(5));

    PaneFactoryBase.parentNameToIndex = new HashMap();
    PaneFactoryBase.parentNameToIndex.put("app_module_id", 
new Object[]{ new Integer(0), new Integer(1), "app_module"});
    PaneFactoryBase.parentNameToIndex.put("form_id", 
new Object[]{ new Integer(1), new Integer(2), "form"});
    PaneFactoryBase.parentNameToIndex.put("layout_id", 
new Object[]{ new Integer(2), new Integer(3), "layout"});
    // A pane can point at another pane: slot 3 caches it, column 5 holds its id, and the parent
    // table is pane itself.
    PaneFactoryBase.parentNameToIndex.put("parent_pane_id", 
new Object[]{ new Integer(3), new Integer(5), "pane"});

    PaneFactoryBase.childNameToIndex = new HashMap();
    PaneFactoryBase.childNameToIndex.put("form_by_pane_id",new Integer(0));
    PaneFactoryBase.childNameToIndex.put("form_slot_by_pane_id",new Integer(1));
    PaneFactoryBase.childNameToIndex.put("form_widget_by_pane_id",new Integer(2));
    PaneFactoryBase.childNameToIndex.put("pane_by_parent_pane_id",new Integer(3));


    PRIMARY_KEY = new String[]{ "pane_id"};
    aks = new String[][]{
};
    // Entries 0 to 3 are read by getByAppModuleId, getByFormId, getByLayoutId and
    // getByParentPaneId in that order, so reordering them changes which column each of those
    // methods queries.
    nonUniqueKeys = new String[][]{
{"app_module_id"},
{"form_id"},
{"layout_id"},
{"parent_pane_id"}
};
    SORT_COLUMN = null;

   }
   public PaneFactoryBase(MetaFactory metaFactory){
    super(metaFactory);
  }

  public boolean useWeakRefs(){return true;}

  public Pane getById(String key){
     return (Pane)getMetaFactory().getStorageManager().
       queryMeta(PaneFactory.TABLE_NAME,
       PaneFactory.PRIMARY_KEY,
       new Object[]{key});
   } 

  /**
   * aks is empty, so any value of whichAK throws ArrayIndexOutOfBoundsException.
   */
  public Pane getByAK(int whichAK, Object[] key){
     return (Pane)getMetaFactory().getStorageManager().
       queryMeta(PaneFactory.TABLE_NAME,
       PaneFactory.aks[whichAK],
       key);
   }

  public BaseMetaObject allocateEmpty(){
    return new Pane();
  }
   public BaseMetaObject[] allocateEmptyArray(int i){
    return new Pane[i];
  }
   /**
    * Null key columns and null values are passed for the unfiltered query, and the result is cast
    * straight to Pane[].
    */
   public Pane[] getAll(){
    return (Pane[]) getMetaFactory().getStorageManager().queryMeta(PaneFactory.TABLE_NAME, null, null);
  }

   public void init(){

  }


   public Pane[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {

     Pane[] ans =
         (Pane[])
         getMetaFactory().getStorageManager().queryMeta(
         PaneFactory.TABLE_NAME,
         PaneFactory.nonUniqueKeys[0],
         new Object[]{app_module_id});
     if (ans == null)
       return new Pane[]{};
     else
       return ans;
   }
   public Pane[] getByFormId(String form_id) throws MetaLoadRuntimeException {

     Pane[] ans =
         (Pane[])
         getMetaFactory().getStorageManager().queryMeta(
         PaneFactory.TABLE_NAME,
         PaneFactory.nonUniqueKeys[1],
         new Object[]{form_id});
     if (ans == null)
       return new Pane[]{};
     else
       return ans;
   }
   public Pane[] getByLayoutId(String layout_id) throws MetaLoadRuntimeException {

     Pane[] ans =
         (Pane[])
         getMetaFactory().getStorageManager().queryMeta(
         PaneFactory.TABLE_NAME,
         PaneFactory.nonUniqueKeys[2],
         new Object[]{layout_id});
     if (ans == null)
       return new Pane[]{};
     else
       return ans;
   }
   /**
    * Serves PaneBase.getPaneByParentPaneId: it returns the panes whose parent_pane_id equals the
    * given id, or an empty array when queryMeta returns null.
    */
   public Pane[] getByParentPaneId(String parent_pane_id) throws MetaLoadRuntimeException {

     Pane[] ans =
         (Pane[])
         getMetaFactory().getStorageManager().queryMeta(
         PaneFactory.TABLE_NAME,
         PaneFactory.nonUniqueKeys[3],
         new Object[]{parent_pane_id});
     if (ans == null)
       return new Pane[]{};
     else
       return ans;
   }



   /**
    * Replaces each raw value in place by column position: pane_name at 4 goes through
    * DBConvert.getString and the five id columns through getGUIDasString, so the array must have
    * at least six entries.
    */
   public void convert(Object[] values){
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[2] = DBConvert.getGUIDasString(values[2]);
    values[3] = DBConvert.getGUIDasString(values[3]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[4] = DBConvert.getString(values[4]);
    values[5] = DBConvert.getGUIDasString(values[5]);
  }


}
