package com.quaretec.shr.bto;

import java.io.Serializable;

/**
 * 
 * Interface for all type safe enumerated classes.
 * 
 */
public interface Enumerated extends Serializable
{

	/**
	 * EnumeratedImpl decides equality within one class by this id alone.
	 */
	public int getId(); 
	
	public String getValue(); // typically the same as toString() on the class.

}
