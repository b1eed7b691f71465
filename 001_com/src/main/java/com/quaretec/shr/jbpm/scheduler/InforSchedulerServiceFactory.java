/*
 * Lets jBPM's service framework obtain a new InforSchedulerService per openService call; close
 * releases nothing.
 */
package com.quaretec.shr.jbpm.scheduler;

import org.jbpm.svc.Service;
import org.jbpm.svc.ServiceFactory;

public class InforSchedulerServiceFactory implements ServiceFactory {
	
	private static final long serialVersionUID = 1L;

	public Service openService() {
		return new InforSchedulerService();
	}

	public void close() { }
}
