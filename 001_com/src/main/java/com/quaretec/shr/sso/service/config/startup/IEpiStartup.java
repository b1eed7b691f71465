package com.quaretec.shr.sso.service.config.startup;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Properties;

/**
 * initialize - triggers the instance to set up all the resources (multiple steps)
 * it may require. For example, a singetton java object may connect to a database, read a file,
 * spawn some threads and so on. All these steps should happen in this method.  
 * Note:- This method is not responsible for initializinf EJB, MBean and JNDI instances
 * <br>
 * createEmptyObject - tells the object to create empty object of itself. 
 * This is used when initialization of an instance does not require any other JNDI objects.
 * So other JNDI objects try to get an empty instance of this object.
 * <br>
 * registerWithJNDI - create a local JNDIUtil instnace and cache that object in JNDIHome so
 * other objects can get the local JNDIUtil object from initializationIF instance of this object.
 * <br>
 * registerWithJMX - registers this instance as a JMX service.
 * <br>
 * start - is to start any service which is going to be exposed as JMX service.
 *  
 */
public interface IEpiStartup
{
	public void createEmptyObject();
	public void setProperties( Properties props);
    /**
     * Every step except createEmptyObject and setProperties may throw EpiException.
     */
    public void registerWithJNDI() throws EpiException;

    public void initialize() throws EpiException;
	public void registerWithJMX() throws EpiException;

	/**
	 * Starts the services that are exposed through JMX, as described for start above.
	 */
	public void start() throws EpiException;
}
