/*
 * Acts as the remote end for the HTTP out tests. The GET handler shares its constants with
 * EAIHttpOutTestCase. The POST handler answers from XML files under
 * SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR, which it reads and re-serializes on every request.
 * Both handlers turn any exception into an HTTP 412 reply carrying the exception text, and both
 * print the stack trace.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;
import com.quaretec.shr.eai.xml.JDOMUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;

/**
 * This servlet is used to help test the EAI HTTP port out feature.
 * GET requests are checked against the expected parameters and payload;
 * POST requests get a canned XML reply chosen by the root element of the
 * received document.
 */

public class EAIHttpOutTestServlet extends HttpServlet {
	/**
	 * These fields are public and non-final, so any code can point the replies at other files
	 * before the next POST.
	 */
	public static String _replyToHttpQueryFilename =
		SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR + "ReplyToHttpQuery.xml";
	public static String _replyToHttpsDeleteFilename =
		SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR
			+ "ReplyToHttpsDelete.xml";

	public void doGet(
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException {
		request.getParameterNames();
		boolean isCorrect = true;
		// Checks every pair without stopping at the first mismatch, so each one is printed; a
		// missing parameter reads as null and counts as a mismatch.
		for (int i = 0; i < EAIHttpOutTestCase.paramList.length; i++) {
			String paramValue =
				request.getParameter(EAIHttpOutTestCase.paramList[i][0]);

			if (!(EAIHttpOutTestCase.paramList[i][1].equals(paramValue))) {
				isCorrect = false;
				System.out.println("Received***" + paramValue + "***");
				System.out.println(
					"Expected***" + EAIHttpOutTestCase.paramList[i][1] + "***");
			}
		}
		if (!EAIHttpOutTestCase
			.INITIAL_VALUE
			.equals(request.getParameter(EAIHttpOutTestCase.PAYLOAD))) {
			isCorrect = false;
			System.out.println(
				"Received***"
					+ request.getParameter(EAIHttpOutTestCase.PAYLOAD)
					+ "***");
			System.out.println(
				"Expected***" + EAIHttpOutTestCase.INITIAL_VALUE + "***");
		}

		String retValue = null;
		// The body is only the marker string, which the test compares to CORRECT_PARAMS.
		if (isCorrect) {
			retValue = EAIHttpOutTestCase.CORRECT_PARAMS;
		} else {
			retValue = EAIHttpOutTestCase.INCORRECT_PARAMS;
		}

		ServletOutputStream out = null;
		try {
			out = response.getOutputStream();
			// Encodes with the platform default charset; both markers are plain ASCII.
			OutputStreamWriter osw = new OutputStreamWriter(out);
			osw.write(retValue);
			osw.flush();
			osw.close();
		} catch (Exception e) {
			try {
				// If the response is already committed, sendError throws IllegalStateException,
				// which the inner catch only prints.
				response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED,"<pre>"+e.toString()+"</pre>" );
				if (out != null) {
					out.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	protected void doPost(
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException {
		ServletOutputStream out = null;
		try {
			InputStream in = request.getInputStream();
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			byte[] mybyte = new byte[5120];
			int b = 0;
			// Reads in 5120-byte chunks until read returns -1 at end of stream, collecting the
			// whole body in memory.
			while (b > -1) {
				b = in.read(mybyte);
				if (b > -1)
					bOut.write(mybyte, 0, b);
			}
			in.close();

			byte[] databytes = bOut.toByteArray();
			bOut.close();

			EAIFrameWorkLogger.debugLogPrint(
				"EAI_FW_DEFAULT_MESSAGE",
				"Received XML file for HTTP port out testing:\n" + new String(databytes)); 

			// Binds the test application name to the current thread before the document is parsed
			// and answered.
			EAIUtils.setApplicationNameInThreadLocal(
				EAIFrameworkTestSuite.APP_NAME);

			ByteArrayInputStream inpStrm =
				new ByteArrayInputStream(databytes);
			Document jdomDoc = JDOMUtils.getJdomDoc(inpStrm);
			String retValue = getReturnXMLString(jdomDoc);

			out = response.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(out);
			osw.write(retValue);
			osw.flush();
			osw.close();

			EAIFrameWorkLogger.debugLogPrint(
				"EAI_FW_DEFAULT_MESSAGE",
				"Returned XML file for HTTP port out testing:\n" + retValue); 

		} catch (Exception e) {
			try {
				response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED,"<pre>"+e.toString()+"</pre>" );
				if (out != null) {
					out.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Picks the reply by root element name; any other root yields the fixed UNKNOWN text, which is
	 * sent as a normal reply rather than an error.
	 */
	private static String getReturnXMLString(Document jdomDoc) {
		String rootElemName = JDOMUtils.getRootElementName(jdomDoc);
		String retXMLString = "UNKNOWN XML FILE received................";

		// A null root name would throw here and end in the 412 reply from doPost.
		if (rootElemName.equals("epi_select_producer"))
			retXMLString = getSelectResult();
		else if (rootElemName.equals("epi_delete_producer"))
			retXMLString = getDeleteResult();

		return retXMLString;
	}

	private static String getSelectResult() {
		Document retJdomDoc =
			JDOMUtils.getJdomDoc(new File(_replyToHttpQueryFilename));
		return JDOMUtils.createStringForm(retJdomDoc);
	}

	private static String getDeleteResult() {
		Document retJdomDoc =
			JDOMUtils.getJdomDoc(new File(_replyToHttpsDeleteFilename));
		return JDOMUtils.createStringForm(retJdomDoc);
	}

}
