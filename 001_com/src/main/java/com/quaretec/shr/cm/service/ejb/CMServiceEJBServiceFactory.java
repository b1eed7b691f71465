/*
 * Builds the client-side content service. createEJBService looks up CMServiceHome, creates a
 * remote bean, and wraps it in a CMServiceEJBWrapper with the name from setServiceName and this
 * factory's service manager.
 */
package com.quaretec.shr.cm.service.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class CMServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {
	private String _serviceName;

	public void setServiceName(String service_name) {
		_serviceName = service_name;
	}

	public EpnyService createEJBService(ServerRef server_ref) throws EpiException {
		CMService ejb_ref;
		try {
			CMServiceHome home = (CMServiceHome) getEjbHome(CMServiceHome.class);
			ejb_ref = home.create();
		} catch (Throwable t) {
			throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
		}
		return new CMServiceEJBWrapper(_serviceName, ejb_ref, this.getServiceManager());
	}

}
