package com.quaretec.shr.cm.test.ui.servlet;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.test.ui.servlet.util.Client;
import com.quaretec.shr.data.bio.BioRef;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The FileDownload class is in essence a testing UI for the CM Server.
 * No really, the main point of this class is to very quickly and easily
 * cook up a little UI for serving up content that may be considered
 * gargage; do NOT use this in production!!!!!
 */
public class FileDownload extends CMSServlet {

	// buffer size in kilobytes
	private static final int BUFFER_SIZE = 8;

	public void service(Client client) {

		try {
			HttpServletRequest request = client.getRequest();
		
			BioRef bioRef = BioRef.createBioRefFromString(
			request.getParameter("content_id"));

			if (bioRef == null || (bioRef).equals("")) {
				printFileDescriptions(client, "filedownload");
				super.service(client);
			} else {
				sendBinaryData(client, bioRef);
			}
		} catch(Exception e) {
		}
	}

	public void sendBinaryData(Client client, BioRef ref)
	{
		 InputStream is = null;
		 HttpServletResponse response = client.getResponse();
		 CMSHandle cmsHandle = null;

		 try {
			 cmsHandle = new CMSHandle(ref);
			 int fileSize = cmsHandle.getByteSize();
			 if (fileSize != -1) {
				 response.addHeader("Content-Length", String.valueOf(fileSize));
			 }
			 cmsHandle.getName();
			 response.setContentType(cmsHandle.getMimeType());
			 is = cmsHandle.getInputStream();
			 byte[] b = new byte[BUFFER_SIZE * 1024];
			 int count = 0;
			 while ((count = is.read(b)) > 0) {
				 response.getOutputStream().write(b, 0, count);
			 }
		 } catch (Throwable e) {
			 e.printStackTrace();
		 } finally {
			 if (is != null) {
				 try {
					 is.close();
				 } catch (Exception e) {
				 }
			 }
			 if (cmsHandle != null) {
				 cmsHandle.close();
			 }
		 }
	}
}
