/*
 * Home interface whose create() returns a remote MessageConsumerService; the factory calls it once
 * per created service.
 */
package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MessageConsumerServiceHome extends EJBHome{

	public com.quaretec.shr.eai.bean.ejb.MessageConsumerService create() throws CreateException, RemoteException, EpiException;
}
