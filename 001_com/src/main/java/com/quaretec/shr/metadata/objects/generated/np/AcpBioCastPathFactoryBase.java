/*
 * Maps acp_bio_cast_path onto AcpBioCastPath objects. Static maps give column positions and the
 * three parent links, and the key arrays drive the storage-manager queries. Each lookup passes
 * TABLE_NAME, a column list and matching values to getMetaFactory().getStorageManager().queryMeta
 * and casts the answer. bio_reference_path_id is an alternate key, so a lookup by it yields a
 * single path. app_module_id and bio_class_id are non-unique and yield arrays. convert normalizes
 * a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpBioCastPathFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "acp_bio_cast_path";


     /**
      * Passes one value because aks[0] has only the bio_reference_path_id column.
      */
     public AcpBioCastPath getByBioReferencePathId(String bio_reference_path_id)
     throws MetaLoadRuntimeException {
	    return getByAK(0,new Object[]{bio_reference_path_id});
     }

    public String getTableName() {
        return TABLE_NAME;
    }
    
    public Map getColNameToIndex() {
        return colNameToIndex;
    }
    
    public Map getChildNameToIndex() {
        return childNameToIndex;
    }
    
   public Map getParentNameToIndex() {
        return parentNameToIndex;
    }
    
   public String [] getPK() {
        return PRIMARY_KEY;
    }
    
    public String [] getAK(int			i) {
        return aks[i];
    }

    public String [][] getAKs() {
        return aks;
    }

    public String [] getNonUniqueKey(int nuk_ix) {
        return nonUniqueKeys[nuk_ix];
    }

    public String [][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    public String getSortColumn() {
        return SORT_COLUMN;
    }

     /**
      * Positions 0 to 3 match the int constants below and the row indices that AcpBioCastPathBase
      * reads.
      */
     protected static Map colNameToIndex = new HashMap();
     protected static Map childNameToIndex;
     
     
     static {
        colNameToIndex.put("acp_bio_cast_path_id",new Integer(0));
        colNameToIndex.put("bio_class_id",new Integer(1));
        colNameToIndex.put("bio_reference_path_id",new Integer(2));
        colNameToIndex.put("app_module_id",new Integer(3));
     }
     protected static Map parentNameToIndex;
     
     
     static {
        parentNameToIndex = new HashMap();
        // Each value is {parentObjs slot, row column index, parent table}; for example,
        // app_module_id is column 3 cached in slot 0, exactly as getAppModule does.
        parentNameToIndex.put("app_module_id",new Object[] {new Integer(0), new Integer(3),"app_module"});
        parentNameToIndex.put("bio_class_id",new Object[] {new Integer(1), new Integer(1),"bio_class"});
        parentNameToIndex.put("bio_reference_path_id",new Object[] {new Integer(2), new Integer(2),"bio_reference_path"});
     }
     
     static {
        // Left empty because this table declares no child links.
        childNameToIndex = new HashMap();
     }
     
            
    public static final int ACP_BIO_CAST_PATH_ID = 0;
     public static final int BIO_CLASS_ID = 1;
     public static final int BIO_REFERENCE_PATH_ID = 2;
     public static final int APP_MODULE_ID = 3;
     
    public static final int APP_MODULE_OBJ = 0;
     public static final int BIO_CLASS_OBJ = 1;
     public static final int BIO_REFERENCE_PATH_OBJ = 2;
     
    public static final String [] PRIMARY_KEY = {"acp_bio_cast_path_id"};
        
     public static final String [][] aks = {{"bio_reference_path_id"}};
      /**
       * getByAppModuleId relies on position [0] and getByBioClassId on position [1].
       */
      public static final String [][] nonUniqueKeys = {{"app_module_id"},{"bio_class_id"}};
       
    public static final String SORT_COLUMN = null;
     
     public AcpBioCastPathFactoryBase(MetaFactory	metafactory) {
		super(metafactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public AcpBioCastPath getById(String id) {
    return  (AcpBioCastPath)(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, (new Object[] { id})));
     }

    public AcpBioCastPath getByAK(int akID, Object []values) {
        return (AcpBioCastPath)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
    }

    public BaseMetaObject allocateEmpty() {
        return new AcpBioCastPath();
    }

    public BaseMetaObject []allocateEmptyArray(int num) {
        return new AcpBioCastPath[num];
    }
    
    public AcpBioCastPath [] getAll() {
        // A null key and null values fetch every row; a null result is returned unchanged.
        return (AcpBioCastPath [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }
    
    public void init() {
        //blank init
	}
    

        
          public AcpBioCastPath [] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException{
            AcpBioCastPath [] ans = (AcpBioCastPath []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[] {app_module_id});
            // Returns a zero-length array instead of null when nothing matches.
            if (ans == null) ans = new AcpBioCastPath[0];
            return ans;
        }
      
        
          public AcpBioCastPath [] getByBioClassId(String bio_class_id)  throws MetaLoadRuntimeException{
            AcpBioCastPath [] ans = (AcpBioCastPath []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[] {bio_class_id});
            if (ans == null) ans = new AcpBioCastPath[0];
            return ans;
        }
      
     
     /**
      * All four columns are IDs and are converted to GUID strings in place, so the array needs at
      * least 4 elements.
      */
     public void convert(Object[] values) {
        	values[ACP_BIO_CAST_PATH_ID] = DBConvert.getGUIDasString(values[ACP_BIO_CAST_PATH_ID]);
	values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
	values[BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BIO_CLASS_ID]);
	values[BIO_REFERENCE_PATH_ID] = DBConvert.getGUIDasString(values[BIO_REFERENCE_PATH_ID]);
	
     }
}
