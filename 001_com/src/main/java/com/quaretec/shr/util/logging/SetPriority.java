/*
 * Serves an HTML form that reads or sets the log4j level of a named logger and can truncate a log
 * file. Each request runs an optional command taken from the cmd parameter, then renders the form
 * with the category and level it ended up with. The page's script fills in cmd and resubmits the
 * same form. Errors are swallowed, so a bad request still gets the page, or an empty one.
 */
package com.quaretec.shr.util.logging;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * Servlet page for viewing and changing the log4j level of a logger
 * category and for truncating the XML log file.
 */

public class SetPriority extends HttpServlet { 

  /**
   * Overriding service means GET, POST and every other method take the same path.
   */
  protected void service(HttpServletRequest req,HttpServletResponse resp) 
		throws ServletException, IOException {

	resp.setContentType ("text/html");
	PrintWriter out = resp.getWriter ();   
	myservice (req, resp,out);
	out.close ();
  }  

  protected void myservice(HttpServletRequest req,HttpServletResponse resp,PrintWriter out) 
		throws ServletException, IOException {
	try {

	String categorySel ="";

	// Default shown in the category field when no command was sent.
	String catName="com.quaretec";
	String currPriority="";
	String newPriority="";

	Logger _log = null;

	try {
	String cmd = req.getParameter("cmd");

	// Without cmd, the request just renders the form with the defaults.
	if (cmd!=null) {  
		Logger _root = Logger.getRootLogger();
		_root.getLevel();

		// Absent parameters come back null; a null catName later fails at trim, and that exception
		// is swallowed before rendering.
		catName = req.getParameter("catName");
		currPriority = req.getParameter("currPriority");
		newPriority = req.getParameter("newPriority");

		_log = Logger.getLogger(catName);


		if ("fetchCurrentPriority".equals(cmd) ) {
			// The effective level falls back to the nearest ancestor that has a level set, so an
			// unset category still shows a level.
			currPriority = _log.getEffectiveLevel().toString();
		}    
		else
		if ("changePriority".equals(cmd)) {

			// Only the five exact upper-case names change anything; the blank option or any other
			// value leaves the level unchanged and redisplays the submitted currPriority.
			if (newPriority.equals("DEBUG"))  {_log.setLevel(Level.DEBUG);currPriority="DEBUG"; }
			if (newPriority.equals("INFO"))  {_log.setLevel(Level.INFO); currPriority="INFO";}
			if (newPriority.equals("WARN"))  {_log.setLevel(Level.WARN); currPriority="WARN";}
			if (newPriority.equals("ERROR")) {_log.setLevel(Level.ERROR);currPriority="ERROR";}
			if (newPriority.equals("FATAL")) {_log.setLevel(Level.FATAL);currPriority="FATAL";}
		}
		else
		if ("truncateLog".equals(cmd)) {
			TruncateEpnyLog.truncate("XMLLogFile");

			}

	  }

	  // A blank category clears both level fields, so no stale level is shown against it.
	  if (catName.trim().length()==0) {
				currPriority="";
				newPriority="";
		  }

	 } catch (Exception e) {}

	 // Rendering runs even after the inner catch, so command failures are invisible to the user.
	 out.print ("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
	 out.print ("<HTML>");
	 out.print ("  <HEAD> <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">");
	 out.print ("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
	 out.print (" <TITLE> Logging Priority Maintenance</TITLE>");
	 out.print (" <SCRIPT>");
	 out.print (" function reload()");
	 out.print (" { document.theForm.submit();}");
	 out.print (" function fetchCurrentPriority() { document.theForm.cmd.value = \"fetchCurrentPriority\"; document.theForm.submit(); }");
	 out.print (" function changePriority() { document.theForm.cmd.value = \"changePriority\"; document.theForm.submit(); }");
	 out.print (" function truncateLog() { document.theForm.cmd.value = \"truncateLog\"; document.theForm.submit(); }");
	 out.print ("  </SCRIPT> ");
	 out.print (" </HEAD>  <BODY style=\"font-size: 10pt; font-family: Helvetica, serif;\"> ");
	 out.print (" <FORM NAME=theForm>");
	 out.print (" <INPUT TYPE=hidden NAME=cmd VALUE=''> ");
	 out.print (" <TR><TD ALIGN=center><b> Logging Priority Maintenance </b><TD></TR><TR></TR><P> ");
	 out.print (" <TABLE><TR><TD ALIGN=left><b> Category : </b><TD><INPUT type=text name=catName size=50 value=\"");
	 out.print (escapeHtml(catName));out.print ("\">"); 
	 out.print (" </TR><TR><TD><INPUT TYPE=button VALUE='Current Priority' onClick='fetchCurrentPriority()'></TD><TD> ");
	 out.print (escapeHtml(currPriority));
	 out.print (" </TD><P>");

	 out.print ("<tr><TD><b>New Priority :<TD align=left> <SELECT NAME=newPriority> ");
	 // The empty choice's value is a single space, which matches none of the level names above.
	 out.print (" <OPTION newPriority value=\" \"> </OPTION>");
	 out.print (" <OPTION newPriority value=\"DEBUG\">DEBUG</OPTION> ");
	 out.print (" <OPTION newPriority value=\"INFO\"> INFO  </OPTION>");
	 out.print (" <OPTION newPriority value=\"WARN\"> WARN  </OPTION>");
	 out.print (" <OPTION newPriority value=\"ERROR\"> ERROR </OPTION>");
	 out.print (" <OPTION newPriority value=\"FATAL\"> FATAL </OPTION>");
	 out.print (" </SELECT>");
	 out.print (" <INPUT TYPE=button VALUE='Change' onClick='changePriority()'></TD></TR>");
	 out.print (" </TABLE>");

	 out.print (" </BR></BR></BR></BR></BR><font size=4><b>Truncate epny.log4j</b>");
	 out.print (" </BR><INPUT TYPE=button VALUE='Truncate' onClick='truncateLog()'>");
	 out.print (" </FORM></BODY></HTML>");
  } catch (Throwable __ee) {}
  
}

  /* Escapes request-derived text before it is written into the page; null is passed through. */
  private static String escapeHtml(String s) {
	// Null passes through, and out.print then writes the text null into the page.
	if (s == null) {
		return null;
	}
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
		char ch = s.charAt(i);
		// Each of the five markup characters becomes an entity, so a"b becomes a&quot;b, and all
		// other characters are copied unchanged.
		switch (ch) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
		}
	}
	return sb.toString();
  }

}
