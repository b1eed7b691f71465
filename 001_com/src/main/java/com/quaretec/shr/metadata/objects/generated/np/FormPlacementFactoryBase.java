/*
 * Describes the form_placement table for the lazy metadata layer and looks up its rows. Static
 * maps give column positions, parent links and child relations, and static arrays give the primary
 * key, one two-column alternate key and five non-unique keys. All of these are built once at class
 * load and shared. Each lookup passes TABLE_NAME, a key's column names and matching values to the
 * storage manager's queryMeta and casts the result to FormPlacement or FormPlacement[]. convert
 * turns a raw row's columns into their Java forms in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FormPlacementFactoryBase extends BaseFactory
{
   public static final String TABLE_NAME = "form_placement";

   /**
    * Alternate key 0 has two columns, so the values follow the order of aks[0]: form_id first,
    * then form_placement_name; swapping the arguments would match the wrong columns.
    */
   public FormPlacement getByFormIdAndFormPlacementName(String form_id, String form_placement_name)
      throws MetaLoadRuntimeException
   {
      return getByAK(0, new Object[] {form_id, form_placement_name});
   }


   public String getTableName()
   {
      return TABLE_NAME;
   }

   public Map getColNameToIndex()
   {
      return colNameToIndex;
   }

   public Map getChildNameToIndex()
   {
      return childNameToIndex;
   }

   public Map getParentNameToIndex()
   {
      return parentNameToIndex;
   }

   public String[] getPK()
   {
      return PRIMARY_KEY;
   }

   /**
    * No range check: only 0 is valid for aks, and 0 to 4 for nonUniqueKeys below; any other index
    * throws ArrayIndexOutOfBoundsException.
    */
   public String[] getAK(int i)
   {
      return aks[i];
   }

   public String[][] getAKs()
   {
      return aks;
   }

   public String[] getNonUniqueKey(int i)
   {
      return nonUniqueKeys[i];
   }

   public String[][] getNonUniqueKeys()
   {
      return nonUniqueKeys;
   }

   public String getSortColumn()
   {
      return SORT_COLUMN;
   }

   /**
    * Created in its own initializer, which runs before the static block that fills it because
    * static initializers run in textual order.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;

   /**
    * Column positions in a row; FormPlacementBase reads row with these same numbers, for example
    * row[6] for app_module_id.
    */
   public static final int FORM_PLACEMENT_ID = 0;
   public static final int FORM_ID = 1;
   public static final int FORM_PLACEMENT_NAME = 2;
   public static final int SCREEN_SLOT_ID = 3;
   public static final int FORM_SLOT_ID = 4;
   public static final int BIO_CLASS_ID = 5;
   public static final int APP_MODULE_ID = 6;
   /**
    * Parent cache slots; FormPlacementBase sizes parentObjs to these five entries.
    */
   public static final int BIO_CLASS_OBJ = 0;
   public static final int FORM_SLOT_OBJ = 1;
   public static final int APP_MODULE_OBJ = 2;
   public static final int SCREEN_SLOT_OBJ = 3;
   public static final int FORM_OBJ = 4;
   /**
    * Child cache slots; FormPlacementBase sizes childObjs to these two entries.
    */
   public static final int FORM_SLOT_DEF_BY_FORM_PLACEMENT_ID = 0;
   public static final int NAVIGATION_BY_FORM_PLACEMENT_ID = 1;

   public static final String[] PRIMARY_KEY = { "form_placement_id"};
   public static final String[][] aks = { { "form_id", "form_placement_name"}};
   /**
    * getByAppModuleId through getByScreenSlotId pick entries 0 to 4 by position, so this order
    * must stay as it is.
    */
   public static final String[][] nonUniqueKeys = { { "app_module_id"}, { "bio_class_id"}, { "form_id"}, { "form_slot_id"}, { "screen_slot_id"}};
   public static final String SORT_COLUMN = null;

   static
   {
      colNameToIndex.put("form_placement_id", new Integer(0));
      colNameToIndex.put("form_id", new Integer(1));
      colNameToIndex.put("form_placement_name", new Integer(2));
      colNameToIndex.put("screen_slot_id", new Integer(3));
      colNameToIndex.put("form_slot_id", new Integer(4));
      colNameToIndex.put("bio_class_id", new Integer(5));
      colNameToIndex.put("app_module_id", new Integer(6));
   }

   /**
    * Each value is {parent slot, row column, parent table}; for example form_id gives slot 4
    * (FORM_OBJ), column 1 (FORM_ID) and table form, which are the slot and column that getForm
    * uses.
    */
   static
   {
      parentNameToIndex = new HashMap();
      parentNameToIndex.put("bio_class_id", new Object[] {new Integer(0), new Integer(5), "bio_class"});
      parentNameToIndex.put("form_slot_id", new Object[] {new Integer(1), new Integer(4), "form_slot"});
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(2), new Integer(6), "app_module"});
      parentNameToIndex.put("screen_slot_id", new Object[] {new Integer(3), new Integer(3), "screen_slot"});
      parentNameToIndex.put("form_id", new Object[] {new Integer(4), new Integer(1), "form"});
   }

   static
   {
      childNameToIndex = new HashMap();
      childNameToIndex.put("form_slot_def_by_form_placement_id", new Integer(0));
      childNameToIndex.put("navigation_by_form_placement_id", new Integer(1));
   }

   public FormPlacementFactoryBase(MetaFactory metaFactory)
   {
      super(metaFactory);
   }

   public boolean useWeakRefs()
   {
      return true;
   }

   /**
    * Looks up by the single primary key column form_placement_id and casts the result to
    * FormPlacement.
    */
   public FormPlacement getById(String id)
   {
      return (FormPlacement) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
            new Object[] {id});
   }

   /**
    * values must line up one to one with aks[akID]; only akID 0 exists for this table.
    */
   public FormPlacement getByAK(int akID, Object[] values)
   {
      return (FormPlacement) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID],
            values);
   }

   public BaseMetaObject allocateEmpty()
   {
      return new FormPlacement();
   }

   public BaseMetaObject[] allocateEmptyArray(int num)
   {
      return new FormPlacement[num];
   }

   /**
    * Passes null for both key and values; a null result is returned as is, unlike the getBy* array
    * methods below.
    */
   public FormPlacement[] getAll()
   {
      return (FormPlacement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   public void init()
   {
   }

   /**
    * A null result from queryMeta becomes a new empty array, so callers can iterate without a null
    * check; the four methods below do the same with nonUniqueKeys 1 to 4.
    */
   public FormPlacement[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
   {
      FormPlacement[] ans = (FormPlacement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
            new Object[] {app_module_id});
      if (ans == null)
      {
         return new FormPlacement[0];
      }
      else
      {
         return ans;
      }
   }

   public FormPlacement[] getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException
   {
      FormPlacement[] ans = (FormPlacement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
            new Object[] {bio_class_id});
      if (ans == null)
      {
         return new FormPlacement[0];
      }
      else
      {
         return ans;
      }
   }

   public FormPlacement[] getByFormId(String form_id) throws MetaLoadRuntimeException
   {
      FormPlacement[] ans = (FormPlacement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],
            new Object[] {form_id});
      if (ans == null)
      {
         return new FormPlacement[0];
      }
      else
      {
         return ans;
      }
   }

   public FormPlacement[] getByFormSlotId(String form_slot_id) throws MetaLoadRuntimeException
   {
      FormPlacement[] ans = (FormPlacement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3],
            new Object[] {form_slot_id});
      if (ans == null)
      {
         return new FormPlacement[0];
      }
      else
      {
         return ans;
      }
   }

   public FormPlacement[] getByScreenSlotId(String screen_slot_id) throws MetaLoadRuntimeException
   {
      FormPlacement[] ans = (FormPlacement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4],
            new Object[] {screen_slot_id});
      if (ans == null)
      {
         return new FormPlacement[0];
      }
      else
      {
         return ans;
      }
   }

   /**
    * form_placement_name (index 2) goes through getString and the six id columns go through
    * getGUIDasString. Each line touches only its own index, so their order does not matter; values
    * needs at least seven entries.
    */
   public void convert(Object[] values)
   {
      values[6] = DBConvert.getGUIDasString(values[6]);
      values[5] = DBConvert.getGUIDasString(values[5]);
      values[1] = DBConvert.getGUIDasString(values[1]);
      values[0] = DBConvert.getGUIDasString(values[0]);
      values[2] = DBConvert.getString(values[2]);
      values[4] = DBConvert.getGUIDasString(values[4]);
      values[3] = DBConvert.getGUIDasString(values[3]);
   }
}
