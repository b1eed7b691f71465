/*
 * Holds the rows of the sort_order_lookup table: each row ties a locale, and optionally a data
 * source type with a type name, to a value and a list order. LoadMetadata builds a bare prototype
 * only to run the inherited tableEasyLoad, and tableProcessOneRow turns one row, read in G_COLS
 * order, into a SortOrderLookup and registers it with its locale.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.generated.np.DataSourceType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class SortOrderLookup extends Table
{
	final private EpnyLocale _locale;
	final private DataSourceType _dataSourceType;
	final private String _typeInDataSource;
	final private String _value;
	final private int _listorder;

    /**
     * The order of these descriptors matches the row indexes read in tableProcessOneRow (0 id
     * through 6 app module id), so moving a column breaks the casts there; data_source_type_id is
     * read as a String and resolved to an object later.
     */
    private static final Table.TableColumnDescriptor[] G_COLS =
       	new Table.TableColumnDescriptor[] {
        new Table.TableColumnDescriptor("sort_order_lookup_id",           GUID.class,     true),
        new Table.TableColumnDescriptor("locale_id",                      EpnyLocale.class,     true),
        new Table.TableColumnDescriptor("data_source_type_id",            String.class,      false),
        new Table.TableColumnDescriptor("type_in_data_source",            String.class,     false),
        new Table.TableColumnDescriptor("value",                          String.class,     true),
        new Table.TableColumnDescriptor("listorder",                      Integer.class,     true),
              DESCRIPTOR_APP_MODULE_ID
   	};
    
    /**
     * A nameless prototype with empty fields; being private, it is used only by LoadMetadata to
     * reach the row-loading instance methods and is never registered.
     */
    private SortOrderLookup(Metadata metadata)
    {
        super(metadata, null);
        _locale = null;
        _dataSourceType = null;
        _typeInDataSource = null;
        _value = null;
        _listorder = 0;
    }

    public SortOrderLookup(Metadata metadata, GUID id,
    		EpnyLocale lo, DataSourceType dst, String typeInDs,
    		String value,
    		int listorder, GUID appModuleID)
    {
        // The name is derived from the fields: locale "en" with data source type "SQL" and type
        // "VARCHAR" gives "en : SQL : VARCHAR", while a null dst gives "en : JAVA" and ignores
        // typeInDs; a null lo throws NullPointerException.
        super(metadata, id, lo.getName() + " : " + (dst != null ? dst.getDataSourceTypeName() +  " : " + typeInDs : "JAVA"), appModuleID);
        
        _locale = lo;
        _dataSourceType = dst; 
        _typeInDataSource  = typeInDs;
        _value   = value;
        _listorder = listorder;
    }
    
    public EpnyLocale getLocale() { return ( _locale ); }
    public DataSourceType getDataSourceType() { return ( _dataSourceType ); }    
    public String getTypeInDataSource() { return ( _typeInDataSource ); }    
    public String getValue() { return ( _value ); }
    public int getListOrder() { return (_listorder); }
    
    public String getTableName()
    {
        return ("sort_order_lookup");
    }

    public TableColumnDescriptor[] getTableColumns()
    {
        return (G_COLS);
    }

    
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
    		   throws EpiException, MetadataException
    {
    	SortOrderLookup p = new SortOrderLookup(metadata);

    	p.tableEasyLoad(metadata, loader);
    } // END METHOD LoadMetadata
    
	public Table tableProcessOneRow(Metadata metadata, Object[] row)
	{
		// The stored id string is resolved through the metadata's factory, and whatever comes
		// back, including null, is passed on, where null selects the JAVA form of the name.
		DataSourceType dst = metadata.getMetaFactory().getDataSourceTypeFactory().getById((String)row[2]);
		// A null listorder cell would throw NullPointerException when unboxed here.
		SortOrderLookup sol = new SortOrderLookup(metadata, (GUID)row[0], (EpnyLocale)row[1], dst, (String)row[3], (String)row[4], ((Integer) row[5]).intValue(), (GUID)row[6]);
        // Every loaded entry is added to its own locale, so the locale must be non-null.
        sol.getLocale().addSortOrderLookup(sol);

		return sol;
	} // END method tableProcessOneRow

}
