package com.quaretec.shr.sf;

/**
 * The interface each service object implements. Each service provides a client-side service stub and a server-side service implementation. Both
 * must implement this interface.
 * 
 */

public interface EpnyService {
    /**
     * Clean up any duplicate objects.
     */
    public void cleanup();

}
