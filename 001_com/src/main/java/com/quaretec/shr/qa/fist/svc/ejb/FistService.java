/*
 * Declares the remote business interface of the session bean: every operation takes the caller's
 * EpnyUserContext first, so identity travels with each call, and each operation comes in two
 * forms, one naming a test by its id and one without. Every method may fail with RemoteException
 * from the container or with EpiSecurityException.
 */
package com.quaretec.shr.qa.fist.svc.ejb;

import com.quaretec.shr.qa.fist.proto.tstobj.ITestDescriptor;
import com.quaretec.shr.qa.fist.proto.tstobj.TestResult;
import com.quaretec.shr.qa.fist.proto.tstobj.TestStatus;
import com.quaretec.shr.sf.util.EpnyUserContext;

import javax.ejb.EJBObject;

/**
 * FistServiceHome.create returns instances of this type, and FistServiceEJBWrapper calls these
 * methods with the context taken from its service manager.
 */
public interface FistService extends EJBObject{
    public void runTest(EpnyUserContext uc, ITestDescriptor desc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
    public void runTest(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
    public TestStatus getStatus(EpnyUserContext uc,String testId) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
    public TestStatus getStatus(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
    public TestResult getResult(EpnyUserContext uc,String testId) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
    public TestResult getResult(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
    public void abortTest(EpnyUserContext uc,String testId) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException; 
    public void abortTest(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException; 
}
