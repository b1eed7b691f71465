package com.quaretec.shr.ecs.components.util;

import com.quaretec.shr.util.GUIDFactory;

/**
 * This class generates service uri beased on input for the service name
 * and static GUID if the service name is not provided.
 *
 */
public class ECSIdGenerator
{

    private static final String SESSION_PREFIX = "ecsSession";
    private static final String SERVICE_URI_PREFIX = "Service";

    /**
     * Generate a session id by concatenating SESSION_PREFIX prefix, 
     * with a GUID.
     * @return the generated session id.
     */
    public static synchronized String generateSessionId()
    {
        // The result is the prefix "ecsSession" followed by the GUID, and uniqueness rests on the
        // GUID alone.
        return SESSION_PREFIX + GUIDFactory.getGUIDStatic();
    }
    
    /**
     * Generate a service uri by concatenating SERVICE_URI_PREFIX prefix,
     * with a GUID.
     * @return the generated service uri.
     */
    public static synchronized String generateServiceURI()
    {
        // The result is "Service" followed by the GUID.
        return SERVICE_URI_PREFIX + GUIDFactory.getGUIDStatic();
    }

    /**
     * Generate a service uri by concatenating SERVICE_URI_PREFIX prefix,
     * the passed in name parameter and a GUID.
     * @param name the name to use as part of the generated URI
     * @return the generated service uri.
     */
    public static synchronized String generateServiceURI(String name)
    {
        // The name sits between the prefix and the GUID. A null name is concatenated as the text
        // "null".
        return SERVICE_URI_PREFIX + name + GUIDFactory.getGUIDStatic();
    }
}
