package com.quaretec.shr.jbpm.security.authentication;

import com.quaretec.shr.sf.EpnyServiceManagerFactory;

import org.jbpm.security.AuthenticationService;

/**
 * jBPM authentication service: the actor of jBPM operations is the user of
 * the application's current user context, unless an actor id was set.
 */
public class DefaultAuthenticationService implements AuthenticationService {

	private static final long serialVersionUID = 1L;

	String actorId = null;

	public void setActorId(String actorId) {
		this.actorId = actorId;
	}

	public String getActorId() {
		if (actorId == null) {
			try {
				actorId = EpnyServiceManagerFactory.getInstance().getUserContext().getUserName();
			} catch (Exception e) {
				actorId = null;
			}
		}
		return actorId;
	}

	public void close() { }
}
