package com.quaretec.shr.data.beans;

import com.quaretec.shr.data.beans.ejb.BioServiceExtendedEJBServiceFactory;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Factory for getting BioServiceExtended services
 */
public class BioServiceExtendedFactory
{
	private static BioServiceExtendedFactory _instance = null;

	private EpnyServiceManagerServer _mgr;
	private BioServiceExtendedEJBServiceFactory _ejbServiceFactory;
	
	/**
	 * Gets the singleton BioServiceExtendedFactory
	 * @exception EpiException thrown if creation of BioServiceFactory failed
	 */
	public static final synchronized BioServiceExtendedFactory getInstance()
		throws EpiException
	{
		if (_instance == null)
		{
			_instance = new BioServiceExtendedFactory();
		}
		return _instance;
	}

	/**
	 * Constructor
	 */
	private BioServiceExtendedFactory()
	throws EpiException
	{
		try
		{
			_mgr = EpnyServiceManagerServer.getInstance();
			_ejbServiceFactory = _mgr.getBioServiceExtendedEJBServiceFactory();
		}
		catch (Throwable t)
		{
			throw new EpiException("EXP_SF_BIO_BIOSERVICEFACTORY_INITFAILED", 
			"Unable to instantiate BioServiceFactory");
		}
	}

	/**
	 * Creates a BioServiceExtended service from a UnitOfWorkState
	 * @param state UnitOfWorkState object to initialize uow with
	 * @param transactionIsolationLevel transaction isolation level for UoW
	 * @exception EpiException thrown if creation of service failed
	 */
	public BioServiceExtended create(UnitOfWorkState state, 
		int transactionIsolationLevel)
		throws EpiException
	{
		return (BioServiceExtended)_ejbServiceFactory.createEJBService(null, 
			state, transactionIsolationLevel);
	}

	/**
	 * Creates a BioServiceExtended service for an application
	 * @param applicationName name of application to initialize uow
	 * @exception EpiException thrown if creation of service failed
	 */
	public BioServiceExtended create(String applicationName)
		throws EpiException
	{
		return (BioServiceExtended)_ejbServiceFactory.createEJBService(null, 
			applicationName);
	}

	/**
	 * Creates a BioServiceExtended service for an application
	 * @param applicationName name of application to initialize uow
	 * @param transactionIsolationLevel transaction isolation level for UoW
	 * @exception EpiException thrown if creation of service failed
	 */
	public BioServiceExtended create(String applicationName, 
		int transactionIsolationLevel)
		throws EpiException
	{
		return (BioServiceExtended)_ejbServiceFactory.createEJBService(null, 
			applicationName, transactionIsolationLevel);
	}

	/**
	 * Creates a BioServiceExtended service from a UnitOfWorkState
	 * @param state UnitOfWorkState object to initialize uow with
	 * @exception EpiException thrown if creation of service failed
	 */
	public BioServiceExtended create(UnitOfWorkState state)
		throws EpiException
	{
		return (BioServiceExtended)_ejbServiceFactory.createEJBService(null, 
			state);
	}
}
