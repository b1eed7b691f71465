/*
 * Declares the EJB home through which a CurrencyConversionService bean is created; besides the
 * standard creation and remote errors, create() may also fail with EpiException.
 */
package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CurrencyConversionServiceHome extends EJBHome {
	/**
	 * @return CurrencyConversionService
	 * @throws CreateException
	 * @throws RemoteException
	 * @throws EpiException 
	 */
	public CurrencyConversionService create()
		throws CreateException, RemoteException, EpiException;
}
