package com.quaretec.shr.ecs.registration;

/**
 * Contains status information for the services being
 * registered with the ECS subsystem.
 */
class EpnyEcsServiceInfo
{
    /// STATE_* indicate the state of the registration for the service.
    /// They are used in the _state property.
    /// STATE_STARTING - the service is in the process of being registered.
    /// STATE_READY - this service is completely registered and available for use.
    /// STATE_FAILED - the service registration failed.
    /// STATE_STOPPED - the service has been stopped.
    protected static final int STATE_STARTING = 1;
    protected static final int STATE_READY = 2;
    protected static final int STATE_FAILED = 3;
    protected static final int STATE_STOPPED = 4;

    protected String _serviceName;      // ECS service name
    protected int _state;             		// service state
    
    public EpnyEcsServiceInfo(String serviceName)
    {
        _serviceName = serviceName;
        // A new entry always starts in STATE_STARTING, and callers move it on with setState.
        _state = EpnyEcsServiceInfo.STATE_STARTING;
    }

    /**
     * Set the startup state for the service being registered
     * @param state the current startup state of service being registered
     */
    public void setState(int state)
    {
        // The value is not checked against the STATE_* constants, so any int is stored.
        _state = state;
    }
    
    /**
     * Get the current startup state 
     */
    public int getState()
    {
        return _state;
    }
}
