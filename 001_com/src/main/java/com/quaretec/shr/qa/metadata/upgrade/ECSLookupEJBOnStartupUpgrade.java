/*
 * Adds the LOOK_UP_EJB_AT_START_UP_SERVICE_CONFIG_ID entry to each service instance of
 * EJB_CONNECTOR_PROP_DEF_ID that lacks it, in modules at or below file version 573. The instance
 * loop runs on stmt1, and stmt2 handles the existence check, the highest-LISTORDER lookup and the
 * insert, since another query on stmt1 would close the result being iterated. Instances that
 * already hold the entry are left alone, so repeat runs add nothing. Failures, including errors on
 * close, become an EpiException carrying the module ID.
 */
package com.quaretec.shr.qa.metadata.upgrade;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class ECSLookupEJBOnStartupUpgrade extends UpgradeAgent {

	/**
	 * File version 573 is still upgraded, and 574 and above are skipped.
	 */
	private static final int VERSION_THRESHOLD = 573;

	private static final String EJB_CONNECTOR_PROP_DEF_ID = "1A49ABCA909F4BE491AE6B98767E5D69";
	private static final String LOOK_UP_EJB_AT_START_UP_SERVICE_CONFIG_ID = "3ECCF09292A240B3B0317D8F16E46821";

	public void upgrade(int metadataVersion, int moduleFileVersion,
			String moduleId, Connection conn) throws EpiException {
		// No need to migrate
		if (moduleFileVersion > VERSION_THRESHOLD) {
			return;
		}
		Statement stmt1 = null;
		Statement stmt2 = null;

		try {
			String sqlStr = new StringBuffer()
					.append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_INSTANCE WHERE ")
					.append("APP_MODULE_ID = '").append(moduleId).append("' AND ")
					.append("SERVICE_DEFINITION_ID = '").append(
							EJB_CONNECTOR_PROP_DEF_ID).append("'")
					.toString();
			stmt1 = conn.createStatement();
			stmt2 = conn.createStatement();
			ResultSet rs = stmt1.executeQuery(sqlStr);

			while (rs.next()) {
				String serviceId = rs.getString(1);

				// does this service instance have a Lookup EJB at start up
				// service
				// config order?
				sqlStr = new StringBuffer()
						.append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_CONFIG_ORDER WHERE ")
						.append("SERVICE_INSTANCE_ID = '").append(serviceId).append("' AND ")
						.append("SERVICE_CONFIG_ID = '").append(
								LOOK_UP_EJB_AT_START_UP_SERVICE_CONFIG_ID).append("'")
						.toString();
				ResultSet rs2 = stmt2.executeQuery(sqlStr);

				if (!rs2.next()) {
					// This data source does not have a Lookup EJB at start up
					// service
					// config order

					sqlStr = new StringBuffer()
							.append("SELECT LISTORDER FROM SERVICE_CONFIG_ORDER WHERE ")
							.append("SERVICE_INSTANCE_ID = '").append(serviceId).append("' ")
							.append("ORDER BY LISTORDER DESC")
							.toString();
					// Descending order puts the largest LISTORDER first, so only the first row is
					// read.
					rs2 = stmt2.executeQuery(sqlStr);
					// The default of 0 gives an instance with no config rows LISTORDER 1;
					// otherwise the new entry goes one past the largest, so 4 becomes 5.
					int listOrder = 0;
					if (rs2.next()) {
						listOrder = rs2.getInt(1);
					}
					
					// insert the Lookup EJB at start up service config order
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
							.append(LOOK_UP_EJB_AT_START_UP_SERVICE_CONFIG_ID).append(
									"', ").append(
									Integer.toString(listOrder + 1)).append(", '")
							.append(moduleId).append("')")
							.toString();

					stmt2.executeUpdate(sqlStr);
				}
			}
		} catch (Exception e) {
			throw new EpiException("ERROR_UPGRADE_PROBLEM",
					"Could not upgrade {0} module", e,
					new String[] { moduleId });
		} finally {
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
		}

	}
}
