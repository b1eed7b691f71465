package com.quaretec.shr.tf.service.ejb;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Exposes the testing framework facade as an EJB.
 */
public interface TestingFrameworkService
    extends EJBObject
{
	/**
	 * Run a test using test arguments.
	 * 
	 * @throws EpiSecurityException
	 */
	public java.lang.String doTest(EpnyUserContext arg0, com.quaretec.shr.tf.util.TestArgs arg1)
		throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;

    /**
     * Stops the current test.
     * 
     * @throws EpiSecurityException
     */
    public void stopTest(EpnyUserContext arg0)
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;

	/**
	 * Get the status of the system under test.
	 * 
	 * @throws EpiSecurityException
	 */
	public String[] getStatus(EpnyUserContext arg0)
		throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
		
    /**
     * Every remote method takes the caller's user context first; the bean authenticates it and
     * installs it before calling the service, which receives only the remaining arguments.
     */
    public com.quaretec.td.intg.exec.data.TestDescriptor getTestDescriptor(EpnyUserContext arg0) throws RemoteException, EpiSecurityException;
    
    public boolean isActive(EpnyUserContext arg0, String arg1, String arg2, String arg3) throws RemoteException, EpiSecurityException;
     
    public void post(EpnyUserContext arg0, String stimType, String expectedType, String messageType, String function, String instance, Object result) throws RemoteException, EpiSecurityException;
     
    /**
     * The bean names these parameters instance, condition and uow; they are passed on by position,
     * so only their order matters.
     */
    public boolean checkInstanceCondition(EpnyUserContext arg0, String instanceName, String handlerName, String conditionName) throws RemoteException, EpiSecurityException;
}
