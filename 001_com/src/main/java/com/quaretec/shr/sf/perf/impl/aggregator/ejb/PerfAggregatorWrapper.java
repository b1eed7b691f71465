package com.quaretec.shr.sf.perf.impl.aggregator.ejb;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.impl.CounterValueInfo;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the aggregator wrapper session bean. Each method mirrors the local
 * PerfAggregatorWrapper but takes the caller's EpnyUserContext first. The bean authenticates that
 * context and installs it before delegating to the local service.
 */
public interface PerfAggregatorWrapper extends javax.ejb.EJBObject {

   /**
    * Method sendPerfObjectSetting
    *
    * @param         uc        	    the EpnyUserContext
    * @param         settingInfo 	the PerfObjectSettingInfo object
    * @param         serverRef 	the ServerRef
    */
   public void sendPerfObjectSetting(EpnyUserContext uc, PerfObjectSettingInfo settingInfo, ServerRef serverRef)
      throws RemoteException, EpiSecurityException, EpiException;

   /**
    * Method sendCounterValue
    *
    * @param         uc        	    the EpnyUserContext
    * @param         value     	    the value to send
    * @param	 serverRef	    the ServerRef
    */
   public void sendCounterValue(EpnyUserContext uc, CounterValueInfo value, ServerRef serverRef)
      throws RemoteException, EpiSecurityException, EpiException;
   
   /**
    * Method serverIsReady
    *
    * @param         uc        	    the EpnyUserContext
    * @param	     serverRef      the ServerRef
    */
   public void serverIsReady(EpnyUserContext uc, ServerRef serverRef)
      throws RemoteException, EpiSecurityException, EpiException;

   /**
    * Method isAggregatorReady
    *
    * @param         uc        	    the EpnyUserContext
    * @return boolean
    */
   public boolean isAggregatorReady(EpnyUserContext uc)
      throws RemoteException, EpiSecurityException;
}
