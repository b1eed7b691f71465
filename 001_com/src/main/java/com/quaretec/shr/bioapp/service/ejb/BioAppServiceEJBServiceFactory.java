package com.quaretec.shr.bioapp.service.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Builds remote BioAppService clients. Each call creates a new EJB through the home and wraps it.
 */
public class BioAppServiceEJBServiceFactory
    extends EpnyServiceEjbHome
    implements EpnyEJBServiceFactory
{

    private String _serviceName;
    
    /**
     * Must be called before createEJBService. Otherwise the wrapper is built with a null service
     * name.
     */
    public void setServiceName(String serviceName)
    {
       _serviceName = serviceName;
    }


  public EpnyService createEJBService(ServerRef serverRef)throws EpiException
   {
    BioAppService ejb = null;

    try
    {
        // Any failure in lookup, cast or create() is caught below.
        ejb = (((BioAppServiceHome)getEjbHome(BioAppServiceHome.class)).create()); 
    }
    catch(Throwable t)
    {
        // Catches Throwable, so the NoClassDefFoundError of a missing home class also surfaces as
        // this EpiException.
        throw new EpiException("EXP_SF_CREATE", "Could not create object",t);
    }
    
    return new BioAppServiceEJBWrapper(_serviceName, ejb, getServiceManager());
  }
  

}
