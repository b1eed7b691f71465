/*
 * Builds the client side of the remote search service. It looks up SearchServiceHome, creates a
 * bean through it, and wraps the remote reference in a SearchServiceEJBWrapper labelled with the
 * configured service name.
 */
package com.quaretec.shr.kms.search.service.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class SearchServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {

    /**
     * Must be set through setServiceName before createEJBService, or wrappers are built with a
     * null name.
     */
    private String _serviceName;

    public void setServiceName(String serviceName) {
        _serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef ref) throws EpiException {
        SearchService ejb;
        try {
            SearchServiceHome home = (SearchServiceHome)getEjbHome(SearchServiceHome.class);
            ejb = home.create();
        } catch (Throwable t) {
            throw new EpiException("EXP_SF_CREATE","Could not create object", t);
        }
        return new SearchServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }

}
