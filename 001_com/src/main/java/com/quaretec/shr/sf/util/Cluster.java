package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.ServerRef;

/**
 * This interface provides methods that determine the server names 
 * that the Client will talk to given a service name or monkey name. 
 * The server name may be returned from a load balancing algorithm.
 */
public interface Cluster
{
	/**
	 * Returns a load balanced server from the current 
	 * load balancing algorithm
	 */
    public ServerRef getLoadBalancedServer();
    
    /**
	 * Returns a load balanced Server from the current LoadBalance algorithm
	 * @return the selected server
	 */
	public ServerRef getLoadBalancedServer(String name);
	
	public boolean isServerRunning(ServerRef server);
	
	public ServerRef getLocalServer();
	
	public int getNumActiveServers();



}
