/*
 * Command-line client that sends one SOAP request to a business component and prints or saves the
 * reply. main fills the static option fields from its arguments, then reads the request text from
 * a file or builds a ListRequest with generateListRequest. It then picks a transport: a component
 * name starting with http: or https: is posted as a URL by sendToHttp, and any other name goes
 * through exec and the manager factory, whose reply soapMessageToString turns into indented text.
 * The result goes to standard output unless an output file is given.
 */
package com.quaretec.shr.eai.test.tools;

import com.calravio.soap.java.IBdeManager;
import com.calravio.soap.java.IUserSession;
import com.calravio.soap.java.ManagerFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

public class BDEExec {

	/**
	 * Option values shared between main and exec: main sets them once from the command line before
	 * any request is sent, and exec reads the component name and credentials from them.
	 */
	static String inFile = null;
	/**
	 * Used when no -buscomponent option is given; it has no http: or https: prefix, so
	 * checkUseHttp sends such requests through exec.
	 */
	static String busComponentName = "devhost1_b61a_dev_ASM";
	static String userName = null;
	static String password = null;
	static String listRequestBDEName = null;
	/**
	 * Zero, the default, leaves maxNumberOfObjects out of a generated ListRequest.
	 */
	static int maxNumObjects = 0;
	static String outputFile = null;

	/**
	 * @param requestMessage
	 * @return response message to the soap message
	 * @throws Exception
	 */
	public static SOAPMessage exec(SOAPMessage requestMessage)
		throws Exception {
		// Declared outside the try so the finally block can close a manager that was created even
		// if execute throws.
		IBdeManager SOAPmgr = null;

		// A user session is built only when -user was given; -pass is parsed separately, so
		// password may still be null when it is passed to createUserSession.
		try {

			//create manager factory
			ManagerFactory mgrFactory = ManagerFactory.getManagerFactory();

			//create bde manager
			if (userName != null) {
				//create user session
				IUserSession us =
					mgrFactory.createUserSession(userName, password);

				SOAPmgr = mgrFactory.createBdeManager(busComponentName, us);
			} else
				SOAPmgr = mgrFactory.createBdeManager(busComponentName);

			// get response message from adding request message
			SOAPMessage responseMessage = SOAPmgr.execute(requestMessage);

			//close resources
			SOAPmgr.close();
			mgrFactory.close();

			return responseMessage;

		} finally {
			if (SOAPmgr != null)
				SOAPmgr.close();
		}
	}

	public static void main(String[] args) {

		if (args.length == 0) {
			System.out.println("Usage: BDEExec -<name> <value> ...");
			System.out.println(
				"   -file <input filename> The XML file containing the request SOAP message");
			System.out.println(
				"   -buscomponent <buscomponent name> Name of buscomponent to send request to");
			System.out.println("   -user <username>");
			System.out.println("   -pass <password>");
			System.out.println("   -listrequest <bdeName>");
			System.out.println("   -maxnumobjects <max number of objects>");
			System.out.println("   -outputfile <output filename>");
			return;
		}

		// Each recognised flag consumes the next argument by advancing i; any other argument
		// becomes the input file, so the last one wins: 'a.xml -file b.xml' ends with inFile
		// b.xml, while '-file b.xml a.xml' ends with a.xml.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-file")) {
				i++;
				inFile = args[i];
				continue;
			}
			if (args[i].equals("-buscomponent")) {
				i++;
				busComponentName = args[i];
				continue;
			}
			if (args[i].equals("-user")) {
				i++;
				userName = args[i];
				continue;
			}
			if (args[i].equals("-pass")) {
				i++;
				password = args[i];
				continue;
			}
			if (args[i].equals("-listrequest")) {
				i++;
				listRequestBDEName = args[i];
				continue;
			}
			if (args[i].equals("-maxnumobjects")) {
				i++;
				// parseInt runs outside the try below, so a non-numeric value ends main with a
				// NumberFormatException.
				maxNumObjects = Integer.parseInt(args[i]);
				continue;
			}
			if (args[i].equals("-outputfile")) {
				i++;
				outputFile = args[i];
				continue;
			}

