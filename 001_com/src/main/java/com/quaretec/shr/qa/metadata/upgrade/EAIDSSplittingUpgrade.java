/*
 * Migrates a module's stored EAI and web-service data sources to new type-specific data source
 * types by rewriting metadata rows over JDBC. upgrade runs only for module file versions up to the
 * threshold; it calls upgradeDataSource once per old type and then updateServiceUri. For each data
 * source, the ECS connector property definition is found, first through the source's own connector
 * properties and then through its recordsets' service URIs. That definition picks one column of
 * the parallel id tables below. splitEAIDataSource or splitMIDataSource then rewrites the type id,
 * renames the source's property parameters and swaps implementation class ids.
 */
package com.quaretec.shr.qa.metadata.upgrade;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

// Split EAI Data Sources:
//  - analyze existing EAI data source definitions and define type of each of those
//  - define which implementation class to use for each new data source
//  - define old parameter to new parameter mapping

public class EAIDSSplittingUpgrade extends UpgradeAgent {

	/**
	 * Column indexes into the EAI tables NEW_EAI_DST_IDS, NEW_EAI_PARAM and NEW_EAI_IMPL_IDS,
	 * chosen from the HTTP or JMS connector definition.
	 */
	private static final int HTTP_DST_INDEX = 0;
	private static final int JMS_DST_INDEX = 1;
	
	/**
	 * Column indexes into the MI tables NEW_MI_DST_IDS, NEW_MI_PARAM and NEW_MI_IMPL_IDS. They
	 * reuse 0 and 1, so they must never be used against the EAI tables.
	 */
	private static final int EJB_DST_INDEX = 0;
	private static final int WS_DST_INDEX = 1;
	
	/**
	 * Replacement DATA_SOURCE_TYPE_ID values, one per index. Once a source gets one of these, it
	 * no longer matches the old type id, so a later run does not select it again.
	 */
	private static final String[] NEW_EAI_DST_IDS = {"4204539B9BF042D28670D69EF19439EF", "8B44D434EFF1497DB54F3F08E4C34625"};
	private static final String[] NEW_MI_DST_IDS = {"9AC6E14CB2534CF2A8BAFD3275595544", "C32F55E5381942699C74B4135A6B3D8F"};
	
	/**
	 * Old class ids appear only in WHERE clauses. Only columns still holding exactly these values
	 * are rewritten.
	 */
	private static final String OLD_EAI_IMPL_ID = "EAIDataProviderImpl";
	private static final String OLD_MI_IMPL_ID = "WSProviderImpl";
	
	private static final String[] NEW_EAI_IMPL_IDS = {"B34DEDDA91AA42088D6ED8868FBE9384", "C36EE9BC778A4F3E9576AD13D1691F3A"};
	private static final String[] NEW_MI_IMPL_IDS = {"ACD08CEAE83E4a82B418531976E089F9", "8A767886C0D34036B0F23B3CC2EC993F"};
	
	/**
	 * Modules whose file version is above this are skipped. For example, 530 is upgraded and 547
	 * returns at once.
	 */
	private static final int VERSION_THRESHOLD = 546;
	
	/**
	 * Parameter ids tried in this order when looking for a service instance stored on the data
	 * source itself. Each one also appears in OLD_EAI_PARAM, as the ecs connector, server name,
	 * jms provider and use ssl entries.
	 */
	private static final String[] EAI_CONNECTOR_PARAM_IDS = {"1E9FB003D7F34D7FAEBCCD7B1FBA7846", 
													"087DA91AFCC140A4B46FBDE09E808C8B", 
													"5C1DF22AB5AB4A69BD4E5AA96F3C8080", 
													"439E7B8764A240208F64E4E82A815216"};
	
	/**
	 * MI counterpart of the list above. Each entry also appears in OLD_MI_PARAM: jndi connection
	 * factory, jndi provider, credential, identity.
	 */
	private static final String[] MI_CONNECTOR_PARAM_IDS = {"529E4015BB1F4096B082692DAEE4CC3E",
											       "BBD6B30FA574431997586812F8B6719C", 
											       "EFFC64D8CA4A33F50DD3D10521E6FCBD", 
											       "E4E8FE69898747838642B2095CD26E0D"};

	/**
	 * Connector property definition ids that upgradeDataSource compares against to choose the
	 * target type. Any other non-null value aborts the upgrade.
	 */
	private static final String ECS_JMS_CONNECTOR_PROP_DEF_ID = "29A8E454634A4F6BBBE6930239E155E9";
	private static final String ECS_HTTP_CONNECTOR_PROP_DEF_ID = "5D8D62DAD42643F2BC11B0AE88466446";
	private static final String ECS_EJB_CONNECTOR_PROP_DEF_ID = "1A49ABCA909F4BE491AE6B98767E5D69";
	
