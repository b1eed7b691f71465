package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

public class SyncStartupExtension extends ExtensionBaseclass {
    
    /**
     * The string for default replica description.
     */
    public static final String  DEFAULT_REPLICA_DESCRIPTION = "Mobile Replica";
    
    /**
     * The string for default host name.
     */
    public static final String  DEFAULT_HOST_NAME = "localhost";
    
    /**
     * The string for default url.
     */
    public static final String  DEFAULT_URL = "http://localhost:8080";
    
    // Defining the event codes
    
    /**
     * Event code for after startup.
     */
    public static final int AFTER_STARTUP_EVENT = 1;
    
    /**
     * Name of the operational data source.
     */
    public static final String OPERATIONAL_DB_DS_NAME = "SQL";
    
    /**
     * This method takes in the event category 
     * and event code and invokes the appropriate 
     * method based on the event/event categaory.
     * 
     * @param      eventCategory      int Title: An Event Category
     * @param      eventCode         int Title: An Event Code
     */
    public int fireEvent(int eventCategory, int eventCode, Object[] args)
                                             throws EpiException {
        if ( eventCategory == 34 ) {
            switch (eventCode){
            case AFTER_STARTUP_EVENT:
                SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
                GUID replicaGUID = null;
                if(mgr == null) //not sync enabled
                    return 0;
                if(mgr.getCurrentReplica() != null) {
                    replicaGUID = mgr.getCurrentReplica().getID();
                    if( replicaGUID != null)     
                        _logger.info(
                            "LOG_CURRENT_REPLICA_ID",
                            "Current Replica Id for the mobile client is {0}",
                            SuggestedCategory.SYNCHRONIZATION,
                            replicaGUID.getStringForInsert());
                }
                else { 
                    _logger.info(
                        "LOG_SYNC_NO_CURRENT_REPLICA",
                        "The is no 'Current Replica' defined for this instance. Unable to bootstrap for Synchronization",
                        SuggestedCategory.SYNCHRONIZATION);
                    return 0;
                }

                Replica replica = mgr.getReplica(replicaGUID);
                if(replica != null){
                	SQLDPConnection dpConn = null;
                	Connection conn = null;

                    try {
                    	dpConn = getSourceConnection();
                    	conn = dpConn.getConnection();
                        conn.setAutoCommit(true);
                        int count = 0;
                        
                        _logger.info(
                        	"LOG_SYNCSTARTUPEXTENSION_BOOTSTRAPSLICE",
                        	"Bootstrapping the slice with the replica info.", 0L);
                        count = SliceUtils.updateSliceState(conn, null, SliceState.INSTALLED);
                        if (count == 1) {
                        	replica.updateReplica(getReplicaDescription(),
                                                  getHostName(),  getUrl(), 0);
                        }
                    }
                    catch (SQLException e) {
                        throw new EpiException("EXP_SYNCSTARTUPEXTENSION_BOOTSTRAPERROR",
                                               "SQL Error while bootstrapping slice.", e);
                    }
                    finally {
                        if(dpConn != null)
                        	dpConn.close();
                    }
                }
                
                try {
                    this.cleanupOldDbFiles();
                }
                catch (Exception e) {
                    _logger.warn(
                    	"LOG_SYNCSTARTUPEXTENSION_CLEANUPOLDFILESFAILED",
                        "Error encountered while cleaning up old files.", e);
                }

                break;
            default: // DO nothing
                break;
            }

        }

        return 0;
    }
    
    private SQLDPConnection getSourceConnection() throws EpiException {
        // Get the operational data source
        // then get the data source connection factory from that
        // then get a connection
        DataSource opDS = Metadata.getInstance().getDataSource(OPERATIONAL_DB_DS_NAME);
        return (SQLDPConnection)opDS.getConnectionFactory().getConnection();
    }

    /**
     * Remove old database files.
     *
     */
    protected void cleanupOldDbFiles() {
        
    	Application app = ApplicationManager.getApplication(System.getProperty("application.name"));
        File directory = new File(app.getDBProps().getProperty("databasePath")); 
        File[] files = directory.listFiles();
        
        if(files != null) {
            for(int i=0; i<files.length; i++) {
                if(files[i].getName().indexOf("slcbak") != -1) 
                    files[i].delete();  
            }
        }
    }
    
    /**
     * A Template method to get the replica description. Default implementation returns
     * DEFAULT_REPLICA_DESCRIPTION.
     * 
     * @return the replica description
     */
    protected String getReplicaDescription(){
    	return DEFAULT_REPLICA_DESCRIPTION;
    }
    
    /**
     * A Template method to get the hostname. Default implementation returns
     * DEFAULT_HOST_NAME if the "machine.name" system property is not specified.
     * Otherwise, it returns the "machine.name" system property value.
     * 
     * @return the host name
     */
    protected String getHostName(){
    	String host = System.getProperty("machine.name");
    	return host == null ? DEFAULT_HOST_NAME : host;
    }
    
    /**
     * A Template method to get the url. Default implementation returns DEFAULT_URL.
     * 
     * @return the replica url
     */
    protected String getUrl(){
    	return DEFAULT_URL;
    }

}
