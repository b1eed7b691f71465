/*
 * Makes sure each data source named ServicesSQL or SQL in a module carries the
 * shadow-column-enabled property set to true, when its server type property is oracle_oci or
 * oracle_thin. Unlike the version-gated agents, it applies on every call, and the existence check
 * before inserting keeps repeat runs from duplicating the property. overwriteProp iterates the
 * data sources on stmt1 and sends each property lookup and insert through stmt2, so those queries
 * do not close the outer result. Any failure surfaces as an EpiException with the module ID.
 */
package com.quaretec.shr.qa.metadata.upgrade;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class OracleShadowColOverwriter extends UpgradeAgent {

	/**
	 * This property holds the data source's server type string, which is compared against the two
	 * values below.
	 */
	private static final String SERVER_TYPE_PARAM_ID = "paserverType7SQLTYPE_SQL";
	private static final String ORACLE_OCI = "oracle_oci";
	private static final String ORACLE_THIN = "oracle_thin";

	private static final String SHADOW_COL_ENABLED_PARAM_ID = "2ECBEE43D7254B01B0E78D05676BD2CC";
	/**
	 * The inserted property stores both an enumerated value and its display text.
	 */
	private static final String ENUMERATED_VALUE_TRUE = "BOOLEAN_true";
	private static final String DISPLAY_TEXT_TRUE = "true";

	/**
	 * Only data sources with one of these two names are examined.
	 */
	private static final String META_DB_SOURCE_NAME = "ServicesSQL";
	private static final String SOURCE_DB_SOURCE_NAME = "SQL";

	public void upgrade(int metadataVersion, int moduleFileVersion,
			String moduleId, Connection conn) throws EpiException {

		Statement stmt1 = null;
		Statement stmt2 = null;

		try {
			stmt1 = conn.createStatement();
			stmt2 = conn.createStatement();

			overwriteProp(stmt1, stmt2, moduleId);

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
							"Could not upgrade {0} module", e,
							new String[] { moduleId });
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (Exception e) {
					throw new EpiException("ERROR_UPGRADE_PROBLEM",
							"Could not upgrade {0} module", e,
							new String[] { moduleId });
				}
			}
		}

	}

	private void overwriteProp(Statement stmt1, Statement stmt2, String moduleId)
			throws Exception {
		// The parentheses keep the OR inside the module filter, so only this module's data sources
		// with either name are returned.
		String sqlStr = new StringBuffer().append(
				"SELECT DATA_SOURCE_ID, DATA_SOURCE_NAME FROM DATA_SOURCE WHERE ")
				.append("APP_MODULE_ID = '").append(moduleId).append("' AND (")
				.append("DATA_SOURCE_NAME = '").append(META_DB_SOURCE_NAME)
				.append("' OR ").append("DATA_SOURCE_NAME = '").append(
						SOURCE_DB_SOURCE_NAME).append("')").toString();

		ResultSet rs = stmt1.executeQuery(sqlStr);
		ResultSet rs2 = null;
		
		while (rs.next()) {
			String dsId = rs.getString(1);

			sqlStr = new StringBuffer()
					.append("SELECT STRING_VALUE FROM PROPERTY_VALUE WHERE ")
					.append("PARAMETER_ID = '").append(SERVER_TYPE_PARAM_ID)
					.append("' AND OBJECT_ID = '").append(dsId).append("'")
					.toString();
			rs2 = stmt2.executeQuery(sqlStr);
			// Data sources with no server type property, or with a null value, are left unchanged,
			// and only the first such row is checked. The comparison ignores case, so ORACLE_THIN
			// also matches.
			if (rs2.next()) {
				String serverType = rs2.getString(1);
				if (serverType != null
						&& (serverType.equalsIgnoreCase(ORACLE_OCI) || serverType
								.equalsIgnoreCase(ORACLE_THIN))) {
					// This data source is oracle_oci/oracle_thin

					// does this data source have a magic invisible shadow col
					// prop?
					sqlStr = new StringBuffer().append(
							"SELECT PROPERTY_VALUE_ID FROM PROPERTY_VALUE WHERE ").append(
							"OBJECT_ID = '").append(dsId).append("' AND ").append(
							"PARAMETER_ID = '").append(
							SHADOW_COL_ENABLED_PARAM_ID).append("'").toString();
					// Reusing stmt2 closes the server type result, which is fine because its value
					// was already read.
					rs2 = stmt2.executeQuery(sqlStr);
					if (!rs2.next()) {
						// This data source does not have the magic invisible
						// shadow col prop so insert it
						sqlStr = new StringBuffer()
								.append(
										"INSERT INTO PROPERTY_VALUE (")
								.append(
										"PROPERTY_VALUE_ID, ")
								.append("OBJECT_ID, ").append(
										"OBJECT_TYPE_ID, ").append(
										"PARAMETER_ID, ").append(
										"ENUMERATED_VALUE_ID, ").append(
										"DISPLAY_TEXT, ").append(
										"APP_MODULE_ID").append(
										") VALUES (")
								.append(
										"'").append(
										GUID.getRandomGuidAsStringForInsert())
						.append("', '").append(dsId).append("', ")
						.append("'data_source', ").append("'").append(
								SHADOW_COL_ENABLED_PARAM_ID).append("', ")
						.append("'").append(ENUMERATED_VALUE_TRUE).append("', ")
						.append("'").append(DISPLAY_TEXT_TRUE)
						.append("', ").append("'").append(moduleId).append("')")
						.toString();
						// The new row has OBJECT_TYPE_ID fixed to data_source, gets a fresh GUID
						// as its ID, and takes moduleId as its module.
						stmt2.executeUpdate(sqlStr);
					}
				}
			}
		}
	}

}
