/*
 * Builds client-side handles for the helper service by looking up the bean's home, creating a
 * remote bean and wrapping it behind the plain service interface.
 */
package com.quaretec.shr.sf.test.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * EJB ServiceFactory implementation for accessing the class.
 */
public class SFTestHelperServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{
        private String _serviceName;

        /**
         * Call this before createEJBService, because every wrapper it creates receives this name.
         */
        public void setServiceName(String serviceName)
        {
            _serviceName = serviceName;
        }

        public EpnyService createEJBService(ServerRef serverRef) throws EpiException
        {
			SFTestHelperService ejb;
			try
			{
				ejb = ((SFTestHelperServiceHome) this.getEjbHome(com.quaretec.shr.sf.test.ejb.SFTestHelperServiceHome.class)).create();
			}
			catch (Throwable t)
			{
				// Any failure in the home lookup or create, errors included, is rethrown as an
				// EpiException with code EXP_SF_CREATE and the original as cause.
				throw new EpiException("EXP_SF_CREATE","Could not create object",t);
			}

			return new SFTestHelperServiceEJBWrapper(_serviceName, ejb, getServiceManager());
        }
}
