/*
 * Represents one row of sync_error_action_type, holding an id and a description. LoadMetadata
 * registers each row with the SyncMetadataManager. Component types then resolve error actions
 * through that manager, and getStringForInsert turns the object back into an insert statement.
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

public class SyncErrorActionType  extends Table
                                  implements SyncMetadataConstants
{
	private String _errorActionDesc = null;

	public SyncErrorActionType( Metadata metadata,
							  String errActionId, 
	                          String errorActionText) 
	{
		// The action id string becomes both the GUID and the name.
		super( metadata, new GUID(errActionId), errActionId);
		_errorActionDesc = errorActionText;
	}

	/**
	 * Puts the id and the description into quotes exactly as they are stored. For example, id X
	 * and description Y give values ('X','Y').
	 */
	public String getStringForInsert() throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		
		sql.append( "insert into sync_error_action_type (");
        sql.append( "sync_error_action_type_id,");
        sql.append( "sync_error_action_type_desc) values (");
        sql.append( new StringBuffer()
            .append("'")
            .append(getID())
            .append("',")
            .toString());
        sql.append( new StringBuffer()
            .append("'")
            .append(_errorActionDesc)
            .append("')")
            .toString());

		return sql.toString();
	}

	public String getErrorActionTypeDesc()
	{
		return _errorActionDesc;
	}
  
    /**
     * Must run before SyncComponentType.LoadMetadata, because component type constructors look up
     * error actions by id through the manager that this method fills.
     */
    public static void LoadMetadata( MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
    {
		checkLoaderNotNull( loader);

		String colList[] = {"sync_error_action_type_id", "sync_error_action_type_desc"};
		int colTypes[] = {1, 
                          129};
		ArrayList rows = loader.loadMetadata( colList, colTypes, "sync_error_action_type" );

 		int len = rows.size();
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager( metadata);
		for( int i=0; i<len; i++ )
		{
		   	ArrayList row = (ArrayList) rows.get(i);
			String errorActionTypeId = (String) row.get(0);
			String errorActionTypeText = (String) row.get(1);

			SyncErrorActionType errorActionType = new SyncErrorActionType( metadata, 
                                                                           errorActionTypeId,
                                                                           errorActionTypeText);
			mgr.addSyncErrorActionType( errorActionType);
		}
	}
}
