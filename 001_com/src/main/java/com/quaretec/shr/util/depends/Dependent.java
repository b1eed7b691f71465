/*
 * Marks objects that accept a parent object, which DependencyProxy sets on them.
 */
package com.quaretec.shr.util.depends;

public interface Dependent {
	
	public void setParent(Object parent);
}
