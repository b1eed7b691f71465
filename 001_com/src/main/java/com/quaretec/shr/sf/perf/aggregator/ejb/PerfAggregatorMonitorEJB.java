/*
 * Stateless session bean that serves the remote aggregator monitor calls. Each method
 * authenticates the caller's EpnyUserContext, installs it in the service manager, and then calls
 * the local PerfAggregatorMonitorBean through the proxy made in doEjbCreate. The service manager's
 * EJB-container flag is set to true only for the length of the proxied call, and a finally block
 * clears it whether the call returns or throws. The constructor creates the bean, and doEjbCreate
 * wraps it, so service_proxy is null until the container has run doEjbCreate.
 */
package com.quaretec.shr.sf.perf.aggregator.ejb;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitorBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.SessionBean;

public class PerfAggregatorMonitorEJB extends EpnyStatelessBean implements SessionBean {
    
    /**
     * Proxy around _service returned by getProxy; every business method calls through it, not
     * through the bean directly.
     */
    private com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitor service_proxy = null;
    
    public PerfAggregatorMonitorEJB() {
        // _service belongs to EpnyStatelessBean; it has to be set here because doEjbCreate hands
        // it to getProxy.
        _service = new PerfAggregatorMonitorBean();
    }         

    protected void doEjbCreate() {
    	// Casting to the local interface requires getProxy to return an object implementing it, as
    	// PerfAggregatorMonitorBean does.
    	service_proxy = (com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitor) super.getProxy(_service);
    }
    
    public ArrayList getServerList(EpnyUserContext uc) throws java.rmi.RemoteException, EpiSecurityException
    {
    	// If authentication throws, the method ends before setUserContext, so an unauthenticated
    	// context is never installed.
    	getServiceManager().checkUserAuthentication(uc);
    	// The context is installed before the proxied call, so code running beneath the proxy sees
    	// this caller's context.
    	getServiceManager().setUserContext(uc);
        try {
                // The flag is true only while the proxied call runs; the false after the call and
                // the false in finally leave it cleared on every exit, including an exception from
                // the bean.
                getServiceManager().setIsEJBContainer(true);
                java.util.ArrayList rtn = service_proxy.getServerList();
                getServiceManager().setIsEJBContainer(false);
                return rtn;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public void selectServer(EpnyUserContext uc, String monitorName, ServerRef sr) throws java.rmi.RemoteException, EpiSecurityException, EpiException
    {
    	getServiceManager().checkUserAuthentication(uc);
    	getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            // Any EpiException from the bean propagates to the remote caller after the finally
            // block clears the flag.
            service_proxy.selectServer(monitorName,sr);
            getServiceManager().setIsEJBContainer(false);
            return ;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public void sendSelectedObjectList(EpnyUserContext uc, String monitorName, int[] selectedObjectList, long period) throws java.rmi.RemoteException,EpiSecurityException, EpiException
    {
    	getServiceManager().checkUserAuthentication(uc);
    	getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            // The selected object ids and the period pass to the bean unchanged; nothing is
            // checked at this layer.
            service_proxy.sendSelectedObjectList(monitorName,selectedObjectList,period);
            getServiceManager().setIsEJBContainer(false);
            return ;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }
        
    public ArrayList getCounterValue(EpnyUserContext uc, String monitorName) throws RemoteException, EpiSecurityException, EpiException
    {
    	getServiceManager().checkUserAuthentication(uc);
    	getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            // The list returned by the bean is handed back to the remote caller as is.
            java.util.ArrayList rtn = service_proxy.getCounterValue(monitorName);
            getServiceManager().setIsEJBContainer(false);
            return rtn;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public ArrayList getPerfObjectList(EpnyUserContext uc, String monitorName) throws java.rmi.RemoteException,EpiSecurityException, EpiException
    {
    	getServiceManager().checkUserAuthentication(uc);
    	getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            java.util.ArrayList rtn = service_proxy.getPerfObjectList(monitorName);
            getServiceManager().setIsEJBContainer(false);
            return rtn;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public int getPerfObjectId(EpnyUserContext uc, ServerRef sr, String serviceName, String categoryName, String objectName) throws RemoteException,EpiSecurityException, EpiException
    {
    	getServiceManager().checkUserAuthentication(uc);
    	getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            // The four arguments go straight to the bean, which performs the id lookup.
            int rtn = service_proxy.getPerfObjectId(sr,serviceName,categoryName,objectName);
            getServiceManager().setIsEJBContainer(false);
            return rtn;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }
    
    public int[] getPerfObjectIds(EpnyUserContext uc, ServerRef sr, String[] objectFullNames) throws RemoteException,EpiSecurityException, EpiException
    {
    	getServiceManager().checkUserAuthentication(uc);
    	getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            // Same wrapping as the single-id method, applied to an array of full names.
            int[] rtn = service_proxy.getPerfObjectIds(sr,objectFullNames);
            getServiceManager().setIsEJBContainer(false);
            return rtn;
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

}
