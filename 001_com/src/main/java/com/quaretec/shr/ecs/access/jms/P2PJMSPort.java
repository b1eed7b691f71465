/*
 * Point-to-point JMSPort: both URI constructors pass the fixed value 5 to the superclass, and
 * isPublishSubscribe returns false.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.ecs.components.ServiceURI;

import java.util.Properties;

public class P2PJMSPort extends JMSPort {

	public P2PJMSPort() {
		super();
	}
	
	public P2PJMSPort(ServiceURI uri, Properties override) {
		super(uri, 5, override);
	}
	
	public P2PJMSPort(ServiceURI uri, String environmentTag) {
		super(uri, 5, environmentTag);
	}
	
	protected boolean isPublishSubscribe() {
		return false;
	}
}
