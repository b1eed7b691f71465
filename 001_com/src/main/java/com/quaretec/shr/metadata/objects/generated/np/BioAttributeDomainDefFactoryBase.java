/*
 * Maps the bio_attribute_domain_def table onto BioAttributeDomainDef objects for the lazy metadata
 * layer. Each lookup picks a key column list from the static tables and passes it, with the
 * caller's values, to the storage manager reached through getMetaFactory(). The column index
 * constants, colNameToIndex and convert() all use one slot numbering from 0 to 6, so a column that
 * is added or moved must be changed in all three together. The static maps are filled once when
 * the class loads and are shared by every instance.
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
public class BioAttributeDomainDefFactoryBase extends BaseFactory
{
	



    /**
    * Static reference strings to table definitions that can be used in filter expressions
    * - use these instead of coding actual table name strings
    **/
    public static final String TABLE_NAME = "bio_attribute_domain_def";


	/**
    * Alternate key lookup methods
  	**/

  	public BioAttributeDomainDef getByBioAttributeDomainIdAndBaddListorder(
String bio_attribute_domain_id, Integer badd_listorder)  throws MetaLoadRuntimeException
{
		// The values must follow the column order of aks[0], with the domain id first and the list
		// order second. This is the table's only alternate key.
		return getByAK(0, new Object[] { bio_attribute_domain_id, badd_listorder });
}
		



    public String getTableName()
    {
        return "bio_attribute_domain_def";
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
     * Only i = 0 is valid because aks holds a single row; any other index throws
     * ArrayIndexOutOfBoundsException.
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
     * Valid indexes run from 0 to 3 and follow the order of the nonUniqueKeys rows, not the order
     * of the column constants.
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




    /**
     * Raw maps from a column name to its Integer slot, for example "badd_listorder" to 2, matching
     * the column index constants below.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    

    static
    {
        colNameToIndex.put("bio_attribute_domain_def_id", new Integer(0));
        colNameToIndex.put("bio_attribute_domain_id", new Integer(1));
        colNameToIndex.put("badd_listorder", new Integer(2));
        colNameToIndex.put("bio_attribute_id", new Integer(3));
        colNameToIndex.put("label_bio_attribute_id", new Integer(4));
        colNameToIndex.put("bio_sorting_id", new Integer(5));
        colNameToIndex.put("app_module_id", new Integer(6));

        parentNameToIndex = new HashMap();
                
		// Each parent entry holds {parent slot, column slot, parent table}. For bio_sorting_id, 0
		// matches BIO_SORTING_OBJ and 5 matches BIO_SORTING_ID. bio_attribute is the parent table
		// of two entries, which are told apart by parent slots 2 and 3 and column slots 4 and 3.
		parentNameToIndex.put("bio_sorting_id", new Object[]{new Integer(0), new Integer(5), "bio_sorting"});		
		parentNameToIndex.put("bio_attribute_domain_id", new Object[]{new Integer(1), new Integer(1), "bio_attribute_domain"});		
		parentNameToIndex.put("label_bio_attribute_id", new Object[]{new Integer(2), new Integer(4), "bio_attribute"});		
		parentNameToIndex.put("bio_attribute_id", new Object[]{new Integer(3), new Integer(3), "bio_attribute"});		
		        


        // Left empty, so no child relation is registered for this table.
        childNameToIndex = new HashMap();
        
    }


		
	

    /**
    * Column index constants
    **/
			
	public static final int BIO_ATTRIBUTE_DOMAIN_DEF_ID	= 0;
	public static final int BIO_ATTRIBUTE_DOMAIN_ID	= 1;
	public static final int BADD_LISTORDER	= 2;
	public static final int BIO_ATTRIBUTE_ID	= 3;
	public static final int LABEL_BIO_ATTRIBUTE_ID	= 4;
	public static final int BIO_SORTING_ID	= 5;
	public static final int APP_MODULE_ID	= 6;



	/**
	 * Parent object slots that match the first element of each parentNameToIndex entry; their
	 * order differs from the column order.
	 */
	public static final int BIO_SORTING_OBJ = 0;
	public static final int BIO_ATTRIBUTE_DOMAIN_OBJ = 1;
	public static final int LABEL_BIO_ATTRIBUTE_OBJ = 2;
	public static final int BIO_ATTRIBUTE_OBJ = 3;





    public static final String  [] PRIMARY_KEY = new String[] {"bio_attribute_domain_def_id"};
    
    public static final String  [][] aks = new String[][] { 
               {"bio_attribute_domain_id", "badd_listorder"}
                };


    /**
     * The row order fixes the indexes that the four list lookups below use, from 0 for
     * bio_attribute_domain_id to 3 for label_bio_attribute_id.
     */
    public static final String  [][] nonUniqueKeys = new String[][] { 
            {"bio_attribute_domain_id"}, {"bio_attribute_id"}, {"bio_sorting_id"}, {"label_bio_attribute_id"} 
            
			            
            } ;

	/**
	 * No sort column is defined for this table.
	 */
	public static final String SORT_COLUMN = null;
    public BioAttributeDomainDefFactoryBase (MetaFactory metaFactory)
    {
        super(metaFactory);
    }


    public boolean useWeakRefs ()
    {
        return true;
    }

    public BioAttributeDomainDef getById (String id)
    {
		// Queries on the single primary key column and casts the result to one object, whereas
		// getAll casts its result to an array.
		return (BioAttributeDomainDef)getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain_def", PRIMARY_KEY, new Object[] { id });
    }

    public BioAttributeDomainDef getByAK (int akID, Object[] values)
    {
        // akID selects the column list from aks, so values must be as long as that list and in the
        // same order.
        return (BioAttributeDomainDef)getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain_def", aks[akID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new BioAttributeDomainDef();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new BioAttributeDomainDef[num];
    }


    public BioAttributeDomainDef[] getAll()
    {
		// Passing null key columns and null values requests the whole table, and the result is
		// cast to an array.
		return (BioAttributeDomainDef [])getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain_def", null, null);
    }


    /**
     * Nothing is set up here because the static block has already filled the maps.
     */
    public void init()
    {
            
    }
    

	public BioAttributeDomainDef[] getByBioAttributeDomainId( String bio_attribute_domain_id )  throws MetaLoadRuntimeException {

        // A null result is replaced by an empty array, so this lookup and the three below it never
        // return null.
        BioAttributeDomainDef[] ans = (BioAttributeDomainDef[])getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain_def", nonUniqueKeys[0], new Object[] { bio_attribute_domain_id });
        if (ans == null) {
            return new BioAttributeDomainDef[0];
        }
        return ans;     
    }

	public BioAttributeDomainDef[] getByBioAttributeId( String bio_attribute_id )  throws MetaLoadRuntimeException {

        BioAttributeDomainDef[] ans = (BioAttributeDomainDef[])getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain_def", nonUniqueKeys[1], new Object[] { bio_attribute_id });
        if (ans == null) {
            return new BioAttributeDomainDef[0];
        }
        return ans;     
    }

	public BioAttributeDomainDef[] getByBioSortingId( String bio_sorting_id )  throws MetaLoadRuntimeException {

        BioAttributeDomainDef[] ans = (BioAttributeDomainDef[])getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain_def", nonUniqueKeys[2], new Object[] { bio_sorting_id });
        if (ans == null) {
            return new BioAttributeDomainDef[0];
        }
        return ans;     
    }

	public BioAttributeDomainDef[] getByLabelBioAttributeId( String label_bio_attribute_id )  throws MetaLoadRuntimeException {

        BioAttributeDomainDef[] ans = (BioAttributeDomainDef[])getMetaFactory().getStorageManager().queryMeta("bio_attribute_domain_def", nonUniqueKeys[3], new Object[] { label_bio_attribute_id });
        if (ans == null) {
            return new BioAttributeDomainDef[0];
        }
        return ans;     
    }


   	/**
    * Converts the raw column values in place to their typed form using DBConvert.
    */

   public void convert(Object[] values) {

		// Each slot is converted on its own, so the order of these lines does not matter, but
		// values needs at least seven entries. app_module_id in slot 6 is kept as a String and
		// badd_listorder in slot 2 becomes an Integer; the other five slots are read as GUID
		// strings.
		values[6] = DBConvert.getString(values[6]);
		values[2] = DBConvert.getInteger(values[2]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[5] = DBConvert.getGUIDasString(values[5]);
		values[4] = DBConvert.getGUIDasString(values[4]);
		

   }	



        
}