	/**
	 * Used by getECSConnPropDef: the SERVICE_CONFIG_ID that selects a service's connector config
	 * row, and the PARAMETER_ID whose value points at the connector's service instance.
	 */
	private static final String ECS_CONN_PROP_INST_CONFIG_ID = "84E1FD7A2FA3490CA9169D906CE43997";
	private static final String ECS_CONN_PROP_INST_PARAM_ID = "848D78B1B9BF4E8E8399C65D5071F42A";
	
	
	/**
	 * Old DATA_SOURCE_TYPE_ID values that select the sources to split. MI_DS_TYPE_ID also sets the
	 * isMI flag.
	 */
	private static final String EAI_DS_TYPE_ID = "TYPE_EAI";
	private static final String MI_DS_TYPE_ID = "TYPE_WebServices";

	/**
	 * Parameter ids in a fixed order matched by position to each row of NEW_EAI_PARAM. The
	 * name-based entries are plain concatenations, for example "paresponseTimeout5EAI" +
	 * "TYPE_EAI" gives "paresponseTimeout5EAITYPE_EAI".
	 */
	private static final String[] OLD_EAI_PARAM = {     				"439E7B8764A240208F64E4E82A815216", //use ssl
							     			      	"5C1DF22AB5AB4A69BD4E5AA96F3C8080", //jms provider
					     					     	"pamessageDelivery1EAI" 	+ EAI_DS_TYPE_ID,   //mdbInfo.setMessageDelivery
					     					     	"pamethodName2EAI" 	+ EAI_DS_TYPE_ID,   //mdbInfo.setMethod
					  	     					 	"66C463F9A89C476D91D5A7BDDB9DF9DF", //returnAction
					      						 	"parespondToChannel3EAI" 	+ EAI_DS_TYPE_ID,   //returnChannel
							      					"paresponseExpected4EAI" 	+ EAI_DS_TYPE_ID,   //responseExpected
							      					"paresponseTimeout5EAI" 	+ EAI_DS_TYPE_ID,   //responseTimeout
							      					"1E9FB003D7F34D7FAEBCCD7B1FBA7846", //ecs connector
							      					"087DA91AFCC140A4B46FBDE09E808C8B", //server name
						   	     			  		"0550476D4D584358A773907F3B833394"};//server port
	
	/**
	 * Row 0 is used for HTTP sources and row 1 for JMS. Each row must have at least as many
	 * entries as OLD_EAI_PARAM (11), because changePropertyOwner loops over the old array's
	 * length.
	 */
	private static final String[][] NEW_EAI_PARAM = {
		//http-specific
		{
		    		"19FDDC843D7C4ABF8EBCEF3D307B62EF", //use ssl
			 		"6A0C4D76517C43E5A0B8B75A46302F1C", //jms provider
				 	"136C7EF99CA94B5EB84A9519A31D3F27", //mdbInfo.setMessageDelivery
					"B733305FF56642B280ABD96C6C8B5A2B", //mdbInfo.setMethod
					"DCFCF6126F194F74AE832215EC643261", //returnAction
				 	"AD6E2A706BCF4CF1A28785CF14753B2C", //returnChannel
				 	"BB9D9D57530B4863A56560728C23F1B8", //responseExpected
				 	"540E91540C15403CBEA79A3A610EA3EF", //responseTimeout
				 	"03B04B6D46D9406784ED208A81E7FBF0", //ecs connector
	 		 		"CF624AA8ACFF457CA23C983FF803A27D", //server name
				 	"DA2CFECD80CB445BBC210543316629D5"  //server port
		},
		//jms-specific
		{
		    		"10D88E17D687475AAB031452C51C043F", //use ssl
			 		"0686B43E202C4684B7DC9EB2C433318D", //jms provider
				 	"083D956AE59B4430A25C961C38E0865A", //mdbInfo.setMessageDelivery
					"58D9FC4DF7234A6B841BFB619B5051B7", //mdbInfo.setMethod
					"BC0230303B0D4CA1A046F3BFAEC731A0", //returnAction
				 	"B89A78E5B7514B029B7F444CE68FEEB6", //returnChannel
				 	"D37B8BE5E677406D9C4A558D38722483", //responseExpected
				 	"1A6ED0E6288140DCB24414EF816E0866", //responseTimeout
				 	"8118CF49C5FF483488A34FD2B76946E2", //ecs connector
	 		 		"304A63D07F314AA4B00FB77105BCC9B3", //server name
				 	"378E62BA3BBC4BC2A24FD2321D0CC770"  //server port
		}
	};
	
