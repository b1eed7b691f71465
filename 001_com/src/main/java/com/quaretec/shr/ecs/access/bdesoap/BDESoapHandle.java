package com.quaretec.shr.ecs.access.bdesoap;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceURI;

/**
 * Property definitions for BDE and BDE SOAP-specific properties.
 * 
 */
public class BDESoapHandle extends Handle{
    // BDE properties
    public static final String CONNECTION_POOL_BLOCK_TIMEOUT = "connection_pool_block_timeout";
    /**
     * The pool reads size, block timeout, reply timeout and max usage count as Integer values.
     * Both timeouts are in seconds.
     */
    public static final String CONNECTION_POOL_SIZE = "connection_pool_size";
    public static final String BUS_COMPONENT_NAME = "bus_component_name";
    public static final String REPLY_TO_TIMEOUT_INTERVAL = "reply_to_timeout_interval";
    public static final String CONNECTION_POOL_MAX_USAGE_COUNT = "connection_pool_max_usage_count";

    public BDESoapHandle(){}
    
    /**
     * Does nothing for BDE SOAP handles.
     * 
     * @param serviceURI
     */
    public void setForService(ServiceURI serviceURI){
    }
}
