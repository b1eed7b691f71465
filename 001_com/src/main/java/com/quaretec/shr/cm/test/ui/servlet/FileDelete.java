package com.quaretec.shr.cm.test.ui.servlet;

import com.quaretec.shr.cm.test.ui.servlet.util.Client;
import com.quaretec.shr.data.bio.BioRef;

import javax.servlet.http.HttpServletRequest;

/**
 * The FileDelete class is in essence a testing UI for deleting a file. 
 * No really, the main point of this class is to very quickly and easily
 * cook up a little UI for testing deleting.
 */
public class FileDelete extends CMSServlet {

	public void service(Client client) {

		try {

			HttpServletRequest request = client.getRequest();

			BioRef contentBioRef = BioRef.createBioRefFromString(request.getParameter("content_id"));
			if (contentBioRef == null || (contentBioRef).equals("")) {
				printFileDescriptions(client, "filedelete");
			} else {
				cmsService.delete(contentBioRef);
			}
		}
		catch (Exception e) { }
		super.service(client);
	}		
}
