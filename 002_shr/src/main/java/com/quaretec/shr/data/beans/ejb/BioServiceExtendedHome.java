/*
 * Declares the EJB home that creates BioServiceExtended instances. Every create takes the caller's
 * EpnyUserContext plus either an application name or a UnitOfWorkState, each with or without an
 * isolation level. BioServiceExtendedEJBServiceFactory calls one create per createEJBService
 * overload and wraps any failure.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface BioServiceExtendedHome extends EJBHome {
  /**
   * Create methods with arguments are the EJB 2.x form of a stateful session home; each call
   * yields a separate remote instance.
   */
  public BioServiceExtended create(EpnyUserContext context, UnitOfWorkState uowState, int isolationLevel) throws CreateException, RemoteException, com.quaretec.shr.util.exceptions.EpiException, com.quaretec.shr.util.exceptions.EpiSecurityException;
  public BioServiceExtended create(EpnyUserContext context, String applicationName) throws CreateException, RemoteException, com.quaretec.shr.util.exceptions.EpiException, com.quaretec.shr.util.exceptions.EpiSecurityException;
  public BioServiceExtended create(EpnyUserContext context, String applicationName, int isolationLevel) throws CreateException, RemoteException, com.quaretec.shr.util.exceptions.EpiException, com.quaretec.shr.util.exceptions.EpiSecurityException;
  public BioServiceExtended create(EpnyUserContext context, UnitOfWorkState uowState) throws CreateException, RemoteException, com.quaretec.shr.util.exceptions.EpiException, com.quaretec.shr.util.exceptions.EpiSecurityException;
}
