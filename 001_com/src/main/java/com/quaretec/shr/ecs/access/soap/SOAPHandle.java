package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.SOAPException;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.ServiceManagerClient;

/**
 * The Handle is used to store information that initializes access to a service
 * (eg. EJB Home object). It is used by the SOAP stack to get a definition of
 * how to access the service <b>initially</b>. This superclass can be used for
 * situations where the SOAP WSDL is the same for a number of services. If you were
 * creating a SOAP based service which had its own WSDL, then extend MSSOAPHandle,
 * which provides for the dynamic creation of the deployment descriptor (DD).
 * 
 */
public abstract class SOAPHandle extends Handle {

	/**
	 * Both fields are set only by getDD(String, String); registerDD relies on sm, so that method
	 * must run on this handle first.
	 */
	URL locationURL = null;
	ServiceManagerClient sm = null;

	public final static String TARGET_OBJECT_URI = "targetObjectURI";

	private static Vector workList = new Vector();

	private static boolean threadStarted = false;

	private static ILoggerCategory _log = LoggerFactory.getInstance(SOAPHandle.class);

	/**
	 * Get the DD for the given service from the service manager at the given location.
	 * 
	 * @param uri URI of the service
	 * @param location Location of the SOAP service manager
	 * @return the DD, or null if it could not be queried
	 */
	protected DeploymentDescriptor getDD(String uri, String location) {
		try {
			locationURL = new URL(location);
		} catch (Exception e) {
			_log.error("LOG_ECS_SOAP_DD_URL_ERROR", "The URL for the deployment descriptor is invalid {0}", e,
					new Object[] { location });
		}
		sm = new ServiceManagerClient(locationURL);
		DeploymentDescriptor dd = null;
		try {
			// A failed query is logged and null is returned to the caller.
			dd = sm.query(uri);
		} catch (SOAPException ex) {
			_log.error("LOG_ECS_SOAP_DD_ERROR",
					"Cannot get the deployment descriptor for service: {0}",
					ex, new Object[] { uri });
		}
		return dd;
	}

	/**
	 * Register the given DD with the service manager.
	 * 
	 * @param dd DD to register
	 */
	protected void registerDD(DeploymentDescriptor dd) throws EpiException {
		try {
			sm.deploy(dd);
		} catch (SOAPException se) {
			throw new EpiException("EXP_SOAP_DD_REGISTRATION", "Error registering deployment descriptor", se);
		}		
	}

	
	/* ----------------------------- get and set DD ------------------ */

	/**
	 * Set up the deployment descriptor for the handle of this service and add it to the
	 * DD store. Called <b>after</b> the handle has been set up with the proper URI and
	 * location of WSDL information
	 * 
	 * @param uri ServiceURI identifying service
	 */
	public synchronized void setForService(ServiceURI uri) {
		// Any exception from building or storing the descriptor is logged, not rethrown, so one
		// failed service setup does not stop the caller.
		try {
			setupStaticDD();
			_log.debug("LOG_ECS_SOAP_SETUP_OK", "Finished setup for service {0}", SuggestedCategory.ECS, new Object [] { get(TARGET_OBJECT_URI) });				
		} catch (Exception ex) {
			_log.error("LOG_ECS_SOAP_DD_ERROR",
					"Cannot get the deployment descriptor for service: {0}",
					ex, new Object[] { uri.getURI() });				
		}
	}

	/**
	 * Set up the deployment descriptor for this service.
	 */
	public abstract void setupDD() throws EpiException;

	public abstract DeploymentDescriptor getDD() throws EpiException;

	/**
	 * This only stores the descriptor in ECSDDStore; deploying it to the service manager is left
	 * to registerDD.
	 */
	public void setupStaticDD() throws EpiException {
		DeploymentDescriptor dd = getDD();
		ECSDDStore.getInstance().addDD(dd);
	}
}
