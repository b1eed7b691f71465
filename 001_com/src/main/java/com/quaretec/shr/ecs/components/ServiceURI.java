package com.quaretec.shr.ecs.components;

import com.quaretec.shr.ecs.components.util.ECSIdGenerator;

/**
 * Represents a service URI
 */
public class ServiceURI
{
	private String id = null;
	/**
	 * Constructor 
	 */
	public ServiceURI()
	{
		// Each no-arg instance gets a freshly generated id.
		id = ECSIdGenerator.generateServiceURI();
	}
	/**
	 * Constructor with URI 
	 * @param id	URI
	 */
	public ServiceURI(String id)
	{
		// The id is stored as given, including null.
		this.id = id;
	}
	
	/**
	 * Get the URI
	 * @return URI
	 */
	public String getURI()
	{
		return id;
	}
}
