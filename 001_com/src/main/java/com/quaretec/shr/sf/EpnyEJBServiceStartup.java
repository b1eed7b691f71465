package com.quaretec.shr.sf;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Startup hook for EJB based services.
 * 
 */

public interface EpnyEJBServiceStartup {

    /**
     * A way to inform the service that it can take actions now that the container is ready.
     * 
     * 
     * @exception EpiException
     *                        An unexpected error occured while initializing the service.
     */
    public void startup() throws EpiException;

}
