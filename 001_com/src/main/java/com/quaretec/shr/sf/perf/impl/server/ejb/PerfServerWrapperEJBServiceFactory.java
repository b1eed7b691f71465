/*
 * Builds the client-side service object for the performance-server wrapper. It looks up the EJB
 * home through the inherited getEjbHome, creates a remote bean and wraps it in a
 * PerfServerWrapperEJBWrapper tagged with the configured service name.
 */
package com.quaretec.shr.sf.perf.impl.server.ejb;

public class PerfServerWrapperEJBServiceFactory
        extends com.quaretec.shr.sf.util.EpnyServiceEjbHome
        implements com.quaretec.shr.sf.util.EpnyEJBServiceFactory
{
    /**
     * Set through setServiceName before createEJBService; stays null if never set.
     */
    private String _serviceName;

    public void setServiceName(String serviceName) { _serviceName = serviceName; }

    public com.quaretec.shr.sf.EpnyService createEJBService(com.quaretec.shr.sf.ServerRef serverRef) throws com.quaretec.shr.util.exceptions.EpiException
    {
        PerfServerWrapper ejb;
        try {
            ejb = ((com.quaretec.shr.sf.perf.impl.server.ejb.PerfServerWrapperHome) getEjbHome(PerfServerWrapperHome.class)).create();
        }
        catch (Throwable t)
        {
            // Any failure, from lookup or create, becomes an EpiException with code EXP_SF_CREATE,
            // keeping the cause.
            throw new com.quaretec.shr.util.exceptions.EpiException("EXP_SF_CREATE","Could not create object",t);
        }
        com.quaretec.shr.sf.perf.impl.server.ejb.PerfServerWrapperEJBWrapper wrapper =
          new PerfServerWrapperEJBWrapper(_serviceName, ejb, getServiceManager());
        return wrapper;
    }

}
