/*
 * Creates the client-side service for the aggregator monitor. createEJBService gets
 * PerfAggregatorMonitorHome from getEjbHome, creates a remote bean, and wraps it in a
 * PerfAggregatorMonitorEJBWrapper that carries the configured service name and this factory's
 * service manager. setServiceName has to be called before createEJBService, otherwise the wrapper
 * receives a null name.
 */
package com.quaretec.shr.sf.perf.aggregator.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class PerfAggregatorMonitorEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {
   
    /**
     * Name used to tag remote exceptions raised by every wrapper this factory creates.
     */
    private String _serviceName;

    public PerfAggregatorMonitorEJBServiceFactory() {
    }

    public void setServiceName(String serviceName) {
        _serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
        PerfAggregatorMonitor ejb;
        
        try {
            PerfAggregatorMonitorHome home = (PerfAggregatorMonitorHome)getEjbHome(PerfAggregatorMonitorHome.class);
            ejb = home.create();
        } catch (Throwable t) {
            // Any failure, including the NoClassDefFoundError of a missing home class, reaches the
            // caller as EXP_SF_CREATE.
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
        
        // A new wrapper and remote bean are created on each call; nothing is cached between calls.
        EpnyService service = new PerfAggregatorMonitorEJBWrapper(_serviceName, ejb, getServiceManager());
        
        return service;
    }
                
}
