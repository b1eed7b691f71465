/*
 * Creates the client-side rate service backed by a remote bean: it looks up the bean's home,
 * creates a remote instance and wraps it with the configured service name and the service manager.
 * The name must be set first, or each wrapper receives null.
 */
package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *  CurrencyConversionRateServiceEJBServiceFactory.
 */

public class CurrencyConversionRateServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {

    /** Name of the service.  */
    private String _serviceName;

    public void setServiceName(String _serviceName) {
        this._serviceName = _serviceName;
    }

    public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
        CurrencyConversionRateService ejb;
        try {
            // Any Throwable from the home lookup or create, errors included, becomes an
            // EpiException coded EXP_SF_CREATE that keeps the cause.
            ejb = ((CurrencyConversionRateServiceHome) getEjbHome(CurrencyConversionRateServiceHome.class)).create();
        } catch (Throwable t) {
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
        // Each call yields a new wrapper around a freshly created bean.
        return new CurrencyConversionRateServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }

}
