package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.ISessionParamCallback;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Gives the SSO client the named values of an HTTP request: its cookies, headers and
 * parameters. A value is asked for by name and location (HTTP_COOKIE, HTTP_HEADER,
 * HTTP_PARAMETER, or ALL, which looks at the cookies, then the headers, then the parameters).
 */
public class HTTPServletRequestSessionParamCallback implements ISessionParamCallback
{
	private HttpServletRequest _request;

	public HTTPServletRequestSessionParamCallback(HttpServletRequest a_request)
	{
		_request = a_request;
	}

	public boolean isNamedValuePresent(String a_Name, String a_Location)
	{
		return getNamedValue(a_Name, a_Location) != null;
	}

	public String getNamedValue(String a_Name, String a_Location)
	{
		if (a_Name == null)
			return null;
		String value = null;
		if (isLocation(a_Location, HTTP_COOKIE_PROTOCOL_LOCATION))
		{
			Cookie[] cookies = _request.getCookies();
			for (int i = 0; cookies != null && i < cookies.length; i++)
			{
				if (a_Name.equals(cookies[i].getName()))
				{
					value = cookies[i].getValue();
					break;
				}
			}
		}
		if (value == null && isLocation(a_Location, HTTP_HEADER_PROTOCOL_LOCATION))
		{
			value = _request.getHeader(a_Name);
		}
		if (value == null && isLocation(a_Location, HTTP_PARAMETER_PROTOCOL_LOCATION))
		{
			value = _request.getParameter(a_Name);
		}
		return value;
	}

	public String[] getNamedValues(String a_Name, String a_Location)
	{
		Vector values = new Vector();
		if (a_Name != null)
		{
			if (isLocation(a_Location, HTTP_COOKIE_PROTOCOL_LOCATION))
			{
				Cookie[] cookies = _request.getCookies();
				for (int i = 0; cookies != null && i < cookies.length; i++)
				{
					if (a_Name.equals(cookies[i].getName()))
						values.addElement(cookies[i].getValue());
				}
			}
			if (isLocation(a_Location, HTTP_HEADER_PROTOCOL_LOCATION))
			{
				Enumeration e = _request.getHeaders(a_Name);
				while (e != null && e.hasMoreElements())
					values.addElement(e.nextElement());
			}
			if (isLocation(a_Location, HTTP_PARAMETER_PROTOCOL_LOCATION))
			{
				String[] params = _request.getParameterValues(a_Name);
				for (int i = 0; params != null && i < params.length; i++)
					values.addElement(params[i]);
			}
		}
		String[] ret = new String[values.size()];
		values.copyInto(ret);
		return ret;
	}

	public String getProtocol()
	{
		return HTTP_PROTOCOL;
	}

	public String getRemoteAddr()
	{
		return _request.getRemoteAddr();
	}

	/**
	 * True when the asked location is the given one or ALL (a missing location counts as ALL).
	 */
	private static boolean isLocation(String a_Location, String a_Wanted)
	{
		return a_Location == null || ALL_PROTOCOL_LOCATION.equalsIgnoreCase(a_Location) || a_Wanted.equalsIgnoreCase(a_Location);
	}
}
