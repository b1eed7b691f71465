/*
 * EJB home for the replication bean; create returns the remote interface that the client factory
 * wraps.
 */
package com.quaretec.shr.replication.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ReplicationServiceHome extends EJBHome 
{
    ReplicationService create()
	    throws CreateException, RemoteException, EpiException;
}
