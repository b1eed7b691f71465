/*
 * Describes one bean type: its name, its implementing class name, an integer scope and whether
 * multiple instances are allowed. The scope is set from a text name and read back either as an int
 * or as a decimal string. A shared static default covers unknown scope names.
 */
package com.quaretec.shr.ui.controller.mapping;

public class BeanMapping 
{
	private static final String SESSION_SCOPE_STRING = "Session";
	private static final String APPLICATION_SCOPE_STRING = "Application";
	private static final String REQUEST_SCOPE_STRING = "Request";
	
	private String name;
	private String className;
	private String multiple = "false";
	private boolean allowMultiple = false;
	/**
	 * Shared by every instance; changing it affects later setScope calls with unknown names and
	 * BeanMappings lookups of unmapped types.
	 */
	private static int defaultScope = 2;
	/**
	 * Stays -1 until setScope is called, so getScope returns "-1" before that.
	 */
	private int scope = -1;
		
	public String getName() {
		return name;
	}
	
	public String getClassName() {
		return className;
	}
	
	public String getScope() {
		return Integer.toString(scope);
	}
	
	public void setName(String name) {
		this.name  = name;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	/**
	 * Matching is exact and case-sensitive: "Session" gives 1, while "session" falls to the
	 * default, which is 2 unless changed. A null argument throws NullPointerException.
	 */
	public void setScope(String scope) {
		if (scope.equals(APPLICATION_SCOPE_STRING)) {
			this.scope = 0;
		}
		else if (scope.equals(SESSION_SCOPE_STRING)) {
			this.scope = 1;
		}
		else if (scope.equals(REQUEST_SCOPE_STRING)) {
		    this.scope = 2;
		}
		else {
		    // Unknown scope names fall back to the default scope
		    this.scope = defaultScope;
		}	
	}
	
	public String getMultiple() {
		return multiple;
	}
	
	public void setMultiple(String multiple) {
		// Only the exact string "true" turns the flag on; any other value leaves it as it was.
		if (multiple.equals("true")) {
			this.allowMultiple = true;
		}
	}
	
	public boolean allowMultiple() {
		return allowMultiple;
	}
	
	public int getIntScope()
	{
		return this.scope;
	}
	
	public static int getDefaultScope()
	{
		return defaultScope;
	}
	
	public static void setDefaultScope(int scope)
	{
		defaultScope = scope;
	}
}
