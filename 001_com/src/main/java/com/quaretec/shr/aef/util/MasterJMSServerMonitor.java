package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.ClusterSingletonRegular;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Date;
import java.util.Properties;

import javax.jms.TopicConnection;
import javax.jms.TopicSession;

//note: MasterJMSServer is Cluster wide singleton
public class MasterJMSServerMonitor extends ClusterSingletonRegular {
	
        private static ILoggerCategory _log = LoggerFactory
			.getInstance(MasterJMSServerMonitor.class);
        /**
         * One connection shared by every instance in the JVM, created lazily by getConnection.
         */
        private static MasterJMSConnection _masterJMSConnection = null;
        public static final String TOPIC_INFO = "AEF::TopicInfo";
        public static final String LISTENERS = "SubscriptionInfo";
        //flag to indicate if messaging service has started and initialized
        //AND is ready to receive and process messages, false by default
        private static boolean _isJMSInit = false;

        public synchronized static boolean isAEFAvailable(){
            return _isJMSInit;
        }

        private synchronized void setAvailable(boolean x){
            _isJMSInit = x;
        }

        public void init() throws EpiException {
                EpnyServiceConfig config = getServiceContext()
                                .getConfigHandle();
                int hbs = config.getIntProperty("HeartbeatSeconds");
                initClusterSingleton(hbs);
        }

        /**
         * Example: InitialTimeout 30 gives 30000 ms. The product is an int, so values above
         * 2147483 seconds overflow before widening to long.
         */
        protected long initTimeoutForFirstJobMsec() {
                EpnyServiceConfig config = getServiceContext()
                                .getConfigHandle();
                // InitialTimeout period is in seconds so we need to transform
                // to milisecs
                return 1000 * config.getIntProperty("InitialTimeout");
        }

    /**
     * Initializes the Connection to the Master JMS Server.
     */
    private synchronized void doJMSInit() throws AEFCatchableException {
        Properties serverProp = new Properties();
        // The connection targets the host the cluster singleton currently reports as active.
        serverProp.setProperty("serverName", this.getActiveHostName());
        serverProp.setProperty("topicConnectionJNDI", ConfigService.getInstance().getProperty("JMS::JNDI", DefaultJMSServer.getTopicConnectionFactoryName()));
        serverProp.setProperty("queueConnectionJNDI", ConfigService.getInstance().getProperty("JMS::JNDI", DefaultJMSServer.getQueueConnectionFactoryName()));
        try {
                _masterJMSConnection = new MasterJMSConnection(serverProp);
                JMSUtil.addJMSConnection(_masterJMSConnection);
                //wait here for 5 seconds to give time for JMS to finish setup
                try{
                    // An interrupt is swallowed, which can cut the wait short.
                    Thread.sleep(5000);
                }catch(InterruptedException e){}
        } catch (AEFCatchableException e) {
            _log.fatal(e);
            throw e;
        }
    }

    //Initializes the connection only if it is null
    private MasterJMSConnection getConnection() throws AEFCatchableException{
        // Created on first use; later calls return the same instance even after a failed reset.
        if(_masterJMSConnection == null) doJMSInit();
        return _masterJMSConnection;
    }

    protected void doJob(boolean bInitial) {

                // Invoke forced garbage collect if special property is configured.
        if ("TRUE".equalsIgnoreCase(System.getProperty("forced.gc.enabled"))) {
            runGC();
        }
        Metadata.dump();
        
        // True when this host has just become master. The flag stays false for the whole sequence,
        // so any failure leaves AEF unavailable and triggers failOver.
        if (bInitial) {//if doing for the first time
            //This is a new master JMS server - update host's serverName
            _log.info("LOG_AEF_NEW_MASTER00","This host is now selected as the master JMS Server to host all the broadcast topics...",
                      SuggestedCategory.AEF);
            try {
                setAvailable(false);
                getConnection().resetConnection(getActiveHostName());
                getConnection().createAllBroadcastTopics();
                getConnection().resetAllSubscriptions();
                setAvailable(true);
                _log.info("LOG_AEF_NEW_MASTER04","This host succeeded in being the new master JMS Server",
                          SuggestedCategory.AEF);
            } catch (AEFCatchableException e) {
                //If there is problem creating the JMS server, trigger the failover
                //This is CATCHABLE Exception
                _log.error("LOG_AEF_NEW_MASTER01","This host was NOT able to initialize correctly to become the new master JMS server", e);
                failOver();
            }
        } else {//Else do the normal job
            try {
                // Passing false allows one silent retry after 5 s before reporting failure.
                if (!getConnection().isAlive(false)) {
                    failOver();
                    _log.error("LOG_AEF_NEW_MASTER02", "There was an error in the periodic self test of the master JMS server (triggering a cluster failover)",SuggestedCategory.AEF);
                }
            } catch (AEFCatchableException e) {
                //If THIS master JMS 's JMS is bad, trigger the failover
                _log.error("LOG_AEF_NEW_MASTER02", "There was an error in the periodic self test of the master JMS server (triggering a cluster failover)",SuggestedCategory.AEF, e);
                failOver();
            }
        }
    }
    
