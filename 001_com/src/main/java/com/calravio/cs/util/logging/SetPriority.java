/*
 * Serves an HTML page that reads or changes the level of a log4j logger chosen by name. service
 * sets up the response and delegates to myservice. myservice first acts on the request parameters,
 * then writes a form. The form's script fills a hidden cmd field and resubmits to the same page.
 * The category name and the level last read or set are escaped by escapeHtml and echoed back into
 * the form, so each round trip shows them again.
 */
package com.calravio.cs.util.logging;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SetPriority extends HttpServlet {

	/*
	 * Service method - wraps servlet in html and invokes myservice method to handle content
	 */

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Set before getWriter because the writer's character encoding is fixed once the writer is
		// obtained.
		response.setContentType("text/html");

		PrintWriter out = response.getWriter();
		
		myservice(request, response, out);
		
		// Always reached once myservice returns, since myservice catches every Throwable itself,
		// so the response is ended after the whole page is written.
		out.close();

	}

	/*
	 * MyService method - handles servlet request / response
	 */

	protected void myservice(HttpServletRequest request, HttpServletResponse p_response, PrintWriter www)
			throws ServletException, IOException {

		try {

			String categorySel = "";

			// Used when the page is opened with no cmd parameter, so the first view shows this
			// category name.
			String catName = "com.calravio";
			
			String currPriority = "";

			String newPriority = "";

			Logger _log = null;

			try {

				// Get action to perform

				String cmd = request.getParameter("cmd");

				// A plain reload submits the hidden cmd field empty, so cmd is then "" rather than
				// null. This branch still runs: it reads the fields back from the form, matches
				// none of the commands, and keeps the typed name and the shown level.
				if (cmd != null) {

					Logger _root = Logger.getRootLogger();

					Level rootDefaultLevel = _root.getLevel();

					// Get category name

					catName = request.getParameter("catName");

					// Get current priority
					
					currPriority = request.getParameter("currPriority");

					// Get new priority

					newPriority = request.getParameter("newPriority");

					// Get appropriate logger
					
					_log = Logger.getLogger(catName);

					// Determine action

					if ("fetchCurrentPriority".equals(cmd)) {

						// getEffectiveLevel walks up the logger hierarchy to the nearest set
						// level, so a logger with no level of its own reports its ancestor's
						// level.
						Level currL = _log.getEffectiveLevel();
						
						currPriority = currL.toString();

					} else if ("changePriority".equals(cmd)) {

						// Only these five exact names change the level. The form's blank option
						// sends " ", which matches none of them, so the level is left as it was
						// and currPriority keeps the value the form posted.
						if (newPriority.equals("DEBUG")) {

							_log.setLevel(Level.DEBUG);
							
							currPriority = "DEBUG";

						}

						if (newPriority.equals("INFO")) {

							_log.setLevel(Level.INFO);
							
							currPriority = "INFO";

						}

						if (newPriority.equals("WARN")) {

							_log.setLevel(Level.WARN);
							
							currPriority = "WARN";

						}

						if (newPriority.equals("ERROR")) {

							_log.setLevel(Level.ERROR);
							
							currPriority = "ERROR";

						}

						if (newPriority.equals("FATAL")) {

							_log.setLevel(Level.FATAL);
							
							currPriority = "FATAL";

						}

					} else if ("truncateLog".equals(cmd)) {

						// truncation is not performed from this page

					}

				}

				// A category field holding only spaces blanks the shown level, so no level is
				// displayed next to an empty name.
				if (catName.trim().length() == 0) {

					currPriority = "";

					newPriority = "";

				}

			}

			catch (Exception e) {

			}

			// ************************************************************ HTML

			www.print("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");

			www.print("<HTML>");

			www.print("  <HEAD>");

			www.print(" <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">");

			www.print("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");

			www.print(" <TITLE> Logging Priority Maintenance</TITLE>");

			www.print(" <SCRIPT>");
			
			www.print(" function reload() {" +
					
					" document.theForm.submit();}");

			www.print(" function fetchCurrentPriority() {" +

					  " document.theForm.cmd.value = "

							+ "\"fetchCurrentPriority\"; "

							+ "document.theForm.submit(); }");
			www.print(" function changePriority() {" +

					  " document.theForm.cmd.value = "

							+ "\"changePriority\"; "

							+ "document.theForm.submit(); }");
			www.print(" function truncateLog() {" +

					  " document.theForm.cmd.value = "

							+ "\"truncateLog\"; "

							+ "document.theForm.submit(); }");

			www.print("  </SCRIPT>");

			www.print("  </HEAD>");

			www.print("  <BODY style=\"font-size: 10pt; font-family: Helvetica, serif;\">");

			www.print("  <FORM NAME=theForm>");

			www.print(" <INPUT TYPE=hidden NAME=cmd VALUE=''>");

			www.print("  <TR><TD ALIGN=center><b> Logging Priority Maintenance </b><TD></TR><TR></TR><P> ");

			www.print(" <TABLE><TR><TD ALIGN=left><b> Category : </b><TD><INPUT type=text name=catName size=50 value=\"");

			// Both echoed request values are escaped; catName goes inside a double-quoted
			// attribute value, so a quote in it must not end the attribute.
			www.print(escapeHtml(catName));

			www.print("\"> </TR><TR><TD><INPUT TYPE=button VALUE='Current Priority'"
					+ " onClick='fetchCurrentPriority()'></TD><TD> ");

			www.print(escapeHtml(currPriority));

			www.print(" </TD><P><tr><TD><b>New Priority :<TD align=left> <SELECT NAME=newPriority> ");

			// A single space is sent when nothing is chosen; changePriority then matches no level
			// and changes nothing.
			www.print(" <OPTION newPriority value=\" \"> </OPTION>");

			www.print(" <OPTION newPriority value=\"DEBUG\">DEBUG</OPTION> ");

			www.print(" <OPTION newPriority value=\"INFO\"> INFO  </OPTION>");

			www.print(" <OPTION newPriority value=\"WARN\"> WARN  </OPTION>");

			www.print(" <OPTION newPriority value=\"ERROR\"> ERROR </OPTION>");

			www.print(" <OPTION newPriority value=\"FATAL\"> FATAL </OPTION>");

			www.print(" </SELECT>");

			www.print(" <INPUT TYPE=button VALUE='Change' onClick='changePriority()'></TD></TR>");

			www.print(" </TABLE>");

			www.print(" </BR></BR></BR></BR></BR><font size=4><b>Truncate epny.log4j</b>");

			www.print(" </BR><INPUT TYPE=button VALUE='Truncate' onClick='truncateLog()'>");

			www.print(" </FORM></BODY></HTML>");

		}
		catch (Throwable __ee) {

		}

	}

	/*
	 * Escapes request text before it is written into the HTML page
	 */

	private static String escapeHtml(String text) {

		// Null is returned unchanged.
		if (text == null) {

			return null;

		}

		// Sized to the input length, and grows as entities are appended. For example, "a<b" (3
		// characters) becomes "a&lt;b" (6 characters).
		StringBuffer buf = new StringBuffer(text.length());

		for (int i = 0; i < text.length(); i++) {

			char c = text.charAt(i);

			// Replaces the five characters that can start markup or end a quoted attribute; every
			// other character is copied as is.
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&#39;");
				break;
			default:
				buf.append(c);
			}

		}

		return buf.toString();

	}

}
