/*
 * Builds client-side service objects for the testing framework. It looks up the home interface,
 * creates a remote bean from it, and wraps that bean with the name set through setServiceName.
 */
package com.quaretec.shr.tf.service.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * TestingFrameworkServiceEJBServiceFactory:
 */
public class TestingFrameworkServiceEJBServiceFactory
	extends EpnyServiceEjbHome
	implements EpnyEJBServiceFactory
{

    /**
     * TestingFrameworkServiceEJBServiceFactory:
     */
	public TestingFrameworkServiceEJBServiceFactory()
	{
	}

	
    /**
     * Set Service Name:
     * 
     * @param serviceName java.lang.String
     */
	public void setServiceName(String serviceName)
	{
		// Must be called before createEJBService; otherwise every wrapper it creates gets a null
		// name.
		_serviceName = serviceName;
	}


    /**
     * Create Service:
     * 
     * @param serviceRef ServerRef
     * @return EpnyService
     */
	public EpnyService createEJBService(ServerRef serviceRef) throws EpiException
	{
		TestingFrameworkService ejb;
		try
		{
			TestingFrameworkServiceHome home;
			home = (TestingFrameworkServiceHome)getEjbHome(TestingFrameworkServiceHome.class);
			// Each call creates a new bean reference from the home.
			ejb = home.create();
		}
		catch (Throwable e)
		{
			// Any failure in the lookup or in create, checked or not, is rethrown as one
			// EpiException with code EXP_SF_CREATE, keeping the cause.
			throw new EpiException("EXP_SF_CREATE", "Could not create object", e);
		}
		
		// The wrapper gets the current service name and the factory's service manager.
		return new TestingFrameworkServiceEJBWrapper(_serviceName, ejb, getServiceManager());
	}


    /**
     * Service Name:
     */
	private String _serviceName;
}
