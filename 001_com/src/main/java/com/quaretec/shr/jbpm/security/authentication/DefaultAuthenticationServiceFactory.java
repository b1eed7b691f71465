/*
 * Supplies jBPM's service framework with a new DefaultAuthenticationService per openService call;
 * close has nothing to release.
 */
package com.quaretec.shr.jbpm.security.authentication;

import org.jbpm.svc.Service;
import org.jbpm.svc.ServiceFactory;

public class DefaultAuthenticationServiceFactory implements ServiceFactory {
	
	private static final long serialVersionUID = 1L;

	public Service openService() {
		return new DefaultAuthenticationService();
	}

	public void close() { }

}
