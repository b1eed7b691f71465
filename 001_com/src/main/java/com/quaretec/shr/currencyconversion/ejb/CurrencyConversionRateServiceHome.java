/*
 * EJB home interface whose create() hands out a remote CurrencyConversionRateService reference; a
 * failed creation surfaces as CreateException, RemoteException or EpiException.
 */
package com.quaretec.shr.currencyconversion.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CurrencyConversionRateServiceHome extends EJBHome {
  public CurrencyConversionRateService create()
    throws CreateException, RemoteException, EpiException;
}
