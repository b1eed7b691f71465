/*
 * Declares the helper service contract the framework tests call: a service name constant, plus
 * methods that echo a string, count jobs on a startup service, look the service up again locally
 * and throw exceptions.
 */
package com.quaretec.shr.sf.test;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

public interface SFTestHelperService extends EpnyService 
{
	/**
	 * Name under which the tests look this service up through the service manager and the service
	 * context.
	 */
	public static final String SERVICE_NAME = "SFTestHelperService";
	
	public int getNumJobsOnLocalCWS() throws EpiException;
	
	public String foo(String bar) throws EpiException;
	
	public void getSelfAsOrdinaryJavaObject() throws EpiException;
	
	public void throwDeclaredException() throws EpiException;
	
	public void throwRemoteException() throws EpiException;
	
	public void testEpnyServiceConfig() throws EpiException;
}
