package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Base implementation of an EJB bean for Stateless services.
 */
public abstract class EpnyStatelessBean extends EpnyEJBBean
    {

    /**
     * Initializes the service while the service manager is flagged as running within an EJB container.
     */

    public void ejbCreate()
           throws EpiException
        {
        // The container flag is true only while initialization, init() and doEjbCreate() run;
        // finally clears it even when one of them throws.
        try
            {
            super.initializeService();
            // Set after initializeService(), so the flag is not yet on during that call.
            getServiceManager().setIsEJBContainer(true);
            _service.init();
            doEjbCreate();
            }
        finally
            {
            if(getServiceManager() != null)
                {
                getServiceManager().setIsEJBContainer(false);
                }
            }
        }

    /**
     * This is called by <code>ejbCreate()</code> every time
     * a stateless service bean is allocated.
     */
    protected abstract void doEjbCreate();

    }
