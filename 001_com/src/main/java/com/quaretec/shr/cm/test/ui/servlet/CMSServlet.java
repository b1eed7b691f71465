/*
 * Base servlet for the small content-server test pages. service with request and response wraps
 * both in a Client and passes it to service(Client), which subclasses override; the base version
 * prints links to four page paths. printFileDescriptions renders a table of stored content from
 * the rows that getShortDocumentDescriptions builds by querying through a unit of work. One static
 * service object is shared by every subclass.
 */
package com.quaretec.shr.cm.test.ui.servlet;

import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.cm.service.CMServiceBean;
import com.quaretec.shr.cm.test.ui.servlet.util.Client;
import com.quaretec.shr.cm.test.ui.servlet.util.PWXWriter;
import com.quaretec.shr.cm.util.CMSUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is is the Servlet which acts as a very simple user interface to
 * the Content Management Server. Although this servlet is nice to have
 * for immediate development efforts, it should not be used directly in
 * production; this is sort of a quick and dirty solution. Instead, the 
 * CMSService javabean should be used directly to serve up content and
 * extract markup description of content.
 */
public abstract class CMSServlet extends HttpServlet {

	/**
	 * Static, so one instance is created when the class loads and used by every subclass and
	 * request thread.
	 */
	protected static CMService cmsService = new CMServiceBean();

	/**
	 * Starts at -1; only setTransactionTimeout changes it.
	 */
	private int m_transactionTimeoutSeconds = -1;
	public void setTransactionTimeout(int timeoutSeconds) {m_transactionTimeoutSeconds = timeoutSeconds;}

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException {

		Client client = new Client(getServletConfig(), req, res);
		try {
			// Any Throwable from the page is caught here, so nothing reaches the container.
			service(client);
		} catch (Throwable _exitExcp) {
		}
	}
	
	public void service(Client client) {

		PWXWriter out = client.getWriter();

		out.println("<HR>");
		out.println("<A HREF=/cms/filedownload> fetch </A><BR>");
		out.println("<A HREF=/cms/fileupload> insert </A><BR>");
		out.println("<A HREF=/cms/filedelete> delete </A><BR>");
		out.println("<A HREF=/cms/fileupdate> update </A><BR>");
	}

	protected void printFileDescriptions(Client client, String handleservlet) {

		PWXWriter out = client.getWriter();

		out.println("<HTML><HEAD><TITLE> File List </TITLE></HEAD><BODY><H1>"+handleservlet+"</H1><TABLE BORDER=3>");
		try {
			
			client.getRequestWrapper();
			HttpServletRequest request = client.getRequest();
			
			String [][] s = getShortDocumentDescriptions();
			// s is null both when there is no content and when the query failed, so the null check
			// leaves the table empty instead of throwing.
			for (int i = 0; s != null && i < s.length; i ++) {
				String [] f = s [i];
				String content_id = f [0];
				String name = f [1];
				String description = f [2];
				out.println("<TR>");
				out.println("<TD>");
				// The id links back to the same page with content_id set, so e.g. on filedelete a
				// click runs that page's action for that item.
				out.println("<TD><A HREF=/cms/" + handleservlet + "?content_id=" + f [0] + ">" + content_id + "</A></TD>");
				// Escaped so characters like < or & show as text; a null value prints as the word
				// null through string concatenation.
				out.println("<TD>" + escapeHtml(name) + "</TD>");
				out.println("<TD>" + escapeHtml(description) + "</TD>");
				out.println("</TR>");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		out.println("</TABLE></BODY></HTML>");
	}

	// replaces characters with special meaning in HTML by their entities
	private static String escapeHtml(String text) {
		// Null stays null rather than becoming an empty string.
		if (text == null) {
			return null;
		}
		// Each special character becomes its entity and all others are copied, e.g. a<b&c gives
		// a&lt;b&amp;c.
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '&': buf.append("&amp;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	protected void printRequestParamNames(HttpServletRequest request) {

		Enumeration params = request.getParameterNames();
		String paramName = null;
		String[] paramValues = null;

		while (params.hasMoreElements()) {
			// Prints each parameter name and then every value it carries to standard output.
			paramName = (String)params.nextElement();
			paramValues = request.getParameterValues(paramName);
			System.out.println("\nParameter name is " + paramName);
			for (int i = 0; i < paramValues.length; i++) {
				System.out.println(", value " + i + " is " + (paramValues[i]).toString());
			}
		}
	}

	protected String[][] getShortDocumentDescriptions() {

		UnitOfWork uow = null;

		try {
			uow = CMSUtil.getUnitOfWork();
			BioCollection coll = uow.findByQuery(new Query("content", null, null));
			// A null result and an empty one both return null, the same value as a failed query.
			if (coll == null || coll.size() < 1) {
				return (String[][]) null;
			} else {
				// One row per record with three columns: id at 0, name at 1, description at 2, the
				// order printFileDescriptions reads.
				String [][] s = new String [coll.size()][3];
				for (int i = 0; i < coll.size(); i ++) {
					Bio bio = coll.elementAt(i);
					// String.valueOf turns a null id into the text null rather than throwing.
					s [i][0] = String.valueOf((GUID) bio.get("content_id"));
					s [i][1] = (String) bio.get("content_name");
					s [i][2] = (String) bio.get("description");
				}
				return s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (String[][]) null;
	}
}
