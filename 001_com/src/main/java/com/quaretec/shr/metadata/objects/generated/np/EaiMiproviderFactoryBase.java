/*
 * Describes the eai_miprovider table to the lazy metadata layer and answers lookups on it through
 * the storage manager. Static blocks fill colNameToIndex with each column's slot in a row array,
 * parentNameToIndex with the three foreign-key columns and childNameToIndex with two child link
 * names. These blocks run in source order when the class loads, so the maps are complete before
 * any factory instance exists. Every query method passes TABLE_NAME, one key column list
 * (PRIMARY_KEY, an entry of aks or an entry of nonUniqueKeys) and matching values to queryMeta.
 * convert rewrites the raw values of a row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;

public class EaiMiproviderFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "eai_miprovider";

    /**
     * Uses alternate key 0, whose columns are data_recordset_id then dp_operation, so the two
     * values must be passed in that order.
     */
    public EaiMiprovider getByDataRecordsetIdAndDpOperation(String data_recordset_id,  String dp_operation) throws MetaLoadRuntimeException {
    			return getByAK(0,new Object[] {data_recordset_id,dp_operation} );
    }

		public String getTableName() {
			return TABLE_NAME;
		}
		public java.util.Map getColNameToIndex() { return colNameToIndex; }
		public java.util.Map getChildNameToIndex()  { return childNameToIndex; }
		public java.util.Map getParentNameToIndex() { return parentNameToIndex; }
		public String[] getPK() { return PRIMARY_KEY; }
		public String[] getAK(int i) { return aks[i]; }
		public String[][] getAKs() { return aks; }
		public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
		public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
		public String getSortColumn() { return SORT_COLUMN; }

		/**
		 * Maps a column name to its index in the row array; each index constant below equals the
		 * value put here, for example "service_uri" maps to 3, matching SERVICE_URI.
		 */
		protected static java.util.Map colNameToIndex = new HashMap();
         protected static java.util.Map childNameToIndex;
         protected static java.util.Map parentNameToIndex;
         public static final int EAI_MIPROVIDER_ID = 0;
        static {
               colNameToIndex.put("eai_miprovider_id", new Integer(0));
        }

       public static final int DATA_RECORDSET_ID = 1;
        static {
               colNameToIndex.put("data_recordset_id", new Integer(1));
        }

       public static final int DP_OPERATION = 2;
        static {
               colNameToIndex.put("dp_operation", new Integer(2));
        }

       public static final int SERVICE_URI = 3;
        static {
               colNameToIndex.put("service_uri", new Integer(3));
        }

       public static final int APP_MODULE_ID = 4;
        static {
               colNameToIndex.put("app_module_id", new Integer(4));
        }

        /**
         * Each parent entry maps a foreign-key column to an array of the parent's slot number, the
         * column's row index and a related name string; because every block checks for null,
         * whichever block runs first creates the map.
         */
        public static final int DP_OPERATION_OBJ = 0;
static {
  if (parentNameToIndex == null) parentNameToIndex = new HashMap();
  parentNameToIndex.put("dp_operation",new Object[]{new Integer(0), new Integer(DP_OPERATION),"dp_operation_lookup"});
         }
        public static final int DATA_RECORDSET_OBJ = 1;
static {
  if (parentNameToIndex == null) parentNameToIndex = new HashMap();
  parentNameToIndex.put("data_recordset_id",new Object[]{new Integer(1), new Integer(DATA_RECORDSET_ID),"data_recordset"});
         }
        public static final int APP_MODULE_OBJ = 2;
static {
  if (parentNameToIndex == null) parentNameToIndex = new HashMap();
  parentNameToIndex.put("app_module_id",new Object[]{new Integer(2), new Integer(APP_MODULE_ID),"app_module"});
         }
    /**
     * Only this first child block creates childNameToIndex; the next block calls put without a
     * null check and relies on static blocks running in source order.
     */
    public static final int EXTERNAL_OPERATION_BY_EAI_MIPROVIDER_ID = 0;
        static {
               if (childNameToIndex == null) childNameToIndex = new HashMap();
               childNameToIndex.put("external_operation_by_eai_miprovider_id", new Integer(0));
        }

    public static final int MI_METHOD_BY_EAI_MIPROVIDER_ID = 1;
        static {
               childNameToIndex.put("mi_method_by_eai_miprovider_id", new Integer(1));
        }

         public static final String[] PRIMARY_KEY = {"eai_miprovider_id" };
         public static final String[][] aks = {{"data_recordset_id","dp_operation" }};         
         /**
          * The position of each entry is the index the getBy methods below pass: 0 is
          * app_module_id, 1 is data_recordset_id and 2 is dp_operation.
          */
         public static final String[][] nonUniqueKeys = {{"app_module_id"},{"data_recordset_id"},{"dp_operation"}};
         public static final String SORT_COLUMN = null;
          public EaiMiproviderFactoryBase(MetaFactory myMF) {
		super(myMF);
        }

	public boolean useWeakRefs() { return true; }
    /**
     * Unlike the non-unique lookups, a null result is not replaced here; the cast expects a single
     * EaiMiprovider back for a primary key lookup.
     */
    public EaiMiprovider getById(String id ) {

			return (EaiMiprovider)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[]{id});
    }

    /**
     * akID selects the column list from aks, and keys must follow that list's column order.
     */
    public EaiMiprovider getByAK(int akID,Object[] keys) {
		return (EaiMiprovider)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],keys);
    }

    public BaseMetaObject allocateEmpty() {
			return new EaiMiprovider();
    }

    public BaseMetaObject[] allocateEmptyArray(int numItems) {
			return new EaiMiprovider[numItems];
    }

    /**
     * Passes null for both the key columns and the values, and casts the result to an array of
     * this type.
     */
    public EaiMiprovider[] getAll() {

			return (EaiMiprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }

    public void init() {

    }

   public EaiMiprovider[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException     {

			EaiMiprovider ans[] = (EaiMiprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[]{app_module_id});
			// A null result becomes an empty array, so callers can loop over the result without
			// checking for null.
			if(ans == null) return new EaiMiprovider[0];
			return ans;
	}
   public EaiMiprovider[] getByDataRecordsetId(java.lang.String data_recordset_id) throws MetaLoadRuntimeException     {

			EaiMiprovider ans[] = (EaiMiprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1], new Object[]{data_recordset_id});
			if(ans == null) return new EaiMiprovider[0];
			return ans;
	}
   public EaiMiprovider[] getByDpOperation(java.lang.String dp_operation) throws MetaLoadRuntimeException     {

			EaiMiprovider ans[] = (EaiMiprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2], new Object[]{dp_operation});
			if(ans == null) return new EaiMiprovider[0];
			return ans;
	}
    /**
     * Rewrites the row in place: the four id columns go through getGUIDasString and service_uri
     * goes through getString. The row needs at least five entries, because the highest index used
     * is APP_MODULE_ID = 4.
     */
    public void convert(Object[] row) {
	row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
	row[DATA_RECORDSET_ID] = DBConvert.getGUIDasString(row[DATA_RECORDSET_ID]);
	row[DP_OPERATION] = DBConvert.getGUIDasString(row[DP_OPERATION]);
	row[EAI_MIPROVIDER_ID] = DBConvert.getGUIDasString(row[EAI_MIPROVIDER_ID]);
	row[SERVICE_URI] = DBConvert.getString(row[SERVICE_URI]);

    }

}
// end of base class
