package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
   This is a generated class that dynamically loads zero or more instances of the
   BioInterface base objects in response to the calling code.
 */
public class BioInterfaceFactoryBase	 extends	 BaseFactory
{
  /**
   * The MetaFactory passed in is the one every query here goes through, via
   * getMetaFactory().getStorageManager().
   */
  public BioInterfaceFactoryBase(MetaFactory metaFactory)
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
   * Returns a new empty BioInterface.
   */
  public BaseMetaObject allocateEmpty()
  {
    return new BioInterface();
  }

  /**
   * Allocates a new array of the concrete type that extends BaseMetaObject.  E.g., User[]
   */
  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new BioInterface[size];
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
    // akID indexes aks. Only 0 exists (bio_class_id), so any other value throws
    // ArrayIndexOutOfBoundsException.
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
    // Index 0 selects app_module_id and 1 selects class_type_attribute_id. Other values throw
    // ArrayIndexOutOfBoundsException.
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
   * This map is created at its declaration, which runs before the static block below fills it. The
   * other two maps are created inside that block.
   */
  protected static  Map colNameToIndex = new HashMap();
  
  protected static  Map childNameToIndex;
  // Parent relations
  protected static  Map parentNameToIndex;
  
  /** Constant for the column name */
  public static final int BIO_INTERFACE_ID			 = 0;
  
  /** Constant for the column name */
  public static final int BIO_CLASS_ID			 = 1;
  
  /** Constant for the column name */
  public static final int CLASS_TYPE_ATTRIBUTE_ID			 = 2;
  
  /** Constant for the column name */
  public static final int APP_MODULE_ID			 = 3;
  
  // Keep track of all the relation indices to the parent entities.
  public static final int CLASS_TYPE_ATTRIBUTE_OBJ = 0;
  /**
   * Parent slot numbers index the parent cache array and are separate from column indices. For
   * example, app_module is parent slot 1 but column 3.
   */
  public static final int APP_MODULE_OBJ = 1;
  public static final int BIO_CLASS_OBJ = 2;
  // Keep track of all the relation indices to the child entities.
  public static final int BIO_INTERFACE_IMPL_BY_BIO_INTERFACE_ID = 0;
  public static final String TABLE_NAME = "bio_interface";

  public static final String[] PRIMARY_KEY = new String[] {
    "bio_interface_id"
    };

  public static final String[][] aks = new String[][] {
    {"bio_class_id"}
  };

  public static final String[][] nonUniqueKeys = new String[][] {
    {"app_module_id"},
    {"class_type_attribute_id"}
  };
  
  static
  {
    // Each column name maps to its position in a row's value array, 0 to 3. convert indexes rows
    // with the same constants, so these must stay in step.
    colNameToIndex.put("bio_interface_id" ,
                              new Integer (BIO_INTERFACE_ID));
                              
    colNameToIndex.put("bio_class_id" ,
                              new Integer (BIO_CLASS_ID));
                              
    colNameToIndex.put("class_type_attribute_id" ,
                              new Integer (CLASS_TYPE_ATTRIBUTE_ID));
                              
    colNameToIndex.put("app_module_id" ,
                              new Integer (APP_MODULE_ID));
                              
      
    // Each parent entry holds {parent slot, column index, parent table}. For example,
    // class_type_attribute_id maps to slot 0, column 2, table bio_attribute.
    parentNameToIndex = new HashMap();
     
    // Set your metafactory parent variables   
    parentNameToIndex.put("class_type_attribute_id" ,
      new Object[] {new Integer(CLASS_TYPE_ATTRIBUTE_OBJ) , new Integer(CLASS_TYPE_ATTRIBUTE_ID),"bio_attribute"});
      
    parentNameToIndex.put("app_module_id" ,
      new Object[] {new Integer(APP_MODULE_OBJ) , new Integer(APP_MODULE_ID),"app_module"});
      
    parentNameToIndex.put("bio_class_id" ,
      new Object[] {new Integer(BIO_CLASS_OBJ) , new Integer(BIO_CLASS_ID),"bio_class"});
      
    childNameToIndex = new HashMap();
     
    // Set your metafactory child variables   
    childNameToIndex.put("bio_interface_impl_by_bio_interface_id" , new Integer(BIO_INTERFACE_IMPL_BY_BIO_INTERFACE_ID));
    
  }
  
  /**
   * null means no sort column is given for multi-row results.
   */
  public static final String SORT_COLUMN = null;
  
  
  /**
     @return BioInterface
  */
  public BioInterface getById(String id)
  {
    // The id is the single primary key value, and the result is cast to BioInterface.
    return (BioInterface)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {id});
  }
  
  /**
     @return BioInterface
  */
  public BioInterface getByAK(int akID, Object[] values)
  {
    return (BioInterface)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
  }
  
  /**
     @return BioInterface
  */
  public BioInterface getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException
  {
    // This looks up through alternate key 0, whose only column is bio_class_id.
    return getByAK(0,new Object[] {bio_class_id});
    
  }
  
	
  /**
     @return BioInterface[]
  */
  public BioInterface[] getAll() 
  {
    // Null key columns and values request the whole table. Unlike the keyed list getters below, a
    // null result is passed back unchanged.
    return (BioInterface[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
  }
	
	// Non unique GETTERS
	
  /**
     Returns many BioInterface objects given the AppModuleId.
  */
  public BioInterface[] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException
  {
  
    BioInterface[] ans = (BioInterface[])
      getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME,nonUniqueKeys[0],
        new Object[] {
          app_module_id
      });
      
      // A query with no matching rows may yield null, so callers get an empty array instead.
      if(ans == null)
      {
        return new BioInterface[0];
      }

      return ans;
    
  }
  
  /**
     Returns many BioInterface objects given the ClassTypeAttributeId.
  */
  public BioInterface[] getByClassTypeAttributeId(String class_type_attribute_id)  throws MetaLoadRuntimeException
  {
  
    BioInterface[] ans = (BioInterface[])
      getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME,nonUniqueKeys[1],
        new Object[] {
          class_type_attribute_id
      });
      
      // Same null handling as getByAppModuleId: an empty array is returned in place of null.
      if(ans == null)
      {
        return new BioInterface[0];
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
 	// Every column of this table is an ID, so each raw JDBC value is replaced in place by its GUID
 	// string. The array must be indexed by the column constants above.
 	values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID]);
   
 	values[BIO_CLASS_ID] = DBConvert.getGUIDasString( values[BIO_CLASS_ID]);
   
 	values[BIO_INTERFACE_ID] = DBConvert.getGUIDasString( values[BIO_INTERFACE_ID]);
   
 	values[CLASS_TYPE_ATTRIBUTE_ID] = DBConvert.getGUIDasString( values[CLASS_TYPE_ATTRIBUTE_ID]);
  }
  
} //~class
