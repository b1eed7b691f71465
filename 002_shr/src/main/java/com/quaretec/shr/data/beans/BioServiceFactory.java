/*
 * Builds BioService instances for callers and hides whether each one is a remote EJB service or a
 * local bean. The lazily created singleton reads the service manager and its EJB service factory
 * once, in the constructor, and every create overload shares them. Each overload asks
 * useRemoteBioService which path to take. The remote path hands its arguments to createEJBService.
 * The local path takes a bean from the manager, wraps it in a proxy built with the bean's service
 * context, calls the matching init overload, and returns the proxy rather than the bean.
 */
package com.quaretec.shr.data.beans;

import com.quaretec.shr.data.beans.ejb.BioServiceExtendedEJBServiceFactory;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.sf.util.EpnyProxyFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

public class BioServiceFactory {
    private static BioServiceFactory _instance;
    private EpnyServiceManagerServer _mgr;
    private BioServiceExtendedEJBServiceFactory _ejbServiceFactory;
    
    public class BioServiceTuple {
        BioServiceBean bean;
        BioService s;
    }
    
    /**
     * If the constructor throws, _instance is never assigned and stays null, so the next call
     * tries to build the factory again.
     */
    public final static synchronized BioServiceFactory getInstance()
     throws EpiException {
        if (_instance == null) {
            _instance = new BioServiceFactory();
        }
        return _instance;
    }
    
    private BioServiceFactory() throws EpiException {
        try {
            _mgr = EpnyServiceManagerServer.getInstance();
            _ejbServiceFactory = _mgr.getBioServiceExtendedEJBServiceFactory();
        } catch (Throwable t) {
            throw new EpiException("EXP_SF_BIO_BIOSERVICEFACTORY_INITFAILED",
                "Unable to instantiate BioServiceFactory", t);
        }
    }
    
    /**
     * create a clone of a bioservice
     */
    public BioService create(UnitOfWorkState state, int id) 
     throws EpiException {
        BioService s = null;
        // The remote path passes null as the first argument, and state and id follow.
        if (useRemoteBioService()) {
            s = (BioService)_ejbServiceFactory.createEJBService(null, state, 
                    id);
        } else {
            BioServiceBean bean = _mgr.getLocalBioService();
            BioService svc_proxy = (BioService)EpnyProxyFactory
                    .getProxy(bean, bean.getServiceContext());
            // The bean is initialized after the proxy is created. Callers talk to it only through
            // the proxy that is returned.
            bean.init(state, id);
            s = svc_proxy;
        }
        return s;
    }
 
    /**
     * Read once, when the class is initialized, so later changes to the configuration flag do not
     * affect this factory.
     */
    private static boolean USE_LOCAL_SERVICE = ConfigService.getInstance()
         .isComponentFlagSet("use_local_bioservice");

    /**
     * The remote path is chosen only when all three hold. For example, inside an EJB container the
     * local bean is used even if the flag is unset and a factory exists.
     */
    private boolean useRemoteBioService() {
        return ((!USE_LOCAL_SERVICE) && (!_mgr.isEJBContainer())
                 && (_ejbServiceFactory != null));
    }
    
    /**
     * create a new bioservice for a given project
     */
    public BioService create(String name) throws EpiException {
        BioService s = null;
        if (useRemoteBioService()) {
            s = (BioService)_ejbServiceFactory.createEJBService(null, name);
        } else {
            BioServiceBean bean = _mgr.getLocalBioService();
            BioService svc_proxy = (BioService)EpnyProxyFactory.getProxy(bean,
                                      bean.getServiceContext());
            bean.init(name);
            s = svc_proxy;
        }
        return s;
    }

    /**
     * create a new bioservice for a given project and 
     * transaction timeout
     */
    public BioService create(String name, int id) throws EpiException {
        BioService s = null;
        if (useRemoteBioService()) {
            s = (BioService)_ejbServiceFactory.createEJBService(null, name, id);
        } else {
            BioServiceBean bean = _mgr.getLocalBioService();
            BioService svc_proxy = (BioService)EpnyProxyFactory
                    .getProxy(bean, bean.getServiceContext());
            bean.init(name, id);
            s = svc_proxy;
        }
        return s;
    }

    /**
     * create a new bioservice for a given UOW
     */
    public BioService create(UnitOfWorkState state) throws EpiException {
        BioService s = null;
        if (useRemoteBioService()) {
            s = (BioService)_ejbServiceFactory.createEJBService(null, state);
        } else {
            BioServiceBean bean = _mgr.getLocalBioService();
            BioService svc_proxy = (BioService)EpnyProxyFactory
                    .getProxy(bean, bean.getServiceContext());
            bean.init(state);
            s = svc_proxy;
        }
        return s;
    }
                
}
