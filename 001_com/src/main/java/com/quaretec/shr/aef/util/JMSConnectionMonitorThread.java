/*
 * Runs one background daemon loop that, after each pause, asks JMSUtil to detect failed JMS
 * connections and then to restart them. setActive() starts that thread at most once per class
 * load. It is guarded by the class lock and by the static isActive flag, which nothing here
 * resets. The static helpers read flags from the AEF::JMSConnectionMonitor configuration category,
 * so callers can decide whether to start the monitor or rely on exception listeners.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.threadpool.SerializableRunnable;

/**
 * Background thread that periodically checks and restarts failed JMS connections.
 */
class JMSConnectionMonitorThread implements SerializableRunnable {

    public static final String JMS_CONNECTION_MONITOR_CATEGORY = "AEF::JMSConnectionMonitor";
    public static final String JMS_CONNECTION_MONITOR_THREAD_ENABLE = "enableThread";
    public static final String JMS_CONNECTION_MONITOR_THREAD_SLEEP_TIME = "sleepTime";
    public static final String JMS_CONNECTION_MONITOR_THREAD_DISABLE_EXCEPTION_LISTENER = "disableExceptionListener";
    public static final String JMS_CONNECTION_MONITOR_THREAD_DISABLE_POLL_ALIVE_CHECK = "disablePollAliveCheck";

    /**
     * Both statics are written only inside the synchronized setActive, so two concurrent callers
     * cannot start two threads.
     */
    private static boolean isActive = false;
    private static Thread jmsConnectionMonitorThread = null;
    
    public static boolean isEnabledInConfig() {
        ConfigService configService = ConfigService.getInstance();
        boolean isEnabled = configService.safeGetBoolean(JMS_CONNECTION_MONITOR_CATEGORY, JMS_CONNECTION_MONITOR_THREAD_ENABLE);
        return isEnabled;
    }

    /**
     * Returns the disableExceptionListener flag itself: true means exception listeners are turned
     * off, whatever the local variable is called.
     */
    public static boolean isDisabledExceptionListener() {
        ConfigService configService = ConfigService.getInstance();
        boolean isEnabled = configService.safeGetBoolean(JMS_CONNECTION_MONITOR_CATEGORY, JMS_CONNECTION_MONITOR_THREAD_DISABLE_EXCEPTION_LISTENER);
        return isEnabled;
    }
    
    /** JMSConnectionMonitorThread constructor */
    public JMSConnectionMonitorThread() {
    }
    
    /**
     * Returns the state of the JMSConnectionMonitor.
     */
    public synchronized static boolean isActive() {
        return isActive;
    }
    
    /**
     * Starts the JMSConnectionMonitor thread if it is not running yet.
     */
    public synchronized static void setActive() throws EpiException {

        if(!isActive) {
            jmsConnectionMonitorThread = new Thread(new JMSConnectionMonitorThread());
            jmsConnectionMonitorThread.setName("JMSConnectionMonitorThread");
            // As a daemon, the thread does not keep the JVM alive while this endless loop sleeps.
            jmsConnectionMonitorThread.setDaemon(true); //this will cause the thread to die
            //in case of main() termination in non gracefull mode 
            jmsConnectionMonitorThread.start();
            // Set active to true
            isActive = true;
        }
    }
    
    /**
     * Run the monitor thread
     */
    public void run() {
        Class jmsUtilClass = JMSUtil.class;
        LoggerFactory.getInstance(jmsUtilClass).info(
            "LOG_JMSCONNECTIONMONITORTHREAD_START", "JMS Connection Monitor Thread started", 0L);
            
        ConfigService configService = ConfigService.getInstance();
        
        // Read once when the thread starts, so a later configuration change takes effect only in a
        // new thread. A value of 0 falls back to 60 seconds; e.g. a value of 30 sleeps 30 * 1000 =
        // 30000 ms per round.
        int sleepTime = configService.safeGetInt(JMS_CONNECTION_MONITOR_CATEGORY, 
            JMS_CONNECTION_MONITOR_THREAD_SLEEP_TIME);
        if (sleepTime == 0) {
            sleepTime = 60;
        }
        // Also read once. When true, each round skips the failure check and only calls
        // restartFailedJMSConnections.
        boolean disablePollAliveCheck = configService.safeGetBoolean(JMS_CONNECTION_MONITOR_CATEGORY, 
            JMS_CONNECTION_MONITOR_THREAD_DISABLE_POLL_ALIVE_CHECK);
        
        while (true) {
            try {
                // The sleep comes first, so the first check runs one full interval after the
                // thread starts.
                Thread.sleep(sleepTime*1000) ;
                
                // Check if there is any failed JMS Connection.
                if (disablePollAliveCheck == false) {
                    JMSUtil.checkForFailedJMSConnections();
                }
                
                // Try to connect to the failed JMS connections.
                 JMSUtil.restartFailedJMSConnections();
            } catch (Exception e) {
                // Every exception, including an InterruptedException from the sleep, is logged and
                // the loop goes on, so the thread never ends by itself.
                LoggerFactory.getInstance(jmsUtilClass).error("EXP_JMSCONNECTIONMONITORTHREAD_FAILED",
                    "JMS Connection Monitor Thread got unexpected exception", e);
            }
        }
    }
}
