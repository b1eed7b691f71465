package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the base class for ValueObjectFactory.  The normal
 * access into a ValueObject is through ValueObjectFactory.  If 
 * business logic needs to be added to any of the accessors, a user 
 * should add it  Into ValueObjectFactory. If for some reason they
 * wish to gain access directly to the data for ValueObject then they
 * should use this class.<BR>
 */


public class ValueObjectFactoryBase extends BaseFactory {

  
  /* basics for the object */
  public final static String TABLE_NAME="value_object";
  

  public String getTableName() { return TABLE_NAME; }
  /**
   * This map is shared by all instances and is filled by the static block below. It is created
   * here, ahead of that block, because the block calls put on it.
   */
  protected static Map colNameToIndex = new HashMap();
  public Map getColNameToIndex(){return colNameToIndex;}
  
  /**
   * Both maps are set in static blocks below and stay null until class initialization finishes.
   */
  protected static Map childNameToIndex;
  @Override
  public Map getChildNameToIndex() { return childNameToIndex; }

  protected static Map parentNameToIndex;
  @Override
  public Map getParentNameToIndex() { return parentNameToIndex; }
  
  
  /* Main Accessor Methods
     1. getById - Primary key
     2. getByClassNameAndPackageName - alternate key
     3. getByValueObjectName - alternate key
     4. getXXXById - one or more parents related by a 1to many
     5. getAll
   */