	/**
	 * Old MI parameter ids, matched by position to each row of NEW_MI_PARAM. Both hold 6 entries.
	 */
	private static final String[] OLD_MI_PARAM = {     			     "E4E8FE69898747838642B2095CD26E0D", //identity
						     			      "EFFC64D8CA4A33F50DD3D10521E6FCBD", //credential
								    			    "B05FAEA860704F80AA30CDEE2BBB20DD", //queue
							     					 "529E4015BB1F4096B082692DAEE4CC3E", //jndi connection factory
							     					  "BBD6B30FA574431997586812F8B6719C", //jndi provider
						  	     					 "FDD2B05C6421439BA5F949645FD225C9"}; //unit of work
	
	/**
	 * Row 0 is used for EJB-connected MI sources and row 1 for MI sources with no ECS connector.
	 */
	private static final String[][] NEW_MI_PARAM = {
		//EJB-specific
		{
		    		 "2714039E5D4E41B8A0E99F0FD7F3D0B3", //identity
			 		 "21BD385D1764B6EADE0292498C77D8DD", //credential
				 	 "37C76B663E794F8C9ED06147EB4E2F8D", //queue
					 "84CA6AAB6A8F44B88A1563475D6809D8", //jndi connection factory
					 "849260B571F941B2B79378C473D92EC3", //jndi provider
					 "02108341889140E280AFEE2C9704151D" //unit of work
		},
		//ws-specific
		{
		    		 "A2A572D928A44AD28300C45029A0E7C0", //identity
			 		 "8A56E55B120795BCA68212F94DE422CE", //credential
				 	 "8D568EC96089404BBE426C57F0FE7D9D", //queue
					 "72534ECD3F6243D096BFA71E694AE20A", //jndi connection factory
					 "81051BA07BF3485F84751BDE2192565B", //jndi provider
					 "2D9F026FDF014A91932CC3ABF633EBA9" //unit of work
		}
	};
	

	
    /**
     * No commit or rollback is issued here, so the connection's commit mode decides when the
     * rewritten rows become durable. Any exception from the three steps is rethrown as
     * ERROR_UPGRADE_PROBLEM with the module id.
     */
    public void upgrade(int metadataVersion, int moduleFileVersion, String moduleId, Connection conn) throws EpiException {
    	  // The version check uses only moduleFileVersion. At or below 546 the upgrade proceeds.
    	  if (moduleFileVersion > VERSION_THRESHOLD) {
    		  return;
    	  }
    	  // Four statements are needed because running a new query on a JDBC Statement closes its
    	  // open ResultSet. stmt1 holds the outer data source cursor while the nested lookups and
    	  // updates use the other three.
    	  Statement stmt1 = null;
    	  Statement stmt2 = null;
    	  Statement stmt3 = null;
    	  Statement stmt4 = null;
    	  try {
      	    stmt1 = conn.createStatement();
      	    stmt2 = conn.createStatement();
      	    stmt3 = conn.createStatement();
      	    stmt4 = conn.createStatement();

      	    // EAI sources are handled before MI sources. Each call touches only rows of its own
      	    // old type, so the two passes do not overlap.
      	    upgradeDataSource(stmt1, stmt2, stmt3, stmt4, EAI_DS_TYPE_ID, EAI_CONNECTOR_PARAM_IDS, moduleId);
      	    upgradeDataSource(stmt1, stmt2, stmt3, stmt4, MI_DS_TYPE_ID, MI_CONNECTOR_PARAM_IDS, moduleId);
      	    // Runs after both splits. getECSConnPropDefIdFromRS resolves name-form URIs itself, so
      	    // the splits do not depend on this normalisation.
      	    updateServiceUri(stmt1, stmt2, moduleId);

    	  } catch (Exception e) {
    		  throw new EpiException("ERROR_UPGRADE_PROBLEM", "Could not upgrade {0} module", e, new String[] {moduleId});
    	  } finally {
    	  	// Each non-null statement is closed in turn. A close failure is reported with the same
    	  	// error code as an upgrade failure.
    	  	if (stmt1 != null) {
	    	  try {
	    		stmt1.close();
	    	  } catch (Exception e) {
	    		  throw new EpiException("ERROR_UPGRADE_PROBLEM", "Could not upgrade {0} module", e, new String[] {moduleId});
	    	  }
	    	}
	    	if (stmt2 != null) {
	    	  try {
	    		stmt2.close();
	    	  } catch (Exception e) {
	    		  throw new EpiException("ERROR_UPGRADE_PROBLEM", "Could not upgrade {0} module", e, new String[] {moduleId});
	    	  }
	    	}
	    	if (stmt3 != null) {
	    	  try {
	    		stmt3.close();
	    	  } catch (Exception e) {
	    		  throw new EpiException("ERROR_UPGRADE_PROBLEM", "Could not upgrade {0} module", e, new String[] {moduleId});
	    	  }
	    	}
	    	if (stmt4 != null) {
	    	  try {
	    		stmt4.close();
	    	  } catch (Exception e) {
	    		  throw new EpiException("ERROR_UPGRADE_PROBLEM", "Could not upgrade {0} module", e, new String[] {moduleId});
	    	  }
	    	}
    	  }
    }
    
