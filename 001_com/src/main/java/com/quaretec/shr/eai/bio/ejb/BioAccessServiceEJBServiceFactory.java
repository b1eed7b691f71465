/*
 * Builds the client-side wrapper for this bean: it looks up BioAccessServiceHome through the
 * inherited getEjbHome, creates a remote instance, and wraps it with the configured service name
 * and service manager.
 */
package com.quaretec.shr.eai.bio.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Factory creating the wrapper for a BioAccessService enabled by an EJB container.
 */
public class BioAccessServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{
  private String _serviceName;

  /**
   * Set the service name.
   */
  public void setServiceName(String serviceName)
  {
    _serviceName = serviceName;
  }

  /**
   * Create the ejb wrapper.
   */
  public EpnyService createEJBService (ServerRef serverRef)
  throws com.quaretec.shr.util.exceptions.EpiException
  {
    BioAccessService ejb = null;
    try
    {
      BioAccessServiceHome home = (BioAccessServiceHome) getEjbHome (BioAccessServiceHome.class);
      ejb = home.create();
    }
    catch (Throwable t)
    {
      // Any lookup or creation failure, runtime errors included, is rethrown as EpiException with
      // code EXP_SF_CREATE and the original cause.
      throw new EpiException ("EXP_SF_CREATE", "Could not create object", t);
    }

    return new BioAccessServiceEJBWrapper(_serviceName, ejb, getServiceManager());
  }
}
