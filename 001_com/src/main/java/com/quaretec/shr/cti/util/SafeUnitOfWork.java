/*
 * Holds a BioService and the UnitOfWork obtained from it and releases both through cleanup, which
 * callers can invoke directly and which finalize also runs. Either constructor releases whatever
 * it acquired before rethrowing a failure as an EpiException.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

public class SafeUnitOfWork 
{

	BioService _bioSer = null;
	UnitOfWork _uow = null;
	
	public SafeUnitOfWork(String appName, int transactionIsolation) throws EpiException
	{
		try
		{
			_bioSer = BioServiceUtil.getBioService(appName, transactionIsolation);
			_uow = _bioSer.getUnitOfWork();
		}
		catch(Throwable boo)
		{
			// Releases a BioService that was obtained before getUnitOfWork failed.
			cleanup();
			throw new EpiException("EXP_CTI_CTIUNITOFWORK_CANTCREATE", "Cannot construct CtiUnitOfWork", boo);
		}
	}


	public SafeUnitOfWork() throws EpiException
	{
		try
		{
			// The application name comes from the application.name system property, with
			// TRANSACTION_UOW isolation.
			_bioSer = BioServiceUtil.getBioService(System.getProperty("application.name"),  UnitOfWork.TRANSACTION_UOW);
			_uow = _bioSer.getUnitOfWork();
		}
		catch(Throwable boo)
		{
			cleanup();
			throw new EpiException("EXP_CTI_CTIUNITOFWORK_CANTCREATE", "Cannot construct CtiUnitOfWork", boo);
		}
	}

	
	protected void finalize ()
	{
		cleanup();
	}

	
	public UnitOfWork getUnitOfWork ()
	{
		return _uow;
	}


	/**
	 * Closes the unit of work before cleaning up the service that produced it and nulls each
	 * field, so later calls, including the one from finalize, do nothing; exceptions are
	 * swallowed.
	 */
	public void cleanup ()
	{
		try
		{
			if ( _uow != null )
			{
				_uow.close();
				_uow = null;
			}
			
			if ( _bioSer != null )
			{
				_bioSer.cleanup();
				_bioSer = null;
			}
		}
		catch(Throwable boo)
		{
		}
	}

}
