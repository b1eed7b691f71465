package com.quaretec.shr.eai.admin;

/**
 * Base class with no-op server lifecycle callbacks that subclasses may override.
 * onServerStarted: server start callback
 * callBackWhenServerDown: server shutdown callback
 */

public class ServiceDeploymentHelper {
 
    public void callBackWhenServerDown() {
        //do nothing
    }
    
    /**
     * Both callbacks are empty, so subclasses override only the ones they need.
     */
    public void onServerStarted() {
        //do nothing 
    }
}
