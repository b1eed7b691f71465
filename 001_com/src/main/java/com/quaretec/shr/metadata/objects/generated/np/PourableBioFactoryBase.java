package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************
 *
 * Base Factory of PourableBio
 *
 *****************************************************************/
public class PourableBioFactoryBase extends BaseFactory {

  /**
   * Every query uses this name, and getTableName repeats the literal, so renaming the table means
   * changing both.
   */
  public static final String TABLE_NAME = "pourable_bio";

    /**
     * Return this object based on the arguments passed in
     */
    public PourableBio getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(String pouring_bio_type_id, String bio_type_id, String bio_attribute_id) throws MetaLoadRuntimeException {
      // The argument order must match aks[0]: pouring_bio_type_id, then bio_type_id, then
      // bio_attribute_id.
      return getByAK(0, new Object[] {pouring_bio_type_id, bio_type_id, bio_attribute_id});
    }
    
    /**
     * @return name of table this is based on
     */
    public String getTableName() {
      return "pourable_bio";
    }

    /** 
     * @return map of all of the column names to their index number
     */
    public Map getColNameToIndex() {
      return colNameToIndex;
    }
    
    /** 
     * @return map of all column names to the child's column index in this object and the child's object array index
     */
    public Map getChildNameToIndex() {
      return childNameToIndex;
    }

    /** 
     * @return map of all column names to the parent's column index in this object and the parent's object array index
     */
    public Map getParentNameToIndex() {
      return parentNameToIndex;
    }

    /**
     * @return array of the primary key's column names
     */
    public String[] getPK() {
      return PRIMARY_KEY;
    }

    /**
     * @return array of the AK's column names
     */
    public String[] getAK(int akID) {
      // Only akID 0 exists, so any other value throws ArrayIndexOutOfBoundsException.
      return aks[akID];
    }
        
    /**
     * @return 2-D array of the AK's column names
     */
    public String [][] getAKs() {
      return aks;
    }
        
        /**
     * @return array of the Non unique key's column names
     */
    public String[] getNonUniqueKey(int nonUniqueKeyID) {
      // Indexes 0 to 3 are app_module_id, bio_attribute_id, bio_type_id and pouring_bio_type_id.
      return nonUniqueKeys[nonUniqueKeyID];
    }
        
    /**
     * @return 2-D array of the non unique key's column names
     */
    public String [][] getNonUniqueKeys() {
      return nonUniqueKeys;
    }

    /**
     * @return the sort column
     */
    public String getSortColumn() {
      return SORT_COLUMN;
    }
    
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    //{{{ ROW IDs 
    public static final int POURABLE_BIO_ID = 0;
    public static final int POURING_BIO_TYPE_ID = 1;
    public static final int BIO_TYPE_ID = 2;
    public static final int BIO_ATTRIBUTE_ID = 3;
    public static final int APP_MODULE_ID = 4;
    //}}}
    
    //{{{ PARENTID constants
    public static final int APP_MODULE_OBJ = 0;
    public static final int BIO_ATTRIBUTE_OBJ = 1;
    public static final int BIO_TYPE_OBJ = 2;
    public static final int POURING_BIO_TYPE_OBJ = 3;
    //}}}
    
    public static final String[] PRIMARY_KEY;
        static {
          colNameToIndex.put("pourable_bio_id", new Integer(POURABLE_BIO_ID));
          colNameToIndex.put("pouring_bio_type_id", new Integer(POURING_BIO_TYPE_ID));
          colNameToIndex.put("bio_type_id", new Integer(BIO_TYPE_ID));
          colNameToIndex.put("bio_attribute_id", new Integer(BIO_ATTRIBUTE_ID));
          colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
          
            parentNameToIndex = new HashMap();
              // Each entry is {parent slot, row column index, parent table}. bio_type_id and
              // pouring_bio_type_id both point at bio_class.
              parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
              parentNameToIndex.put("bio_attribute_id", new Object[]{new Integer(BIO_ATTRIBUTE_OBJ), new Integer(BIO_ATTRIBUTE_ID), "bio_attribute"});
              parentNameToIndex.put("bio_type_id", new Object[]{new Integer(BIO_TYPE_OBJ), new Integer(BIO_TYPE_ID), "bio_class"});
              parentNameToIndex.put("pouring_bio_type_id", new Object[]{new Integer(POURING_BIO_TYPE_OBJ), new Integer(POURING_BIO_TYPE_ID), "bio_class"});
          
          childNameToIndex = new HashMap();
            
            PRIMARY_KEY = new String[] {"pourable_bio_id"};
          }
    
