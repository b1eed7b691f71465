/*
 * Replaces a module's single service-URI parameter rows with four connector property rows that
 * reference a service instance, for both the EAI and the web services (MI) parameter sets.
 * upgrade() calls updateDSServiceURI twice, first for EAI and then for MI. Each pass skips module
 * files above the version threshold, selects the module's URI rows, looks up the service instance
 * named by each row's string value, inserts four connector rows per URI row, and then deletes the
 * URI rows. Any exception is wrapped by upgrade() in an EpiException that names the module.
 */
package com.quaretec.shr.qa.metadata.upgrade;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class EAIDSServiceURIUpgrade extends UpgradeAgent {
	
	/**
	 * The check in updateDSServiceURI uses greater-than, so version 530 itself is still converted.
	 */
	private static final int VERSION_THRESHOLD = 530;
	/**
	 * Parameter ids of the URI rows being replaced; the four connector ids in each set become the
	 * parameter ids of the inserted rows.
	 */
	private static final String EAI_SERVICE_URI_PARAM_ID = "paserviceURI6EAITYPE_EAI";
	private static final String EAI_SELECT_CONNECTOR_PARAM_ID = "1E9FB003D7F34D7FAEBCCD7B1FBA7846";
	private static final String EAI_UPDATE_CONNECTOR_PARAM_ID = "087DA91AFCC140A4B46FBDE09E808C8B";
	private static final String EAI_INSERT_CONNECTOR_PARAM_ID = "5C1DF22AB5AB4A69BD4E5AA96F3C8080";
	private static final String EAI_DELETE_CONNECTOR_PARAM_ID = "439E7B8764A240208F64E4E82A815216";
	private static final String MI_SERVICE_URI_PARAM_ID = "paserviceURI1WebServicesTYPE_Web";
	private static final String MI_SELECT_CONNECTOR_PARAM_ID = "529E4015BB1F4096B082692DAEE4CC3E";
	private static final String MI_UPDATE_CONNECTOR_PARAM_ID = "BBD6B30FA574431997586812F8B6719C";
	private static final String MI_INSERT_CONNECTOR_PARAM_ID = "EFDE52EE3C08427CADC2A8DD3AD3447D";
	private static final String MI_DELETE_CONNECTOR_PARAM_ID = "E4E8FE69898747838642B2095CD26E0D";
	
	
	public void upgrade( int metadataVersion, int moduleFileVersion,String moduleId, Connection conn )throws EpiException
	{
		try 
		{
			// The EAI pass runs first; if it throws, the MI pass is skipped, and statements that
			// already ran are not undone here.
			updateDSServiceURI(conn, true, moduleFileVersion, moduleId);
			updateDSServiceURI(conn, false, moduleFileVersion, moduleId);
		} 
		catch (Exception e) 
		{
			throw new EpiException("ERROR_UPGRADE_PROBLEM","Could not upgrade {0} module", e, new String[]{moduleId});
		}
			
	}
	
		
		
	/**
	 * Returns the id of the first service instance whose name equals serviceURI, or throws
	 * ERROR_NO_SERV_INST when none matches; the throw ends the pass before the URI rows are
	 * deleted.
	 */
	private static String getServiceInstanceId(Statement stmt, String serviceURI) throws Exception
    {
        String stmtStr = new StringBuffer().append("SELECT service_instance_id FROM service_instance where service_instance_name = '").append(serviceURI).append("'").toString();
        ResultSet rs = stmt.executeQuery(stmtStr);
        if(rs.next()) return rs.getString("service_instance_id");
        throw new EpiException("ERROR_NO_SERV_INST","No service defined with name {0} in metadata." , new Object[]{serviceURI});
    }

    private static void updateDSServiceURI(Connection conn, boolean isEAIDP, int moduleFileVersion,String moduleId) throws Exception
    {
        // Example: version 531 returns at once, while 530 and lower go on to convert.
        if( moduleFileVersion > VERSION_THRESHOLD ) return;
        
        // The select ends with an open quote after parameter_id =, which the branch below closes
        // with the chosen URI parameter id.
        String stmtStr = new StringBuffer().append("SELECT object_id, object_type_id, string_value, app_module_id FROM property_value WHERE app_module_id = '").append(moduleId).append("' AND parameter_id = '").toString();
        if(isEAIDP)
            stmtStr = new StringBuffer().append(stmtStr).append(EAI_SERVICE_URI_PARAM_ID).append("'").toString();
        else
            stmtStr = new StringBuffer().append(stmtStr).append(MI_SERVICE_URI_PARAM_ID).append("'").toString();
        Statement stmt1 = conn.createStatement();
        // Two statements are needed because running a query or update on a Statement closes its
        // open ResultSet; stmt1's cursor must stay open while stmt2 does the lookups and inserts.
        Statement stmt2 = conn.createStatement();
        try
        {
            ResultSet rs = stmt1.executeQuery(stmtStr);
            while(rs.next())
            {
                String objectId = rs.getString("object_id");
                String objectTypeId = rs.getString("object_type_id");
                String stringValue = rs.getString("string_value");
                String appModuleId = rs.getString("app_module_id");
                // The URI row's string_value is a service instance name; that instance's id
                // becomes object_value_id and the name becomes the display text of each inserted
                // row.
                String serviceInstanceId = getServiceInstanceId(stmt2, stringValue);
                if(isEAIDP)
                {
                    // Four inserts per URI row, one per connector parameter, each with its own
                    // random GUID key and the same object, type and module ids as the source row.
                    stmtStr = generateInsertStmt(objectId,objectTypeId,serviceInstanceId,stringValue,appModuleId,EAI_SELECT_CONNECTOR_PARAM_ID);
                    stmt2.executeUpdate(stmtStr);
                    stmtStr = generateInsertStmt(objectId,objectTypeId,serviceInstanceId,stringValue,appModuleId,EAI_INSERT_CONNECTOR_PARAM_ID);
                    stmt2.executeUpdate(stmtStr);
                    stmtStr = generateInsertStmt(objectId,objectTypeId,serviceInstanceId,stringValue,appModuleId,EAI_UPDATE_CONNECTOR_PARAM_ID);
                    stmt2.executeUpdate(stmtStr);
                    stmtStr = generateInsertStmt(objectId,objectTypeId,serviceInstanceId,stringValue,appModuleId,EAI_DELETE_CONNECTOR_PARAM_ID);
                    stmt2.executeUpdate(stmtStr);
                }
                else
                {
                    stmtStr = generateInsertStmt(objectId,objectTypeId,serviceInstanceId,stringValue,appModuleId,MI_SELECT_CONNECTOR_PARAM_ID);
                    stmt2.executeUpdate(stmtStr);
                    stmtStr = generateInsertStmt(objectId,objectTypeId,serviceInstanceId,stringValue,appModuleId,MI_INSERT_CONNECTOR_PARAM_ID);
                    stmt2.executeUpdate(stmtStr);
                    stmtStr = generateInsertStmt(objectId,objectTypeId,serviceInstanceId,stringValue,appModuleId,MI_UPDATE_CONNECTOR_PARAM_ID);
                    stmt2.executeUpdate(stmtStr);
                    stmtStr = generateInsertStmt(objectId,objectTypeId,serviceInstanceId,stringValue,appModuleId,MI_DELETE_CONNECTOR_PARAM_ID);
                    stmt2.executeUpdate(stmtStr);
                }
            }
            // Reached only if every row converted. The delete is keyed on module id and parameter
            // id, so it removes only that parameter's rows for moduleId.
            stmtStr = new StringBuffer().append("DELETE FROM property_value WHERE app_module_id = '").append(moduleId).append("' AND parameter_id = '").toString();
            if(isEAIDP)
                stmtStr = new StringBuffer().append(stmtStr).append(EAI_SERVICE_URI_PARAM_ID).append("'").toString();
            else
                stmtStr = new StringBuffer().append(stmtStr).append(MI_SERVICE_URI_PARAM_ID).append("'").toString();
            stmt2.executeUpdate(stmtStr);
        }
        finally
        {
            // Both statements are closed even when a lookup or insert throws.
            stmt1.close();
            stmt2.close();
        }
    }

    /**
     * Builds one INSERT with a fresh GUID as property_value_id and object_value_type fixed to
     * service_instance; objectValue carries the service instance id and displayText the URI name.
     */
    private static String generateInsertStmt(String objectId, String objectTypeId, String objectValue, String displayText, String appModuleId,String parameterId) throws Exception
    {
        return new StringBuffer()
                    .append("INSERT INTO property_value (property_value_id, object_id, object_type_id, parameter_id, object_value_id, object_value_type, display_text, app_module_id) VALUES ('")
                    .append(GUID.getRandomGuidAsStringForInsert())
                    .append("', '")
                    .append(objectId)
                    .append("', '")
                    .append(objectTypeId)
                    .append("', '")
                    .append(parameterId)
                    .append("', '")
                    .append(objectValue)
                    .append("', 'service_instance', '")
                    .append(displayText)
                    .append("', '")
                    .append(appModuleId)
                    .append("')")
                    .toString();
      }
	
}
