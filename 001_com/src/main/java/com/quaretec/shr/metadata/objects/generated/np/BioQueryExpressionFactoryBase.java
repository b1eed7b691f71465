package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
   This is a generated class that dynamically loads zero or more instances of the
   BioQueryExpression base objects in response to the calling code.
 */
public class BioQueryExpressionFactoryBase	 extends	 BaseFactory
{
  public BioQueryExpressionFactoryBase(MetaFactory metaFactory)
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
   * Returns a new empty BioQueryExpression.
   */
  public BaseMetaObject allocateEmpty()
  {
    return new BioQueryExpression();
  }

  /**
   * Allocates a new array of the concrete type that extends BaseMetaObject.  E.g., User[]
   */
  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new BioQueryExpression[size];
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
    // Only alternate key 0 exists, on bio_query_expression_name. Other indices throw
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
    // Only index 0, app_module_id, is defined. Other values throw ArrayIndexOutOfBoundsException.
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
  public static final int BIO_QUERY_EXPRESSION_ID			 = 0;
  
  /** Constant for the column name */
  public static final int BIO_QUERY_EXPRESSION_NAME			 = 1;
  
  /** Constant for the column name */
  public static final int QUERY_EXPRESSION_STR			 = 2;
  
  /** Constant for the column name */
  public static final int MASKED_ATTRIBUTES			 = 3;
  
  /** Constant for the column name */
  public static final int APP_MODULE_ID			 = 4;
  
  // Keep track of all the relation indices to the parent entities.
  public static final int APP_MODULE_OBJ = 0;
  // Keep track of all the relation indices to the child entities.
  public static final int BIO_ROW_PERMISSIONS_BY_BIO_QUERY_EXPRESSION_ID = 0;
  public static final String TABLE_NAME = "bio_query_expression";

  public static final String[] PRIMARY_KEY = new String[] {
    "bio_query_expression_id"
    };

  public static final String[][] aks = new String[][] {
    {"bio_query_expression_name"}
  };

  public static final String[][] nonUniqueKeys = new String[][] {
    {"app_module_id"}
  };
  
  static
  {
    // Column indices 0 to 4 give each column's position in a row. They are used by convert and by
    // the row accessors in BioQueryExpressionBase.
    colNameToIndex.put("bio_query_expression_id" ,
                              new Integer (BIO_QUERY_EXPRESSION_ID));
                              
    colNameToIndex.put("bio_query_expression_name" ,
                              new Integer (BIO_QUERY_EXPRESSION_NAME));
                              
    colNameToIndex.put("query_expression_str" ,
                              new Integer (QUERY_EXPRESSION_STR));
                              
    colNameToIndex.put("masked_attributes" ,
                              new Integer (MASKED_ATTRIBUTES));
                              
    colNameToIndex.put("app_module_id" ,
                              new Integer (APP_MODULE_ID));
                              
      
    // Each parent entry is {parent slot, column index, parent table}. app_module_id maps to slot
    // 0, column 4, table app_module.
    parentNameToIndex = new HashMap();
     
    // Set your metafactory parent variables   
    parentNameToIndex.put("app_module_id" ,
      new Object[] {new Integer(APP_MODULE_OBJ) , new Integer(APP_MODULE_ID),"app_module"});
      
    // The single child relation maps to slot 0, the one child cache slot that
    // BioQueryExpressionBase.setup allocates.
    childNameToIndex = new HashMap();
     
    // Set your metafactory child variables   
    childNameToIndex.put("bio_row_permissions_by_bio_query_expression_id" , new Integer(BIO_ROW_PERMISSIONS_BY_BIO_QUERY_EXPRESSION_ID));
    
  }
  
  public static final String SORT_COLUMN = null;
  
  
  /**
     @return BioQueryExpression
  */
  public BioQueryExpression getById(String id)
  {
    // The id is the single primary key value, bio_query_expression_id.
    return (BioQueryExpression)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {id});
  }
  
  /**
     @return BioQueryExpression
  */
  public BioQueryExpression getByAK(int akID, Object[] values)
  {
    return (BioQueryExpression)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
  }
  
  /**
     @return BioQueryExpression
  */
  public BioQueryExpression getByBioQueryExpressionName(String bio_query_expression_name) throws MetaLoadRuntimeException
  {
    // This looks up by expression name through alternate key 0 and returns a single object.
    return getByAK(0,new Object[] {bio_query_expression_name});
    
  }
  
	
  /**
     @return BioQueryExpression[]
  */
  public BioQueryExpression[] getAll() 
  {
    // Null key columns and values request the whole table. A null result is passed back unchanged.
    return (BioQueryExpression[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
  }
	
	// Non unique GETTERS
	
  /**
     Returns many BioQueryExpression objects given the AppModuleId.
  */
  public BioQueryExpression[] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException
  {
  
    BioQueryExpression[] ans = (BioQueryExpression[])
      getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME,nonUniqueKeys[0],
        new Object[] {
          app_module_id
      });
      
      // A query with no matching rows may yield null, so an empty array is returned instead.
      if(ans == null)
      {
        return new BioQueryExpression[0];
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
 	// The two ID columns become GUID strings, the name and query text become strings, and
 	// masked_attributes becomes an Integer. The array must be indexed by the column constants.
 	values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID]);
   
 	values[BIO_QUERY_EXPRESSION_ID] = DBConvert.getGUIDasString( values[BIO_QUERY_EXPRESSION_ID]);
   
 	values[BIO_QUERY_EXPRESSION_NAME] = DBConvert.getString( values[BIO_QUERY_EXPRESSION_NAME]);
   
 	values[MASKED_ATTRIBUTES] = DBConvert.getInteger( values[MASKED_ATTRIBUTES]);
   
 	values[QUERY_EXPRESSION_STR] = DBConvert.getString( values[QUERY_EXPRESSION_STR]);
  }
  
} //~class
