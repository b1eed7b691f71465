/*
 * Handle subclass; setForService leaves the handle unchanged.
 */
package com.quaretec.shr.ecs.access.epnyejb;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceURI;

public class EpnyEJBHandle extends Handle
{
	/**
	 * Key under which EpnyEJBPort reads the local service name from the handle.
	 */
	public static final String SF_SERVICE_NAME = "serviceName";

	public void setForService(ServiceURI uri)
	{
	}

}
