/*
 * Holds a sync filter that combines a filter type looked up through the SyncMetadataManager with a
 * value, an operator and a description. LoadMetadata reads sync_filter rows, replaces an empty
 * value or operator with a default, and registers each filter with the manager. The filter type
 * must already be registered, because every constructor that takes a type id looks it up right
 * away. SyncComponentType.loadFilters later finds these filters by GUID, and getStringForInsert
 * writes a filter back as SQL.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class SyncFilter extends Table implements SyncMetadataConstants
{
    /**
     * Applied by the five-argument and name-only constructors, and by LoadMetadata when the stored
     * operator is null or empty.
     */
    private static final String DEFAULT_OPERATOR = "=";
    /**
     * Applied only by LoadMetadata, when the stored value is null or empty; the constructors store
     * whatever value they are given.
     */
    private static final String DEFAULT_VALUE = "0";

    private String _filterDesc = null;
    private SyncFilterType _filterType = null;
    private String _filterValue = null;
    private String _filterOperator = null;
    
    /**
     * Resolves the filter type through the manager at construction, so filter types must be loaded
     * first.
     */
    public SyncFilter( Metadata metadata,
                       GUID filterId,
                       String filterName,
                       String filterTypeId,
                       String filterValue,
                       String operator,
                       String filterDesc)
    {
        super( metadata, filterId, filterName);
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager( metadata);
        _filterType = mgr.lookupFilterType( filterTypeId);
        _filterValue = filterValue;
        _filterDesc = filterDesc;
        _filterOperator = operator;
    }

    /**
     * Uses "=" as the operator and leaves the description null.
     */
    public SyncFilter( Metadata metadata,
                       GUID filterId,
                       String filterName,
                       String filterTypeId,
                       String filterValue)
    {
        this(metadata, filterId, filterName, filterTypeId, filterValue, DEFAULT_OPERATOR, null);
    }

    /**
     * Passes only a name to the base constructor, with no GUID. The operator is "=" and the
     * description stays null.
     */
    public SyncFilter( Metadata metadata,
                       String filterName,
                       String filterTypeId,
                       String filterValue)
    {
        super( metadata, filterName);
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager( metadata);
        _filterType = mgr.lookupFilterType( filterTypeId);
        _filterValue = filterValue;
        _filterOperator = DEFAULT_OPERATOR;
    }
    
    public SyncFilterType getSyncFilterType()
    {
        return _filterType;
    }

    public String getSyncFilterDesc()
    {
        return _filterDesc;
    }

    public String getSyncFilterValue()
    {
        return _filterValue;
    }

    public String getSyncFilterOperator()
    {
        return _filterOperator;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    //
    //  Functions for supporting creating of metadata file
    //
    /////////////////////////////////////////////////////////////////////////////
    
    public String getStringForInsert() throws EpiException
    {
        // Quotes the id, type, name and value directly. _filterType must be non-null, because its
        // name is read without a check.
        StringBuffer sql = new StringBuffer();
        
        sql.append( "insert into sync_filter (");
        sql.append( "sync_filter_id,");
        sql.append( "sync_filter_type_id,");
        sql.append( "sync_filter_name,");
        sql.append( "sync_filter_desc,");
        sql.append( "sync_filter_operator_id,");
        sql.append( "sync_filter_value) values (");
        sql.append( new StringBuffer()
            .append("'")
            .append(getID())
            .append("',")
            .toString());
        sql.append( new StringBuffer()
            .append("'")
            .append(_filterType.getName())
            .append("',")
            .toString());
        sql.append( new StringBuffer()
            .append("'")
            .append(getName())
            .append("',")
            .toString());

        // The description and the operator go through getSQLString, while the other values are
        // placed inside literal quotes here.
        sql.append( new StringBuffer()
           .append(SyncMetadataUtils.getSQLString(_filterDesc))
           .append(",")
           .toString());

        sql.append( new StringBuffer()
           .append(SyncMetadataUtils.getSQLString(_filterOperator))
           .append(",")
           .toString());

        sql.append( new StringBuffer()
            .append("'")
            .append(_filterValue)
            .append("')")
            .toString());

        return sql.toString();
    }
  
    /**
     * Reads sync_filter, builds a filter per row and registers it. Each type id is resolved at
     * construction, so SyncFilterType.LoadMetadata must run first.
     */
    public static void LoadMetadata( MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
    {
		checkLoaderNotNull( loader);

		String colList[] = {"sync_filter_id", 
                            "sync_filter_type_id",
                            "sync_filter_name",
                            "sync_filter_value",
                            "sync_filter_desc",
                            "sync_filter_operator_id"};
		int colTypes[] = {6, 
                          1,
                          129,
                          129,
                          129,
                          129};
		ArrayList rows = loader.loadMetadata( colList, colTypes, "sync_filter" );

 		int len = rows.size();
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager( metadata);
		for( int i=0; i<len; i++ )
		{
		   	ArrayList row = (ArrayList) rows.get(i);
			GUID filterId = (GUID) row.get(0);
            String filterType = (String) row.get(1);
            String filterName = (String) row.get(2);
            String filterValue = (String) row.get(3);
            // A null or empty stored value becomes "0", for example "" gives "0".
            if(filterValue == null || filterValue.length() == 0)
                filterValue = DEFAULT_VALUE;
            String filterDesc = (String) row.get(4);
            String filterOperator = (String) row.get(5);
            // A null or empty stored operator becomes "=", as set by DEFAULT_OPERATOR.
            if (filterOperator == null || filterOperator.length() == 0)
                filterOperator = DEFAULT_OPERATOR;    // default is equals

			SyncFilter filter = new SyncFilter(metadata,
                filterId, filterName, filterType, filterValue, filterOperator, filterDesc);
			mgr.addSyncFilter( filter);
		}
	}
}
