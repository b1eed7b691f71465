/*
 * Serves an HTML diagnostic page for the SSO client. service writes the page frame and delegates
 * the body to myservice. myservice can set a sample cookie or dump request headers. It then gets a
 * SessionID from a freshly initialized ComponentRegistry and reads the session token from the
 * request. It accepts an existing valid session or authenticates a posted user ID and password. On
 * success it lists the user's roles and name from the directory; otherwise it shows a login form.
 * Helpers obtained from the registry are handed back through the matching release methods.
 */
package com.quaretec.shr.sso.client.config.ExternalSSOVendor;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuthSessionHelper;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.sso.client.HTTPServletRequestSessionParamCallback;
import com.quaretec.shr.sso.client.HTTPUtils;
import com.quaretec.shr.sso.client.NullConfigAdapter;
import com.quaretec.shr.sso.client.SessionIDImplementation;
import com.quaretec.shr.sso.common.SerializeSesssion;
import com.quaretec.shr.sso.common.SessionStruct;
import com.quaretec.shr.sso.exception.InvalidData;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

public class UnitTestServlet extends HttpServlet {

    private boolean _isCookieTest = false;

    /** Wraps the test page output in the HTML page frame. */
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		resp.setContentType("text/html");
		PrintWriter out = resp.getWriter();

