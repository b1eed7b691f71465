package com.quaretec.shr.tf.service.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: TestingFrameworkService
 */
public interface TestingFrameworkServiceHome
	extends EJBHome
{
	/**
	 * Creates a default instance of Session/StateLess bean: TestingFrameworkService
	 */
	public TestingFrameworkService create()
		throws CreateException, RemoteException, EpiException;
}
