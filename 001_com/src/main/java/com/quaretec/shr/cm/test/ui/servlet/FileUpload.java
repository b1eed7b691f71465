/*
 * Handles POST requests by handing the request, response and servlet context to a fileupload
 * helper that does the upload; EpiException and IOException from it are printed and not passed on
 * to the container.
 */
package com.quaretec.shr.cm.test.ui.servlet;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The FileUpload class is for uploading files to the CM server.
 */
public class FileUpload extends HttpServlet {

	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException {
		System.out.println("testing doPost.......................");
		try	{
			// A fresh helper is created for each POST.
			com.quaretec.shr.ui.util.fileupload.FileUpload upload = new com.quaretec.shr.ui.util.fileupload.FileUpload();
			upload.uploadFile(request, response, getServletContext());
		}
		catch (EpiException e) {
			e.printStackTrace();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
