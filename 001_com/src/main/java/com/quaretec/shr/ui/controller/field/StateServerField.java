/*
 * The one-argument constructor fixes the name to S|Q|S; initialize instead takes the given name as
 * the parameter name and leaves the prefix unset.
 */
package com.quaretec.shr.ui.controller.field;

public class StateServerField extends StateField {
	private static final String ID = "S";
	
	public StateServerField() {
		super();
	}
	
	public StateServerField(Object val) {
		this.prefix = "Q";
		this.parameterName = StateServerField.ID;
		this.value = (String) val;
	}
	
	protected void initialize(String name, Object val) {
		this.parameterName = name;
		this.value = (String) val;
	}
}