    /**
     * There is a single three-column alternate key, so at most one row matches a given
     * combination.
     */
    public static final String[][] aks = {
            new String[] {
              "pouring_bio_type_id",
              "bio_type_id",
              "bio_attribute_id",
            },
    };

    /**
     * The getBy...Id methods below fetch these by fixed index, so reordering this array means
     * updating those indexes.
     */
    public static final String[][] nonUniqueKeys = {
      {"app_module_id"},
      {"bio_attribute_id"},
      {"bio_type_id"},
      {"pouring_bio_type_id"},
    };

    public static final String SORT_COLUMN = null;

    /**
     * Create The Factory
     */
    public PourableBioFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
      return true;
    }

    /**
     * Return this object based on the arguments passed in
     */
    public PourableBio getById(String id) {
      // PRIMARY_KEY has one column, so exactly one value is passed.
      return (PourableBio) getMetaFactory().getStorageManager().queryMeta(PourableBioFactoryBase.TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }
    
    /**
     * Return this object based on the arguments passed in
     */
    public PourableBio getByAK(int akID, Object[] values) {
      return (PourableBio) getMetaFactory().getStorageManager().queryMeta(PourableBioFactoryBase.TABLE_NAME, aks[akID], values);
    }

    /**
     * Allocate an empty object
     */
    public BaseMetaObject allocateEmpty() {
	return new PourableBio();
    }

    /**
     * Allocate an empty object array
     */
    public BaseMetaObject [] allocateEmptyArray(int num) {
	return new PourableBio [num];
    }

    /**
     * Return ALL of this object
     */
    public PourableBio[] getAll() {
      // No key columns and no values are passed, which is how every row is requested.
      return (PourableBio[]) getMetaFactory().getStorageManager().queryMeta(PourableBioFactoryBase.TABLE_NAME, null, null);
    }

    /**
     * Initialize this
     */
    public void init() {
    }

    /** 
     * Return a list of PourableBio based on the arguments passed in
     */
    public PourableBio[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
      // A null result becomes an empty array, so callers can loop over the result without a null
      // check.
      PourableBio ans[] = (PourableBio[]) getMetaFactory().getStorageManager().queryMeta(PourableBioFactoryBase.TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
      if (ans == null) {
        return new PourableBio[0];
      } else {
        return ans;
      }
    }
    
   
     /** 
     * Return a list of PourableBio based on the arguments passed in
     */
    public PourableBio[] getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException {
      // Index 1 is bio_attribute_id; a null result becomes an empty array.
      PourableBio ans[] = (PourableBio[]) getMetaFactory().getStorageManager().queryMeta(PourableBioFactoryBase.TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_attribute_id});
      if (ans == null) {
        return new PourableBio[0];
      } else {
        return ans;
      }
    }
    
   
     /** 
     * Return a list of PourableBio based on the arguments passed in
     */
    public PourableBio[] getByBioTypeId(String bio_type_id) throws MetaLoadRuntimeException {
      // Index 2 is bio_type_id; a null result becomes an empty array.
      PourableBio ans[] = (PourableBio[]) getMetaFactory().getStorageManager().queryMeta(PourableBioFactoryBase.TABLE_NAME, nonUniqueKeys[2], new Object[] {bio_type_id});
      if (ans == null) {
        return new PourableBio[0];
      } else {
        return ans;
      }
    }
    
   
     /** 
     * Return a list of PourableBio based on the arguments passed in
     */
    public PourableBio[] getByPouringBioTypeId(String pouring_bio_type_id) throws MetaLoadRuntimeException {
      // Index 3 is pouring_bio_type_id; a null result becomes an empty array.
      PourableBio ans[] = (PourableBio[]) getMetaFactory().getStorageManager().queryMeta(PourableBioFactoryBase.TABLE_NAME, nonUniqueKeys[3], new Object[] {pouring_bio_type_id});
      if (ans == null) {
        return new PourableBio[0];
      } else {
        return ans;
      }
    }
    
   
    
    /**
     * Perform conversions on the row.
     */
    public void convert(Object[] values) {
      // All five columns, app_module_id included, are converted from GUIDs to strings. The
      // accessors cast each value to String.
      values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
      values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);
      values[BIO_TYPE_ID] = DBConvert.getGUIDasString(values[BIO_TYPE_ID]);
      values[POURABLE_BIO_ID] = DBConvert.getGUIDasString(values[POURABLE_BIO_ID]);
      values[POURING_BIO_TYPE_ID] = DBConvert.getGUIDasString(values[POURING_BIO_TYPE_ID]);
    }
    
}
