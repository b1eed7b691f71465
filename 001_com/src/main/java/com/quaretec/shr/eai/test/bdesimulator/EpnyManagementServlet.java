/*
 * Serves a status page over HTTP GET. init reads the logOutput setting and the container's server
 * info into static fields, and doGet uses them to render an HTML page with the local time, the
 * server info and a login form. A log parameter ends the request with no body, and a test
 * parameter first demands HTTP Basic credentials. Any failure while handling the request is logged
 * and answered with a 500 error that carries the message and stack trace. The static fields are
 * shared by every instance, so the last init call wins.
 */
package com.quaretec.shr.eai.test.bdesimulator;

import com.quaretec.shr.eai.test.bdesimulator.util.Base64;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EpnyManagementServlet extends HttpServlet {

	public static final String SERVLET_NAME = "BDESimulator";
	
	public static final String PARAM_LOGOUTPUT = "logOutput";
	
	protected static Vector _threadInitedVector = new Vector();
	
	public static String _serverInfo = null;
	
	public static boolean _runningLocally = true;

	protected static boolean _logOutput = true;
	
	public EpnyManagementServlet() {
		super();
	}
	
	public static boolean isRunningLocally() {
		return _runningLocally;
	}
	
	public void init(ServletConfig config) throws ServletException {
		// Only the exact text true enables logging and any other value disables it; leaving the
		// parameter out keeps the current static value, which is true by default.
		String log = config.getInitParameter(PARAM_LOGOUTPUT);
		if (log != null) {
			_logOutput = log.equals("true");
		}
		
		_serverInfo = config.getServletContext().getServerInfo();
		// The check is case-sensitive substring matching on two server names; any other server
		// info, including null, sets _runningLocally to false.
		if ((_serverInfo != null) && ((_serverInfo.indexOf("Weblogic") != -1) || (_serverInfo.indexOf("Websphere") != -1)))
			_runningLocally = true;
		else
			_runningLocally = false;
	}

	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
				throws ServletException, IOException {
		try {
			try {
				logOutput("doGet called " + Thread.currentThread().getName());
				
				String logMode = httpServletRequest.getParameter("log");
				// The presence of log, with any value, returns an empty response.
				if (logMode != null) {
					return;
				}
	
				String testMode = httpServletRequest.getParameter("test");
				if (testMode != null) {
					String auth = httpServletRequest.getHeader("Authorization");
					// Without credentials the client gets a 401 and a Basic challenge for realm
					// BDESimulator, which prompts browsers to ask for a login.
					if (auth == null) {
						httpServletResponse.setHeader("WWW-Authenticate", "Basic realm=\"" + SERVLET_NAME + "\"");
						httpServletResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication Required");
						return;
					}
					// skip the "Basic " prefix
					String userpassEncoded = auth.substring(6);
					// Decoded Basic credentials have the form user:password; splitting at the
					// first colon leaves any later colons in the password.
					String userpassDecoded = new String(Base64.decode(userpassEncoded.getBytes()));
					int separator = userpassDecoded.indexOf(':');
					String username = userpassDecoded.substring(0, separator);
					String password = userpassDecoded.substring(separator + 1);
				}
				
				PrintWriter htmlOut = httpServletResponse.getWriter();
				
				htmlOut.print("<HTML><BODY>\r\n");
				htmlOut.print("<H1><CENTER>" + SERVLET_NAME + "</CENTER></H1>\r\n");
				htmlOut.print("<TABLE BORDER=0>");
				htmlOut.print("<TR><TD><B>Local Time</B></TD><TD>" + new Date().toString() + "</TD></TR>");
				htmlOut.print("<TR><TD><B>Server</B></TD><TD>" + _serverInfo + "</TD></TR>");
				htmlOut.print("</TABLE>");
				
				// The form has no action, so submitting it sends user and pass back to this URL as
				// GET parameters.
				htmlOut.println("<TABLE COLS=2><FORM>");
				htmlOut.println("<TR><TD>User:</TD><TD><INPUT type='text' name='user'></TD></TR>");
				htmlOut.println("<TR><TD>Password:</TD><TD><INPUT type='password' name='pass'><TR></TABLE>");
				htmlOut.println("<INPUT type='submit' value='Login'><BR>");
				htmlOut.println("</FORM>");

				htmlOut.print("</BODY></HTML>");
				
			} catch (Throwable e) {
				// The cause is logged first, then the client gets a 500 whose message holds the
				// exception text and its stack trace inside PRE tags.
				logOutput(e);
				
				StringBuffer msg = new StringBuffer();
				msg.append("EpnyDominoException :");
				msg.append(e.getMessage());
				msg.append("<BR><PRE>");
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				msg.append(sw.toString());
				msg.append("</PRE>");
				httpServletResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msg.toString());
				
				return;
			}
		
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * @see javax.servlet.Servlet#destroy()
	 */
	public void destroy() {
	}

	public static void logOutput(String msg) {
		// Messages go to standard output, and the Throwable overload prints the stack trace to
		// standard error; both print only while _logOutput is true.
		if (_logOutput) {
			System.out.println(msg);
		}
	}
	
	public static void logOutput(Throwable e) {
		if (_logOutput) {
			e.printStackTrace();
		}
	}
	
}
