/*
 * Handle for the WebDAV port; it supplies the service URL property key and does no per-service
 * setup.
 */
package com.quaretec.shr.ecs.access.http;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceURI;

public class HTTPWebDAVHandle extends Handle
{
	public static final String SERVICE_URL = "serviceURL";

	@Override
    public void setForService(ServiceURI svcURI)
	{
	}
}
