package com.calravio.dao;

import java.math.BigDecimal;

/**
 * Thrown when a BigDecimal property value has more decimal places than the maximum scale allowed. 
 */
public class ScaleException extends PropertyException {

	private BigDecimal value;
	private int scale;
	/**
	 * Constructor.  
	 * @param object - The entity to which the property belongs.
	 * @param property - Display name of the property or null if none.
	 * @param value - the invalid BigDecimal value
	 * @param scale - maximum scale allowed for the property
	 *
	 */
	public ScaleException(Object object, String property, BigDecimal value, int scale) {
		// The message shows the value but not the allowed scale; the scale is kept for getScale.
		super(
			object, 
			property, 
			 "Property " + property + " in class " + object.getClass().getName() + " contains an invalid value: " + value);
		this.value = value;
		this.scale = scale;
	}

	/**
	 * Get the invalid value
	 * @return <code>BigDecimal</code>
	 */	
	public BigDecimal getValue() { return this.value; }

	/**
	 * Get the maximum scale allowed
	 * @return <code>int</code>
	 */
		
	public int getScale() { return this.scale; }
}
