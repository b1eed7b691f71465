/*
 * Holds one bucket assignment: a value, an optional attribute name, a bucket type and a value
 * type, read back through getters. A bean id can be wrapped in a UIBeanAssignment, either in the
 * constructor or later, once the raw id has been stored as the value.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.model.UIBeanManager;

/**
 * 
 * Container class to hold a bucket assignment.
 */
public class BucketAssignment {
	
	private Object value = null;
	private String attribute = null;
	private int valueType = 0;
	private int bucketType = 0;
	
	/**
	 * These are codes for valueType; the first constructor stores whatever int it gets without
	 * checking it against them.
	 */
	public static final int INITIAL_VALUE = 0;
	public static final int VALUE = 1;
	public static final int REFERENCE = 2;

	
	public BucketAssignment (final Object value, final String attribute, final int bucketType, final int valueType) {
		this.value = value;
		this.bucketType = bucketType;
		this.valueType = valueType;
		this.attribute = attribute;
	}
	
	public BucketAssignment (final String beanId, final UIBeanManager bm)
	{
		// Attribute is left null here.
		value = new UIBeanAssignment(beanId, bm);
		// UI bean assignment bucket type
		bucketType = BucketFactory.UIBEAN;
		valueType = VALUE;
	}
	
	public Object getValue() {
		return value;
	}
	
	public String getAttribute() {
		return attribute;
	}
	
	public int getValueType() {
		return valueType;
	}
	
	public int getBucketType() {
		return bucketType;
	}
	
	public void setBucketType(final int bucketType)
	{
		this.bucketType = bucketType;
	}
	
	/**
	 * Value must hold a String bean id, because any other non-null value makes the cast throw
	 * ClassCastException. A second call therefore fails too, since value is by then a
	 * UIBeanAssignment. valueType stays unchanged.
	 */
	public void setUIBeanAssignmentFromBeanId(final UIBeanManager bm)
	{
		value = new UIBeanAssignment((String)value, bm);
		// UI bean assignment bucket type
		bucketType = 5;
	}
}
