package com.quaretec.shr.cm.test.ui.servlet.util;

import javax.servlet.ServletContext;

/**
 * This class provides an abstraction layer between servlets/JSPs and the Java application API.
 */
public class ApplicationWrapper extends Wrapper {

	ServletContext m_application;

public ApplicationWrapper(ServletContext application)
{
	super();
	m_application=application;
}
public long getLong(String propertyName) {

	// A missing, empty or non-numeric attribute gives -1, as Wrapper.getLong defines.
	return super.getLong(m_application.getAttribute(propertyName));
}
public boolean isValueEqual(String propertyName,String value) {

	// getString turns an absent attribute into "", so the comparison never runs on null.
	return super.isValueEqual(getString(propertyName), value);
}

public String getString(String propertyName) {

	return super.getString(m_application.getAttribute(propertyName));
}

public int getInt(String propertyName) {

	return super.getInt(m_application.getAttribute(propertyName));
}
public boolean getBoolean(String propertyName) {
	
	return super.getBoolean(m_application.getAttribute(propertyName));
}
/**
 * Stores the value as an application attribute; a null value removes the attribute.
 */
public void putValue(String propertyName, Object value) {

	if(value==null)
		m_application.removeAttribute(propertyName);
	else
		m_application.setAttribute(propertyName, value);
}
}
