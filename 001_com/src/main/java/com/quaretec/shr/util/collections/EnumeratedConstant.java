package com.quaretec.shr.util.collections;

/**
 *
 * An enumerated constant consists of a name with a corresponding numeric value.
 *
 */
public abstract class EnumeratedConstant
{
	/**
	 * Subclasses set both fields. Unset fields make toInt return 0 and toString return null.
	 */
	protected int     _number;
	protected String 	_name;
	
    
	 /**
     * Returns an integer whose value matches the number set corresponding to 
     * the named constant.
     */
	public int toInt(){return _number;}
    
	/**
     * Returns a String representative of the name of the enumerated constant.
     */
    public String toString(){return _name;}
}
