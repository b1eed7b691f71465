package com.calravio.cs.common.utils.ldap;

import netscape.ldap.LDAPConnection;

/**
 * Pool entry for one shared LDAP connection that callers receive as clones. free and
 * referenceCount together count the clones still out.
 */
public class LDAPConnectionObject
{
	private LDAPConnection connection = null;
	private boolean clone = true;
	/**
	 * False while any clone is out. The pool sets it false on the first checkout and back to true
	 * when the last holder closes.
	 */
	private boolean free = true;
	
	// Reference count
	private int referenceCount = 0;
	
	/**
	 * Get the clone status of this object
	 * @return the clone status of this object
	 */
	public boolean isClone() {
		return clone;
	}
	
	/**
	 * Set the clone status of this object
	 * @param clone to set the clone status of this object
	 */
	public void setClone(boolean clone) {
		this.clone = clone;
	}
	
	/**
	 * Get the actual connection
	 * @return the actual connection
	 */
	public LDAPConnection getConnection() {
		return connection;
	}
	
	/**
	 * Set the actual connection
	 * @param connection to set the actual connection
	 */
	public void setConnection(LDAPConnection connection) {
		this.connection = connection;
	}
	
	/**
	 * Get the free status of actual connection
	 * @return the free status of actual connection
	 */
	public boolean isFree() {
		return free;
	}
	
	/**
	 * Set the free status of actual connection
	 * @param free to set the status of actual connection
	 */
	public void setFree(boolean free) {
		this.free = free;
	}
	
	/**
	 * Get the reference count for the clone object
	 * @return the reference count for the clone object
	 */
	public int getReferenceCount() {
		// Counts holders beyond the first, so 0 with free false means exactly one clone is out.
		return referenceCount;
	}	
	
	/**
	 * Set the reference count for the clone object
	 * @param referenceCount to set the reference count for the clone object
	 */
	public void setReferenceCount(int referenceCount)
	{
		this.referenceCount = referenceCount;
	}
}