    // update service uri to be referenced by service instance id, instead of name
    // try to find it by service instance id first, then by name
    private void updateServiceUri(Statement stmt1, Statement stmt2, String moduleId) throws Exception {
        // Step one covers data providers of this module. stmt1 keeps this cursor open while stmt2
        // does the per-row lookups and updates.
        String sqlStr = new StringBuffer().append("SELECT EAI_DATAPROVIDER_ID, SERVICE_URI FROM EAI_DATAPROVIDER WHERE APP_MODULE_ID = '")
                                          .append(moduleId).append("'").toString();
        ResultSet rs= stmt1.executeQuery(sqlStr);
        while (rs.next()) {
          	String serviceUri = rs.getString(2);
        	// Rows with no service URI are left as they are.
        	if (serviceUri == null) {
        		continue;
        	}
        	String eaiDpId = rs.getString(1);
            // If the URI already equals a service instance id, the row is already in the target
            // form and is skipped. This makes repeated runs harmless.
            sqlStr = new StringBuffer().append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_INSTANCE WHERE SERVICE_INSTANCE_ID = '")
                                       .append(serviceUri).append("'")
                                       .toString();
            ResultSet rs2 = stmt2.executeQuery(sqlStr);
            if (rs2.next()) {
            	continue;
            }
            // Otherwise the URI is treated as a service instance name. If several instances share
            // the name, the first row returned wins.
            sqlStr = new StringBuffer().append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_INSTANCE WHERE SERVICE_INSTANCE_NAME = '")
                                       .append(serviceUri).append("'")
                                       .toString();
            rs2 = stmt2.executeQuery(sqlStr);
            if (rs2.next()) {
            	String serviceId = rs2.getString(1);
            	sqlStr = new StringBuffer().append("UPDATE EAI_DATAPROVIDER SET SERVICE_URI = '").append(serviceId)
                                           .append("' WHERE EAI_DATAPROVIDER_ID = '").append(eaiDpId).append("'").toString();
            	// Echoes the update statement to standard output. The MI loop below does the same
            	// update without printing.
            	System.out.println(new StringBuffer().append("**** sqlStr ").append(sqlStr).toString());
            	stmt2.executeUpdate(sqlStr);
            	continue;
            }
            // A URI that matches neither an id nor a name stops the whole module upgrade.
            throw new EpiException("UNDEFINED_ECS_SERVICE_URI", "UNdefined ECS service uri {0}.", new Object[] {serviceUri});
        }
        // Step two covers MI providers with the same id-then-name resolution.
        sqlStr = new StringBuffer().append("SELECT EAI_MIPROVIDER_ID, SERVICE_URI FROM EAI_MIPROVIDER WHERE APP_MODULE_ID = '").append(moduleId).append("'").toString();
        rs = stmt1.executeQuery(sqlStr);
        while (rs.next()) {
            String serviceUri = rs.getString(2);
            if (serviceUri == null) {
        		continue;
        	}
        	String miDpId = rs.getString(1);
            sqlStr = new StringBuffer().append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_INSTANCE WHERE SERVICE_INSTANCE_ID = '").append(serviceUri).append("'")
                                       .toString();
            ResultSet rs2 = stmt2.executeQuery(sqlStr);
            if (rs2.next()) {
            	continue;
            }
            sqlStr = new StringBuffer().append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_INSTANCE WHERE SERVICE_INSTANCE_NAME = '").append(serviceUri).append("'").toString();
            rs2 = stmt2.executeQuery(sqlStr);
            if (rs2.next()) {
            	String serviceId = rs2.getString(1);
            	sqlStr = new StringBuffer().append("UPDATE EAI_MIPROVIDER SET SERVICE_URI = '").append(serviceId).append("' WHERE EAI_MIPROVIDER_ID = '").append(miDpId).append("'").toString();
            	stmt2.executeUpdate(sqlStr);
            	continue;
            }
            throw new EpiException("UNDEFINED_ECS_SERVICE_URI", "UNdefined ECS service uri {0}.", new Object[] {serviceUri});
        }
    }

