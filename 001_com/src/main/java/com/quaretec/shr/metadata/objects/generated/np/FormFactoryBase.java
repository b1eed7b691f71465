/*
 * Describes the form table for the lazy metadata layer and looks up its rows. Static maps give
 * column positions, parent links and child relations, and static arrays give the primary,
 * alternate and non-unique keys. All of these are built once when the class loads and are shared
 * by every instance, and the get*ToIndex and key getters hand them to the BaseFactory side. Each
 * lookup passes TABLE_NAME, one key's column names and matching values to the storage manager's
 * queryMeta, then casts the result to Form or Form[]. convert rewrites each column of a raw row in
 * place into its Java form.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FormFactoryBase extends BaseFactory
{
   public static final String TABLE_NAME = "form";

   /**
    * Shortcut for alternate key 0, whose only column is form_name, so the single value is matched
    * against that column.
    */
   public Form getByFormName(String form_name) throws MetaLoadRuntimeException
   {
      return getByAK(0, new Object[] {form_name});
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
    * Indexes aks with no range check; only 0 is valid here because aks holds one key, and any
    * other value throws ArrayIndexOutOfBoundsException.
    */
   public String[] getAK(int i)
   {
      return aks[i];
   }

   public String[][] getAKs()
   {
      return aks;
   }

   /**
    * No range check: valid indexes are 0 to 5, one for each entry of nonUniqueKeys.
    */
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
    * static initializers run in textual order; the other two maps are created inside their blocks.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;

   /**
    * Column positions in a row array; they match the values put in colNameToIndex and the indexes
    * that convert rewrites.
    */
   public static final int FORM_ID = 0;
   public static final int PANE_ID = 1;
   public static final int BIO_FORMAT_ID = 2;
   public static final int FORM_NAME = 3;
   public static final int FORM_TYPE_ID = 4;
   public static final int BIO_DISPLAY_ID = 5;
   public static final int WEB_PAGE_RESOURCE_ID = 6;
   public static final int APP_MODULE_ID = 7;
   public static final int MASKED_ATTRIBUTES = 8;
   /**
    * Parent cache slots, matching the first element of each parentNameToIndex entry.
    */
   public static final int PANE_OBJ = 0;
   public static final int BIO_FORMAT_OBJ = 1;
   public static final int APP_MODULE_OBJ = 2;
   public static final int WEB_PAGE_RESOURCE_OBJ = 3;
   public static final int FORM_TYPE_OBJ = 4;
   public static final int BIO_DISPLAY_OBJ = 5;
   /**
    * Child relation slots, matching the values stored in childNameToIndex.
    */
   public static final int APP_APPLICATION_BY_FORM_ID = 0;
   public static final int EXTENSION_INSTANCE_BY_OBJECT_ID = 1;
   public static final int FORM_PLACEMENT_BY_FORM_ID = 2;
   public static final int FORM_SLOT_BY_FORM_ID = 3;
   public static final int FORM_WIDGET_BY_FORM_ID = 4;
   public static final int NAVIGATION_BY_OBJECT_ID = 5;
   public static final int PANE_BY_FORM_ID = 6;
   public static final int PROPERTY_VALUE_BY_OBJECT_ID = 7;
   public static final int UI_HANDLER_BY_FORM_ID = 8;

   public static final String[] PRIMARY_KEY = { "form_id"};
   public static final String[][] aks = { { "form_name"}};
   /**
    * getByAppModuleId through getByWebPageResourceId pick entries 0 to 5 by position, so
    * reordering this array would make them query the wrong column.
    */
   public static final String[][] nonUniqueKeys = { { "app_module_id"}, { "bio_display_id"}, { "bio_format_id"}, { "form_type_id"}, { "pane_id"}, { "web_page_resource_id"}};
   public static final String SORT_COLUMN = null;

   static
   {
      colNameToIndex.put("form_id", new Integer(0));
      colNameToIndex.put("pane_id", new Integer(1));
      colNameToIndex.put("bio_format_id", new Integer(2));
      colNameToIndex.put("form_name", new Integer(3));
      colNameToIndex.put("form_type_id", new Integer(4));
      colNameToIndex.put("bio_display_id", new Integer(5));
      colNameToIndex.put("web_page_resource_id", new Integer(6));
      colNameToIndex.put("app_module_id", new Integer(7));
      colNameToIndex.put("masked_attributes", new Integer(8));
   }

   /**
    * Each value is {parent slot, row column, parent table}; for example app_module_id gives slot 2
    * (APP_MODULE_OBJ), column 7 (APP_MODULE_ID) and table app_module.
    */
   static
   {
      parentNameToIndex = new HashMap();
      parentNameToIndex.put("pane_id", new Object[] {new Integer(0), new Integer(1), "pane"});
      parentNameToIndex.put("bio_format_id", new Object[] {new Integer(1), new Integer(2), "bio_format"});
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(2), new Integer(7), "app_module"});
      parentNameToIndex.put("web_page_resource_id", new Object[] {new Integer(3), new Integer(6), "web_page_resource"});
      parentNameToIndex.put("form_type_id", new Object[] {new Integer(4), new Integer(4), "form_type"});
      parentNameToIndex.put("bio_display_id", new Object[] {new Integer(5), new Integer(5), "bio_display"});
   }

   static
   {
      childNameToIndex = new HashMap();
      childNameToIndex.put("app_application_by_form_id", new Integer(0));
      childNameToIndex.put("extension_instance_by_object_id", new Integer(1));
      childNameToIndex.put("form_placement_by_form_id", new Integer(2));
      childNameToIndex.put("form_slot_by_form_id", new Integer(3));
      childNameToIndex.put("form_widget_by_form_id", new Integer(4));
      childNameToIndex.put("navigation_by_object_id", new Integer(5));
      childNameToIndex.put("pane_by_form_id", new Integer(6));
      childNameToIndex.put("property_value_by_object_id", new Integer(7));
      childNameToIndex.put("ui_handler_by_form_id", new Integer(8));
   }

   public FormFactoryBase(MetaFactory metaFactory)
   {
      super(metaFactory);
   }

   public boolean useWeakRefs()
   {
      return true;
   }

   /**
    * Looks up by the single primary key column form_id; the result is cast straight to Form, so
    * queryMeta must hand back a Form or null here.
    */
   public Form getById(String id)
   {
      return (Form) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
            new Object[] {id});
   }

   /**
    * akID selects a column list from aks, and values must line up with it one to one; only akID 0
    * exists for this table.
    */
   public Form getByAK(int akID, Object[] values)
   {
      return (Form) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID],
            values);
   }

   public BaseMetaObject allocateEmpty()
   {
      return new Form();
   }

   public BaseMetaObject[] allocateEmptyArray(int num)
   {
      return new Form[num];
   }

   /**
    * Passes null for both key and values; unlike the getBy* array methods below, a null result is
    * returned as is.
    */
   public Form[] getAll()
   {
      return (Form[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   public void init()
   {
   }

   /**
    * Queries by nonUniqueKeys[0] (app_module_id); a null result becomes a new empty array, so
    * callers can loop over the answer without a null check. The five methods below follow the same
    * steps with indexes 1 to 5.
    */
   public Form[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
   {
      Form[] ans = (Form[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
            new Object[] {app_module_id});
      if (ans == null)
      {
         return new Form[0];
      }
      else
      {
         return ans;
      }
   }

   public Form[] getByBioDisplayId(String bio_display_id) throws MetaLoadRuntimeException
   {
      Form[] ans = (Form[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
            new Object[] {bio_display_id});
      if (ans == null)
      {
         return new Form[0];
      }
      else
      {
         return ans;
      }
   }

   public Form[] getByBioFormatId(String bio_format_id) throws MetaLoadRuntimeException
   {
      Form[] ans = (Form[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],
            new Object[] {bio_format_id});
      if (ans == null)
      {
         return new Form[0];
      }
      else
      {
         return ans;
      }
   }

   public Form[] getByFormTypeId(String form_type_id) throws MetaLoadRuntimeException
   {
      Form[] ans = (Form[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3],
            new Object[] {form_type_id});
      if (ans == null)
      {
         return new Form[0];
      }
      else
      {
         return ans;
      }
   }

   public Form[] getByPaneId(String pane_id) throws MetaLoadRuntimeException
   {
      Form[] ans = (Form[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4],
            new Object[] {pane_id});
      if (ans == null)
      {
         return new Form[0];
      }
      else
      {
         return ans;
      }
   }

   public Form[] getByWebPageResourceId(String web_page_resource_id) throws MetaLoadRuntimeException
   {
      Form[] ans = (Form[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5],
            new Object[] {web_page_resource_id});
      if (ans == null)
      {
         return new Form[0];
      }
      else
      {
         return ans;
      }
   }

   /**
    * form_name (index 3) goes through getString, masked_attributes (index 8) goes through
    * getInteger, and the seven id columns go through getGUIDasString. Each line reads and writes
    * only its own index, so their order does not matter; values needs at least nine entries.
    */
   public void convert(Object[] values)
   {
      values[7] = DBConvert.getGUIDasString(values[7]);
      values[5] = DBConvert.getGUIDasString(values[5]);
      values[2] = DBConvert.getGUIDasString(values[2]);
      values[0] = DBConvert.getGUIDasString(values[0]);
      values[3] = DBConvert.getString(values[3]);
      values[4] = DBConvert.getGUIDasString(values[4]);
      values[8] = DBConvert.getInteger(values[8]);
      values[1] = DBConvert.getGUIDasString(values[1]);
      values[6] = DBConvert.getGUIDasString(values[6]);
   }
}
