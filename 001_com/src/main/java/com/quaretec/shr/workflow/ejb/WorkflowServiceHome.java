/*
 * EJB home interface for obtaining a WorkflowService bean reference through the standard EJB
 * create call.
 */
package com.quaretec.shr.workflow.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface WorkflowServiceHome extends EJBHome 
{
	/**
	 * Declares EpiException besides the standard EJB creation and remote failures.
	 */
	WorkflowService create() throws CreateException, RemoteException, EpiException;

}
