/*
 * Name/value field for S-prefixed state parameters, named S|prefix|parameterName. initialize keeps
 * only the value, so the prefix and parameter name must come from the three-argument constructor
 * or from a subclass.
 */
package com.quaretec.shr.ui.controller.field;

public class StateField extends Field {
	protected String        prefix;
	protected String        parameterName;
	protected String        value;
	
	public StateField() {
		prefix = null;
		parameterName = null;
		value = null;
	}
	
	public String getName() {
		StringBuffer sb = new StringBuffer( 64 );
		sb.append("S");
		sb.append("|");
		sb.append(prefix);
		sb.append("|");
		sb.append(parameterName);
		return sb.toString();
	}
	
	protected void initialize(String name, Object value) {
		this.value = (String)value;
	}
	
	public StateField(String thePrefix, String theParameterName, String value) {
		this.prefix = thePrefix;
		this.parameterName = theParameterName;
		this.value = value;
	}
    public String getValue() {
        return value;
    }
    
    /**
     * Ignores its argument and returns the stored value.
     */
    public Object restore( Object o ) {
		return value;    	
    }
}