    /**
     * Tries each connector parameter in order and stops at the first one whose property row exists
     * on the data source. If none exists, it falls back to the recordsets' service URIs. A null
     * result is allowed only for MI sources; for EAI sources it raises ERROR_NO_ECS_SERV_FOR_DS.
     */
    private String getEcsConnPropDefId(Statement stmt1, Statement stmt2, Statement stmt3, String dsId, String dsName, String[] connectorParamIds, boolean isMI) throws Exception {
    	String ecsConnPropDefId = null;
    	// getECSConnPropDefIdFromDS returns null only when no property row exists. A row whose
    	// service has no connector config throws instead of moving on to the next parameter.
    	for (int i=0; i<connectorParamIds.length; i++) {
    		ecsConnPropDefId = getECSConnPropDefIdFromDS(stmt2, dsId, connectorParamIds[i]);
    		if (ecsConnPropDefId != null) {
    			break;
    		}
    	}
    	if (ecsConnPropDefId == null) {
    		ecsConnPropDefId = getECSConnPropDefIdFromRS(stmt1, stmt2, stmt3, dsId, isMI);
    	}
    	// For MI sources, null means "no ECS connector", which upgradeDataSource maps to the WS
    	// type.
    	if (ecsConnPropDefId == null && (!isMI)) {
    		throw new EpiException("ERROR_NO_ECS_SERV_FOR_DS", "No ecs service defined for data source {0} in metadata.", new Object[] {dsName});
    	}
    	return ecsConnPropDefId;
    }
    
    /**
     * Splits every data source of type dstId in the module. The statements are used in shifted
     * roles: stmt1 holds this cursor, stmt2 to stmt4 serve the lookups, and stmt2 is reused for
     * the updates after each lookup finishes.
     */
    private void upgradeDataSource(Statement stmt1, Statement stmt2, Statement stmt3, Statement stmt4, String dstId, String[] connectorParamIds, String moduleId) throws Exception {    	

      	String sqlStr = new StringBuffer().append("SELECT DATA_SOURCE_ID, DATA_SOURCE_NAME FROM DATA_SOURCE WHERE DATA_SOURCE_TYPE_ID = '")
			   	  	  							   .append(dstId).append("' AND APP_MODULE_ID = '").append(moduleId).append("'").toString();
    	// Each split changes DATA_SOURCE_TYPE_ID of a row this cursor has already read. The filter
    	// does not apply to rows already returned.
    	ResultSet rs = stmt1.executeQuery(sqlStr);
    	while (rs.next()) {
    		String dsId = rs.getString(1);
    		String dsName = rs.getString(2);
    		// Here stmt2, stmt3 and stmt4 become getEcsConnPropDefId's stmt1, stmt2 and stmt3, so
    		// none of them disturbs the open cursor on stmt1.
    		String ecsConnPropDefId = getEcsConnPropDefId(stmt2, stmt3, stmt4, dsId, dsName, connectorParamIds, dstId.equals(MI_DS_TYPE_ID));
    		// A null can only arrive for MI sources, because getEcsConnPropDefId throws for EAI
    		// sources that have no connector.
    		if (ecsConnPropDefId == null) { // MI data source without ECS connector
    			splitMIDataSource(stmt2, dsId, WS_DST_INDEX); 
    			continue;
    		}
    		// The mapping is EJB definition to MI index 0, JMS to EAI index 1, and HTTP to EAI
    		// index 0. The EJB check comes first and uses the MI tables whatever dstId is.
    		if (ecsConnPropDefId.equals(ECS_EJB_CONNECTOR_PROP_DEF_ID)) {
    	  			splitMIDataSource(stmt2, dsId, EJB_DST_INDEX); 
    	  			continue;
    		}
    		if (ecsConnPropDefId.equals(ECS_JMS_CONNECTOR_PROP_DEF_ID)) {
  	  			splitEAIDataSource(stmt2, dsId, JMS_DST_INDEX);
    	  			continue;
    		}
    		if (ecsConnPropDefId.equals(ECS_HTTP_CONNECTOR_PROP_DEF_ID)) {
  	  			splitEAIDataSource(stmt2, dsId, HTTP_DST_INDEX);
    	  			continue;
    		}
    		// Any other definition id aborts the module upgrade.
    		throw new EpiException("ERROR_UNKNOWN_ECS_CONN_PROP_DEF_ID", "Unknown ecs connector property definition id {0}", new Object[] {ecsConnPropDefId});
    	}
    }
  