    private final static Runtime s_runtime = Runtime.getRuntime();
    /**
         * Runs GC as many times as it takes until the used memory is stable.
         */
    private static void runGC() {
               
            // Default value set to 0
        String sleepTimeStr = System.getProperty("forced.gc.sleeptime"); 
        // Milliseconds between GC passes, 0 by default. A non-numeric value throws
        // NumberFormatException out of doJob.
        int sleepTime = 0;
        if (sleepTimeStr != null) {
            sleepTimeStr = sleepTimeStr.trim();
            sleepTime = Integer.parseInt(sleepTimeStr);
        }

        long usedMem1 = usedMemory();
        long origMem = usedMem1;
        long usedMem2 = Long.MAX_VALUE;        
        Date t1 = new Date();

        // Dividing by 1048576 gives whole megabytes, truncated.
        _log.info("LOG_METADATA_GC000","---  Starting forced GC. Used memory: " + (origMem / 1048576L) + "Mb", 0L);
            // Loop while collected memory 
            // Setting the counter to protect us from the endless loop 
            int i = 0;
        // Stops once used memory stops dropping, or after 5000 passes. Starting usedMem2 at
        // Long.MAX_VALUE forces at least one pass. Example: readings of 800, 600, 600 stop after
        // two passes.
        while (usedMem1 < usedMem2 && i < 5000) {
            s_runtime.runFinalization();
            s_runtime.gc();
            Thread.yield();
             
	    try {
		  Thread.sleep(sleepTime);
                } catch (InterruptedException e) {}
            
            usedMem2 = usedMem1;
            usedMem1 = usedMemory();
            i++;
        }

        Date t2 = new Date();
        long currentMem = usedMemory();
        _log.info("LOG_METADATA_GC002","---  Ending forced GC. Used memory:" + (currentMem / 1048576L) + "Mb" + "   Freed:" + ((origMem - currentMem) / 1048576L) + "Mb (took:" + (t2.getTime() - t1.getTime()) + "ms)", 0L);
    }

    private static long usedMemory() {
        return s_runtime.totalMemory() - s_runtime.freeMemory();
    }
        
    protected void deactivated() {
        _log.info("LOG_AEF_MASTER_JMS_DEACTIVATED", "The Master JMS server is being deactivated", SuggestedCategory.AEF, null);
        //No need to do any thing here
    }

	protected void activeHostChanged(String oldHostName) {
                // The flag is cleared first, so isAEFAvailable reports false while the retries run
                // and stays false if all of them fail.
                setAvailable(false);
		activeHostChanged(oldHostName, 0);
                if(!isAEFAvailable()){
                    _log.fatal("LOG_AEF_FAILED_INIT", "Could not setup connection and subscriptions to the master JMS server",
                                  SuggestedCategory.AEF);
                    _log.fatal("LOG_AEF_CANNOT_CONNECT_TO_MASTER2", "A new master JMS server will be selected soon.",
                                  SuggestedCategory.AEF);
                } else {
                    _log.info("LOG_AEF_INIT_OK", "Successfully connected to the master JMS server.", SuggestedCategory.AEF);
                }
	}

	protected void activeHostChanged(String oldHostName, int attemptCount) {
            // Attempts 0 through 5 give up to six tries. The waits before them are 0, 15, 30, 45,
            // 60 and 75 s, 225 s in total. A call with 6 returns without setting the flag.
            if(attemptCount > 5){
                _log.fatal("LOG_AEF_CANNOT_CONNECT_TO_MASTER",
                              "Reached maximum number of recovery attempts for connecting to the master JMS Server",
                              SuggestedCategory.AEF);
                return;
            }
            //This is not a new master JMS server - it is just updating the JMS master so EVERYONE points
            //to the proper JMS server.
            if (oldHostName != null && !"".equals(oldHostName)) {
                    _log.info("LOG_AEF_MASTER_JMS_FAILOVER",
                            "The Master JMS server has failed on {0}.  Connecting to new server: {1}",
                            SuggestedCategory.AEF, new String[] { oldHostName, this.getActiveHostName() });
            } else {
                    _log.info("LOG_AEF_NON_MASTER_JMS_STARTUP", "Connecting to Master JMS Server running on: {0}", SuggestedCategory.AEF,
                                    new String[] { this.getActiveHostName() });
            }

            //We have to WAIT for the new master JMS to do its setup before we query for
            //It's broadcast subscription table
            int sleepTime = attemptCount * 15* 1000;
            if( sleepTime > 0 ){
                _log.info("LOG_AEF_WAITING_FOR_MASTER_SETUP", "Waiting for the master JMS server to finish its setup",SuggestedCategory.AEF);
            }
            // If interrupted, the attempt proceeds at once without the remaining wait.
            try{Thread.sleep(sleepTime);}catch(InterruptedException e){
                _log.info("LOG_AEF_CANNOT_SLEEP", "Thread.sleep() failed", SuggestedCategory.AEF);
            }
            try{
                getConnection().resetConnection(this.getActiveHostName());
                getConnection().resetAllSubscriptions();
            } catch (AEFCatchableException e) {
                //If there is problem connecting to the JMS server, try again
                //This is CATCHABLE Exception
                _log.info("LOG_AEF_WAITING_FOR_MASTER2", "Problem with connecting to the master JMS server (can be due to race conditions during cluster startup).  This server will try again.",SuggestedCategory.AEF);
                _log.error(e);

                _log.info("LOG_AEF_WAITING_FOR_MASTER","Trying again to connect to master JMS server",SuggestedCategory.AEF );
                activeHostChanged(oldHostName, attemptCount+1);
                return;
            }

            // Reached only when both reset steps succeed.
            setAvailable(true);
	}
	
	public int getHostPort() {
		// Always 0.
		return 0;
	}
        
    public TopicSession getMasterTopicSession() throws EpiException{
        TopicConnection conn = null;
        TopicSession sess = null;
        try{
            conn = this.getConnection().getTopicConnection();
            // Each call opens a new non-transacted, auto-acknowledge session that the caller must
            // close.
            sess = conn.createTopicSession(false,TopicSession.AUTO_ACKNOWLEDGE);
        }catch(Exception ex){
            throw new EpiException("LOG_AEF_MASTER_JMS_TOPICSESSIOIN", "Error retrieving topic session", ex);
        }
        return sess;
    }
}
