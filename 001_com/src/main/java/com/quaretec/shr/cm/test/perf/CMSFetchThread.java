/*
 * Fetches one content item over HTTP on its own thread: run hands the stored id to fetchFile,
 * which joins the base URL, the download path and the id, opens a connection and reads the
 * response.
 */
package com.quaretec.shr.cm.test.perf;

import java.net.URL;
import java.net.URLConnection;

/**
 * Performance test fetcher object.
 */
public class CMSFetchThread extends Thread {

	private String ID;
	private String URL_NAME;
	private static final String PATH = "/filedownload?content_id=";
	
	public CMSFetchThread(String URL_NAME, String ID) {
		super();
		this.ID = ID;
		this.URL_NAME = URL_NAME;
	}

	public void run() {
		fetchFile(ID);
	}

	private void fetchFile(String content_id) {
		try {
			URL url = new URL(URL_NAME + PATH + content_id);
			URLConnection con = url.openConnection();
			System.out.println("** fetching: "+url.toString());
			// getContent is what sends the request and reads the reply; the result is not kept.
			con.getContent();
		} catch(Exception e) {
		}
		
	}
	
}
