package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the base class for ValueObjectInterfaceFactory.  The normal
 * access into a ValueObjectInterface is through ValueObjectInterfaceFactory.  If 
 * business logic needs to be added to any of the accessors, a user 
 * should add it  Into ValueObjectInterfaceFactory. If for some reason they
 * wish to gain access directly to the data for ValueObjectInterface then they
 * should use this class.<BR>
 */


public class ValueObjectInterfaceFactoryBase extends BaseFactory {

  
  /* basics for the object */
  public final static String TABLE_NAME="value_object_interface";
  

  public String getTableName() { return TABLE_NAME; }
  /**
   * The static block below fills this map; the map has to be created before that block runs.
   */
  protected static Map colNameToIndex = new HashMap();
  public Map getColNameToIndex(){return colNameToIndex;}
  
  protected static Map childNameToIndex;
  @Override
  public Map getChildNameToIndex() { return childNameToIndex; }

  protected static Map parentNameToIndex;
  @Override
  public Map getParentNameToIndex() { return parentNameToIndex; }
  
  
  /* Main Accessor Methods
     1. getById - Primary key
     2. none - alternate key
     3. none - alternate key
     4. getXXXById - one or more parents related by a 1to many
     5. getAll
   */

  /**
   * get the object by its primary Key.
   */
  public ValueObjectInterface getById(java.lang.String value_object_interface_id) {
    // The single-column PRIMARY_KEY needs a one-element params array.
    return (ValueObjectInterface)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] { value_object_interface_id });
  }
  
  /**
   * get an object by an alternate key.  Users can pass in the ID of the key
   * to determine which alternate key to use.
   */
  public ValueObjectInterface getByAK(int akID, Object[] params) {
    // aks is empty for this table, so every akID throws ArrayIndexOutOfBoundsException.
    return (ValueObjectInterface)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],params);
  }
  
  /**
   * Returning true means relation slots may hold WeakReferences, which the accessors unwrap.
   */
  public boolean useWeakRefs(){return true;}

  /**
   * allocate an empty ValueObjectInterface
   */
  public BaseMetaObject allocateEmpty() {
     return new ValueObjectInterface();
  }
  
  /**
   * allocate an empty ArrayofValueObjectInterface
   */
  public BaseMetaObject[] allocateEmptyArray(int size) {
     // A typed array lets callers cast the result to ValueObjectInterface[].
     return new ValueObjectInterface[size];
  }
  
  /**
   * Get All the ValueObjectInterfaces
   */
  public ValueObjectInterface[] getAll() {
    // A null key and null params select every row.
    return (ValueObjectInterface[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
  }
  
  public void init() {
   
  }
  
  /**
   * Add Children related to this parent via AppModuleId
   */
  public static final int APP_MODULE_OBJ = 1;
  public ValueObjectInterface[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException {
     // The query uses nonUniqueKeys[0], app_module_id; APP_MODULE_OBJ (1) is the parentObjs slot
     // instead.
     ValueObjectInterface[] ans =  (ValueObjectInterface[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[] { app_module_id });
     // A null from storage becomes an empty array, so callers never receive null.
     if (ans == null) return new ValueObjectInterface[0];
     return ans;
  }

  /**
   * Add Children related to this parent via InterfaceId
   */
  public static final int INTERFACE_OBJ = 0;
  public ValueObjectInterface[] getByInterfaceId(java.lang.String interface_id) throws MetaLoadRuntimeException {
     // INTERFACE_OBJ is 0 but the key used is nonUniqueKeys[1], interface_id.
     ValueObjectInterface[] ans =  (ValueObjectInterface[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[] { interface_id });
     if (ans == null) return new ValueObjectInterface[0];
     return ans;
  }

  /**
   * Add Children related to this parent via ValueObjectId
   */
  public static final int VALUE_OBJECT_OBJ = 2;
  public ValueObjectInterface[] getByValueObjectId(java.lang.String value_object_id) throws MetaLoadRuntimeException {
     // The query uses nonUniqueKeys[2], value_object_id; ValueObjectBase relies on this lookup for
     // its interface children.
     ValueObjectInterface[] ans =  (ValueObjectInterface[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[] { value_object_id });
     if (ans == null) return new ValueObjectInterface[0];
     return ans;
  }

  /* Basic String Constants*/
  public static final int VALUE_OBJECT_INTERFACE_ID = 0;
  public static final int VALUE_OBJECT_ID = 1;
  public static final int INTERFACE_ID = 2;
  public static final int APP_MODULE_ID = 3;
  
  /* Basics */
  public static final String[] PRIMARY_KEY = new String[] { 
      "value_object_interface_id" };
  
  public String[] getPK(){return PRIMARY_KEY;}
  
  public static final String[][] aks = new String[][] { 
  };
  /**
   * With aks empty, any index here throws.
   */
  public String[] getAK(int index) { return aks[index]; }
  public String[][] getAKs() { return aks; }
  
  public static final String[][] nonUniqueKeys = new String[][] {
    new String [] { "app_module_id" },
    new String [] { "interface_id" },
    new String [] { "value_object_id" },
  };
  
  public String[] getNonUniqueKey(int idx) { return nonUniqueKeys[idx]; }
  public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  
  static {
    colNameToIndex.put("value_object_interface_id",new Integer(0));
    colNameToIndex.put("value_object_id",new Integer(1));
    colNameToIndex.put("interface_id",new Integer(2));
    colNameToIndex.put("app_module_id",new Integer(3));
  }
  
  static {
    parentNameToIndex = new HashMap();
    // Each entry is {parentObjs slot, row column, parent table}. For example, value_object_id is
    // slot 2, column 1, table value_object.
    parentNameToIndex.put("interface_id",new Object[] { new Integer(0), new Integer(2), "interface" });
    parentNameToIndex.put("app_module_id",new Object[] { new Integer(1), new Integer(3), "app_module" });
    parentNameToIndex.put("value_object_id",new Object[] { new Integer(2), new Integer(1), "value_object" });
  }
  
  static {
    // The map is empty: this table declares no child relations.
    childNameToIndex = new HashMap();
  }

  public static final String SORT_COLUMN = null;
  public String getSortColumn() { return SORT_COLUMN; }

  /**
   * Method used to call the appserver specific DBConvert
   */
  public void convert(Object[] row) {
    // All four columns are ids and are stored as GUID strings, the form the getters cast to and
    // the factories query by.
    row[3] = DBConvert.getGUIDasString( row[3] );
    row[2] = DBConvert.getGUIDasString( row[2] );
    row[1] = DBConvert.getGUIDasString( row[1] );
    row[0] = DBConvert.getGUIDasString( row[0] );
  }

  public ValueObjectInterfaceFactoryBase(MetaFactory metaFactory) {
     super(metaFactory);
  }
}
