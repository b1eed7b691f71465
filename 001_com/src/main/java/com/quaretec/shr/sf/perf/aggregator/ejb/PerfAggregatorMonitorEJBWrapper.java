/*
 * Client-side adapter that makes the remote PerfAggregatorMonitor EJB usable through the local
 * interface. Each method reads the current user context from the service manager, sends it as the
 * first remote argument, and returns the bean's result directly. EpiSecurityException and
 * RemoteException both become an EpnyServiceRemoteException tagged with the service name, while an
 * EpiException from the bean passes through unchanged. The same ejb reference is also handed to
 * EpnyEJBClient together with the service manager.
 */
package com.quaretec.shr.sf.perf.aggregator.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class PerfAggregatorMonitorEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitor  {

    /**
     * Remote stub used for every call; it is the same object handed to the superclass.
     */
    private PerfAggregatorMonitor _ejb;
    /**
     * Only used to label the EpnyServiceRemoteException thrown on a remote or security failure.
     */
    private String _serviceName;

    public PerfAggregatorMonitorEJBWrapper(String serviceName, PerfAggregatorMonitor ejb, EpnyServiceManagerInternal serviceMgr) {
        super(ejb,serviceMgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }
    
    public ArrayList getServerList()
    {
        try {
            // The user context is read from the service manager on every call, not cached, so each
            // call carries the caller context current at that moment.
            return _ejb.getServerList(getServiceManager().getUserContext());
            
        } catch (EpiSecurityException ese)
        {
            // getServerList declares no checked exception, so EpnyServiceRemoteException has to be
            // unchecked; the security failure reaches callers without a throws clause.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re)
        {
           // Transport failures are wrapped the same way as security failures, so callers cannot
           // tell the two apart by exception type.
           throw new EpnyServiceRemoteException(re, _serviceName);      
        } 
       
    }

    public void selectServer(String monitorName, ServerRef sr) throws EpiException
    {
        try {
            // An EpiException raised by the remote bean is not caught here and reaches the caller
            // unchanged through the throws clause.
            _ejb.selectServer(getServiceManager().getUserContext(),monitorName,sr);

        } catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re)
        {
           throw new EpnyServiceRemoteException(re, _serviceName);      
        } 
    }
        
    public void sendSelectedObjectList(String monitorName, int[] selectedObjectList, long period) throws EpiException
    {
        try {
            // The id array and the period are sent unchanged to the remote bean.
            _ejb.sendSelectedObjectList(getServiceManager().getUserContext(),monitorName,selectedObjectList,period);

        } catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re)
        {
           throw new EpnyServiceRemoteException(re, _serviceName);      
        } 
    }
        
    public ArrayList getCounterValue(String monitorName) throws EpiException
    {
        try {
            // The returned list is whatever the remote call delivers; no copy or check is made.
            return _ejb.getCounterValue(getServiceManager().getUserContext(),monitorName);
            
        } catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re)
        {
           throw new EpnyServiceRemoteException(re, _serviceName);      
        } 
    }
        
    public ArrayList getPerfObjectList(String monitorName) throws EpiException
    {
        try {
            return _ejb.getPerfObjectList(getServiceManager().getUserContext(),monitorName);
            
        } catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re)
        {
           throw new EpnyServiceRemoteException(re, _serviceName);      
        } 
    }

    public int getPerfObjectId(ServerRef sr, String serviceName, String categoryName, String objectName) throws EpiException
    {
        try {
            // The service, category and object names go across unjoined; the remote side resolves
            // the id.
            return _ejb.getPerfObjectId(getServiceManager().getUserContext(),sr,serviceName,categoryName,objectName);
            
        } catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re)
        {
           throw new EpnyServiceRemoteException(re, _serviceName);      
        } 
    }
    
    public int[] getPerfObjectIds(ServerRef sr, String[] objectFullNames) throws EpiException
    {
        try {
            // Sends full names, presumably ones built by PerfObjectSettingInfo.generateFullName,
            // and returns the remote bean's id array directly.
            return _ejb.getPerfObjectIds(getServiceManager().getUserContext(),sr,objectFullNames);
            
        } catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re)
        {
           throw new EpnyServiceRemoteException(re, _serviceName);      
        } 
    }

}
