/*
 * Upgrades data sources of type TYPE_SQL in modules at or below file version 564, then removes a
 * fixed set of properties from the whole module. upgradeSQLDS runs first and reads each data
 * source's server type. It gives oracle_oci and oracle_thin sources a schema name property copied
 * from their database name when they lack one, and rewrites mssql_weblogic to mssql_datadirect.
 * deleteEAIDSProps then deletes every property value in the module that carries one of the listed
 * parameter IDs. Both steps share the two statements opened by upgrade, and any failure becomes an
 * EpiException naming the module.
 */
package com.quaretec.shr.qa.metadata.upgrade;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SQLDSUpgrade extends UpgradeAgent {

	/**
	 * File version 564 is still upgraded, and 565 and above return at once.
	 */
	private int VERSION_THRESHOLD = 564;

	private static final String SQL_DST_ID = "TYPE_SQL";
	private static final String SERVER_TYPE_PARAM_ID = "paserverType7SQLTYPE_SQL";
	private static final String DATABASE_NAME_PARAM_ID = "padatabaseName3SQLTYPE_SQL";
	/**
	 * The copied schema name is stored under this parameter.
	 */
	private static final String SCHEMA_NAME_PARAM_ID = "5B5439B407EA4F4089E043BB1EF059B6";
	
	private static final String MSSQL_WEBLOGIC = "mssql_weblogic";
	private static final String MSSQL_DATADIRECT = "mssql_datadirect";
	private static final String ORACLE_OCI = "oracle_oci";
	private static final String ORACLE_THIN = "oracle_thin";
	
	/**
	 * These properties are deleted across the module by parameter ID, whatever object or data
	 * source type holds them.
	 */
	private static final String[] EAI_DS_TO_BE_REMOVED_PARAM_IDS = new String[] {
		"136C7EF99CA94B5EB84A9519A31D3F27",
		"083D956AE59B4430A25C961C38E0865A",
		"BB9D9D57530B4863A56560728C23F1B8",
		"D37B8BE5E677406D9C4A558D38722483",
		"AD6E2A706BCF4CF1A28785CF14753B2C",
		"B89A78E5B7514B029B7F444CE68FEEB6",
		"540E91540C15403CBEA79A3A610EA3EF",
		"1A6ED0E6288140DCB24414EF816E0866",
	};
	
	
	public  void upgrade(int metadataVersion, int moduleFileVersion,
			String moduleId, Connection conn) throws EpiException {
		//No need to migrate
		if (moduleFileVersion > VERSION_THRESHOLD) {
			return;
		}
		
		Statement stmt1 = null;
		Statement stmt2 = null;
	
		try {
			
			stmt1 = conn.createStatement();
			stmt2 = conn.createStatement();
			
			upgradeSQLDS(stmt1, stmt2, moduleId);
			// delete EAI properties
			deleteEAIDSProps(stmt1, moduleId);
			
		} catch (Exception e) {
			throw new EpiException(
				"ERROR_UPGRADE_PROBLEM",
				"Could not upgrade {0} module",
				e,
				new String[]{moduleId});
		} 
		finally {
			if (stmt1 != null) {
				try {
					stmt1.close();
				} catch (Exception e) {
					throw new EpiException(
						"ERROR_UPGRADE_PROBLEM",
						"Could not upgrade {0} module",
						e,
						new String[]{moduleId});
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (Exception e) {
					throw new EpiException(
						"ERROR_UPGRADE_PROBLEM",
						"Could not upgrade {0} module",
						e,
						new String[]{moduleId});
				}
			}
		}
	}
	
	/**
	 * Runs one DELETE per listed ID, each limited to the module; an ID with no rows deletes
	 * nothing and is not an error.
	 */
	private void deleteEAIDSProps(Statement stmt, String moduleId) throws Exception {
		for(int i=0; i<EAI_DS_TO_BE_REMOVED_PARAM_IDS.length; i++) {
			String sqlStr = new StringBuffer()
			.append("DELETE FROM PROPERTY_VALUE WHERE ")
			.append("PARAMETER_ID = '").append(EAI_DS_TO_BE_REMOVED_PARAM_IDS[i]).append("' AND ")
			.append("APP_MODULE_ID = '").append(moduleId).append("'")
			.toString();
			
			stmt.executeUpdate(sqlStr);
		}
	}

	/**
	 * Walks the module's data sources on stmt1 and performs every lookup and write on stmt2, so
	 * the outer result stays open. Data sources with no server type property, a null value, or a
	 * type other than the four handled are left as they are.
	 */
	private void upgradeSQLDS(Statement stmt1, Statement stmt2, String moduleId) throws Exception {
		//This is a sql ds
		String sqlStr = new StringBuffer()
			.append("SELECT DATA_SOURCE_ID FROM DATA_SOURCE WHERE ")
			.append("DATA_SOURCE_TYPE_ID = '").append(SQL_DST_ID).append("' AND ")
			.append("APP_MODULE_ID = '").append(moduleId).append("'")
			.toString();
		ResultSet rs = stmt1.executeQuery(sqlStr);
		
		while (rs.next()) {
			String dsId = rs.getString(1);
			// Column 2, PROPERTY_VALUE_ID, is used only by the mssql branch to target its update.
			sqlStr = new StringBuffer()
				.append("SELECT STRING_VALUE, PROPERTY_VALUE_ID FROM PROPERTY_VALUE WHERE ")
				.append("PARAMETER_ID = '").append(SERVER_TYPE_PARAM_ID).append("' AND ")
				.append("OBJECT_ID = '").append(dsId).append("'")
				.toString();
			ResultSet rs2 = stmt2.executeQuery(sqlStr);
			
			
			if (rs2.next()) {
				String serverType = rs2.getString(1);
				if (serverType != null) {
						// The match ignores case, so ORACLE_OCI and Oracle_Thin both take this
						// branch.
						if (serverType.equalsIgnoreCase(ORACLE_OCI) ||
								serverType.equalsIgnoreCase(ORACLE_THIN)) {
								
							// This data source is oracle_oci/oracle_thin
							sqlStr = new StringBuffer()
								.append("SELECT STRING_VALUE, APP_MODULE_ID FROM PROPERTY_VALUE WHERE ")
								.append("OBJECT_ID = '").append(dsId).append("' AND ")
								.append("PARAMETER_ID = '").append(DATABASE_NAME_PARAM_ID)
								.append("'").toString();
							// Reassigning rs2 here closes the server type result, and nothing more
							// is needed from it on this branch.
							rs2 = stmt2.executeQuery(sqlStr);
							
							if (rs2.next()) {
								// This data source has a database name prop
								String dbName = rs2.getString(1);
								
								if (dbName != null) {
									// This data source has a database name value
									String appModuleId = rs2.getString(2);
									sqlStr = new StringBuffer()
										.append("SELECT STRING_VALUE, PROPERTY_VALUE_ID FROM PROPERTY_VALUE WHERE ")
										.append("OBJECT_ID = '").append(dsId).append("' AND ")
										.append("PARAMETER_ID = '").append(SCHEMA_NAME_PARAM_ID)
										.append("'").toString();
									rs2 = stmt2.executeQuery(sqlStr);
									
									if (!rs2.next()) {
										// This data source does not have a schema name prop so insert one
										// with the same value as the database prop
										sqlStr = new StringBuffer()
											.append("INSERT INTO PROPERTY_VALUE (")
											.append("PROPERTY_VALUE_ID, ")
											.append("OBJECT_ID, ")
											.append("OBJECT_TYPE_ID, ")
											.append("PARAMETER_ID, ")
											.append("STRING_VALUE, ")
											.append("DISPLAY_TEXT, ")
											.append("APP_MODULE_ID")
											.append(") VALUES (")
											.append("'").append(GUID.getRandomGuidAsStringForInsert()).append("', ")
											.append("'").append(dsId).append("', ")
											.append("'data_source', ")
											.append("'").append(SCHEMA_NAME_PARAM_ID).append("', ")
											.append("'").append(dbName).append("', ")
											.append("'").append(dbName).append("', ")
											.append("'").append(appModuleId).append("')")
											.toString();
										// With a database name of ORCL, the inserted schema
										// property gets ORCL as both STRING_VALUE and
										// DISPLAY_TEXT, under OBJECT_TYPE_ID data_source. A data
										// source that already has a schema property keeps it
										// unchanged.
										stmt2.executeUpdate(sqlStr);
									}
								}
							}
						} else if (serverType.equalsIgnoreCase(MSSQL_WEBLOGIC)) {
							// rs2 still holds the server type row here, so column 2 is that
							// property's own ID, and the update rewrites its value and display
							// text in place.
							String propertyValueId = rs2.getString(2);
							sqlStr = new StringBuffer()
								.append("UPDATE PROPERTY_VALUE SET ")
								.append("STRING_VALUE = '").append(MSSQL_DATADIRECT).append("', ")
								.append("DISPLAY_TEXT = '").append(MSSQL_DATADIRECT)
								.append("' WHERE PROPERTY_VALUE_ID = '").append(propertyValueId)
								.append("'")
								.toString();
							stmt2.executeUpdate(sqlStr);
						}
				} 
			} 
		}
	}

	/**
	 * Runs the upgrade alone with 530 as both versions, which is below the threshold, so it
	 * proceeds against the metadata connection; errors are only printed.
	 */
	public static void main(String[] args) {
		Metadata metadata = Metadata.getInstance();
		Connection conn = metadata.getConnection();
		int moduleFileVersion = 530;
		String moduleId = "6BC4467A9C944835A36BA033D4152128";
		SQLDSUpgrade upgrader = new SQLDSUpgrade();
		try {
			upgrader.upgrade(moduleFileVersion, moduleFileVersion, moduleId, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
