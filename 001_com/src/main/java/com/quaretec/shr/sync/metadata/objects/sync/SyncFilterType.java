/*
 * Describes a kind of sync filter: its data type, optional min, max and default values, a skip
 * flag and an optional implementation class. LoadMetadata reads sync_filter_type rows and
 * registers each type with the SyncMetadataManager, where SyncFilter constructors look types up by
 * id. getFilterInstance turns the configured class name into an ISyncFilter object, and
 * getStringForInsert writes the descriptive columns back as SQL.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.DataType;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.ISyncFilter;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class SyncFilterType extends Table implements SyncMetadataConstants
{
    private String _filterTypeDesc = null;
    private DataType _filterDataType = null;
    private String _maxValue = null;
    private String _minValue = null;
    private String _defaultValue = null;
    /**
     * Stays false when the four-argument constructor is used.
     */
    private boolean _skipFlag;
    /**
     * getFilterInstance returns this field first when it is non-null.
     */
    private ISyncFilter _filterInstance = null;
    private String _filterClass = null;
    
    /**
     * Leaves the bounds, default value and class name null, so getFilterInstance returns null for
     * such a type.
     */
    public SyncFilterType( Metadata metadata,
                           String filterTypeId,
                           String desc,
                           GUID filterDataTypeId)
    {
        super( metadata, new GUID(filterTypeId), filterTypeId);
        // The data type is looked up by the GUID's string form, so filterDataTypeId must be
        // non-null.
        _filterDataType = metadata.lookupDataType( filterDataTypeId.toString());
        _filterTypeDesc = desc;
    }

    public SyncFilterType( Metadata metadata,
                           String filterTypeId,
                           String desc,
                           GUID filterDataTypeId,
                           String max,
                           String min,
                           String def,
                           boolean skipAction,
                           String filterClass)
    {
        super( metadata, new GUID(filterTypeId), filterTypeId);
        _filterDataType = metadata.lookupDataType( filterDataTypeId.toString());
        _maxValue = max;
        _minValue = min;
        _defaultValue = def;
        _skipFlag = skipAction;
        _filterClass = filterClass;
        _filterTypeDesc = desc;
    }
 
    public DataType getFilterDataType()
    {
        return _filterDataType;
    }

    public String getMaxValue()
    {
        return _maxValue;
    }

    public String getMinValue()
    {
        return _minValue;
    }

    public String getDefaultValue()
    {
        return _defaultValue;
    }

    public String getDesc()
    {
        return _filterTypeDesc;
    }

    public boolean shouldSkipAction()
    {
        return _skipFlag;
    }

    /**
     * Checks that the class implements ISyncFilter before creating an instance with newInstance. A
     * class that does not gives EXP_SYNC_FILTER11, any other failure is wrapped as
     * EXP_IMPL_FILTER_CLASS, and a null class name gives null. When _filterInstance is null, each
     * call builds a new object.
     */
    public ISyncFilter getFilterInstance()
         throws EpiException
    {
        if (_filterInstance != null) return _filterInstance;
        if( _filterClass != null )
        {
            try {
                Class clazz = Class.forName( _filterClass);
                if (!ISyncFilter.class.isAssignableFrom( clazz))
                    throw new EpiException("EXP_SYNC_FILTER11", "Filter class {0} does not implement ISyncFilter", new Object[] {clazz.getName()});
                return (ISyncFilter)clazz.newInstance();
            }
            catch( EpiException e) {
                throw e;
            }
            catch( Exception ex ){
                throw new EpiException( "EXP_IMPL_FILTER_CLASS", "Cannot get filter instance", ex);
            }
        }
        return null;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    //
    //  Functions for supporting creating of metadata file
    //
    /////////////////////////////////////////////////////////////////////////////
    
    public String getStringForInsert() throws EpiException
    {
        // The skip flag and the implementation class are not written. _filterDataType must be
        // non-null, because its id is read without a check.
        StringBuffer sql = new StringBuffer();
        
        sql.append( "insert into sync_filter_type (");
        sql.append( "sync_filter_type_id,");
        sql.append( "sync_filter_type_desc,");
        sql.append( "min_value,");
        sql.append( "max_value,");
        sql.append( "default_value,");
        sql.append( "sync_filter_datatype_id) values (");
        sql.append( new StringBuffer()
            .append("'")
            .append(getID())
            .append("',")
            .toString());
        sql.append( new StringBuffer()
            .append("'")
            .append(_filterTypeDesc)
            .append("',")
            .toString());

        // min_value comes before max_value here, matching the insert column list. The loader reads
        // max before min, which is fine because columns are matched by name, not by position.
        sql.append( new StringBuffer()
           .append(SyncMetadataUtils.getSQLString(_minValue))
           .append(",")
           .toString());
        sql.append( new StringBuffer()
           .append(SyncMetadataUtils.getSQLString(_maxValue))
           .append(",")
           .toString());
        sql.append( new StringBuffer()
           .append(SyncMetadataUtils.getSQLString(_defaultValue))
           .append(",")
           .toString());
 
        sql.append( new StringBuffer()
            .append("'")
            .append(_filterDataType.getID())
            .append("')")
            .toString());

        return sql.toString();
    }
  
    /**
     * Builds one type per sync_filter_type row and registers it; this must finish before
     * SyncFilter.LoadMetadata runs.
     */
    public static void LoadMetadata( MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
    {
		checkLoaderNotNull( loader);

		String colList[] = {"sync_filter_type_id", 
                            "sync_filter_datatype_id",
                            "sync_filter_type_desc",
                            "max_value",
                            "min_value",
                            "default_value",
                            "skip_action_only_flag",
                            "sync_filter_impl_class"};
		int colTypes[] = {1, 
                          6,
                          129,
                          129,
                          129,
                          129,
                          131,
                          129};
		ArrayList rows = loader.loadMetadata( colList, colTypes, "sync_filter_type" );

 		int len = rows.size();
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager( metadata);
		for( int i=0; i<len; i++ )
		{
            int j = 0;
		   	ArrayList row = (ArrayList) rows.get(i);
			String filterTypeId = (String) row.get(j++);
            GUID filterDataTypeId = (GUID) row.get(j++);
            String desc = (String) row.get(j++);
            String max = (String) row.get(j++);
            String min = (String) row.get(j++);
            String def = (String) row.get(j++);
            Boolean skipFlag = (Boolean) row.get(j++);
            String filterClass = (String) row.get(j++);

            // A null skip flag becomes false; every other column is passed through as read.
            SyncFilterType filterType = new SyncFilterType(metadata,
                filterTypeId, desc, filterDataTypeId, max, min, def, skipFlag == null ? false : skipFlag.booleanValue(), filterClass);
			mgr.addSyncFilterType( filterType);
		}
    }

    
}
