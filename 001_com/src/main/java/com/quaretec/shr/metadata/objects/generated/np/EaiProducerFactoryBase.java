/*
 * Describes the eai_producer table to the lazy metadata layer and answers lookups on it through
 * the storage manager. Static blocks run in source order at class load. They map the three column
 * names to row indexes, the app_module_id foreign key to parent slot 0, and two child link names
 * to child slots 0 and 1. EaiProducerBase sizes its caches to these same counts. Queries pass
 * TABLE_NAME, a key column list and its values to queryMeta.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;

public class EaiProducerFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "eai_producer";

    /**
     * Looks up by alternate key 0, which holds only the eai_producer_name column.
     */
    public EaiProducer getByEaiProducerName(String eai_producer_name) throws MetaLoadRuntimeException {
    			return getByAK(0,new Object[] {eai_producer_name} );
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
		 * Maps a column name to its row index; for example "eai_producer_name" maps to 2, matching
		 * EAI_PRODUCER_NAME.
		 */
		protected static java.util.Map colNameToIndex = new HashMap();
         protected static java.util.Map childNameToIndex;
         protected static java.util.Map parentNameToIndex;
         public static final int EAI_PRODUCER_ID = 0;
        static {
               colNameToIndex.put("eai_producer_id", new Integer(0));
        }

       public static final int APP_MODULE_ID = 1;
        static {
               colNameToIndex.put("app_module_id", new Integer(1));
        }

       public static final int EAI_PRODUCER_NAME = 2;
        static {
               colNameToIndex.put("eai_producer_name", new Integer(2));
        }

        public static final int APP_MODULE_OBJ = 0;
static {
  if (parentNameToIndex == null) parentNameToIndex = new HashMap();
  // The stored array holds parent slot 0, row column 1 and the related name app_module.
  parentNameToIndex.put("app_module_id",new Object[]{new Integer(0), new Integer(APP_MODULE_ID),"app_module"});
         }
    public static final int EAI_DATAPROVIDER_BY_EAI_PRODUCER_ID = 0;
        static {
               // This block creates childNameToIndex; the next block relies on it having run
               // first, which the source order guarantees.
               if (childNameToIndex == null) childNameToIndex = new HashMap();
               childNameToIndex.put("eai_dataprovider_by_eai_producer_id", new Integer(0));
        }

    public static final int EAI_PRODUCER_HANDLER_BY_EAI_PRODUCER_ID = 1;
        static {
               childNameToIndex.put("eai_producer_handler_by_eai_producer_id", new Integer(1));
        }

         public static final String[] PRIMARY_KEY = {"eai_producer_id" };
         public static final String[][] aks = {{"eai_producer_name" }};         
         /**
          * Index 0 is the app_module_id key used by getByAppModuleId.
          */
         public static final String[][] nonUniqueKeys = {{"app_module_id"}};
         public static final String SORT_COLUMN = null;
          public EaiProducerFactoryBase(MetaFactory myMF) {
		super(myMF);
        }

	public boolean useWeakRefs() { return true; }
    /**
     * Key lookups return the cast result as it comes, with no empty-array substitution.
     */
    public EaiProducer getById(String id ) {

			return (EaiProducer)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[]{id});
    }

    public EaiProducer getByAK(int akID,Object[] keys) {
		return (EaiProducer)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],keys);
    }

    public BaseMetaObject allocateEmpty() {
			return new EaiProducer();
    }

    public BaseMetaObject[] allocateEmptyArray(int numItems) {
			return new EaiProducer[numItems];
    }

    public EaiProducer[] getAll() {

			return (EaiProducer[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }

    public void init() {

    }

   public EaiProducer[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException     {

			EaiProducer ans[] = (EaiProducer[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[]{app_module_id});
			// A null result becomes an empty array, so callers can iterate without a null check.
			if(ans == null) return new EaiProducer[0];
			return ans;
	}
    /**
     * Rewrites the row in place: both ids go through getGUIDasString and the name goes through
     * getString. The row needs at least three entries.
     */
    public void convert(Object[] row) {
	row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
	row[EAI_PRODUCER_ID] = DBConvert.getGUIDasString(row[EAI_PRODUCER_ID]);
	row[EAI_PRODUCER_NAME] = DBConvert.getString(row[EAI_PRODUCER_NAME]);

    }

}
// end of base class
