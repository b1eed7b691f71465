/*
 * Models one sync_action_type row as a Table whose ID and name both come from the action type ID,
 * plus descriptive text. LoadMetadata builds one instance per row read through a MetadataLoader
 * and registers each with the sync metadata manager. getStringForInsert turns an instance back
 * into an SQL insert.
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

public class SyncActionType extends Table
	implements SyncMetadataConstants {
	private String _actionTypeText;

	public SyncActionType(Metadata metadata, String actionTypeId, String actionTypeText) {
		// The ID string is both the GUID source and the name.
		super(metadata, new GUID(actionTypeId), actionTypeId);
		_actionTypeText = actionTypeText;
	}

	public String getStringForInsert() throws EpiException {
		StringBuffer sql = new StringBuffer();

		sql.append("insert into sync_action_type (");
		sql.append("sync_action_type_id").append(",");
		sql.append("sync_action_type_desc").append(") values (");
		// The values follow the column order above: the ID first, then the description text, each
		// in single quotes.
		sql.append("'" + getID() + "',");
		sql.append("'" + getActionTypeDesc() + "')");
		return sql.toString();
	}
	public String getActionTypeDesc() {
		return _actionTypeText;
	}
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException {
		checkLoaderNotNull(loader);
		// columns and columnTypes pair by position, and the row indexes below follow this order.
		String[] columns = { "sync_action_type_id", "sync_action_type_desc"};
		int[] columnTypes = { 1, 129};
		ArrayList rows = loader.loadMetadata(columns, columnTypes, "sync_action_type");
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
		for (int i = 0, len = rows.size(); i < len; i++) {
			ArrayList row = (ArrayList) rows.get(i);
			String actionTypeId = (String) row.get(0);
			String actionTypeText = (String) row.get(1);
			SyncActionType actionType = new SyncActionType(metadata, actionTypeId, actionTypeText);
			mgr.addSyncActionType(actionType);
		}
	}
}
