/*
 * Handle subtype that only defines three property key names; setForService ignores its ServiceURI
 * and does nothing.
 */
package com.quaretec.shr.ecs.access.http;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceURI;

public class HTTPHandle extends Handle
{
    public static final String OPERATION_NAME= "operationName";
    public static final String SERVICE_URL = "serviceURL";
    public static final String ENCODING_URL_PARAMS = "encodingURLParams";

    public void setForService(ServiceURI uri)
    {
    }
}
