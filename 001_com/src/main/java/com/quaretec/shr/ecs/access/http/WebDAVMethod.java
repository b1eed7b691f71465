package com.quaretec.shr.ecs.access.http;

import org.apache.commons.httpclient.methods.EntityEnclosingMethod;

/**
 * An HTTP request with any method name, as WebDAV needs (PROPFIND, PROPPATCH, SEARCH, MOVE,
 * DELETE, HEAD, ...), with an optional body.
 */
public class WebDAVMethod extends EntityEnclosingMethod
{
	private final String _methodName;

	/**
	 * @param methodName the HTTP method, e.g. "PROPFIND"
	 * @param uri the URL the request goes to
	 */
	public WebDAVMethod(String methodName, String uri)
	{
		super(uri);
		_methodName = methodName;
	}

	public String getName()
	{
		return _methodName;
	}
}
