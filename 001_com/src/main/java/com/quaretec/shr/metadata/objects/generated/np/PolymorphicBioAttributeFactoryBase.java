package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************
 *
 * Base Factory of PolymorphicBioAttribute
 *
 *****************************************************************/
public class PolymorphicBioAttributeFactoryBase extends BaseFactory {

  /**
   * Every query in this class uses this name, and getTableName returns the same literal, so
   * renaming the table means changing both.
   */
  public static final String TABLE_NAME = "polymorphic_bio_attribute";

    /**
     * Return this object based on the arguments passed in
     */
    public PolymorphicBioAttribute getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException {
      // This uses alternate key 0, whose only column is bio_attribute_id, so the single-element
      // value array matches it one to one.
      return getByAK(0, new Object[] {bio_attribute_id});
    }
    
    /**
     * @return name of table this is based on
     */
    public String getTableName() {
      return "polymorphic_bio_attribute";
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
      // akID indexes aks directly. Only 0 exists here, so any other value throws
      // ArrayIndexOutOfBoundsException.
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
      // Only index 0 exists here, so any other value throws ArrayIndexOutOfBoundsException.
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
    
    /**
     * These maps are filled once in the static block below and shared by every factory instance.
     * The getters hand out these same map objects.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    //{{{ ROW IDs 
    public static final int POLYMORPHIC_BIO_ATTRIBUTE_ID = 0;
    /**
     * Row indexes are positions in the values array that convert and the object accessors read, so
     * they must stay in step with the column order.
     */
    public static final int BIO_ATTRIBUTE_ID = 1;
    public static final int DATA_TYPE_BIO_ATTRIBUTE_ID = 2;
    public static final int APP_MODULE_ID = 3;
    //}}}
    
    //{{{ PARENTID constants
    public static final int BIO_ATTRIBUTE_OBJ = 0;
    /**
     * Parent indexes are slots in the object's parentObjs array, counted separately from the row
     * column indexes.
     */
    public static final int DATA_TYPE_BIO_ATTRIBUTE_OBJ = 1;
    //}}}
    
    public static final String[] PRIMARY_KEY;
        static {
          colNameToIndex.put("polymorphic_bio_attribute_id", new Integer(POLYMORPHIC_BIO_ATTRIBUTE_ID));
          colNameToIndex.put("bio_attribute_id", new Integer(BIO_ATTRIBUTE_ID));
          colNameToIndex.put("data_type_bio_attribute_id", new Integer(DATA_TYPE_BIO_ATTRIBUTE_ID));
          colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
          
            parentNameToIndex = new HashMap();
              // Each entry is {parent slot, row column index, parent table}. Both columns point at
              // bio_attribute and differ only by slot and column. app_module_id has no parent
              // entry.
              parentNameToIndex.put("bio_attribute_id", new Object[]{new Integer(BIO_ATTRIBUTE_OBJ), new Integer(BIO_ATTRIBUTE_ID), "bio_attribute"});
              parentNameToIndex.put("data_type_bio_attribute_id", new Object[]{new Integer(DATA_TYPE_BIO_ATTRIBUTE_OBJ), new Integer(DATA_TYPE_BIO_ATTRIBUTE_ID), "bio_attribute"});
          
          // This table has no child collections.
          childNameToIndex = new HashMap();
            
            PRIMARY_KEY = new String[] {"polymorphic_bio_attribute_id"};
          }
    
    public static final String[][] aks = {
            new String[] {
              "bio_attribute_id",
            },
    };

    public static final String[][] nonUniqueKeys = {
      {"data_type_bio_attribute_id"},
    };

    /**
     * A null sort column means no ordering column is declared for this table.
     */
    public static final String SORT_COLUMN = null;

    /**
     * Create The Factory
     */
    public PolymorphicBioAttributeFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
      return true;
    }

    /**
     * Return this object based on the arguments passed in
     */
    public PolymorphicBioAttribute getById(String id) {
      // PRIMARY_KEY has one column, so exactly one value is passed.
      return (PolymorphicBioAttribute) getMetaFactory().getStorageManager().queryMeta(PolymorphicBioAttributeFactoryBase.TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }
    
    /**
     * Return this object based on the arguments passed in
     */
    public PolymorphicBioAttribute getByAK(int akID, Object[] values) {
      return (PolymorphicBioAttribute) getMetaFactory().getStorageManager().queryMeta(PolymorphicBioAttributeFactoryBase.TABLE_NAME, aks[akID], values);
    }

    /**
     * Allocate an empty object
     */
    public BaseMetaObject allocateEmpty() {
	return new PolymorphicBioAttribute();
    }

    /**
     * Allocate an empty object array
     */
    public BaseMetaObject [] allocateEmptyArray(int num) {
	return new PolymorphicBioAttribute [num];
    }

    /**
     * Return ALL of this object
     */
    public PolymorphicBioAttribute[] getAll() {
      // No key columns and no values are passed, which is how every row is requested.
      return (PolymorphicBioAttribute[]) getMetaFactory().getStorageManager().queryMeta(PolymorphicBioAttributeFactoryBase.TABLE_NAME, null, null);
    }

    /**
     * Initialize this
     */
    public void init() {
    }

    /** 
     * Return a list of PolymorphicBioAttribute based on the arguments passed in
     */
    public PolymorphicBioAttribute[] getByDataTypeBioAttributeId(String data_type_bio_attribute_id) throws MetaLoadRuntimeException {
      // nonUniqueKeys[0] is data_type_bio_attribute_id, so this lookup can match many rows.
      PolymorphicBioAttribute ans[] = (PolymorphicBioAttribute[]) getMetaFactory().getStorageManager().queryMeta(PolymorphicBioAttributeFactoryBase.TABLE_NAME, nonUniqueKeys[0], new Object[] {data_type_bio_attribute_id});
      // A null result becomes an empty array, so callers can loop over the result without a null
      // check.
      if (ans == null) {
        return new PolymorphicBioAttribute[0];
      } else {
        return ans;
      }
    }
    
   
    
    /**
     * Perform conversions on the row.
     */
    public void convert(Object[] values) {
      // app_module_id is read as a plain string, while the three id columns are converted from
      // GUIDs to strings. Each line touches its own index, so their order does not matter.
      values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
      values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);
      values[DATA_TYPE_BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[DATA_TYPE_BIO_ATTRIBUTE_ID]);
      values[POLYMORPHIC_BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[POLYMORPHIC_BIO_ATTRIBUTE_ID]);
    }
    
}