  /**
   * get the object by its primary Key.
   */
  public ValueObject getById(java.lang.String value_object_id) {
    // The single-column PRIMARY_KEY is paired with a one-element params array; the two lengths
    // must match.
    return (ValueObject)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] { value_object_id });
  }
  
  /**
   * get an object by an alternate key
   */
  public ValueObject getByValueObjectName(java.lang.String value_object_name) throws MetaLoadRuntimeException {
    // akID 0 is aks[0], value_object_name.
    return getByAK(0, new Object[] { value_object_name });
  }
  
  /**
   * get an object by an alternate key
   */
  public ValueObject getByClassNameAndPackageName(java.lang.String class_name, java.lang.String package_name) throws MetaLoadRuntimeException {
    // aks[1] lists class_name before package_name, so the params follow that order.
    return getByAK(1, new Object[] { class_name, package_name });
  }
  
  /**
   * get an object by an alternate key.  Users can pass in the ID of the key
   * to determine which alternate key to use.
   */
  public ValueObject getByAK(int akID, Object[] params) {
    // akID indexes aks directly; anything other than 0 or 1 throws ArrayIndexOutOfBoundsException.
    return (ValueObject)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],params);
  }
  
  /**
   * Returning true means relation slots in ValueObjectBase may hold WeakReferences, which its
   * accessors unwrap.
   */
  public boolean useWeakRefs(){return true;}

  /**
   * allocate an empty ValueObject
   */
  public BaseMetaObject allocateEmpty() {
     return new ValueObject();
  }
  
  /**
   * allocate an empty ArrayofValueObject
   */
  public BaseMetaObject[] allocateEmptyArray(int size) {
     // A ValueObject array is returned so that callers' casts to ValueObject[] succeed.
     return new ValueObject[size];
  }
  
  /**
   * Get All the ValueObjects
   */
  public ValueObject[] getAll() {
    // A null key and null params ask for every row of the table.
    return (ValueObject[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
  }
  
  public void init() {
   
  }
  
  /**
   * Add Children related to this parent via AppModuleId
   */
  public static final int APP_MODULE_OBJ = 1;
  /**
   * The query uses nonUniqueKeys[0]; APP_MODULE_OBJ (1) is the parentObjs slot, not this index.
   */
  public ValueObject[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException {
     ValueObject[] ans =  (ValueObject[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[] { app_module_id });
     // A null from storage becomes an empty array, so these lookups never return null.
     if (ans == null) return new ValueObject[0];
     return ans;
  }

  /**
   * Add Children related to this parent via BioClassId
   */
  public static final int BIO_CLASS_OBJ = 0;
  public ValueObject[] getByBioClassId(java.lang.String bio_class_id) throws MetaLoadRuntimeException {
     // BIO_CLASS_OBJ is 0 but the key used is nonUniqueKeys[1], bio_class_id.
     ValueObject[] ans =  (ValueObject[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[] { bio_class_id });
     if (ans == null) return new ValueObject[0];
     return ans;
  }

  /**
   * Add Children related to this parent via VoTypeId
   */
  public static final int VO_TYPE_OBJ = 2;
  public ValueObject[] getByVoType(java.lang.String vo_type) throws MetaLoadRuntimeException {
     ValueObject[] ans =  (ValueObject[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[] { vo_type });
     if (ans == null) return new ValueObject[0];
     return ans;
  }

  /* Basic String Constants*/
  public static final int VALUE_OBJECT_ID = 0;
  public static final int VALUE_OBJECT_NAME = 1;
  public static final int PACKAGE_NAME = 2;
  public static final int CLASS_NAME = 3;
  public static final int VO_TYPE = 4;
  public static final int BIO_CLASS_ID = 5;
  public static final int LOCKED_FLAG = 6;
  public static final int MASKED_ATTRIBUTE = 7;
  public static final int APP_MODULE_ID = 8;
  /* Child String Constants */
  public static final int VALUE_OBJECT_ATTRIBUTE_BY_VALUE_OBJECT_ID = 0;
  public static final int VALUE_OBJECT_INTERFACE_BY_VALUE_OBJECT_ID = 1;
  
  /* Basics */
  public static final String[] PRIMARY_KEY = new String[] { 
      "value_object_id" };
  
  public String[] getPK(){return PRIMARY_KEY;}
  
  /**
   * The position of each entry is the akID accepted by getByAK.
   */
  public static final String[][] aks = new String[][] { 
      new String[] { "value_object_name"},
      new String[] { "class_name","package_name"}
  };
  public String[] getAK(int index) { return aks[index]; }
  public String[][] getAKs() { return aks; }
  
  /**
   * The order fixes the index each getByXxx method passes; reordering it would break those
   * lookups.
   */
  public static final String[][] nonUniqueKeys = new String[][] {
    new String [] { "app_module_id" },
    new String [] { "bio_class_id" },
    new String [] { "vo_type" },
  };
  
  public String[] getNonUniqueKey(int idx) { return nonUniqueKeys[idx]; }
  public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  
  static {
    colNameToIndex.put("value_object_id",new Integer(0));
    colNameToIndex.put("value_object_name",new Integer(1));
    colNameToIndex.put("package_name",new Integer(2));
    colNameToIndex.put("class_name",new Integer(3));
    colNameToIndex.put("vo_type",new Integer(4));
    colNameToIndex.put("bio_class_id",new Integer(5));
    colNameToIndex.put("locked_flag",new Integer(6));
    colNameToIndex.put("masked_attribute",new Integer(7));
    colNameToIndex.put("app_module_id",new Integer(8));
  }
  
  static {
    parentNameToIndex = new HashMap();
    // Each entry is {parentObjs slot, row column, parent table}. For example, bio_class_id is slot
    // 0, column 5, table bio_class, which is what getBioClass uses.
    parentNameToIndex.put("bio_class_id",new Object[] { new Integer(0), new Integer(5), "bio_class" });
    parentNameToIndex.put("app_module_id",new Object[] { new Integer(1), new Integer(8), "app_module" });
    parentNameToIndex.put("vo_type",new Object[] { new Integer(2), new Integer(4), "vo_type_lookup" });
  }
  
  static {
    childNameToIndex = new HashMap();
    childNameToIndex.put("value_object_attribute_by_value_object_id",new Integer(0));
    childNameToIndex.put("value_object_interface_by_value_object_id",new Integer(1));
  }

  /**
   * Null means no sort column is declared.
   */
  public static final String SORT_COLUMN = null;
  public String getSortColumn() { return SORT_COLUMN; }

  /**
   * Method used to call the appserver specific DBConvert
   */
  public void convert(Object[] row) {
    // The raw row is rewritten in place into the types the getters cast to; an unconverted value
    // would fail those casts. Each line touches only its own index, so the order does not matter.
    row[8] = DBConvert.getGUIDasString( row[8] );
    row[5] = DBConvert.getGUIDasString( row[5] );
    row[3] = DBConvert.getString( row[3] );
    row[6] = DBConvert.getBoolean( row[6] );
    row[7] = DBConvert.getInteger( row[7] );
    row[2] = DBConvert.getString( row[2] );
    row[0] = DBConvert.getGUIDasString( row[0] );
    row[1] = DBConvert.getString( row[1] );
    row[4] = DBConvert.getGUIDasString( row[4] );
  }

  public ValueObjectFactoryBase(MetaFactory metaFactory) {
     super(metaFactory);
  }
}
