package com.quaretec.shr.sync.startup;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.util.HashMap;

/**
 * SyncStartup serves as a startup class for the SYNC services suite.
 */
public class SyncStartup implements EpnyStartupInterface {
    /**
     * Created with room for one entry and never filled here, so callers get an empty map. The same
     * instance is returned on every call, so a caller's changes to it persist.
     */
    private HashMap serviceStartupInfo = new HashMap(1);

    public SyncStartup() {}

    /**
     * This method is called at application startup. It currently performs no work.
     *
     * @param args
     *            Hashmap startup args
     */
    public void startup(HashMap args) throws EpiException {
        // Nothing to initialise; the startup args are ignored.
        return;
    }

    /**
     * This method should return a hashmap of information that might be needed by the startup client application to
     * display something to the admin user.
     *
     * @return HashMap
     */
    public HashMap getServiceStartupInfo() {
        return serviceStartupInfo;
    }
}
