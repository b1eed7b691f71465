package com.quaretec.shr.email.emailservice.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the EmailService EJB.
 */

public interface EmailServiceHome extends EJBHome {
    /**
     * Creates an EJB Object.
     *
     * @return the EmailService EJB object.
     * @exception javax.ejb.CreateException if the EJB Object could not be created.
     * @exception java.rmi.RemoteException if there is a communications or systems failure.
     * @exception com.quaretec.shr.util.exceptions.EpiException if there a problem creating the EJBObject
     */
    EmailService create() throws CreateException, RemoteException, EpiException;

}