    /**
     * Runs three updates in a fixed order: the type id, then the parameter ids of the source's own
     * properties, then the implementation class ids. Each later update filters on the data source
     * id, not on the type, so the order among them does not affect the result.
     */
    private void splitMIDataSource (Statement stmt, String dsId, int dsTypeIndex) throws Exception {
  		//convert from MI#0 to MI#x
  		String sqlStr = new StringBuffer().append("UPDATE DATA_SOURCE SET DATA_SOURCE_TYPE_ID = '").append(NEW_MI_DST_IDS[dsTypeIndex])
  										  .append("' WHERE DATA_SOURCE_ID = '").append(dsId).append("'").toString();
  		stmt.executeUpdate(sqlStr);
  		// Renames old MI parameters to the chosen row, for example index 1 maps identity to the WS
  		// identity parameter.
  		changePropertyOwner(stmt, dsId, OLD_MI_PARAM, NEW_MI_PARAM[dsTypeIndex]);
  		changeDPImplClass(stmt, dsId, OLD_MI_IMPL_ID, NEW_MI_IMPL_IDS[dsTypeIndex]);
    }
 
    /**
     * EAI counterpart of splitMIDataSource, using the EAI type, parameter and class tables at the
     * same index.
     */
    private void splitEAIDataSource (Statement stmt, String dsId, int dsTypeIndex) throws Exception {
  	  	String sqlStr = new StringBuffer().append("UPDATE DATA_SOURCE SET DATA_SOURCE_TYPE_ID = '").append(NEW_EAI_DST_IDS[dsTypeIndex])
					  	  					  .append("' WHERE DATA_SOURCE_ID = '").append(dsId).append("'").toString();
  		stmt.executeUpdate(sqlStr);
  		changePropertyOwner(stmt, dsId, OLD_EAI_PARAM, NEW_EAI_PARAM[dsTypeIndex]);
  		changeDPImplClass(stmt, dsId, OLD_EAI_IMPL_ID, NEW_EAI_IMPL_IDS[dsTypeIndex]);
    }
  	    
    /**
     * Replaces oldImplId with newImplId in the data source's transaction class and in the fetch,
     * query, update, insert and delete class columns of all its recordsets. Columns holding any
     * other class id are left alone, so each update affects zero or more rows without error.
     */
    private void changeDPImplClass(Statement stmt, String dsId, String oldImplId, String newImplId) throws Exception {
    	  	//change implementation class in DataProvider level
    	   	String sqlStr = new StringBuffer().append("UPDATE DATA_SOURCE SET TRANSACTION_METHODS_CLASS_ID = '").append(newImplId)
	  	  					 				 .append("' WHERE DATA_SOURCE_ID = '").append(dsId)
											 .append("' AND TRANSACTION_METHODS_CLASS_ID = '").append(oldImplId).append("'").toString();
    	   	stmt.executeUpdate(sqlStr);
    	  	//change implementation class in DPI level   
    	   	sqlStr = new StringBuffer().append("UPDATE DATA_RECORDSET SET FETCH_METHOD_CLASS_ID = '").append(newImplId)
			                           .append("' WHERE DATA_SOURCE_ID = '").append(dsId)
			                           .append("' AND FETCH_METHOD_CLASS_ID = '").append(oldImplId).append("'").toString();
    	   	// The recordset updates are independent of one another. Each one only touches
    	   	// recordsets of this data source that still point at the old class.
    	   	stmt.executeUpdate(sqlStr);
		   	sqlStr = new StringBuffer().append("UPDATE DATA_RECORDSET SET QUERY_METHOD_CLASS_ID = '").append(newImplId)
			                           .append("' WHERE DATA_SOURCE_ID = '").append(dsId)
			                           .append("' AND QUERY_METHOD_CLASS_ID = '").append(oldImplId).append("'").toString();
		  	stmt.executeUpdate(sqlStr);
 		  	sqlStr = new StringBuffer().append("UPDATE DATA_RECORDSET SET UPDATE_METHOD_CLASS_ID = '").append(newImplId)
	                                   .append("' WHERE DATA_SOURCE_ID = '").append(dsId)
	                                   .append("' AND UPDATE_METHOD_CLASS_ID = '").append(oldImplId).append("'").toString();
 		  	stmt.executeUpdate(sqlStr);
 		  	sqlStr = new StringBuffer().append("UPDATE DATA_RECORDSET SET INSERT_METHOD_CLASS_ID = '").append(newImplId)
	                                   .append("' WHERE DATA_SOURCE_ID = '").append(dsId)
	                                   .append("' AND INSERT_METHOD_CLASS_ID = '").append(oldImplId).append("'").toString();
 		  	stmt.executeUpdate(sqlStr);
 		  	sqlStr = new StringBuffer().append("UPDATE DATA_RECORDSET SET DELETE_METHOD_CLASS_ID = '").append(newImplId)
	                                   .append("' WHERE DATA_SOURCE_ID = '").append(dsId)
	                                   .append("' AND DELETE_METHOD_CLASS_ID = '").append(oldImplId).append("'").toString();
 		  	stmt.executeUpdate(sqlStr);
    }
    
