/*
 * Remote EJB view of the aggregator monitor, with one method for each operation of the local
 * PerfAggregatorMonitor and an EpnyUserContext added as the first argument so the server side can
 * authenticate the caller. PerfAggregatorMonitorEJB implements it on the server,
 * PerfAggregatorMonitorHome creates it, and PerfAggregatorMonitorEJBWrapper calls it on the client
 * side.
 */
package com.quaretec.shr.sf.perf.aggregator.ejb;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.EJBObject;

/**
 * The EJB client interface for PerfAggregatorMonitor
 *
 */

public interface PerfAggregatorMonitor extends EJBObject {

	/**
	 * Unlike the other methods, getServerList does not declare EpiException, matching the local
	 * getServerList, which declares no checked exception.
	 */
	public ArrayList getServerList(EpnyUserContext uc) throws RemoteException, EpiSecurityException;
	
        public void selectServer(EpnyUserContext uc,String monitorName, ServerRef sr) throws RemoteException, EpiSecurityException, EpiException;

        public void sendSelectedObjectList(EpnyUserContext uc,String monitorName, int[] selectedObjectList, long period) throws RemoteException,EpiSecurityException, EpiException;
        
        public ArrayList getCounterValue(EpnyUserContext uc,String monitorName) throws RemoteException, EpiSecurityException, EpiException;

        public ArrayList getPerfObjectList(EpnyUserContext uc, String monitorName) throws RemoteException,EpiSecurityException, EpiException;
        
        public int getPerfObjectId(EpnyUserContext uc,ServerRef sr, String serviceName, String categoryName, String objectName) throws RemoteException,EpiSecurityException, EpiException;
        
        public int[] getPerfObjectIds(EpnyUserContext uc, ServerRef sr, String[] objectFullNames) throws RemoteException,EpiSecurityException, EpiException;

}
