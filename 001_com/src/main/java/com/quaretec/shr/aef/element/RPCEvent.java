package com.quaretec.shr.aef.element;

/**
 * This is the collection of names present in the RPCEvent, which may be used to access the constituents of the event.
 */
public interface RPCEvent
{
    /**
     * Calling object
     */
    public static final String CALL_OBJECT = "callObject";

    /**
     * classname which the method invokes
     */
    public static final String CLASS_NAME = "className";

    /**
     * service name to be invoked
     */
    public static final String SERVICE_NAME = "serviceName";
    
    /**
     * user context
     */
    public static final String USER_CONTEXT = "userContext";
    
    /**
     * RPC exception, if the RPC failed.
     */
    public static final String EXCEPTION = "exception";
}
