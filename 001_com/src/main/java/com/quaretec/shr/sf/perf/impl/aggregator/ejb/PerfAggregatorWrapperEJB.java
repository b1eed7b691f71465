/*
 * Stateless session bean that lets remote clients call the aggregator wrapper. The constructor
 * creates a PerfAggregatorWrapperBean as the inherited _service, and doEjbCreate wraps it in a
 * proxy from the base class. Each business method checks the caller's EpnyUserContext, stores it
 * in the service manager, then turns on the container flag around the delegated proxy call.
 */
package com.quaretec.shr.sf.perf.impl.aggregator.ejb;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.impl.CounterValueInfo;
import com.quaretec.shr.sf.perf.impl.aggregator.PerfAggregatorWrapperBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

public class PerfAggregatorWrapperEJB extends EpnyStatelessBean implements javax.ejb.SessionBean {

    /**
     * Set only in doEjbCreate and null before that, so every business method needs the create step
     * to have run first.
     */
    private com.quaretec.shr.sf.perf.impl.aggregator.PerfAggregatorWrapper service_proxy = null;

	public PerfAggregatorWrapperEJB() {
		_service = new PerfAggregatorWrapperBean();
	}

	/**
	 * The proxy, not the bare _service, is what each business method calls.
	 */
	protected void doEjbCreate() {
		/*
		 * Returns a proxy to the service behind this call
		 * which will properly handle any class loading and resource issues
		 */
		service_proxy = 
			(com.quaretec.shr.sf.perf.impl.aggregator.PerfAggregatorWrapper) 
					super.getProxy(_service);
	}

   public void sendPerfObjectSetting(EpnyUserContext uc, PerfObjectSettingInfo settingInfo, ServerRef serverRef)
      throws RemoteException, EpiSecurityException, EpiException {
      // Authentication runs before the context is stored, so if the check throws, the context is
      // never set and the service is never reached.
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);
      try {
         // The flag is on only for the duration of the proxy call.
         getServiceManager().setIsEJBContainer(true);
         service_proxy.sendPerfObjectSetting(settingInfo, serverRef);
         getServiceManager().setIsEJBContainer(false);
      } finally {
         // Clears the flag even when the proxy call throws, so a failed call does not leave the
         // service manager in container mode.
         getServiceManager().setIsEJBContainer(false);
      }
   }

   public void sendCounterValue(EpnyUserContext uc, CounterValueInfo value, ServerRef serverRef)
      throws RemoteException, EpiSecurityException, EpiException {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);
      try {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.sendCounterValue(value, serverRef);
         getServiceManager().setIsEJBContainer(false);
      } finally {
         getServiceManager().setIsEJBContainer(false);
      }
   }

   public void serverIsReady(EpnyUserContext uc, ServerRef serverRef)
      throws RemoteException, EpiSecurityException, EpiException {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);
      try {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.serverIsReady(serverRef);
         getServiceManager().setIsEJBContainer(false);
      } finally {
         getServiceManager().setIsEJBContainer(false);
      }
   }

   public boolean isAggregatorReady(EpnyUserContext uc)
      throws RemoteException, EpiSecurityException {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);
      try {
         getServiceManager().setIsEJBContainer(true);
         // The local interface takes no user context, so uc is used only for the check and the
         // stored context. The result is saved first so the flag can be cleared before returning.
         boolean ready = service_proxy.isAggregatorReady();
         getServiceManager().setIsEJBContainer(false);
         return ready;
      } finally {
         getServiceManager().setIsEJBContainer(false);
      }
   }
}
