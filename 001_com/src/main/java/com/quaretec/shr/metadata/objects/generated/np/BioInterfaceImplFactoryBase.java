package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
   This is a generated class that dynamically loads zero or more instances of the
   BioInterfaceImpl base objects in response to the calling code.
 */
public class BioInterfaceImplFactoryBase	 extends	 BaseFactory
{
  public BioInterfaceImplFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  /**
     Returns whether this object should use weak or strong references to keep recently 
	referenced objects.
  */
  public boolean useWeakRefs()
  {
    return true;
  }

  /**
     Returns the DB table name.
  */
  public String getTableName()
  {
    return TABLE_NAME;
  }

  /**
   * Returns a new empty BioInterfaceImpl.
   */
  public BaseMetaObject allocateEmpty()
  {
    return new BioInterfaceImpl();
  }

  /**
   * Allocates a new array of the concrete type that extends BaseMetaObject.  E.g., User[]
   */
  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new BioInterfaceImpl[size];
  }

  /**
   * Returns a mapping of the name of the column to its index
   */
  public Map getColNameToIndex()
  {
    return colNameToIndex;
  }


  /**
   * Returns a mapping of the name of the child relation to its index
   */
  public Map getChildNameToIndex()
  {
    return childNameToIndex;
  }


  /**
   * Returns a mapping of the name of the parent relation to its index
   */
  public Map getParentNameToIndex()
  {
    return parentNameToIndex;
  }

  /**
   * Returns the primary key.
   */
  public String[] getPK()
  {
    return PRIMARY_KEY;
  }

  /**
   * Returns the alternate key.
   */
  public String[] getAK(int akID)
  {
    // Only alternate key 0 exists, a two-column key of bio_interface_id then bio_class_id. Other
    // indices throw ArrayIndexOutOfBoundsException.
    return aks[akID];
  }

  public String[][] getAKs()
  {
    return aks;
  }

  /**
   * Returns the nonunique key.
   */
  public String[] getNonUniqueKey(int nonUnqKeyID)
  {
    // Indices 0, 1 and 2 select app_module_id, bio_class_id and bio_interface_id. Other values
    // throw ArrayIndexOutOfBoundsException.
    return nonUniqueKeys[nonUnqKeyID];
  }

  public String[][] getNonUniqueKeys()
  {
    return nonUniqueKeys;
  }

  /**
     Returns the column to sort on when multiple rows are returned.
  */
  public String getSortColumn()
  {
    return SORT_COLUMN;
  }
  
  
  /**
   * This map is created at its declaration so the static block below can fill it. The other two
   * maps are created inside that block.
   */
  protected static  Map colNameToIndex = new HashMap();
  
  protected static  Map childNameToIndex;
  // Parent relations
  protected static  Map parentNameToIndex;
  
  /** Constant for the column name */
  public static final int BIO_INTERFACE_IMPL_ID			 = 0;
  
  /** Constant for the column name */
  public static final int BIO_INTERFACE_ID			 = 1;
  
  /** Constant for the column name */
  public static final int BIO_CLASS_ID			 = 2;
  
  /** Constant for the column name */
  public static final int CLASS_TYPE_ATTRIBUTE_VALUE			 = 3;
  
  /** Constant for the column name */
  public static final int APP_MODULE_ID			 = 4;
  
  // Keep track of all the relation indices to the parent entities.
  public static final int APP_MODULE_OBJ = 0;
  /**
   * Parent slots 0 to 2 index the three-element cache set up in BioInterfaceImplBase.setup. They
   * differ from column indices: app_module is slot 0 but column 4.
   */
  public static final int BIO_CLASS_OBJ = 1;
  public static final int BIO_INTERFACE_OBJ = 2;
  public static final String TABLE_NAME = "bio_interface_impl";

  public static final String[] PRIMARY_KEY = new String[] {
    "bio_interface_impl_id"
    };

  public static final String[][] aks = new String[][] {
    {"bio_interface_id","bio_class_id"}
  };

  public static final String[][] nonUniqueKeys = new String[][] {
    {"app_module_id"},
    {"bio_class_id"},
    {"bio_interface_id"}
  };
  
  static
  {
    // Column indices 0 to 4 must match the order of a row's values. Both convert and the row
    // accessors in BioInterfaceImplBase rely on them.
    colNameToIndex.put("bio_interface_impl_id" ,
                              new Integer (BIO_INTERFACE_IMPL_ID));
                              
    colNameToIndex.put("bio_interface_id" ,
                              new Integer (BIO_INTERFACE_ID));
                              
    colNameToIndex.put("bio_class_id" ,
                              new Integer (BIO_CLASS_ID));
                              
    colNameToIndex.put("class_type_attribute_value" ,
                              new Integer (CLASS_TYPE_ATTRIBUTE_VALUE));
                              
    colNameToIndex.put("app_module_id" ,
                              new Integer (APP_MODULE_ID));
                              
      
    // Each parent entry is {parent slot, column index, parent table}. For example,
    // bio_interface_id maps to slot 2, column 1, table bio_interface.
    parentNameToIndex = new HashMap();
     
    // Set your metafactory parent variables   
    parentNameToIndex.put("app_module_id" ,
      new Object[] {new Integer(APP_MODULE_OBJ) , new Integer(APP_MODULE_ID),"app_module"});
      
    parentNameToIndex.put("bio_class_id" ,
      new Object[] {new Integer(BIO_CLASS_OBJ) , new Integer(BIO_CLASS_ID),"bio_class"});
      
    parentNameToIndex.put("bio_interface_id" ,
      new Object[] {new Integer(BIO_INTERFACE_OBJ) , new Integer(BIO_INTERFACE_ID),"bio_interface"});
      
    // No child relations are registered for this table, so this map stays empty.
    childNameToIndex = new HashMap();
    
  }
  
  public static final String SORT_COLUMN = null;
  
  
  /**
     @return BioInterfaceImpl
  */
  public BioInterfaceImpl getById(String id)
  {
    // The id is the single primary key value, bio_interface_impl_id.
    return (BioInterfaceImpl)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {id});
  }
  
  /**
     @return BioInterfaceImpl
  */
  public BioInterfaceImpl getByAK(int akID, Object[] values)
  {
    // The values must follow the chosen key's column order.
    return (BioInterfaceImpl)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
  }
  
  /**
     @return BioInterfaceImpl
  */
  public BioInterfaceImpl getByBioInterfaceIdAndBioClassId(String bio_interface_id, String bio_class_id) throws MetaLoadRuntimeException
  {
    // The argument order must match the key's column order: bio_interface_id first, then
    // bio_class_id. Swapping the arguments would query the wrong columns.
    return getByAK(0,new Object[] {bio_interface_id,bio_class_id});
    
  }
  
	
  /**
     @return BioInterfaceImpl[]
  */
  public BioInterfaceImpl[] getAll() 
  {
    // Null key columns and values request the whole table. A null result is passed back unchanged.
    return (BioInterfaceImpl[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
  }
	
	// Non unique GETTERS
	
  /**
     Returns many BioInterfaceImpl objects given the AppModuleId.
  */
  public BioInterfaceImpl[] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException
  {
  
    BioInterfaceImpl[] ans = (BioInterfaceImpl[])
      getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME,nonUniqueKeys[0],
        new Object[] {
          app_module_id
      });
      
      // A query with no matching rows may yield null, so an empty array is returned instead.
      if(ans == null)
      {
        return new BioInterfaceImpl[0];
      }

      return ans;
    
  }
  
  /**
     Returns many BioInterfaceImpl objects given the BioClassId.
  */
  public BioInterfaceImpl[] getByBioClassId(String bio_class_id)  throws MetaLoadRuntimeException
  {
  
    BioInterfaceImpl[] ans = (BioInterfaceImpl[])
      getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME,nonUniqueKeys[1],
        new Object[] {
          bio_class_id
      });
      
      // As above, null becomes an empty array.
      if(ans == null)
      {
        return new BioInterfaceImpl[0];
      }

      return ans;
    
  }
  
  /**
     Returns many BioInterfaceImpl objects given the BioInterfaceId.
  */
  public BioInterfaceImpl[] getByBioInterfaceId(String bio_interface_id)  throws MetaLoadRuntimeException
  {
  
    BioInterfaceImpl[] ans = (BioInterfaceImpl[])
      getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME,nonUniqueKeys[2],
        new Object[] {
          bio_interface_id
      });
      
      // As above, null becomes an empty array.
      if(ans == null)
      {
        return new BioInterfaceImpl[0];
      }

      return ans;
    
  }
    
  
  public void init()
  {
    
  }
  
  /**
   * Converts JDBC to Java Objects based on JDBC storage of that information.
   */
  public void convert(Object[] values)
  {
 	// The four ID columns become GUID strings, while class_type_attribute_value is converted only
 	// to a plain string. The array must be indexed by the column constants.
 	values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID]);
   
 	values[BIO_CLASS_ID] = DBConvert.getGUIDasString( values[BIO_CLASS_ID]);
   
 	values[BIO_INTERFACE_ID] = DBConvert.getGUIDasString( values[BIO_INTERFACE_ID]);
   
 	values[BIO_INTERFACE_IMPL_ID] = DBConvert.getGUIDasString( values[BIO_INTERFACE_IMPL_ID]);
   
 	values[CLASS_TYPE_ATTRIBUTE_VALUE] = DBConvert.getString( values[CLASS_TYPE_ATTRIBUTE_VALUE]);
  }
  
} //~class