    /**
     * Renames property parameters owned directly by objectId. Rows owned by other objects, such as
     * recordsets, keep their old parameter ids. If an old parameter has no row, its update changes
     * nothing.
     */
    private void changePropertyOwner(Statement stmt, String objectId, String[] oldParamIds, String[] newParamIds) throws Exception {
    	  	String sqlStr;
		  	// Pairs old and new ids by position. For example, index 9 of OLD_EAI_PARAM (server
		  	// name) becomes index 9 of the chosen NEW_EAI_PARAM row.
		  	for (int i=0; i<oldParamIds.length; i++) {
    		  	sqlStr = new StringBuffer().append("UPDATE PROPERTY_VALUE SET PARAMETER_ID = '").append(newParamIds[i])
								  		   .append("' WHERE PARAMETER_ID = '").append(oldParamIds[i])
								  		   .append("' AND OBJECT_ID = '").append(objectId).append("'").toString();
				stmt.executeUpdate(sqlStr);
  		  }
    }

 	// get service instance id for the data recordset; then use this id to get ECS connector property definition id
    private String getECSConnPropDefIdFromRS (Statement stmt1, Statement stmt2, Statement stmt3, String dsId, boolean isMi) throws Exception {
    	// Returns the connector definition reached through the first recordset provider row that
    	// has a non-null service URI. It returns null only if no such URI exists. stmt1 to stmt3
    	// hold nested cursors at three levels.
    	String ecsConnPropDefId = null;
        String sqlStr = new StringBuffer().append("SELECT DATA_RECORDSET_ID FROM DATA_RECORDSET WHERE DATA_SOURCE_ID = '").append(dsId).append("'").toString();
        ResultSet rs = stmt1.executeQuery(sqlStr);
        while (rs.next()) {
        	String rsId = rs.getString(1);
            // MI sources read their service URIs from EAI_MIPROVIDER and EAI sources from
            // EAI_DATAPROVIDER, both keyed by recordset id.
            if (isMi) {
                sqlStr = new StringBuffer().append("SELECT SERVICE_URI FROM EAI_MIPROVIDER WHERE DATA_RECORDSET_ID = '")
                                           .append(rsId).append("'").toString();
            } else {
                sqlStr = new StringBuffer().append("SELECT SERVICE_URI FROM EAI_DATAPROVIDER WHERE DATA_RECORDSET_ID = '")
                                           .append(rsId).append("'").toString();
            }
            ResultSet rs2 = stmt2.executeQuery(sqlStr);
            while (rs2.next()) {
            	  String serviceUri = rs2.getString(1);
            	  if (serviceUri != null) {
            	  		sqlStr = new StringBuffer().append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_INSTANCE WHERE SERVICE_INSTANCE_ID = '").append(serviceUri).append("'")
            			   						   .toString();
            	  		ResultSet rs3 = stmt3.executeQuery(sqlStr);
            	  		// The URI may be stored either as a service instance id or as a name. A
            	  		// name is resolved to the first matching instance id, and an unknown value
            	  		// throws.
            	  		if (!rs3.next()) {
                			sqlStr = new StringBuffer().append("SELECT SERVICE_INSTANCE_ID FROM SERVICE_INSTANCE WHERE SERVICE_INSTANCE_NAME = '").append(serviceUri).append("'")
												   		   .toString();
            	  			rs3 = stmt3.executeQuery(sqlStr);
            	  			if (rs3.next()) {
            	  				serviceUri = rs3.getString(1);
            	  			} else {
            	  				throw new EpiException("UNKNOS_ECS_SERVICE_URI_FOR_RS", "Unknown ECS service uri {0} for data record set {1}.", new Object[] {serviceUri, rsId});
            	  			}
            	  		}
	            	  	// Reusing stmt3 here closes rs3, which is no longer needed.
	            	  	// getECSConnPropDef throws when the instance has no connector config, so a
	            	  	// non-null URI always yields a result or an exception.
	            	  	ecsConnPropDefId = getECSConnPropDef(stmt3, serviceUri);
            	  	}
                	// Stops at the first result so that later provider rows and recordsets are not
                	// examined.
                	if (ecsConnPropDefId != null) {
                		break;
                	}
            }
            if (ecsConnPropDefId != null) {
            	break;
            }
        }
        return ecsConnPropDefId;
    }
    
