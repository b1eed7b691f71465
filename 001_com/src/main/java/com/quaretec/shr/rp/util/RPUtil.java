package com.quaretec.shr.rp.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.rp.RPIService;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;

/*******************************************************************************
 * RP Utilities
 *
 ******************************************************************************/
public final class RPUtil
{
	private static final boolean _useEJBs = true;

  /**
   * Returns an unit of work for a rp service, connecting to the application specified by the system 
   * property application.name. Remembers to call UnitOfWork.close() when it is no longer needed. 
   */
  public static RPUnitOfWork getUnitOfWork() throws EpiRPException
  {
    return getUnitOfWork(getAppName());
  }

  /**
   * Returns an unit of work for a rp service, connecting to the application specified in the
   * EpnyServiceContext. Remembers to call UnitOfWork.close() when it is no longer needed.
   *
   * @param serviceContext an EpnyServiceContext.
   */
  public static RPUnitOfWork getUnitOfWork(EpnyServiceContext serviceContext) throws EpiRPException
  {
    return getUnitOfWork(serviceContext.getAppName());
  }

  /**
   * Returns an unit of work for an rp service, connecting to the specified application. Remembers 
   * to call UnitOfWork.close() when it is no longer needed.
   *
   * @param appName the application to connect to.
   */
  public static RPUnitOfWork getUnitOfWork(String appName) throws EpiRPException
  {
	RPUnitOfWork rpUOW = null;
	BioService rem = null;
	
	try
	{
		rem = BioServiceUtil.getBioService(appName);
		
		UnitOfWork uow = rem.getUnitOfWork();
		
		rpUOW = new RPUnitOfWork(uow, rem);
	}
	catch (EpiException ee)
	{
		throw new EpiRPException(
				"EXP_RP_SERVICE_GET_UOW_FAILED", 
				"Failed to get the unit of work for rp service.",
				ee);
	}
	
	return rpUOW;
  }

  public static String getAppName()
  {
    return (System.getProperty("application.name"));
  }
  
  public static RPIService getRPIService()
    throws EpiRPException
  {
  	RPIService rpService = null;
  	
  	try
  	{
		EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();

		rpService = (RPIService) manager.getLocalService("RPIService");
  	}
  	catch (EpiException ee)
  	{
		throw new EpiRPException(
				"EXP_RP_SERVICE_GET_RP_SERVICE_FAILED", 
				"Failed to get the house interface for the rp service",
				ee);
  	}
  	
  	return rpService;
  }
}
