/*
 * EJB home for the SLO service: create() returns the remote SloService stub, and
 * SloServiceEJBServiceFactory reports any failure of it as EXP_SF_CREATE.
 */
package com.quaretec.shr.slo.service.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 *
 * SLO service EJB Home interface.
 *
 */

public interface SloServiceHome extends EJBHome
{
    SloService create()
            throws CreateException, RemoteException, EpiException;
}
