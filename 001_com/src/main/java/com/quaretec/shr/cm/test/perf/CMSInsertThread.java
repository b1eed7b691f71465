/*
 * Uploads a list of local files over HTTP on one thread, one request after another: run walks the
 * array in order and insertFile sends each file's absolute path as the file query parameter of the
 * upload URL.
 */
package com.quaretec.shr.cm.test.perf;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Performance test insertion object.
 */
public class CMSInsertThread extends Thread {

	private File[] files;
	private String URL_NAME;
	private static final String PATH = "/fileupload?file=";

	public CMSInsertThread(String URL_NAME, File[] filesToInsert) {
		super();
		files = filesToInsert;
		this.URL_NAME = URL_NAME;
	}

	public void run() {
		for(int i=0; i<files.length; i++) {
			insertFile(files[i]);
		}
	}

	private void insertFile(File file) {
		try {
			URL url = new URL(URL_NAME + PATH + file.getAbsolutePath());
			URLConnection con = url.openConnection();
			System.out.println("** inserting via: "+url.toString());
			con.getContent();
		} catch(IOException e) {
			// An I/O failure is printed and run goes on with the next file.
			e.printStackTrace();
		} catch(Exception e) {
		}
		
	}
	
}
