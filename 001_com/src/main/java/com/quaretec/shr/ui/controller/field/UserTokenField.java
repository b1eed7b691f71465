/*
 * Plain name/value field that keeps its name exactly as given, without parsing; both values are
 * set by initialize or by the two-argument constructor.
 */
package com.quaretec.shr.ui.controller.field;

public class UserTokenField extends Field {
    protected String name;
    protected String value;
	
    public UserTokenField() {
    	super();
    	name = null;
    	value = null;
    }
    
    public String getName() {
        return name;
    }
    protected void initialize(String theName, Object value) {
    	this.name  = theName;
		this.value = ( String )value;
    }
	
    public UserTokenField(String theName, String theValue) {
        this.name = theName;
        this.value = theValue;
    }
	
    public String getValue() {
        return value;
    }
}
