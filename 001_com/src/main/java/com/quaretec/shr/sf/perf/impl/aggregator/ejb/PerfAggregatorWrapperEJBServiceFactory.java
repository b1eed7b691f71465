/*
 * Builds the client-side aggregator wrapper service for a ServerRef. It gets the home through the
 * inherited getEjbHome, creates a remote bean and hands it, with the service name and the service
 * manager, to a PerfAggregatorWrapperEJBWrapper.
 */
package com.quaretec.shr.sf.perf.impl.aggregator.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class PerfAggregatorWrapperEJBServiceFactory extends EpnyServiceEjbHome
	implements EpnyEJBServiceFactory {
	/**
	 * Set through setServiceName before createEJBService runs, or the wrapper receives null as its
	 * name.
	 */
	private String _serviceName;

	public void setServiceName (String serviceName) {
		_serviceName = serviceName;
	}

	/**
	 * @see com.quaretec.shr.sf.util.EpnyEJBServiceFactory#createEJBService(ServerRef)
	 */
	public EpnyService createEJBService (ServerRef serverRef)
		throws EpiException {
		PerfAggregatorWrapper ejb = null;
		try {
			// serverRef is not used; every call asks the same home for a new bean.
			ejb = (
				(PerfAggregatorWrapperHome) getEjbHome(PerfAggregatorWrapperHome.class)).create();
		} catch (Throwable t) {
			// Any failure is wrapped as EXP_SF_CREATE, including the NoClassDefFoundError of a
			// missing home class.
			throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
		}

		return new PerfAggregatorWrapperEJBWrapper(
			_serviceName,
			ejb, 
			getServiceManager());
	}

}
