package com.quaretec.shr.cm.test.ui.servlet;

import com.quaretec.shr.cm.test.ui.servlet.util.Client;
import com.quaretec.shr.cm.test.ui.servlet.util.PWXWriter;
import com.quaretec.shr.data.bio.BioRef;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * The FileUpdate class is in essence a testing UI for updated a file.
 * No really, the main point of this class is to very quickly and easily
 * cook up a little UI for testing updating.
 */
public class FileUpdate extends CMSServlet  {

	public void printHtml(PWXWriter out) {

		out.println("<HTML><HEAD><TITLE> File Upload </TITLE></HEAD><BODY>");
		out.println("<FORM ENCTYPE='multipart/form-data' ACTION='/cms/fileupdate' METHOD=GET>");
		out.println("content id: <INPUT TYPE=TEXT NAME='content_id'><BR><BR>");
		out.println("<H2> Enter a file to upload: </H2>");
		out.println("<INPUT TYPE=FILE NAME='file'>");
		out.println("<H2> OR... enter a url: </H2>");
		out.println("<INPUT TYPE=TEXT NAME='url'>");
		out.println("<BR><BR><INPUT TYPE='submit' VALUE='UPLOAD'>");
		out.println("</FORM></BODY></HTML>");
	}

	public void service(Client client) {

		try {

			HttpServletRequest	request = client.getRequest();

			BioRef contentBioRef = BioRef.createBioRefFromString(
						request.getParameter("content_id"));
			String localFilename = request.getParameter("file");
			String url = request.getParameter("url");

			if (contentBioRef == null || (contentBioRef).equals("")) {
				printHtml(client.getWriter());
				return;
			}
			   
			if ((localFilename == null || localFilename.equals("")) && (url == null || url.equals(""))) {
				printHtml(client.getWriter());
				return;
			}

			if (localFilename != null && !localFilename.equals("")) {
				// the form's file field sends a file name: only the name is used, never a path to another folder
				cmsService.updateFile(contentBioRef, new File(localFilename).getName());
			} else if (url != null && !url.equals("")) {
				cmsService.updateURL(contentBioRef, url);
			}
			
			PWXWriter out = client.getWriter();

			out.println("<html><head><body>");
			out.println("<H1> document updated: " + contentBioRef + "</H1>");
			out.println("</body></html>");
	
		} catch (Exception e) { e.printStackTrace(); }

		super.service(client);
	}
}
