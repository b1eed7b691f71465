/*
 * Models one db_server_type row as a Table whose ID and name both come from the type name, plus a
 * description. LoadMetadata reads every row through a MetadataLoader and registers each instance
 * with the sync metadata manager, and getStringForInsert turns an instance back into an SQL
 * insert.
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

public class DbServerType extends Table
	implements SyncMetadataConstants {
	private String _dbServerTypeDesc;

	public DbServerType(Metadata metadata, String dbServerTypeName, String dbServerTypeDesc) {
		// The GUID is built from the same string passed as the name, so getID and getName both
		// derive from one value.
		super(metadata, new GUID(dbServerTypeName), dbServerTypeName);
		_dbServerTypeDesc = dbServerTypeDesc;
	}

	public String getDbServerTypeDesc() {
		return _dbServerTypeDesc;
	}

	public String getStringForInsert() throws EpiException {
		StringBuffer sql = new StringBuffer();

		sql.append("insert into db_server_type (");
		sql.append("db_server_type_id").append(",");
		sql.append("db_server_type_desc").append(") values (");
		// The values follow the column order above: the ID as getID renders it, then the raw
		// description, each wrapped in single quotes.
		sql.append("'" + getID() + "',");
		sql.append("'" + getDbServerTypeDesc() + "')");
		return sql.toString();
	}
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException {
		checkLoaderNotNull(loader);
		// columns and columnTypes are parallel arrays read position by position, and row.get(0)
		// and row.get(1) below depend on this order.
		String[] columns = { "db_server_type_id", "db_server_type_desc"};
		int[] columnTypes = { 1, 129};
		ArrayList rows = loader.loadMetadata(columns, columnTypes, "db_server_type");
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
		for (int i = 0, len = rows.size(); i < len; i++) {
			ArrayList row = (ArrayList) rows.get(i);
			String dbServerTypeName = (String) row.get(0);
			String dbServerTypeDesc = (String) row.get(1);
			DbServerType dbServerType = new DbServerType(metadata, dbServerTypeName, dbServerTypeDesc);
			mgr.addDbServerType(dbServerType);
		}
	}
}
