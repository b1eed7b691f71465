/*
 * Remote home whose no-argument create() yields the MessagePublisherService bean that
 * MessagePublisherServiceEJBWrapper takes in its constructor.
 */
package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MessagePublisherServiceHome extends EJBHome
{
    public MessagePublisherService create() throws CreateException, RemoteException, EpiException;
}
