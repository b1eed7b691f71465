package com.quaretec.shr.sso.client;

import javax.servlet.http.HttpServletResponse;

/**
 * HTTP helpers of the SSO client: writes the cookies that carry the SSO session (and the other
 * tokens the web tier keeps on the browser).
 */
public class HTTPUtils
{
	/**
	 * Sets a cookie that lives as long as the browser session.
	 */
	public static void setCookie(HttpServletResponse resp, String cookieName, String cookieValue, String cookieDomain,
		String cookiePath)
	{
		setCookie(resp, cookieName, cookieValue, cookieDomain, cookiePath, -1);
	}

	/**
	 * Sets a cookie. The Set-Cookie header is written as is (name=value), so the token values
	 * reach the browser unquoted. A negative maxAge keeps the cookie for the browser session,
	 * 0 deletes it; a null domain or path is left out.
	 */
	public static void setCookie(HttpServletResponse resp, String cookieName, String cookieValue, String cookieDomain,
		String cookiePath, int maxAge)
	{
		StringBuffer cookie = new StringBuffer();
		cookie.append(cookieName).append("=");
		if (cookieValue != null)
			cookie.append(cookieValue);
		if (maxAge >= 0)
		{
			cookie.append("; Max-Age=").append(maxAge);
			if (maxAge == 0)
				cookie.append("; Expires=Thu, 01-Jan-1970 00:00:10 GMT");
		}
		if (cookiePath != null)
			cookie.append("; path=").append(cookiePath);
		if (cookieDomain != null && cookieDomain.length() > 0)
			cookie.append("; domain=").append(cookieDomain);
		resp.addHeader("Set-Cookie", cookie.toString());
	}
}
