/*
 * Builds the client side of the inbound email service. It gets the EJB home, creates a remote
 * bean, and wraps that bean together with the service name and the service manager. Call
 * setServiceName before createEJBService, or the wrapper gets a null name.
 */
package com.quaretec.shr.email.inboundemailservice.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * @epiphany.interface
 */
public class EmailInboundServiceEJBServiceFactory
	extends EpnyServiceEjbHome
	implements EpnyEJBServiceFactory {

	private String _serviceName;

	public void setServiceName(String serviceName) {
		_serviceName = serviceName;
	}

	/**
	 * Create an instance of the EmailInboundService EJB
	 *
	 */
	public EpnyService createEJBService(ServerRef serverRef)
		throws EpiException {
		EmailInboundService ejb = null;

		try {
			ejb =
				((EmailInboundServiceHome) getEjbHome(EmailInboundServiceHome.class)).create();
		}
		catch (Throwable t) {
			// Any failure while getting the home or creating the bean is rethrown as EpiException,
			// with the original cause kept.
			throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
		}

		return new EmailInboundServiceEJBWrapper(
			_serviceName,
			ejb,
			getServiceManager());

	}

}
