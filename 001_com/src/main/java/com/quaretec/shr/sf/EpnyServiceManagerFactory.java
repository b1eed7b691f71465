package com.quaretec.shr.sf;

import com.quaretec.shr.sf.util.EpnyServiceManagerClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Using this class, the clients (ui) side will return an instance of EpnyServiceManagerClient
 * 
 * and the server side will return an instance of EpnyServiceManagerServer
 * 
 */

public class EpnyServiceManagerFactory {

    private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyServiceManagerFactory.class);

    private static EpnyServiceManager _instance;

    /**
     * Synchronized, so concurrent first calls create only one instance. If the server-side lookup
     * throws, the error is logged and null is returned. The next call tries again because
     * _instance is still null.
     */
    public synchronized static EpnyServiceManager getInstance() {

        if (_instance == null) {

            // Determine if running on server or client side (ui) and construct
            // singleton service manager appropriately
            if (isServerProcess()) {
                try {
                    _instance = EpnyServiceManagerServer.getInstance();
                }
                catch (Throwable t) {
                    _log.error(new EpiRuntimeException("EXP_NOSERVICEMANAGERINSTANCE",
                        "Could not locate server-side Epiphany service manager", SuggestedCategory.SERVICE_FRAMEWORK, t));
                }
            }
            else {
                // get the client side instance
                _instance = new EpnyServiceManagerClient();
            }
        }
        return _instance;
    }

    public synchronized static boolean isServerProcess() {
        // Any value counts as server side, even an empty string or "false". Only an unset property
        // means client side.
        String serverProcess = System.getProperty("epny.serverprocess");

        if (serverProcess != null) {
            return true;
        }

        return false;
    }

}
