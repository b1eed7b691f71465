package com.quaretec.shr.ecs.components;

import java.util.HashMap;

/**
 * 
 * Registry of services keyed by URI and of access services keyed by protocol type. 
 * 
 */
public class ServiceFactory
{
	/**
	 * Created eagerly, and every static method goes through this one instance.
	 */
	private static ServiceFactory instance = new ServiceFactory();

	private HashMap accessServices = null;

	private HashMap services = null;

	private ServiceFactory()
	{
		accessServices = new HashMap();
		services = new HashMap();
	}
	
	/**
	 * Get a service given the unique name(URI) of the service  
	 * @param uri Unique name of the Web Service
	 */
	public static Service getService(String uri)
	{
		return (Service)instance.getServices().get(uri);
	}

	public static void addService(Service service)
	{
		// Keyed by URI string, so a later service with an equal URI replaces the earlier one.
		instance.getServices().put(service.getURI().getURI(), service);
	}

	public static Service getAccessService(ProtocolType type)
	{
		return (Service)instance.getAccessServices().get(type);
	}

	public static void addAccessService(Service service)
	{
		// The service must already have a native port from init, or this throws
		// NullPointerException. The service is registered under its URI as well.
		instance.getAccessServices().put(service.getNativePort().getProtocolType(), service);
		addService(service);
	}

	/*
	 * Get all the access services
	 * 
	 * @return services map
	 */
	public HashMap getAccessServices()
	{
		// The live map is returned, so changes by the caller affect the registry.
		return accessServices;
	}

	/**
	 * Get all the registered services
	 * 
	 * @return the service map
	 */
	public HashMap getServices()
	{
		return services;
	}

	public static HashMap getAllServices()
	{
		return instance.getServices();
	}
}