		// The meta tag makes the browser reload the page every 20 seconds.
		out.println("<HTML><HEAD><META HTTP-EQUIV=\"REFRESH\" CONTENT=\"20\"></HEAD><BODY><H1>SSOUnitTest Page</H1>");
		myservice(req, resp, out);
		out.println("</BODY></HTML>");
		out.close();
    }

    /** Writes the SSO test page body: session details, login form or user roles. */
    protected void myservice(HttpServletRequest req, HttpServletResponse resp, PrintWriter out) throws ServletException, IOException {

        String testCookie = req.getParameter("testCookie");
        // With testCookie present, the page only sends a hand-built Set-Cookie header (Max-Age
        // 1800 seconds, i.e. 30 minutes, path /, fixed domain) and a login form, then returns
        // before any SSO work.
        if(testCookie != null) {
			String cookieName = "Name";
			String cookieValue = "Value";
			String cookiePath = "/"; 
			String maxAge = "1800";
			Date exp = new Date(System.currentTimeMillis() + 30*60*100000);
			SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy hh:mm:ss 'GMT'");
			df.format(exp);
			String domain = ".cookietest.example";

			StringBuffer cookie = new StringBuffer();
			cookie.append(cookieName); cookie.append("=");
			cookie.append(cookieValue);
			cookie.append("; Max-Age="); cookie.append(maxAge);
			cookie.append("; path="); cookie.append(cookiePath);
			cookie.append("; domain="); cookie.append(domain);
			resp.addHeader("Set-Cookie", cookie.toString());
			displayMessage("Setting cookie to " + cookie);

			String RequestURL = req.getRequestURI();

			// Posts back to the same URI with the UserID and Password fields that the
			// invalid-session branch below reads.
			out.println("<FORM ACTION=\"" + escapeHtml(RequestURL) + "\" METHOD=POST>" 
				+ "<TABLE>"
                + "<TR><TD>UserName:</TD><TD><INPUT TYPE=TEXT NAME=\"UserID\"></TD></TR>"
                + "<TR><TD>Password:</TD><TD><INPUT TYPE=PASSWORD NAME=\"Password\"></TD></TR>"
                + "<TR><TD>Submit</TD><TD><INPUT TYPE=SUBMIT VALUE=\"submit\"></TD></TR>"
                + "</TABLE>"
                + "</FORM>");
            return;
        }

        try {

			String printHeaders = req.getParameter("PrintHeaders");
			// Prints every value of every request header, URL-decoded and then HTML-escaped,
			// followed by the container's remote user.
			if(printHeaders != null) {
            Enumeration e = req.getHeaderNames();
            while(e.hasMoreElements()) {
            	String name = (String)e.nextElement();
            	Enumeration h = req.getHeaders(name);
            	while(h.hasMoreElements()) {
            		String val = (String)h.nextElement();
					if(val != null) val = URLDecoder.decode(val);
					out.println("<BR> HEADER " + escapeHtml(name) + " : " + escapeHtml(val));
            	}
            }
			String remoteUser = req.getRemoteUser();
			out.println("<BR> REMOTE_USER Method returns " + escapeHtml(remoteUser) );
			}

			ComponentRegistry cr = new ComponentRegistry();
			cr.initialize(new NullConfigAdapter());
            SessionID sid = cr.getSessionID();
            HTTPServletRequestSessionParamCallback clbk = new HTTPServletRequestSessionParamCallback(req);
			// The token is looked up under the configured session name; the helper reads it from
			// the request.
			String sessionToken = clbk.getNamedValue(sid.getEpiSessionName(), "ALL");
			if (sessionToken != null && ! sessionToken.equals("")) {
				out.println("SSO Session Token obtained from HTTP protocol " + escapeHtml(sessionToken) );
				// The token's UTF-8 bytes are deserialized into a SessionStruct only to display
				// its fields.
				SessionStruct sstruct = SerializeSesssion.materializeSession(sessionToken.getBytes("UTF-8"));
				out.println("<BR> UserID: " + escapeHtml(String.valueOf(sstruct.UserID)));
				out.println("<BR> UUID: " + escapeHtml(String.valueOf(sstruct.UUID)));
				// expiry times are stored in minutes
				out.println("<BR> ExpiryStartTime: " + new java.util.Date(sstruct.ExpiryStartTime * 60L * 1000L));
				out.println("<BR> ExpiryEndTime: " + new java.util.Date(sstruct.ExpiryEndTime * 60L * 1000L));
				// The cast requires the registry to hand out a SessionIDImplementation.
				out.println("<BR> Hash of SS: " + ((SessionIDImplementation) sid).getSharedSecretHash());
			} else {
				if (sid.isEpiSessionACookie()) {
					out.println("Unable to obtain SSO Session Token from HTTP protocol. Check if cookie is set with proper domain and path");
				} else {
					out.println("No SSO Session Token from HTTP protocol. Assumed operating under a external SSO Vendor");
				}
			}
            // Stays null unless an existing session validates or the posted credentials
            // authenticate; null leads to the login form at the else branch.
            String newSession = null;
            try {
				// Validation failure is signalled by InvalidData, so the catch block is the
				// fallback login path.
				newSession = sid.isSessionValid(clbk);
				out.println("<BR> Existing Session is valid");
			} catch (InvalidData Ex) {
				out.println("<BR> Invalid or no existing Session, checking for username password");
				String userID = req.getParameter("UserID");
				String password = req.getParameter("Password");
				// Either field being present is enough to try; any authentication exception is
				// swallowed and leaves newSession null.
				if(userID != null || password != null ) {
					UserAuthSessionHelper uaw = cr.getUserAuthSessionHelper();
					// New sessions expire 30 minutes out: 30*60*1000 = 1,800,000 ms.
					Date exp = new Date(System.currentTimeMillis() + 30*60*1000);
					try {
						newSession = uaw.authenticateUserAndGenerateSessionID(userID, password, exp);
					} catch(Exception AllEx) {
						newSession = null;
					}
					// Reached whether or not authentication succeeded, because the inner catch
					// absorbs every exception.
					cr.releaseUserAuthSessionHelper(uaw);
				}
			}
            
			if(newSession != null) {
				// A cookie is only set when the session travels as a cookie, using the configured
				// domain and path.
				if (sid.isEpiSessionACookie()) {
					String cookieName =  sid.getEpiSessionName();
					setCookie(resp, cookieName, newSession, sid.getCookieDomain(), sid.getCookiePath());
					out.println("<BR> Cookie is " + cookieName + "/" + URLEncoder.encode(newSession) );
				} else {
					out.println("<BR> Operating with external external vendors. Not Setting Cookie to use extreme bypass SSO use case" );
				}

            	RoleMembershipSet rms = cr.getRoleMembershipSet();
            	UserAttributes ua =  cr.getUserAttributes();

            	// The user ID comes from the session string, so roles and attributes follow the
            	// validated or new session.
            	String userID = sid.getSessionUserID(newSession);

            	String[]  allRoles = rms.getAllRolesForUserID(userID);

            	Hashtable attrs = ua.getAllUserAttributes(userID);
            	String fullname = (String) attrs.get("com.quaretec.User.FullName");
            	String firstname = (String) attrs.get("com.quaretec.User.FirstName");
            	String lastname = (String) attrs.get("com.quaretec.User.LastName");
            	// Falls back from full name to "first last" when both exist, then last, then
            	// first, then "Anonymous"; e.g. first "Ann" with no last name gives "Ann".
            	if(fullname == null) {
					if(firstname != null && lastname != null) fullname = firstname + " " + lastname;
					if(fullname == null) fullname = lastname;
					if(fullname == null) fullname = firstname;
					if(fullname == null) fullname = "Anonymous";
				}
            	cr.releaseRoleMembershipSet(rms);
            	cr.releaseUserAttributes(ua);

				// The reload link uses the full request URL, while the forms use only the URI.
				String RequestURL = HttpUtils.getRequestURL(req).toString();
            	out.println("<BR><BR>Hello " + escapeHtml(fullname) + "<BR>You have been successfully authenticated."
					+ "<BR> According to the directory you belong to the following roles" 
					+ "<UL>");
				for (int i=0; i < allRoles.length; i++) {
					out.println("<LI>" + escapeHtml(allRoles[i]));
				}
			out.println("</UL><BR> Your session expires: " + sid.getSessionExpiryDate(newSession) 
				+ "<BR><A HREF=\"" + escapeHtml(RequestURL) + "\">Reload Page</A>");
			out.close();
        } else {
				String RequestURL = req.getRequestURI();

				out.println("<FORM ACTION=\"" + escapeHtml(RequestURL) + "\" METHOD=POST>" 
					+ "<TABLE>"
                    + "<TR><TD>UserName:</TD><TD><INPUT TYPE=TEXT NAME=\"UserID\"></TD></TR>"
                    + "<TR><TD>Password:</TD><TD><INPUT TYPE=PASSWORD NAME=\"Password\"></TD></TR>"
                    + "<TR><TD>Submit</TD><TD><INPUT TYPE=SUBMIT VALUE=\"submit\"></TD></TR>"
                    + "</TABLE>"
                    + "</FORM>");
				out.close();
			}
			// The SessionID goes back to the registry after either branch has written its output.
			cr.releaseSessionID(sid);
        } catch (Exception Ex) {
			// Any failure is logged to standard error and shown, escaped, on the page.
			Ex.printStackTrace();
        	out.println("<BR><BR>SSO Unit Test Exception\n" + escapeHtml(Ex.toString()));
			out.close();
        }
    }

    /** Escapes HTML special characters; null stays null. */
    private static String escapeHtml(String a_Text) {
    	// Replaces the five characters & < > " ' with entities; e.g. "a<b" becomes "a&lt;b".
    	if (a_Text == null) return null;
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0; i < a_Text.length(); i++) {
    		char c = a_Text.charAt(i);
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

    public static void displayMessage(String a_Msg) {
    	// Writes to standard output, not to the servlet log.
    	System.out.println(a_Msg);
    }
    static public void setCookie(
		HttpServletResponse	resp, 
		String cookieName, 
		String cookieValue, 
		String cookieDomain, 
		String cookiePath) {
			// Delegates header building to HTTPUtils, then logs only the cookie name, not its
			// value.
			HTTPUtils.setCookie(resp, cookieName, cookieValue, cookieDomain, cookiePath);
			displayMessage("Setting cookie " + cookieName);
	}

}
