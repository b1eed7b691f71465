package com.quaretec.shr.sf.util.variables;

import java.io.Serializable;

/**
 * An interface that defines context variables, or attribute-value pairs
 * that vary with context.
 *
 */
public interface ContextVariables extends Cloneable, Serializable
{
	/*
	 * Job Process Variables persist through a job process and even a job's retries.
	 */
    public Object getJobProcessVariable(Object key);
    /**
     * Job process variables are not tied to any begun scope, unlike the kinds below.
     */
    public void setJobProcessVariable(Object key, Object value);
    
    /*
     * Request variables persist through a server request. 
     */
    public Object getRequestVariable(Object key);
    /**
     * Implementations may reject these calls when no request is active.
     */
    public void setRequestVariable(Object key, Object value);
    
	// Event cycle variables persist through an infobot event cycle.
    public Object getEventCycleVariable(Object key);
    public void setEventCycleVariable(Object key, Object value);
    
	// Object variables persist while manipulating a single object.
    public Object getObjectVariable(Object key);
    /**
     * The variable belongs to the current object inside the current event cycle.
     */
    public void setObjectVariable(Object key, Object value);
    
	// Event variables persist while running an infobot event.
    public Object getEventVariable(Object key);
    public void setEventVariable(Object key, Object value);
}
