/*
 * Reads and writes HttpSession values through the legacy getValue, putValue and removeValue calls.
 * Each getter hands the raw value to a Wrapper method that converts it and substitutes a default
 * when the value is absent.
 */
package com.quaretec.shr.cm.test.ui.servlet.util;

import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This class provides an abstraction layer between servlets/JSPs and the Java application API.
 */
public class SessionWrapper extends Wrapper {

	HttpSession m_session;

public SessionWrapper(HttpSession session)
{
	super();
	m_session=session;
}
public long getLong(String propertyName) {

	// Missing or unparseable values give -1; Long, Integer and numeric String values are
	// converted.
	return super.getLong(m_session.getValue(propertyName));
}
public boolean isValueEqual(String propertyName,String value) {

	// A missing value becomes "" through getString, so the comparison has a non-null left side.
	return super.isValueEqual(getString(propertyName), value);
}

public String getString(String propertyName) {

	return super.getString(m_session.getValue(propertyName));
}
public Vector getVector(String propertyName) {

	return super.getVector(m_session.getValue(propertyName));
}
public String[] getStringArray(String propertyName) {

	// Anything that is not a String[] yields the one-element array {""}.
	return super.getStringArray(m_session.getValue(propertyName));
}
public int getInt(String propertyName) {

	return super.getInt(m_session.getValue(propertyName));
}
public boolean getBoolean(String propertyName) {
	
	return super.getBoolean(m_session.getValue(propertyName));
}
/**
 * Stores the value in the session; a null value removes it.
 */
public void putValue(String propertyName, Object value) {

	// Null removes the key rather than storing null, so later getters return their defaults.
	if(value==null)
		m_session.removeValue(propertyName);
	else
		m_session.putValue(propertyName, value);
}
public String getId()
{
	return m_session.getId();
}
}
