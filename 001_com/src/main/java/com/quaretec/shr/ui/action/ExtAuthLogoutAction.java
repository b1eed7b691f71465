package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.calravio.cs.common.utils.Utils;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.RegistryObject;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This action class redirects the user to the external authentication logout
 * URI, if one is configured.
 */

public class ExtAuthLogoutAction extends ActionExtensionBase {
    private static final String TOKEN_COOKIE = "TokenCookieName";
    protected static ILoggerCategory _logger = LoggerFactory
	    .getInstance(ExtAuthLogoutAction.class);

    protected int execute(ActionContext context, ActionResult result)
	    throws EpiException {
	try {

	    EpnyControllerState state = (EpnyControllerState) context.getState();

	    HttpServletRequest request = state.getRequest();
	    HttpServletResponse response = state.getResponse();

		// A redirect is sent only when a non-blank logout URI is configured. Otherwise nothing is
		// written to the response and execute still returns 1.
		String url = getExtAuthLogoutURI();
		if(url != null && url.trim().length() > 0){
		if (!url.startsWith("/"))
		    url = new StringBuffer().append("/").append(url).toString();

		// pull the current request's scheme, host name and port
		// and use them to create the url to redirect the user to
		url = new StringBuffer().append(request.getScheme())
			.append("://").append(request.getServerName())
			.append(":").append(request.getServerPort()).append(
				url).toString();

		state.sendURLRedirectToClient(url);
		}

	} catch (Exception e) {

	    // Any failure is logged and swallowed, including a missing registry object or attribute,
	    // so logout never fails because of the redirect.
	    _logger.error("EXP_LOGOUT_URL_REDIRECT",
		    "Error while redirecting to the logout page", e);
	}
	return 1;

    }
    /**
     * Gets the external authentication logout URI.
     * 
     * @return The external authentication logout URI, or null if UMS
     *         authentication is used or no URI is configured.
     *
     */
    private String getExtAuthLogoutURI() {


	String UMS_CONTEXT = "/solutions/Technology/Platform/UMS/ums"; 
	
	/* Get the configuration registration object for the UMS_CONTEXT */
	RegistryObject regObj = Utils.registrySearch(UMS_CONTEXT, "configuration");

	/* Get the flag that controls whether we are using a UMS authentication or
	   using an external authentication system */
	String isUmsAuth = regObj.getAttribute("isUMSAuth").getValue().toString();
	
	/* Return the ExtAuthLogoutURI value if isUmsAuth is false */
	Attribute attrExtAuthLogoutURI = regObj.getAttribute("ExtAuthLogoutURI");
	// The URI is returned only when isUMSAuth is "false" (ignoring case) and an ExtAuthLogoutURI
	// attribute exists.
	if(isUmsAuth.equalsIgnoreCase("false") && attrExtAuthLogoutURI != null){
	    return attrExtAuthLogoutURI.getValue().toString();
	}

	return null;
    }

	private void logoutOfWebContext(HttpSession session,HttpServletResponse response)
	{
	    try
	    {
	        // An empty value with max age 0 makes the browser delete the token cookie. Path "/"
	        // and the SSO cookie domain must match those it was set with, or the browser keeps the
	        // original.
	        Cookie tokenCookie = new Cookie((String)session.getServletContext().getAttribute(TOKEN_COOKIE),"");
	        tokenCookie.setMaxAge(0);
	        tokenCookie.setPath("/");
	        tokenCookie.setDomain(SSOManager.getCookieDomain());
	        response.addCookie(tokenCookie);
	    }
	    catch (Throwable e)
	    {
	        // The session is invalidated only when building or adding the cookie throws, and
	        // errors from invalidation are ignored.
	        try
	        {
	            session.invalidate();
	        }catch (Exception ee)
	        {
	        }
	    }
	}

}
