package com.quaretec.shr.eai.admin;

/** 
 * Callback for processing once the server is down.
 */
class ShutdownCallback  {
    
    /**
     * Empty and package-private, so only this package can call or override it.
     */
    void processWhenServerIsDown() {
        
    }    
}
