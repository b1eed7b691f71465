package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************
 *
 * Base Factory of PostSyncExtensionInstance
 *
 *****************************************************************/
public class PostSyncExtensionInstanceFactoryBase extends BaseFactory {

  /**
   * Every query uses this name, and getTableName repeats the literal, so renaming the table means
   * changing both.
   */
  public static final String TABLE_NAME = "post_sync_extension_instance";

    
    /**
     * @return name of table this is based on
     */
    public String getTableName() {
      return "post_sync_extension_instance";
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
      // aks is empty, so this method and getByAK throw ArrayIndexOutOfBoundsException for every
      // akID.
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
      // nonUniqueKeys is empty, so every index throws ArrayIndexOutOfBoundsException.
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
    public static final int POST_SYNC_ID = 0;
    public static final int EXTENSION_INSTANCE_ID = 1;
    public static final int PARAMS = 2;
    //}}}
            
    public static final String[] PRIMARY_KEY;
        static {
          colNameToIndex.put("post_sync_id", new Integer(POST_SYNC_ID));
          colNameToIndex.put("extension_instance_id", new Integer(EXTENSION_INSTANCE_ID));
          colNameToIndex.put("params", new Integer(PARAMS));
          
            // No parent entries are added, so extension_instance_id stays a plain value and no
            // linked object is loaded for it.
            parentNameToIndex = new HashMap();
              
                      
          childNameToIndex = new HashMap();
            
            // The primary key is the single column post_sync_id, so getById passes one value.
            PRIMARY_KEY = new String[] {"post_sync_id"};
          }
    
    public static final String[][] aks = {
    };

    public static final String[][] nonUniqueKeys = {
    };

    /**
     * No ordering column is declared for this table.
     */
    public static final String SORT_COLUMN = null;

    /**
     * Create The Factory
     */
    public PostSyncExtensionInstanceFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
      return true;
    }

    /**
     * Return this object based on the arguments passed in
     */
    public PostSyncExtensionInstance getById(String id) {
      return (PostSyncExtensionInstance) getMetaFactory().getStorageManager().queryMeta(PostSyncExtensionInstanceFactoryBase.TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }
    
    /**
     * Return this object based on the arguments passed in
     */
    public PostSyncExtensionInstance getByAK(int akID, Object[] values) {
      return (PostSyncExtensionInstance) getMetaFactory().getStorageManager().queryMeta(PostSyncExtensionInstanceFactoryBase.TABLE_NAME, aks[akID], values);
    }

    /**
     * Allocate an empty object
     */
    public BaseMetaObject allocateEmpty() {
	return new PostSyncExtensionInstance();
    }

    /**
     * Allocate an empty object array
     */
    public BaseMetaObject [] allocateEmptyArray(int num) {
	return new PostSyncExtensionInstance [num];
    }

    /**
     * Return ALL of this object
     */
    public PostSyncExtensionInstance[] getAll() {
      // No key columns and no values are passed, which is how every row is requested.
      return (PostSyncExtensionInstance[]) getMetaFactory().getStorageManager().queryMeta(PostSyncExtensionInstanceFactoryBase.TABLE_NAME, null, null);
    }

    /**
     * Initialize this
     */
    public void init() {
    }

    
    /**
     * Perform conversions on the row.
     */
    public void convert(Object[] values) {
      // extension_instance_id and params are read as plain strings; only the key column is
      // converted from a GUID.
      values[EXTENSION_INSTANCE_ID] = DBConvert.getString(values[EXTENSION_INSTANCE_ID]);
      values[PARAMS] = DBConvert.getString(values[PARAMS]);
      values[POST_SYNC_ID] = DBConvert.getGUIDasString(values[POST_SYNC_ID]);
    }
    
}
