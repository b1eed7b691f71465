/*
 * Client-side adapter that turns the local PerfAggregatorWrapper calls into calls on the remote
 * bean. Each call adds the user context that the service manager holds at that moment.
 * EpiSecurityException and RemoteException come back as EpnyServiceRemoteException, tagged with
 * the service name. Any other EpiException from the bean passes through unchanged.
 */
package com.quaretec.shr.sf.perf.impl.aggregator.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.impl.CounterValueInfo;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * Class PerfAggregatorWrapperEJBWrapper
 *
 */
public class PerfAggregatorWrapperEJBWrapper extends EpnyEJBClient 
	implements com.quaretec.shr.sf.perf.impl.aggregator.PerfAggregatorWrapper {
	
	/**
	 * Remote bean that receives every call; the same object is also given to the base class.
	 */
	private PerfAggregatorWrapper _ejb;
	/**
	 * Used only to tag the wrapped exceptions with the failing service's name.
	 */
	private String _serviceName;

	/**
	 * PerfAggregatorWrapperEJBWrapper
	 * 
	 * @param serviceName	the String passed in by factory
	 * 	@param ejb				PerfAggregatorWrapper
	 * @param mgr             EpnyServiceManagerInternal
	 */
	public PerfAggregatorWrapperEJBWrapper(String serviceName, PerfAggregatorWrapper ejb, 
		EpnyServiceManagerInternal mgr) {
		super(ejb, mgr);
		_ejb = ejb;
		_serviceName = serviceName;
	}

	/**
	 * Method sendPerfObjectSetting
	 *
	 * @param         settingInfo	the PerfObjectSettingInfo object
	 * @param		  serverRef		the ServerRef
	 */
	public void sendPerfObjectSetting(PerfObjectSettingInfo settingInfo, ServerRef serverRef)
		throws EpiException {
		try {
			// The user context is read on each call, not at construction, so it follows whatever
			// context the service manager holds when the call is made.
			_ejb.sendPerfObjectSetting(getServiceManager().getUserContext(), settingInfo, serverRef);
			return;
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Method sendCounterValue
	 *
	 * @param         value     the value to send
	 * @param		  serverRef	the ServerRef
	 */
	public void sendCounterValue(CounterValueInfo value, ServerRef serverRef)
		throws EpiException {
		try {
			_ejb.sendCounterValue(getServiceManager().getUserContext(), value, serverRef);
			return;
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Method serverIsReady
	 *
	 * @param		  serverRef	the ServerRef
	 */
	public void serverIsReady(ServerRef serverRef)
		throws EpiException {
		try {
			_ejb.serverIsReady(getServiceManager().getUserContext(), serverRef);
			return;
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Method isAggregatorReady
	 *
	 */
	public boolean isAggregatorReady() {
		try {
			// Same exception mapping as the other methods, even though this method declares no
			// checked exception. The remote boolean comes back unchanged.
			return _ejb.isAggregatorReady(getServiceManager().getUserContext());
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
}
