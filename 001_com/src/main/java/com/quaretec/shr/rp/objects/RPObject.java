package com.quaretec.shr.rp.objects;

import java.io.Serializable;

/**
 * The class serves as the base class for the named RP objects. 
 */
public class RPObject implements Serializable {
	
	/* The name of the object */
	protected String _name; 
	
	/**
	 * Constructor for a RP object.
	 * @param name - the name of the object.
	 */
	public RPObject(String name) 
	{
		// The name may be null. The subclasses' toString then prints "null" for it.
		_name = name; 
	}
	
	/**
	 * Constructor for a RP object without a name.
	 */
	public RPObject() 
	{
		_name = null; 
	}
	
	/**
	 * Set the object name.
	 * @param name - the name of the object.
	 */
	public void setName(String name) 
	{
		_name = name;
	}
	
	/**
	 * Get the object name.
	 * @return the name of the object.
	 */
	public String getName()
	{
		return _name;
	}
}
