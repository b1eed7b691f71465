/*
 * Adds a binding style config entry to each service instance in the module whose definition is
 * AXIS_CONNECTOR_PROP_DEF_ID, and places two RPC sub-property entries beneath that entry. For each
 * instance, upgrade calls addBindStyle before setRPCSubProperties, because the second looks up the
 * binding style row that the first may have just inserted. The instance list stays on one
 * statement while lookups and writes go through others, since running a new query on a JDBC
 * Statement closes its open ResultSet. Any failure reaches the caller as an EpiException carrying
 * the module ID.
 */
package com.quaretec.shr.qa.metadata.upgrade;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class ECSAxisBindStyleUpgrade extends UpgradeAgent {

	/**
	 * Modules with a file version of 613 or lower are upgraded, and version 614 and above return
	 * at once.
	 */
	private static final int VERSION_THRESHOLD = 613;

	private static final String AXIS_CONNECTOR_PROP_DEF_ID = "87568670E5964827930C1B75DC9785C7";
	/**
	 * These are the binding style entry and the two entries that setRPCSubProperties re-parents
	 * under it.
	 */
	private static final String BINDING_STYLE_SERVICE_CONFIG_ID = "C41B607A2B05443CA2A3E01BA03AC704";
	private static final String COMPLEX_TYPE_SERVICE_CONFIG_ID = "0143E8EDBE734B6491ABE724620E5EF0";
	private static final String TARGET_OBJECT_URI_SERVICE_CONFIG_ID = "0DE8EF09021749A59BA68BD906457B08";

	public void upgrade(int metadataVersion, int moduleFileVersion,
			String moduleId, Connection conn) throws EpiException {
		// No need to migrate
		if (moduleFileVersion > VERSION_THRESHOLD) {
			return;
		}
		Statement stmt1 = null;
		Statement stmt2 = null;
		Statement stmt3 = null;
		Statement stmt4 = null;

		try {
			// stmt1 holds the instance list for the whole loop, and stmt2 and stmt3 carry the
			// per-instance queries and updates so that list is not closed while it is being read.
			stmt1 = conn.createStatement();
			stmt2 = conn.createStatement();
			stmt3 = conn.createStatement();
			stmt4 = conn.createStatement();

			String sqlStr = new StringBuffer()
					.append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_INSTANCE WHERE ")
					.append("APP_MODULE_ID = '").append(moduleId).append("' AND ")
					.append("SERVICE_DEFINITION_ID = '").append(
							AXIS_CONNECTOR_PROP_DEF_ID).append("'")
					.toString();
			ResultSet rs = stmt1.executeQuery(sqlStr);

			// An instance that already has a binding style still goes through setRPCSubProperties,
			// so a repeat run sets the same parent IDs again instead of adding rows.
			while (rs.next()) {
				String serviceId = rs.getString(1);
				addBindStyle(stmt2, serviceId, moduleId);
				setRPCSubProperties(stmt2, stmt3, serviceId);
			}
		} catch (Exception e) {
			throw new EpiException("ERROR_UPGRADE_PROBLEM",
					"Could not upgrade {0} module", e,
					new String[] { moduleId });
		} finally {
			// A statement that is still null was never created because createStatement failed
			// earlier, so there is nothing to close.
			if (stmt1 != null) {
				try {
					stmt1.close();
				} catch (Exception e) {
					throw new EpiException("ERROR_UPGRADE_PROBLEM",
							"Could not upgrade {0} module", e, new String[] { moduleId });
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (Exception e) {
					throw new EpiException("ERROR_UPGRADE_PROBLEM",
							"Could not upgrade {0} module", e, new String[] { moduleId });
				}
			}
			if (stmt3 != null) {
				try {
					stmt3.close();
				} catch (Exception e) {
					throw new EpiException("ERROR_UPGRADE_PROBLEM",
							"Could not upgrade {0} module", e, new String[] { moduleId });
				}
			}
			if (stmt4 != null) {
				try {
					stmt4.close();
				} catch (Exception e) {
					throw new EpiException("ERROR_UPGRADE_PROBLEM",
							"Could not upgrade {0} module", e, new String[] { moduleId });
				}
			}
		}
	}
	

	/**
	 * Finds the instance's binding style row and, if one exists, makes the COMPLEX_TYPE and
	 * TARGET_OBJECT_URI entries its children; with no binding style row nothing changes. Only the
	 * first matching row is used, and its ID is read before the helper calls because they re-run
	 * stmt1, which closes rs.
	 */
	private void setRPCSubProperties(Statement stmt1, Statement stmt2, 
			String serviceId) throws Exception {
		
		String sqlStr = new StringBuffer()
		.append("SELECT SERVICE_CONFIG_ORDER_ID FROM SERVICE_CONFIG_ORDER WHERE ")
		.append("SERVICE_CONFIG_ID = '").append(BINDING_STYLE_SERVICE_CONFIG_ID).append("' AND ")
		.append("SERVICE_INSTANCE_ID = '").append(serviceId).append("'")
		.toString();
		
		ResultSet rs = stmt1.executeQuery(sqlStr);
		if (rs.next()) {
			String bindingStyleServiceConfigOrderId = rs.getString(1);
			setRPCSubProperty(stmt1, stmt2, serviceId, 
					COMPLEX_TYPE_SERVICE_CONFIG_ID, bindingStyleServiceConfigOrderId);
			setRPCSubProperty(stmt1, stmt2, serviceId, 
					TARGET_OBJECT_URI_SERVICE_CONFIG_ID, bindingStyleServiceConfigOrderId);
		}
		
	}
	/**
	 * Sets PARENT_SERVICE_CONFIG_ORDER_ID on every row of the instance that has the given config
	 * ID. It reads the candidates on stmt1 and writes on stmt2 so the updates do not close the
	 * result being walked. If no rows match, no update runs.
	 */
	private void setRPCSubProperty(Statement stmt1, Statement stmt2, String serviceId,
			String serviceConfigId, String parentServiceConfigId) throws Exception {
		
		String sqlStr = new StringBuffer()
		.append("SELECT SERVICE_CONFIG_ORDER_ID FROM SERVICE_CONFIG_ORDER WHERE ")
		.append("SERVICE_CONFIG_ID = '").append(serviceConfigId).append("' AND ")
		.append("SERVICE_INSTANCE_ID = '").append(serviceId).append("'")
		.toString();
		ResultSet rs = stmt1.executeQuery(sqlStr);
		
		while (rs.next()) {
			String serviceConfigOrderId = rs.getString(1);
			sqlStr = new StringBuffer()
			.append("UPDATE SERVICE_CONFIG_ORDER SET ")
			.append("PARENT_SERVICE_CONFIG_ORDER_ID = '").append(parentServiceConfigId).append("' WHERE ")
			.append("SERVICE_CONFIG_ORDER_ID = '").append(serviceConfigOrderId).append("'")
			.toString();
			stmt2.executeUpdate(sqlStr);
		}
		
	}

	/**
	 * Inserts a binding style row only when the instance lacks one and places it after the current
	 * last entry. If the highest LISTORDER is 7 the new row gets 8, and an instance with no rows
	 * gets 1. All three queries share one statement, which works because each result is fully read
	 * before the next query replaces it.
	 */
	private void addBindStyle(Statement stmt, String serviceId, String moduleId)
	throws Exception {

		// does this service instance have a bind style service config order?
		String sqlStr = new StringBuffer()
		.append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_CONFIG_ORDER WHERE ")
		.append("SERVICE_INSTANCE_ID = '").append(serviceId).append("' AND ")
		.append("SERVICE_CONFIG_ID = '").append(BINDING_STYLE_SERVICE_CONFIG_ID).append("'")
		.toString();
		ResultSet rs = stmt.executeQuery(sqlStr);

		if (!rs.next()) {
			// needs bind style set to default
			sqlStr = new StringBuffer()
			.append("SELECT LISTORDER FROM SERVICE_CONFIG_ORDER WHERE ")
			.append("SERVICE_INSTANCE_ID = '").append(serviceId).append("' ")
			.append("ORDER BY LISTORDER DESC")
			.toString();
			rs = stmt.executeQuery(sqlStr);
			int listOrder = 0;
			if (rs.next()) {
				listOrder = rs.getInt(1);
			}
			// insert bind style service config order
			sqlStr = new StringBuffer().append(
			"INSERT INTO SERVICE_CONFIG_ORDER (" +
			"SERVICE_CONFIG_ORDER_ID, " +
			"SERVICE_INSTANCE_ID, " +
			"SERVICE_CONFIG_ID, " +
			"LISTORDER, " +
			"APP_MODULE_ID" +
			") VALUES('").append(
					GUID.getRandomGuidAsStringForInsert()).append("', '")
					.append(serviceId).append("', '")
					.append(BINDING_STYLE_SERVICE_CONFIG_ID).append("', ")
					.append(Integer.toString(listOrder + 1)).append(", '")
					.append(moduleId).append("')")
					.toString();
			
					stmt.executeUpdate(sqlStr);
		}

	}

	/**
	 * Runs the upgrade alone against the metadata connection, passing 530 as both versions; 530 is
	 * under the threshold, so upgrade goes ahead, and any failure is only printed.
	 */
	public static void main(String[] args) {
		Metadata metadata = Metadata.getInstance();
		Connection conn = metadata.getConnection();
		int moduleFileVersion = 530;
		String moduleId = "DB09B21A2702497B9465206A92169180";
		ECSAxisBindStyleUpgrade upgrader = new ECSAxisBindStyleUpgrade();
		try {
			upgrader.upgrade(moduleFileVersion, moduleFileVersion, moduleId, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
