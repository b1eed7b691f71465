/*
 * Models one replica_type row as a Table whose ID and name both come from the type ID string, plus
 * a description. The is methods classify a replica by comparing that name against fixed literals.
 * LoadMetadata reads every row through a MetadataLoader and registers each instance with the sync
 * metadata manager.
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

public class ReplicaType extends Table
	implements SyncMetadataConstants {
	private String _replicaTypeDesc;

	public ReplicaType(Metadata metadata, String replicaTypeId, String replicaTypeDesc) {
		// The ID string is used both for the GUID and the name, so the type checks below compare
		// against the raw ID.
		super(metadata, new GUID(replicaTypeId), replicaTypeId);
		_replicaTypeDesc = replicaTypeDesc;
	}
	public boolean isMobile() {
		// The literal is the receiver, so a null name yields false. The match is exact and
		// case-sensitive.
		return "MOBILE".equals(this.getName());
	}
	public boolean isMaster() {
		return "MASTER".equals(this.getName());
	}
	public boolean isReplica() {
		// A type is a replica only when its name is exactly SYNC.
		return "SYNC".equals(this.getName());
	}
	public boolean isStandalone() {
		return "STANDALONE".equals(this.getName());
	}

	public String getStringForInsert() throws EpiException {
		StringBuffer sql = new StringBuffer();

		sql.append("insert into replica_type (");
		sql.append("replica_type_id").append(",");
		sql.append("replica_type_desc").append(") values (");
		// The ID comes first and the description second, both wrapped in single quotes.
		sql.append("'" + getID() + "',");
		sql.append("'" + getReplicaTypeDesc() + "')");
		return sql.toString();
	}
	public String getReplicaTypeDesc() {
		return _replicaTypeDesc;
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException {
		checkLoaderNotNull(loader);
		// columns and columnTypes pair by position, and row.get(0) and row.get(1) below depend on
		// this order.
		String[] columns = { "replica_type_id", "replica_type_desc"};
		int[] columnTypes = { 1, 129};
		ArrayList rows = loader.loadMetadata(columns, columnTypes, "replica_type");
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
		for (int i = 0, len = rows.size(); i < len; i++) {
			ArrayList row = (ArrayList) rows.get(i);
			String replicaTypeId = (String) row.get(0);
			String replicaTypeDesc = (String) row.get(1);
			ReplicaType replicaType = new ReplicaType(metadata, replicaTypeId, replicaTypeDesc);
			mgr.addReplicaType(replicaType);
		}
	}
}
