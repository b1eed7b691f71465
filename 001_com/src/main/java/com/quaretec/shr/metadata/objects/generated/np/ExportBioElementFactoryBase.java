/*
 * Describes the export_bio_element table to the lazy metadata layer and looks up ExportBioElement
 * objects through the owning MetaFactory's storage manager. Column positions, parent relations and
 * key definitions live in static tables built once when the class loads. ExportBioElementBase uses
 * the same index constants to read row cells and parent slots. Unique lookups (primary key and the
 * export_element_id alternate key) return one object, while the non-unique lookups by app module
 * or export bio info return arrays, never null. convert normalises a raw row in place before it is
 * used.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportBioElementFactoryBase extends BaseFactory
{
   public static final String TABLE_NAME = "export_bio_element";

   public String getTableName()
   {
      return TABLE_NAME;
   }

   public Map getColNameToIndex() { return colNameToIndex; }

   public Map getChildNameToIndex() { return childNameToIndex; }

   public Map getParentNameToIndex() { return parentNameToIndex; }

   public String[] getPK() { return PRIMARY_KEY; }

   public String[] getAK(int indx) { return aks[indx]; }

   public String[][] getAKs() { return aks; }

   public String[] getNonUniqueKey(int indx) { return nonUniqueKeys[indx]; }

   public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

	public String getSortColumn()	{	return SORT_COLUMN;	}

   public boolean useWeakRefs() { return true; }

   public ExportBioElementFactoryBase(MetaFactory factory)
   {
      super(factory);
   }

   public void init() {}

   /**
    * Created at its declaration, above the static block that fills it; childNameToIndex stays
    * empty because this table lists no child relations.
    */
   protected static Map colNameToIndex   = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;

   public static final int EXPORT_BIO_ELEMENT_ID = 0;
   public static final int EXPORT_ELEMENT_ID = 1;
   public static final int EXPORT_BIO_INFO_ID = 2;
   public static final int FILTER_STRING = 3;
   public static final int BIOREF_STRING = 4;
   public static final int DISPLAY_TEXT = 5;
   public static final int APP_MODULE_ID = 6;


   /**
    * Slots in an element's parentObjs array, separate from the column indexes above;
    * APP_MODULE_OBJ is 0 while its key column APP_MODULE_ID is 6.
    */
   public static final int APP_MODULE_OBJ = 0;
   public static final int EXPORT_ELEMENT_OBJ = 1;
   public static final int EXPORT_BIO_INFO_OBJ = 2;


   public static final String[] PRIMARY_KEY = new String[]{"export_bio_element_id"};
   /**
    * Single alternate key on export_element_id, used by getByExportElementId as index 0.
    */
   public static final String[][] aks = new String[][]{ new String[] {"export_element_id"}};
   /**
    * Order matters: index 0 (app_module_id) serves getByAppModuleId and index 1
    * (export_bio_info_id) serves getByExportBioInfoId.
    */
   public static final String[][] nonUniqueKeys = new String[][]{ new String[] {"app_module_id"},
      new String[] {"export_bio_info_id"}};
   public static final String SORT_COLUMN = null;

   static
   {
      colNameToIndex.put("export_bio_element_id", new Integer(0));
      colNameToIndex.put("export_element_id", new Integer(1));
      colNameToIndex.put("export_bio_info_id", new Integer(2));
      colNameToIndex.put("filter_string", new Integer(3));
      colNameToIndex.put("bioref_string", new Integer(4));
      colNameToIndex.put("display_text", new Integer(5));
      colNameToIndex.put("app_module_id", new Integer(6));

      parentNameToIndex  = new HashMap();
      // Each parent entry is {parent slot, key column index, parent table name}; for app_module_id
      // that is slot 0 (APP_MODULE_OBJ) and column 6 (APP_MODULE_ID).
      parentNameToIndex.put("app_module_id", new Object[]{
         new Integer(0), new Integer(6), "app_module"});
      parentNameToIndex.put("export_element_id", new Object[]{
         new Integer(1), new Integer(1), "export_element"});
      parentNameToIndex.put("export_bio_info_id", new Object[]{
         new Integer(2), new Integer(2), "export_bio_info"});

      childNameToIndex   = new HashMap();
   }

   public ExportBioElement getById(String export_bio_element_id)
   {
      return (ExportBioElement)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{export_bio_element_id});
   }

   public ExportBioElement getByAK(int akID , Object[] values)
   {
      return (ExportBioElement)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }

   /**
    * Calls getByAK with alternate key 0 and the given export_element_id as its only value.
    */
   public ExportBioElement getByExportElementId(String export_element_id) throws MetaLoadRuntimeException
   {
      return getByAK(0, new Object[]{export_element_id});
   }

   public BaseMetaObject allocateEmpty()
   {
      return new ExportBioElement();
   }

   public BaseMetaObject[] allocateEmptyArray(int num)
   {
      return new ExportBioElement[num];
   }

   public ExportBioElement[] getAll()
   {
      return (ExportBioElement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   /**
    * Rewrites each cell in place: the four id columns pass through getGUIDasString, the three text
    * columns through getString.
    */
   public void convert(Object[] row)
   {
      row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
      row[BIOREF_STRING] = DBConvert.getString(row[BIOREF_STRING]);
      row[DISPLAY_TEXT] = DBConvert.getString(row[DISPLAY_TEXT]);
      row[EXPORT_BIO_ELEMENT_ID] =DBConvert.getGUIDasString(row[EXPORT_BIO_ELEMENT_ID]);
      row[EXPORT_BIO_INFO_ID] =DBConvert.getGUIDasString(row[EXPORT_BIO_INFO_ID]);
      row[EXPORT_ELEMENT_ID] =DBConvert.getGUIDasString(row[EXPORT_ELEMENT_ID]);
      row[FILTER_STRING] = DBConvert.getString(row[FILTER_STRING]);
   }

   public ExportBioElement[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
   {
      ExportBioElement[] ans = (ExportBioElement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  nonUniqueKeys[0], new Object[]{app_module_id});

      // A null result becomes an empty array, so callers can iterate without a null check.
      if(ans == null)
      {
         return new ExportBioElement[0];
      }
      else
         return ans;
   }

   /**
    * Same as getByAppModuleId but filtered on nonUniqueKeys[1], the export_bio_info_id column; a
    * miss also yields an empty array.
    */
   public ExportBioElement[] getByExportBioInfoId(String export_bio_info_id) throws MetaLoadRuntimeException
   {
      ExportBioElement[] ans = (ExportBioElement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  nonUniqueKeys[1], new Object[]{export_bio_info_id});

      if(ans == null)
      {
         return new ExportBioElement[0];
      }
      else
         return ans;
   }

}
