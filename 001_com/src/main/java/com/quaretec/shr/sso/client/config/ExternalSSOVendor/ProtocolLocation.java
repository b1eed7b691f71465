package com.quaretec.shr.sso.client.config.ExternalSSOVendor;

import com.quaretec.shr.sso.client.PortalSupportData;

public class ProtocolLocation implements PortalSupportData {
	
	private String 		_parameterName;
	private String 		_protocolLocation;
	private String		_defaultValue;
	private boolean		_valueforNameRequired;

	public ProtocolLocation() {
		super();
	}

	public String getParameterName() {
		return _parameterName;
	}

	public boolean isValueforNameRequired() {
		return _valueforNameRequired;
	}

	public String getProtocolLocation() {
		return _protocolLocation;
	}

	public String getDefaultValue() {
		return _defaultValue;
	}
	/**
	 * @param a_isRequired The _valueforNameRequired to set.
	 */
	public void setRequired(boolean a_isRequired) {
		_valueforNameRequired = a_isRequired;
	}

	/**
	 * @param a_value The _parameterName to set.
	 */
	public void setParameterName(String a_value) {
		_parameterName = a_value;
	}

	/**
	 * @param a_value The _protocolLocation to set.
	 */
	public void setParameterLocation(String a_value) {
		_protocolLocation = a_value;
	}
	/**
	 * @param a_value The _defaultValue to set.
	 */
	public void setDefaultValue(String a_value) {
		_defaultValue = a_value;
	}
}
