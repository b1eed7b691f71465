package com.quaretec.shr.eai.test.tools;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

public class SOAPHelper {

	/**
	 * Create a SOAPElement for a BDE element
	 * ie <GetRequest namespace='http://www.calravio.com/businessinterface/BDE'>
	 * @param soapMessage
	 * @param requestTagName 	- ie GetRequest
	 * @param BDEName				- namespace is built from this 
	 * @throws SOAPException
	 */
	public static SOAPElement createBDESOAPHeader(
		SOAPMessage soapMessage,
		String requestTagName,
		String BDEName)
		throws SOAPException {
		// Builds the body element for a BDE request and returns it so the caller can add
		// ControlArea and DataArea.
		SOAPPart rsp = soapMessage.getSOAPPart();
		rsp.addMimeHeader("Content-type", "text/xml");
		SOAPEnvelope rse = rsp.getEnvelope();
		SOAPBody rsb = rse.getBody();
		// The prefix is null and the namespace is a fixed base plus BDEName. For example, "UOM"
		// gives a namespace ending in /UOM.
		Name listreq =
			rse.createName(
				requestTagName,
				null,
				"http://www.calravio.com/businessinterface/" + BDEName);

		SOAPElement srel = rsb.addBodyElement(listreq);
		return srel;
	}
}