    // get service instance id for the data source; then use this id to get ECS connector property definition id
    private String getECSConnPropDefIdFromDS (Statement stmt, String dsId, String connectorParamId) throws Exception {
        // Reads the service instance id stored on the data source under one connector parameter.
        // Only the first matching property row is used.
        String ecsConnPropDefId = null;
        String stmtString = new StringBuffer().append("SELECT OBJECT_VALUE_ID FROM PROPERTY_VALUE WHERE PARAMETER_ID = '")
		   							   	  .append(connectorParamId).append("'")
		   							   	  .append(" AND OBJECT_ID = '").append(dsId).append("'")
		   							   	  .toString();
        
        ResultSet rs = stmt.executeQuery(stmtString);
        // When no row exists, null is returned so that the caller can try the next parameter. When
        // a row exists, the lookup below either returns a definition or throws.
        if (rs.next()) {
              String serviceInstanceId = rs.getString(1);
              ecsConnPropDefId = getECSConnPropDef(stmt, serviceInstanceId);
        }
        return ecsConnPropDefId;
      }
      
      // get ECS connector property definition id for the given service instance id
      private String getECSConnPropDef(Statement stmt, String serviceInstanceId) throws Exception {
            // Resolves a service instance to its ECS connector definition in two hops: the
            // instance's connector config order row, then the property on that row naming another
            // instance, whose SERVICE_DEFINITION_ID is returned. It never returns null.
            String ecsConnPropDefId = null;
            String stmtString = new StringBuffer().append("SELECT SERVICE_CONFIG_ORDER_ID FROM SERVICE_CONFIG_ORDER WHERE SERVICE_INSTANCE_ID = '")
		                                   .append(serviceInstanceId).append("' AND SERVICE_CONFIG_ID = '")
		                                   .append(ECS_CONN_PROP_INST_CONFIG_ID).append("'")
		                                   .toString();
            // Only the first config order row is used if several match.
            ResultSet rs = stmt.executeQuery(stmtString);
            if (rs.next()) {
                  String scoid = rs.getString(1);
                  // Joins PROPERTY_VALUE to SERVICE_INSTANCE so that the stored instance id is
                  // turned directly into that instance's definition id.
                  stmtString = new StringBuffer().append("SELECT SERVICE_DEFINITION_ID FROM PROPERTY_VALUE P, SERVICE_INSTANCE SI WHERE P.PARAMETER_ID = '")
                                                 .append(ECS_CONN_PROP_INST_PARAM_ID).append("'").append(" AND P.OBJECT_ID ='")
                                                 .append(scoid).append("'")
                                                 .append(" AND P.OBJECT_VALUE_ID = SI.SERVICE_INSTANCE_ID")
                                                 .toString();
                  rs = stmt.executeQuery(stmtString);
                  if (rs.next()) {
                              ecsConnPropDefId = rs.getString(1);
                  }
            }
            // Either hop failing, whether from a missing config row or a missing property, ends
            // here with ERROR_NO_SERV_INST.
            if (ecsConnPropDefId == null) {
                  throw new EpiException("ERROR_NO_SERV_INST", "No service defined with name {0} in metadata.", new Object[] {serviceInstanceId});
            }
      	return ecsConnPropDefId;
      }
      
      /**
       * Stand-alone entry point that runs the upgrade for one module on a connection from the
       * named Metadata instance. It prints any failure instead of propagating it.
       */
      public static void main(String[] args) {
      	Metadata metadata = Metadata.getInstance("EAIFrameworkTest");
      	Connection conn = metadata.getConnection();
      	// 530 is at or below VERSION_THRESHOLD, so the version check lets the whole upgrade run.
      	int moduleFileVersion = 530;
      	String moduleId = "1FBB525616154A0CA776E91128C307B4";
      	EAIDSSplittingUpgrade upgrader = new EAIDSSplittingUpgrade();
      	
      	try {
            	// Passes the file version as both version arguments.
            	upgrader.upgrade(moduleFileVersion, moduleFileVersion, moduleId, conn);
      	} catch (Exception e) {
          	e.printStackTrace();
      	}
      }

}
