package com.quaretec.shr.cm.test.ui.servlet.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * This class provides an abstraction layer between servlets/JSPs and the Java application API.
 */
public class RequestWrapper extends Wrapper {

	private HttpServletRequest m_request;

public RequestWrapper(HttpServletRequest request)
{
	super();
	m_request=request;
}

public String getString(String name) 
{
	// A missing parameter comes back as "", never null.
	return super.getString(encode(m_request.getParameter(name)));
}

public String[] getStringArray(String name) 
{
	// A missing parameter stays null through encode, and Wrapper then returns {""}.
	return getStringArray(encode(m_request.getParameterValues(name)));
}
public String getParameter(String name) 
{
	// Index 0 is the first value, or "" when the parameter is absent.
	return getStringArray(name)[0];
}
public boolean isValueEqual(String propertyName,String value) {

	return super.isValueEqual(getString(propertyName), value);
}

public long getLong(String propertyName) {

	// Reads the raw parameter without re-decoding. An empty or non-numeric value gives -1.
	return super.getLong(m_request.getParameter(propertyName));
}

/**
 * Return a cookie from the request
 * 
 */
public String getCookie(String name) {

	Cookie[] cookie = m_request.getCookies();
	// Stays "" when there are no cookies or no match. Names match case-insensitively and the first
	// match wins.
	String cookie_value = "";
	
	if ( cookie != null ) {
		for (int c = 0; c < cookie.length; c++) {
			if (cookie[c].getName().equalsIgnoreCase(name)) {
				cookie_value = cookie[c].getValue();
				break;
			}
		}
	}
	if ( cookie_value != null ) {
		return cookie_value;
	} else {
		return "";
	}
}

/** 
 * take a String read in from the HttpServletRequest and decode its ISO8859_1 bytes
 * with the current context's charset.
 */
private String encode(String string) {
	if (string == null)
		return "";
		
    String encoded_string = null;
    
    try{
    	// Get the String as its own byte array 
    	byte [] bytes = string.getBytes("ISO8859_1");
    	// Create a new encoded String read from the current context's charset
    	String charset = com.quaretec.shr.cm.test.ui.util.ResourceContext.getCurrentContext().getCharset();
    	encoded_string = new String(bytes, charset);

    } catch  (Exception e)  {
    	// On any failure, such as an unknown charset name, the undecoded string is returned.
    	return string;
    }
    return encoded_string;
}

/** 
 * take a String array read in from the HttpServletRequest and re-decode each element
 * with the current context's charset.
 */
private String[] encode(String[] strings) {
	
	// Elements are replaced in the array passed in. A null array is returned as null.
	if (strings != null) {
		for(int i = 0;i < strings.length; i++)
			strings[i] = encode(strings[i]);
	}
	
    return strings;
}

}
