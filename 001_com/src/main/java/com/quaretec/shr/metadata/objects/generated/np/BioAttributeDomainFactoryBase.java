/*
 * Maps the bio_attribute_domain table onto BioAttributeDomain objects for the lazy metadata layer.
 * Lookups pass a key column list from the static tables, with the caller's values, to the storage
 * manager obtained from getMetaFactory(). The index constants, colNameToIndex and convert() share
 * column slots 0 to 4, so they must change together. Besides two parent links, to bio_class and
 * attribute_domain, this table registers one child relation whose name refers to the def table's
 * bio_attribute_domain_id column.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Base factory class that provides basic meta load methods
 */
public class BioAttributeDomainFactoryBase extends BaseFactory
{
	



    /**
    * Static reference strings to table definitions that can be used in filter expressions
    * - use these instead of coding actual table name strings
    **/
    public static final String TABLE_NAME = "bio_attribute_domain";


	/**
    * Alternate key lookup methods
  	**/

  	public BioAttributeDomain getByAttributeDomainId(
String attribute_domain_id)  throws MetaLoadRuntimeException
{
		// The single value fills the one column of aks[0].
		return getByAK(0, new Object[] { attribute_domain_id });
}
		



    public String getTableName()
    {
        return "bio_attribute_domain";
    }


    public Map getColNameToIndex ()
    {
        return colNameToIndex;
    }

    public Map getChildNameToIndex ()
    {
        return childNameToIndex;
    }

    public Map getParentNameToIndex ()
    {
        return parentNameToIndex;
    }

    public String[] getPK()
    {
        return PRIMARY_KEY;
    }

    /**
     * Only i = 0 is valid because aks has a single row.
     */
    public String[] getAK(int i)
    {
        return aks[i];
    }

    public String[][] getAKs()
    {
        return aks;
    }

    /**
     * Only i = 0 is valid; the single bio_class_id row is the one getByBioClassId uses.
     */
    public String[] getNonUniqueKey(int i)
    {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    public String getSortColumn()
    {
        return SORT_COLUMN;
    }




    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    

    static
    {
        colNameToIndex.put("bio_attribute_domain_id", new Integer(0));
        colNameToIndex.put("attribute_domain_id", new Integer(1));
        colNameToIndex.put("bio_class_id", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));
        colNameToIndex.put("query_expression_str", new Integer(4));

        parentNameToIndex = new HashMap();
                
		// Each entry is {parent slot, column slot, parent table}. For bio_class_id, 0 matches
		// BIO_CLASS_OBJ and 2 matches BIO_CLASS_ID.
		parentNameToIndex.put("bio_class_id", new Object[]{new Integer(0), new Integer(2), "bio_class"});		
		parentNameToIndex.put("attribute_domain_id", new Object[]{new Integer(1), new Integer(1), "attribute_domain"});		
		        

        childNameToIndex = new HashMap();
        
		// Child slot 0 matches BIO_ATTRIBUTE_DOMAIN_DEF_BY_BIO_ATTRIBUTE_DOMAIN_ID, and the key
		// combines the def table name with its bio_attribute_domain_id column.
		childNameToIndex.put("bio_attribute_domain_def_by_bio_attribute_domain_id", new Integer(0) );
	    
    }


		
	

    /**
    * Column index constants
    **/
			
	public static final int BIO_ATTRIBUTE_DOMAIN_ID	= 0;
	public static final int ATTRIBUTE_DOMAIN_ID	= 1;
	public static final int BIO_CLASS_ID	= 2;
	public static final int APP_MODULE_ID	= 3;
	public static final int QUERY_EXPRESSION_STR	= 4;



	public static final int BIO_CLASS_OBJ = 0;
	public static final int ATTRIBUTE_DOMAIN_OBJ = 1;





    /**
     * Child slot constant that matches the Integer stored under the single childNameToIndex entry.
     */
    public static final int BIO_ATTRIBUTE_DOMAIN_DEF_BY_BIO_ATTRIBUTE_DOMAIN_ID = 0;




    public static final String  [] PRIMARY_KEY = new String[] {"bio_attribute_domain_id"};
    
    public static final String  [][] aks = new String[][] { 
               {"attribute_domain_id"}
                };


    public static final String  [][] nonUniqueKeys = new String[][] { 
            {"bio_class_id"} 
            
			            
            } ;

	public static final String SORT_COLUMN = null;
    public BioAttributeDomainFactoryBase (MetaFactory metaFactory)
    {
        super(metaFactory);
    }


    public boolean useWeakRefs ()
    {
        return true;
    }

    public BioAttributeDomain getById (String id)
    {
		return (BioAttributeDomain)getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain", PRIMARY_KEY, new Object[] { id });
    }

    public BioAttributeDomain getByAK (int akID, Object[] values)
    {
        // akID indexes aks, so any value other than 0 throws; values must follow the column order
        // of that row.
        return (BioAttributeDomain)getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain", aks[akID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new BioAttributeDomain();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new BioAttributeDomain[num];
    }


    public BioAttributeDomain[] getAll()
    {
		// Null key columns and null values request every row, and the result is cast to an array.
		return (BioAttributeDomain [])getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain", null, null);
    }


    public void init()
    {
            
    }
    

	public BioAttributeDomain[] getByBioClassId( String bio_class_id )  throws MetaLoadRuntimeException {

        // A null result becomes an empty array, so this method never returns null.
        BioAttributeDomain[] ans = (BioAttributeDomain[])getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain", nonUniqueKeys[0], new Object[] { bio_class_id });
        if (ans == null) {
            return new BioAttributeDomain[0];
        }
        return ans;     
    }


   	/**
    * Converts the raw column values in place to their typed form using DBConvert.
    */

   public void convert(Object[] values) {

		// Slots are converted independently, and values needs at least five entries. app_module_id
		// and query_expression_str stay strings, while the ID columns in slots 0 to 2 are read as
		// GUID strings.
		values[3] = DBConvert.getString(values[3]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getGUIDasString(values[2]);
		values[4] = DBConvert.getString(values[4]);
		

   }	



        
}
