/*
 * Describes the text_message table to the lazy metadata layer and loads TextMessage objects
 * through the MetaFactory's storage manager. Shared static tables are built once when the class
 * loads. They map column names to row indices and the two foreign keys to parent cache slots, and
 * they list the primary, alternate and non-unique key columns. Each lookup passes TABLE_NAME, one
 * of those key arrays and matching values to queryMeta, and convert fixes the types of a raw row
 * in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class TextMessageFactoryBase extends BaseFactory
{

   /**
    * Values must follow the column order of aks[0], so getByTextNameAndLocaleId("greeting", "de")
    * queries text_message with text_name "greeting" and locale_id "de".
    */
   public TextMessage getByTextNameAndLocaleId(String text_name, String locale_id) throws MetaLoadRuntimeException
   {
      return getByAK(0, new Object[]{ text_name, locale_id });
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
    * Only i = 0 exists, since aks has one entry. The shared static array itself is returned, so a
    * change to it is seen by every caller.
    */
   public String [] getAK(int i)
   {
      return aks[i];
   }

   public String [][] getAKs()
   {
      return aks;
   }

   /**
    * Index 0 is the app_module_id key and index 1 the locale_id key; any other index throws
    * ArrayIndexOutOfBoundsException.
    */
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
    * Must stay declared with its initializer above the static block, because the block adds to it
    * by simple name.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   public static final int TEXT_MESSAGE_ID = 0;
   public static final int TEXT_NAME = 1;
   public static final int LOCALE_ID = 2;
   public static final int SHORT_TEXT = 3;
   public static final int LONG_TEXT = 4;
   public static final int MASKED_ATTRIBUTES = 5;
   public static final int APP_MODULE_ID = 6;
   /**
    * Parent cache slots, numbered separately from the row indices: APP_MODULE_OBJ and
    * TEXT_MESSAGE_ID are both 0 but index different arrays.
    */
   public static final int APP_MODULE_OBJ = 0;
   public static final int LOCALE_OBJ = 1;
   public static final String [] PRIMARY_KEY;
   public static final String [][] aks;
   public static final String [][] nonUniqueKeys;
   public static final String SORT_COLUMN;
   public static final String TABLE_NAME = "text_message";

   static
   {
      colNameToIndex.put("text_message_id", new Integer(TEXT_MESSAGE_ID));
      colNameToIndex.put("text_name", new Integer(TEXT_NAME));
      colNameToIndex.put("locale_id", new Integer(LOCALE_ID));
      colNameToIndex.put("short_text", new Integer(SHORT_TEXT));
      colNameToIndex.put("long_text", new Integer(LONG_TEXT));
      colNameToIndex.put("masked_attributes", new Integer(MASKED_ATTRIBUTES));
      colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

      parentNameToIndex = new HashMap();
      // Each value is {parent cache slot, foreign-key row index, parent table}, so locale_id maps
      // to slot 1, row cell 2 and table locale.
      parentNameToIndex.put("app_module_id", new Object [] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
      parentNameToIndex.put("locale_id", new Object [] {new Integer(LOCALE_OBJ), new Integer(LOCALE_ID), "locale"});

      childNameToIndex = new HashMap();

      PRIMARY_KEY = new String [] {"text_message_id"};
      aks = new String [][] {{"text_name", "locale_id"}};
      nonUniqueKeys = new String [][] {{"app_module_id"}, {"locale_id"}};
      SORT_COLUMN = null;
   }

   public TextMessageFactoryBase(MetaFactory metaFactory)
   {
      super(metaFactory);
   }

   public boolean useWeakRefs()
   {
      return true;
   }

   public TextMessage getById(String text_message_id)
   {
      return (TextMessage) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                                               PRIMARY_KEY,
                                                               new Object [] {text_message_id});
   }

   public TextMessage getByAK(int akID, Object [] values)
   {
      return (TextMessage) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                                               aks[akID],
                                                               values);
   }

   public BaseMetaObject allocateEmpty()
   {
      return new TextMessage();
   }

   public BaseMetaObject [] allocateEmptyArray(int num)
   {
      return new TextMessage [num];
   }

   public TextMessage [] getAll()
   {
      return (TextMessage []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   public void init()
   {
   }

   public TextMessage[] getByAppModuleId(String app_module_id)
				throws MetaLoadRuntimeException {
			TextMessage[] ans = (TextMessage[]) getMetaFactory().getStorageManager()
					.queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
			// A null result becomes a zero-length array. getByLocaleId below does the same with
			// nonUniqueKeys[1].
			if (ans == null) {
				return new TextMessage[0];
			} else
				return ans;
		}

	public TextMessage[] getByLocaleId(String locale_id) throws MetaLoadRuntimeException {
		TextMessage[] ans = (TextMessage[]) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { locale_id });
		if (ans == null) {
			return new TextMessage[0];
		} else
			return ans;
	}

	/**
	 * Rewrites the row in place: the three id columns go through getGUIDasString, short_text,
	 * long_text and text_name become Strings, and masked_attributes becomes an Integer. The row
	 * needs at least seven cells.
	 */
	public void convert(Object[] row) {
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		row[LOCALE_ID] = DBConvert.getGUIDasString(row[LOCALE_ID]);
		row[LONG_TEXT] = DBConvert.getString(row[LONG_TEXT]);
		row[MASKED_ATTRIBUTES] = DBConvert.getInteger(row[MASKED_ATTRIBUTES]);
		row[SHORT_TEXT] = DBConvert.getString(row[SHORT_TEXT]);
		row[TEXT_MESSAGE_ID] = DBConvert.getGUIDasString(row[TEXT_MESSAGE_ID]);
		row[TEXT_NAME] = DBConvert.getString(row[TEXT_NAME]);
	}

}
