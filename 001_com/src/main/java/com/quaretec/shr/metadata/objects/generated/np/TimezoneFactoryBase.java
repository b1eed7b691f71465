/*
 * Describes the timezone table to the lazy metadata layer and loads Timezone objects through the
 * MetaFactory's storage manager. A static block fills shared maps from column names to row
 * indices, from the app_module_id foreign key to its parent cache slot, and from three child
 * collection names to child cache slots. It also fixes the primary, alternate and non-unique key
 * column lists. Every lookup passes TABLE_NAME, one key column array and matching values to
 * queryMeta. convert normalizes raw row cells to the types TimezoneBase casts them to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class TimezoneFactoryBase extends BaseFactory
{

   /**
    * Only one alternate key exists, so getByTimezoneName("UTC") queries timezone where
    * timezone_name is "UTC" and casts the result to Timezone.
    */
   public Timezone getByTimezoneName(String timezone_name) throws MetaLoadRuntimeException
   {
      return getByAK(0, new Object[]{ timezone_name });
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

   public String [] getPK()
   {
      return PRIMARY_KEY;
   }

   /**
    * Valid only for i = 0. It returns the shared static array, not a copy.
    */
   public String [] getAK(int i)
   {
      return aks[i];
   }

   public String [][] getAKs()
   {
      return aks;
   }

   public String [] getNonUniqueKey(int i)
   {
      return nonUniqueKeys[i];
   }

   public String [][] getNonUniqueKeys()
   {
      return nonUniqueKeys;
   }

   public String getSortColumn()
   {
      return SORT_COLUMN;
   }   
   
   /**
    * Declared with its initializer before the static block, because the block adds to it by simple
    * name.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   /**
    * Row indices 0 to 8. TimezoneBase getters read cells at these positions, so changing one means
    * changing convert and the static block together.
    */
   public static final int TIMEZONE_ID = 0;
   public static final int TIMEZONE_NAME = 1;
   public static final int APP_MODULE_ID = 2;
   public static final int UTC_OFFSET = 3;
   public static final int DAYLIGHT_SAVINGS_FLAG = 4;
   public static final int DAYLIGHT_SAVINGS_OFFSET = 5;
   public static final int DOMINO_TIMEZONE = 6;
   public static final int EXCHANGE_TIMEZONE = 7;
   public static final int TIMEZONE_DISPLAY_NAME = 8;
   /**
    * Cache slot indices, not column indices. APP_MODULE_OBJ indexes parentObjs and the three child
    * constants index childObjs, whose lengths 1 and 3 are set in TimezoneBase.setup.
    */
   public static final int APP_MODULE_OBJ = 0;
   public static final int BIO_ATTRIBUTE_BY_TIMEZONE_ID = 0;
   public static final int DATA_FIELD_BY_TIMEZONE_ID = 1;
   public static final int VO_ATTRIBUTE_DETAIL_BY_TIMEZONE_ID = 2;
   public static final String [] PRIMARY_KEY;
   public static final String [][] aks;
   public static final String [][] nonUniqueKeys;
   public static final String SORT_COLUMN;
   public static final String TABLE_NAME = "timezone";

   static
   {
      colNameToIndex.put("timezone_id", new Integer(TIMEZONE_ID));
      colNameToIndex.put("timezone_name", new Integer(TIMEZONE_NAME));
      colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
      colNameToIndex.put("utc_offset", new Integer(UTC_OFFSET));
      colNameToIndex.put("daylight_savings_flag", new Integer(DAYLIGHT_SAVINGS_FLAG));
      colNameToIndex.put("daylight_savings_offset", new Integer(DAYLIGHT_SAVINGS_OFFSET));
      colNameToIndex.put("domino_timezone", new Integer(DOMINO_TIMEZONE));
      colNameToIndex.put("exchange_timezone", new Integer(EXCHANGE_TIMEZONE));
      colNameToIndex.put("timezone_display_name", new Integer(TIMEZONE_DISPLAY_NAME));

      parentNameToIndex = new HashMap();
      // The entry {0, 2, "app_module"} means parent cache slot 0, foreign key in row cell 2,
      // parent table app_module.
      parentNameToIndex.put("app_module_id", new Object [] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});

      childNameToIndex = new HashMap();
      // These names map to the childObjs slots that TimezoneBase's three child getters read and
      // fill.
      childNameToIndex.put("bio_attribute_by_timezone_id", new Integer(BIO_ATTRIBUTE_BY_TIMEZONE_ID));
      childNameToIndex.put("data_field_by_timezone_id", new Integer(DATA_FIELD_BY_TIMEZONE_ID));
      childNameToIndex.put("vo_attribute_detail_by_timezone_id", new Integer(VO_ATTRIBUTE_DETAIL_BY_TIMEZONE_ID));

      PRIMARY_KEY = new String [] {"timezone_id"};
      aks = new String [][] {{"timezone_name"}};
      nonUniqueKeys = new String [][] {{"app_module_id"}};
      SORT_COLUMN = null;
   }

   public TimezoneFactoryBase(MetaFactory metaFactory)
   {
      super(metaFactory);
   }

   public boolean useWeakRefs()
   {
      return true;
   }

   public Timezone getById(String timezone_id)
   {
      return (Timezone) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                                               PRIMARY_KEY,
                                                               new Object [] {timezone_id});
   }

   public Timezone getByAK(int akID, Object [] values)
   {
      return (Timezone) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                                               aks[akID],
                                                               values);
   }

   public BaseMetaObject allocateEmpty()
   {
      return new Timezone();
   }

   public BaseMetaObject [] allocateEmptyArray(int num)
   {
      return new Timezone [num];
   }

   public Timezone [] getAll()
   {
      return (Timezone []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   public void init()
   {
   }

   /**
    * Uses nonUniqueKeys[0], the app_module_id column. A null result is replaced by a zero-length
    * array.
    */
   public Timezone [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
   {
      Timezone [] ans = (Timezone []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                                                          nonUniqueKeys[0],
                                                                          new Object [] {app_module_id});
      if (ans == null)
      {
         return new Timezone[0];
      }
      else
      return ans;
   }

   /**
    * Converts in place: the two id columns become Strings via getGUIDasString and
    * daylight_savings_flag becomes Boolean. The two offsets become Integer and the three name
    * columns become Strings, matching the casts in TimezoneBase's getters.
    */
   public void convert(Object [] row)
   {
      row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
      row[DAYLIGHT_SAVINGS_FLAG] = DBConvert.getBoolean(row[DAYLIGHT_SAVINGS_FLAG]);
      row[DAYLIGHT_SAVINGS_OFFSET] = DBConvert.getInteger(row[DAYLIGHT_SAVINGS_OFFSET]);
      row[DOMINO_TIMEZONE] = DBConvert.getString(row[DOMINO_TIMEZONE]);
      row[EXCHANGE_TIMEZONE] = DBConvert.getString(row[EXCHANGE_TIMEZONE]);
      row[TIMEZONE_DISPLAY_NAME] = DBConvert.getString(row[TIMEZONE_DISPLAY_NAME]);
      row[TIMEZONE_ID] = DBConvert.getGUIDasString(row[TIMEZONE_ID]);
      row[TIMEZONE_NAME] = DBConvert.getString(row[TIMEZONE_NAME]);
      row[UTC_OFFSET] = DBConvert.getInteger(row[UTC_OFFSET]);
   }

}
