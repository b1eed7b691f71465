/*
 * Creates the client object for this service. createEJBService obtains the
 * CurrencyConversionServiceHome, creates a remote bean and wraps it with the name given to
 * setServiceName. setServiceName must be called first, or the wrapper receives null.
 */
package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/** returns EJBWrapper */
public class CurrencyConversionServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {

  private String _serviceName;
  public void setServiceName(String serviceName) {
    _serviceName = serviceName;
  }

  public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
    CurrencyConversionService ejb;
    try {
      ejb = ((CurrencyConversionServiceHome)getEjbHome(CurrencyConversionServiceHome.class)).create();
    } catch (Throwable t) {
      throw new EpiException("EXP_SF_CREATE","Could not create object",t);
    }
    return new CurrencyConversionServiceEJBWrapper(this._serviceName, ejb, getServiceManager());
  }

}
