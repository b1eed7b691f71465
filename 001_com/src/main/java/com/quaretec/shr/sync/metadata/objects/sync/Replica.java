/*
 * Holds one replica table row in memory: description, host, URL, DHCP flag, status, version, type,
 * module and prefix. Instances come from four paths. LoadMetadata reads them through a
 * MetadataLoader, ReLoadMetadata reads them over a JDBC connection, getReplica looks one up
 * through a Bio query, and addReplica inserts a new one. Each path registers the instance with the
 * sync metadata manager. The update methods send one SQL UPDATE keyed on replica_id and then copy
 * the new values into the fields. addReplicaToCache also swaps the manager's current replica when
 * its ID matches.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Replica extends Table
	implements SyncMetadataConstants {
	/**
	 * Prefix and module are not constructor arguments; every creation path sets them afterwards
	 * through setPrefix and setModule.
	 */
	private String _replicaDesc;
	private String _hostName;
	private String _url;
	private String _replicaPrefix;
	private boolean _dhcpFlag;
	private int _status;
	private String _version;
	private ReplicaType _replicaType;
	private String _module;

	public Replica(
		Metadata metadata,
		GUID replicaId,
		String replicaName,
		String replicaDesc,
		String hostName,
		String url,
		boolean dhcp,
		int status,
		String version,
		String replicaType) {
		super(metadata, replicaId, replicaName);
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
		_replicaDesc = replicaDesc;
		_hostName = hostName;
		_url = url;
		_dhcpFlag = dhcp;
		_status = status;
		_version = version;
		// The type arrives as an ID string and is resolved through the manager's
		// lookupReplicaType; a null string leaves the type null.
		if (replicaType != null)
			_replicaType = mgr.lookupReplicaType(replicaType);
	}

	public Replica(
		Metadata metadata,
		GUID replicaId,
		String replicaName,
		String replicaDesc,
		String hostName,
		String url,
		boolean dhcp,
		int status,
		String version) {
		this(metadata,
				replicaId,
				replicaName,
				replicaDesc,
				hostName,
				url,
				dhcp,
				status,
				version,
				null);
	}
	public String getReplicaDesc() {
		return _replicaDesc;
	}
	public String getHostName() {
		return _hostName;
	}
	public String getUrl() {
		return _url;
	}
	public void setURL(String url) {
		_url = url;
	}
	public boolean isDhcp() {
		return _dhcpFlag;
	}
	public int getStatus() {
		return _status;
	}
	void setStatus(int status) {
		_status = status;
	}
	public String getVersion() {
		return _version;
	}
	public ReplicaType getReplicaType() {
		return _replicaType;
	}
	public void setReplicaType(ReplicaType type) {
		_replicaType = type;
	}
	public String getPrefix() {
		return _replicaPrefix;
	}
	void setPrefix(String prefix) {
		_replicaPrefix = prefix;
	}
	public String getModule() {
		return _module;
	}
	public void setModule(String module) {
		_module = module;
	}
	public void updateStatus(int status) throws EpiException {
		StringBuffer sql = new StringBuffer();

		sql.append("update replica ");
		sql.append("set ");
		// The status is written as a bare number, for example status 2 gives "set status=2".
		sql.append("status").append("=" + status);
		sql.append(" where ");
		sql.append("replica_id").append("= " + SyncMetadataUtils.getSQLString(this.getID()));
		SyncMetadataUtils.executeDML(this.getMetadata(), sql.toString());
		// The field changes only after executeDML returns, so a failed update leaves the in-memory
		// status as it was.
		_status = status;
	}
	public void updateReplica(String pReplicaDesc, String pHostName, String pUrl, int pStatus)
		throws EpiException {
		StringBuffer sql = new StringBuffer();

		sql.append("update replica ");
		sql.append("set ");
		// Each text value goes through SyncMetadataUtils.getSQLString, and status is written
		// unquoted.
		sql.append("replica_desc").append("=" + SyncMetadataUtils.getSQLString(pReplicaDesc));
		sql.append(", ").append("host_name").append("=" + SyncMetadataUtils.getSQLString(pHostName));
		sql.append(", ").append("url").append("=" + SyncMetadataUtils.getSQLString(pUrl));
		sql.append(", ").append("status").append("=" + pStatus);
		sql.append(" where ");
		sql.append("replica_id").append("= " + SyncMetadataUtils.getSQLString(this.getID()));
		SyncMetadataUtils.executeDML(this.getMetadata(), sql.toString());
		// The fields are reassigned only after the UPDATE succeeds, so an exception from
		// executeDML leaves the old values in place.
		_replicaDesc = pReplicaDesc;
		_hostName = pHostName;
		_url = pUrl;
		_status = pStatus;
	}
	public void updateVersion(String version)
		throws EpiException {
		StringBuffer sql = new StringBuffer();

		sql.append("update replica ");
		sql.append("set ");
		sql.append("version").append("=" + SyncMetadataUtils.getSQLString(version));
		sql.append(" where ");
		sql.append("replica_id").append("= " + SyncMetadataUtils.getSQLString(this.getID()));
		SyncMetadataUtils.executeDML(this.getMetadata(), sql.toString());
		_version = version;
	}
	/**
	 * Inserts the row through a Bio and then caches a matching Replica. Status is stored as -1 in
	 * both the database and the cache, and the cached version is null.
	 */
	public static Replica addReplica(
		UnitOfWork pUOW,
		GUID replicaId,
		String name,
		String desc,
		String type,
		String host,
		String url,
		boolean dhcp,
		String module,
		String prefix)
		throws EpiException {
		UnitOfWork uow = pUOW;
		if (uow == null)
			uow = BioServiceUtil.getBioService().getUnitOfWork();
		try {
			Bio replicaBio = uow.createBio("replica");
			replicaBio.set("replica_id", replicaId);
			replicaBio.set("replica_name", name);
			replicaBio.set("replica_desc", desc);
			replicaBio.set("replica_type_id", type);
			replicaBio.set("host_name", host);
			replicaBio.set("url", url);
			replicaBio.set("status", new Integer(-1));
			replicaBio.set("dhcp", new Boolean(dhcp));
			replicaBio.set("app_module_id", module);
			replicaBio.set("prefix", prefix);
			uow.save();
			return addReplicaToCache(
					replicaId,
					name,
					desc,
					host,
					url,
					dhcp,
					type,
					module,
					prefix,
					-1);
		} finally {
			if (pUOW == null)
				uow.close();
		}
	}
	/**
	 * Checks the manager's cache by name first and only queries the database on a miss. pUOW is
	 * dereferenced on that path, so it must not be null then.
	 */
	public static Replica getReplica(UnitOfWork pUOW, String pReplicaName)
		throws EpiException {
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
		Replica replica = mgr.getReplica(pReplicaName);
		mgr = null;
		if (replica != null)
			return replica;

		//
		// Otherwise, get the Replica object from the database
		//
		String quotedName = pReplicaName == null ? null : pReplicaName.replace("'", "''");
		Query query =
			new Query(
					"replica",
					"replica.replica_name=" + "'" + quotedName + "'",
					null);
		BioCollection collection = pUOW.findByQuery(query);
		if (collection.size() == 0)
			return null;
		// Only the first matching row is used. dhcp and status are unboxed with no null default
		// here, unlike in LoadMetadata.
		Bio bio = collection.elementAt(0);
		return addReplicaToCache(
				(GUID) bio.get("replica_id"),
				(String) bio.get("replica_name"),
				(String) bio.get("replica_desc"),
				(String) bio.get("host_name"),
				(String) bio.get("url"),
				((Boolean) bio.get("dhcp")).booleanValue(),
				(String) bio.get("replica_type_id"),
				(String) bio.get("app_module_id"),
				(String) bio.get("prefix"),
				((Integer) bio.get("status")).intValue());
	}
	public void updatePrefix(String pNewPrefix) {
		// The prefix write is guarded by this instance's monitor.
		synchronized (this) {
			setPrefix(pNewPrefix);
		}
	}
	/**
	 * Builds the Replica, registers it with the manager and, when its ID matches the current
	 * replica's, points CurrentReplica at the new object.
	 */
	private static Replica addReplicaToCache(
		GUID replicaId,
		String name,
		String desc,
		String host,
		String url,
		boolean dhcp,
		String type,
		String module,
		String prefix,
		int status)
		throws EpiException {
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
		Metadata meta = Metadata.getInstance();
		Replica replica = null;
		// Locking the manager makes construction, registration and the current-replica check one
		// step for any other code that also synchronizes on the manager.
		synchronized (mgr) {
			replica = new Replica(meta, replicaId, name, desc, host, url, dhcp, status, null, type);
			replica.setModule(module);
			replica.setPrefix(prefix);
			mgr.addReplica(replica);
			CurrentReplica curr = mgr.getCurrentReplica();
			try {
				// IDs are compared through their getStringForInsert text, not by object identity.
				if (curr != null
					&& replicaId
						.getStringForInsert()
						.equals(curr.getID().getStringForInsert()))
					curr.setCurrentReplica(replica);
			} catch (Exception ignore) {
				// the current replica is only refreshed when the ids can be compared
			}
		}
		return replica;
	}

	/**
	 * The values appear in the same order as the column list. Module and prefix are not part of
	 * this statement.
	 */
	public String getStringForInsert() throws EpiException {
		StringBuffer sql = new StringBuffer();

		sql.append("insert into replica (");
		sql.append("replica_id").append(",");
		sql.append("replica_name").append(",");
		sql.append("replica_desc").append(",");
		sql.append("replica_type_id").append(",");
		sql.append("host_name").append(",");
		sql.append("url").append(",");
		sql.append("dhcp").append(",");
		sql.append("status").append(",");
		sql.append("version").append(") values (");
		sql.append("'" + getID() + "',");
		sql.append(SyncMetadataUtils.getSQLString(getName()) + ",");
		sql.append(SyncMetadataUtils.getSQLString(_replicaDesc) + ",");
		// An unset type is written as SQL NULL instead of a quoted ID.
		if (_replicaType == null)
			sql.append("NULL,");
		else
			sql.append("'" + _replicaType.getID() + "',");
		sql.append(SyncMetadataUtils.getSQLString(_hostName) + ",");
		sql.append(SyncMetadataUtils.getSQLString(_url) + ",");
		// The boolean is written in whatever form getIntValue returns, not as a literal true or
		// false.
		sql.append(getIntValue(_dhcpFlag) + ",");
		sql.append(_status + ",");
		sql.append(SyncMetadataUtils.getSQLString(_version) + ")");
		return sql.toString();
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException {
		checkLoaderNotNull(loader);
		// Every entry in columns pairs with the columnTypes entry at the same position, and the
		// row.get indexes below follow this order, so all three must change together.
		String[] columns =
			{
				"replica_id",
				"replica_name",
				"replica_prefix",
				"replica_desc",
				"host_name",
				"url", 
				"dhcp",
				"status",
				"version",
				"replica_type_id", 
				"app_module_id"};
		int[] columnTypes =
			{
				6,
				1,
				129,
				129,
				1,
				1,
				131,
				130,
				129,
				129,
				129 };
		ArrayList rows = loader.loadMetadata(columns, columnTypes, "replica");
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
		for (int i = 0, len = rows.size(); i < len; i++) {
			ArrayList row = (ArrayList) rows.get(i);
			GUID replicaId = (GUID) row.get(0);
			String replicaName = (String) row.get(1);
			String replicaPrefix = (String) row.get(2);
			String replicaDesc = (String) row.get(3);
			String hostName = (String) row.get(4);
			String url = (String) row.get(5);
			Boolean dhcp = (Boolean) row.get(6);
			Integer status = (Integer) row.get(7);
			String version = (String) row.get(8);
			String replicaType = (String) row.get(9);
			String module = (String) row.get(10);
			// A null status defaults to -1, the same value addReplica stores, and a null dhcp
			// defaults to false.
			int intStatus = (status == null ? -1 : status.intValue());
			boolean dhcpFlag = (dhcp == null ? false : dhcp.booleanValue());
			Replica replica =
				new Replica(
					metadata,
					replicaId,
					replicaName,
					replicaDesc,
					hostName,
					url,
					dhcpFlag,
					intStatus,
					version,
					replicaType);
			replica.setModule(module);
			replica.setPrefix(replicaPrefix);
			replica.setStatus(intStatus);
			mgr.addReplica(replica);
		}

	}
	
	/**
	 * Does the same row-to-Replica mapping as LoadMetadata, but reads the rows with a SELECT over
	 * the given connection. The caller keeps ownership of the connection, which is never closed
	 * here.
	 */
	public static void ReLoadMetadata(Connection conn, Metadata metadata)
		throws SQLException, EpiException, MetadataException {
			
		String[] columns =
					{
						"replica_id",
						"replica_name",
						"replica_prefix",
						"replica_desc",
						"host_name",
						"url", 
						"dhcp",
						"status",
						"version",
						"replica_type_id", 
						"app_module_id"};
		int[] columnTypes =
			{
						6,
						1,
						129,
						129,
						1,
						1,
						131,
						130,
						129,
						129,
						129
			};
			
		Statement stmt = null;
		SelectStatement sel = null;					
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
							
		try {
			// The SQL dialect is chosen from the normalized database product name of the
			// connection.
			SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
			stmt = conn.createStatement();
			sel = sqlFactory.newSelect(stmt);
			// newSelect and addCol return the builder, which is reassigned after every call.
			for ( int i=0; i<columns.length; i++) {
				sel = sel.addCol(columns[i]);
			}
			sel = sel.from("replica", "replica");
			
            
			ResultSet rs = sel.executeQuery();
			
			// readResults converts each column using the matching columnTypes entry, so both
			// arrays must stay aligned with columns.
			ArrayList rows = SyncMetadataUtils.readResults(rs,columns,columnTypes);
			// The result set is closed once all rows have been copied into the list.
			rs.close();
			for (int i = 0, len = rows.size(); i < len; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				GUID replicaId = (GUID) row.get(0);
				String replicaName = (String) row.get(1);
				String replicaPrefix = (String) row.get(2);
				String replicaDesc = (String) row.get(3);
				String hostName = (String) row.get(4);
				String url = (String) row.get(5);
				Boolean dhcp = (Boolean) row.get(6);
				
				Integer status = (Integer) row.get(7);
				String version = (String) row.get(8);
				String replicaType = (String) row.get(9);
				String module = (String) row.get(10);
				int intStatus = (status == null ? -1 : status.intValue());
				boolean dhcpFlag = (dhcp == null ? false : dhcp.booleanValue());
				Replica replica =
					new Replica(
						metadata,
						replicaId,
						replicaName,
						replicaDesc,
						hostName,
						url,
						dhcpFlag,
						intStatus,
						version,
						replicaType);
				replica.setModule(module);
				replica.setPrefix(replicaPrefix);
				replica.setStatus(intStatus);
				mgr.addReplica(replica);
			}		
				 
		}
		finally {
			if (sel != null)
				SQLFactory.safeClose(stmt);
		}
	}
	

	public void setID(GUID id)
	{
		// Delegates unchanged to the Table implementation.
		super.setID(id);
	}
}