			inFile = args[i];
		}

		try {
			String request = null;
			//create message factory
			MessageFactory msgFactory = MessageFactory.newInstance();

			MimeHeaders mimeHeaders = new MimeHeaders();
			mimeHeaders.addHeader("Content-type", "text/xml");
			// An input file takes precedence: with both -file and -listrequest given, no list
			// request is generated.
			if (inFile != null) {
				FileInputStream fs = new FileInputStream(inFile);
				byte[] b = new byte[fs.available()];
				fs.read(b);
				fs.close();
				request = new String(b, "UTF-8");
			} else if (listRequestBDEName != null) {
				request =
					generateListRequest(
						msgFactory,
						listRequestBDEName,
						maxNumObjects);
			}

			String response = null;

			// The HTTP path sends the raw request text and returns the reply as received; only the
			// exec path parses the text into a SOAPMessage carrying the Content-type header and
			// pretty-prints the reply.
			if (checkUseHttp(busComponentName)) {
				response = sendToHttp(busComponentName, mimeHeaders, request);
			} else {
				ByteArrayInputStream sin =
					new ByteArrayInputStream(request.getBytes("UTF-8"));
				SOAPMessage requestMessage =
					msgFactory.createMessage(mimeHeaders, sin);
				SOAPMessage responseMessage = exec(requestMessage);
				response = soapMessageToString(responseMessage);
			}

			if (outputFile == null) {
				System.out.println(response);
			} else {
				FileOutputStream fos = new FileOutputStream(outputFile);
				fos.write(response.getBytes("UTF-8"));
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serialises the whole document that owns the SOAP body, so the full envelope, as indented
	 * UTF-8, and decodes the bytes with the same charset so non-ASCII characters survive.
	 */
	private static String soapMessageToString(SOAPMessage soapMessage)
		throws SOAPException, IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		OutputFormat outputFormat = new OutputFormat();
		outputFormat.setIndenting(true);
		outputFormat.setEncoding("UTF-8");
		XMLSerializer serializer = new XMLSerializer(outputFormat);
		serializer.setOutputByteStream(os);
		serializer.serialize(soapMessage.getSOAPBody().getOwnerDocument());
		String ret = os.toString("UTF-8");
		return ret;
	}

	private static boolean checkUseHttp(String busComponentName) {
		if (busComponentName != null
			&& (busComponentName.startsWith("http:")
				|| busComponentName.startsWith("https:"))) {
			return true;
		}

		return false;
	}

	/**
	 * Every MIME header is copied onto the HTTP request. The body is written as UTF-8 and the reply
	 * decoded with the platform default charset.
	 */
	protected static String sendToHttp(
		String serviceURL,
		MimeHeaders mimeHeaders,
		String reqMsg)
		throws IOException {

		URL url = new URL(serviceURL);
		HttpURLConnection httpConn = null;
		httpConn = (HttpURLConnection) url.openConnection();

		httpConn.setDoOutput(true);
		httpConn.setUseCaches(false);

		Iterator it = mimeHeaders.getAllHeaders();
		while (it.hasNext()) {
			MimeHeader mh = (MimeHeader) it.next();
			httpConn.setRequestProperty(mh.getName(), mh.getValue());
		}

		//make a connection
		httpConn.setDoInput(true);
		// With doOutput set, HttpURLConnection sends the request as a POST once the output stream
		// is opened.
		OutputStream os = httpConn.getOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");

		//write the request message to the HTTP outputstream
		osw.write(reqMsg);
		osw.flush();
		osw.close();

		//Get the response message from the HTTP inputstream
		byte[] baos = getBytesPayload(httpConn.getInputStream());
		String respMsg = new String(baos);

		//return the reponse message
		return respMsg;

	}

	/**
	 * Reads in 500-byte chunks until read returns -1 and returns all bytes read; an empty stream
	 * gives a zero-length array, and inStream itself is left open.
	 */
	protected static byte[] getBytesPayload(InputStream inStream)
		throws IOException {

		int offset = 0;
		boolean doneReading = false;
		byte[] byteArray = null;

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		try {
			while (!doneReading) {
				int len = 500;
				byte[] bytesRead = new byte[len];
				int numOfBytesRead = inStream.read(bytesRead, 0, len);
				//The number of bytes actually read, or -1 if the end of the stream has been reached.
				if (numOfBytesRead != -1) {
					outStream.write(bytesRead, 0, numOfBytesRead);
					offset += numOfBytesRead;
				} else {
					doneReading = true;
				}
			}

			//get the bytes from the ByteArrayOutputStream
			byteArray = outStream.toByteArray();

		} finally {
			if (outStream != null)
				outStream.close();
		}

		return byteArray;
	}

	/**
	 * Generate a ListRequest XMl string for this bde 
	 * @param bdeName 
	 * @param maxNumObjects - optional - max number of objects to return (0 to omit)
	 */
	protected static String generateListRequest(
		MessageFactory msgFactory,
		String bdeName,
		int maxNumObjects)
		throws Exception {
		// Produces a ListRequest body element with an empty ControlArea; with maxNumObjects 25 the
		// ControlArea holds maxNumberOfObjects with text 25, and with 0 or any negative value it
		// stays empty.
		SOAPMessage soapMessage = msgFactory.createMessage();

		SOAPElement listRequestSElem =
			SOAPHelper.createBDESOAPHeader(
				soapMessage,
				"ListRequest",
				bdeName);

		// add control area to soap message
		SOAPElement controlAreaSElem =
			listRequestSElem.addChildElement("ControlArea");
		if (maxNumObjects > 0) {
			SOAPElement maxNumOfObjectsSElem =
				controlAreaSElem.addChildElement("maxNumberOfObjects");
			maxNumOfObjectsSElem.setValue(Integer.toString(maxNumObjects));
		}

		return soapMessageToString(soapMessage);
	}

}
