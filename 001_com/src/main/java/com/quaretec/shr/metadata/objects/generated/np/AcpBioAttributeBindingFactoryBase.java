/*
 * Maps the acp_bio_attribute_binding table onto AcpBioAttributeBinding objects. Static tables give
 * each column's row position, each parent link's slot, column and table, the one child link, the
 * primary key, one alternate key and three non-unique keys. Every lookup passes TABLE_NAME, a key
 * column list and matching values to the storage manager from getMetaFactory(), then casts the
 * result. Each column array and the value array passed with it must therefore stay in the same
 * order. convert normalizes a raw row in place using the same column constants, and allocateEmpty
 * and allocateEmptyArray supply the concrete types.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpBioAttributeBindingFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "acp_bio_attribute_binding";


     /**
      * Goes through aks[0], so the value array must hold bio_attribute_id first and acp_nugget_id
      * second to match that key's column order.
      */
     public AcpBioAttributeBinding getByBioAttributeIdAndAcpNuggetId(String bio_attribute_id,String acp_nugget_id)
     throws MetaLoadRuntimeException {
	    return getByAK(0,new Object[]{bio_attribute_id,acp_nugget_id});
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
    
    /**
     * Only index 0 exists in aks, so any other value throws ArrayIndexOutOfBoundsException.
     */
    public String [] getAK(int			i) {
        return aks[i];
    }

    public String [][] getAKs() {
        return aks;
    }

    /**
     * Valid indices are 0 to 2. Each one selects the single column that one of the getBy...Id
     * array lookups filters on.
     */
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
      * Maps a column name to its position in the row array; the positions agree with the int
      * constants below, for example "masked_attribute" maps to 4, which is MASKED_ATTRIBUTE.
      */
     protected static Map colNameToIndex = new HashMap();
     protected static Map childNameToIndex;
     
     
     static {
        // Static initializers run in textual order, so the map created at the declaration exists
        // before this block fills it.
        colNameToIndex.put("acp_bio_attribute_binding_id",new Integer(0));
        colNameToIndex.put("bio_attribute_id",new Integer(1));
        colNameToIndex.put("acp_nugget_id",new Integer(2));
        colNameToIndex.put("app_module_id",new Integer(3));
        colNameToIndex.put("masked_attribute",new Integer(4));
        colNameToIndex.put("act_user_pref_ref_code",new Integer(5));
        colNameToIndex.put("qv_user_pref_ref_code",new Integer(6));
     }
     protected static Map parentNameToIndex;
     
     
     static {
        parentNameToIndex = new HashMap();
        // Each value is {parent object slot, row column index, parent table}; for example,
        // app_module_id is read from column 3 and cached in parent slot 0, which is
        // APP_MODULE_OBJ.
        parentNameToIndex.put("app_module_id",new Object[] {new Integer(0), new Integer(3),"app_module"});
        parentNameToIndex.put("acp_nugget_id",new Object[] {new Integer(1), new Integer(2),"acp_nugget"});
        parentNameToIndex.put("bio_attribute_id",new Object[] {new Integer(2), new Integer(1),"bio_attribute"});
     }
     
     static {
        childNameToIndex = new HashMap();
        // The only child link, kept in child slot 0, which matches
        // ACP_BIO_ATTR_WIRE_BY_ACP_BIO_ATTRIBUTE_BINDING_ID.
        childNameToIndex.put("acp_bio_attr_wire_by_acp_bio_attribute_binding_id",new Integer(0));
     }
     
            
    public static final int ACP_BIO_ATTRIBUTE_BINDING_ID = 0;
     public static final int BIO_ATTRIBUTE_ID = 1;
     public static final int ACP_NUGGET_ID = 2;
     public static final int APP_MODULE_ID = 3;
     public static final int MASKED_ATTRIBUTE = 4;
     public static final int ACT_USER_PREF_REF_CODE = 5;
     public static final int QV_USER_PREF_REF_CODE = 6;
     
    public static final int APP_MODULE_OBJ = 0;
     public static final int ACP_NUGGET_OBJ = 1;
     public static final int BIO_ATTRIBUTE_OBJ = 2;
     
    public static final int ACP_BIO_ATTR_WIRE_BY_ACP_BIO_ATTRIBUTE_BINDING_ID = 0;
     
    public static final String [] PRIMARY_KEY = {"acp_bio_attribute_binding_id"};
        
     /**
      * The single alternate key is the (bio_attribute_id, acp_nugget_id) pair, so one value pair
      * selects at most one binding through getByAK.
      */
     public static final String [][] aks = {{"bio_attribute_id","acp_nugget_id"}};
      /**
       * Position matters: getByAcpNuggetId uses [0], getByAppModuleId uses [1] and
       * getByBioAttributeId uses [2]. Reordering these silently changes which column each query
       * filters.
       */
      public static final String [][] nonUniqueKeys = {{"acp_nugget_id"},{"app_module_id"},{"bio_attribute_id"}};
       
    /**
     * null means this table declares no sort column.
     */
    public static final String SORT_COLUMN = null;
     
     public AcpBioAttributeBindingFactoryBase(MetaFactory	metafactory) {
		super(metafactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public AcpBioAttributeBinding getById(String id) {
    // The id is wrapped in a one-element array to pair with the one-column PRIMARY_KEY.
    return  (AcpBioAttributeBinding)(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, (new Object[] { id})));
     }

    public AcpBioAttributeBinding getByAK(int akID, Object []values) {
        return (AcpBioAttributeBinding)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
    }

    public BaseMetaObject allocateEmpty() {
        return new AcpBioAttributeBinding();
    }

    public BaseMetaObject []allocateEmptyArray(int num) {
        return new AcpBioAttributeBinding[num];
    }
    
    public AcpBioAttributeBinding [] getAll() {
        // Passing a null key and null values asks for every row. A null result is returned as is,
        // whereas the per-key array getters replace it with an empty array.
        return (AcpBioAttributeBinding [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }
    
    public void init() {
        //blank init
	}
    

        
          public AcpBioAttributeBinding [] getByAcpNuggetId(String acp_nugget_id)  throws MetaLoadRuntimeException{
            AcpBioAttributeBinding [] ans = (AcpBioAttributeBinding []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[] {acp_nugget_id});
            // Callers get a zero-length array rather than null when no binding matches.
            if (ans == null) ans = new AcpBioAttributeBinding[0];
            return ans;
        }
      
        
          public AcpBioAttributeBinding [] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException{
            AcpBioAttributeBinding [] ans = (AcpBioAttributeBinding []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[] {app_module_id});
            if (ans == null) ans = new AcpBioAttributeBinding[0];
            return ans;
        }
      
        
          public AcpBioAttributeBinding [] getByBioAttributeId(String bio_attribute_id)  throws MetaLoadRuntimeException{
            AcpBioAttributeBinding [] ans = (AcpBioAttributeBinding []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[] {bio_attribute_id});
            if (ans == null) ans = new AcpBioAttributeBinding[0];
            return ans;
        }
      
     
     /**
      * Rewrites the row array in place, sending each slot through the converter for its type: ID
      * columns become GUID strings, masked_attribute becomes an Integer and both pref codes become
      * Strings. Each statement touches only its own slot, so their order doesn't matter, but the
      * array needs at least 7 elements.
      */
     public void convert(Object[] values) {
        	values[ACP_BIO_ATTRIBUTE_BINDING_ID] = DBConvert.getGUIDasString(values[ACP_BIO_ATTRIBUTE_BINDING_ID]);
	values[ACP_NUGGET_ID] = DBConvert.getGUIDasString(values[ACP_NUGGET_ID]);
	values[ACT_USER_PREF_REF_CODE] = DBConvert.getString(values[ACT_USER_PREF_REF_CODE]);
	values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
	values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);
	values[MASKED_ATTRIBUTE] = DBConvert.getInteger(values[MASKED_ATTRIBUTE]);
	values[QV_USER_PREF_REF_CODE] = DBConvert.getString(values[QV_USER_PREF_REF_CODE]);
	
     }
}
