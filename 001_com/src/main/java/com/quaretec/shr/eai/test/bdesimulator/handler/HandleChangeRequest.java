/*
 * Answers a SOAP Change request: the first element in the Body is the request, its namespace URI
 * names the record set, and the records parsed from its DataArea are passed to the data store. A
 * reply envelope in the same namespace is then built with an empty ControlArea and a DataArea that
 * lists each stored record's identity fields through the inherited setDataAreaWithIdentities.
 */
package com.quaretec.shr.eai.test.bdesimulator.handler;

import com.quaretec.shr.eai.test.bdesimulator.BDEDataStore;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecord;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordList;
import com.quaretec.shr.eai.test.bdesimulator.util.JDOMUtils;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Handles a Change request: stores the records from the incoming DataArea
 * and answers with a ChangeResponse that lists their identity fields.
 */
public class HandleChangeRequest extends HandleRequest {
	public HandleChangeRequest() {
	}
	
	public Document processRequest(Document reqDoc) throws Throwable {
		int offsetIndex=0;

		Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV","http://schemas.xmlsoap.org/soap/envelope/");
		Element rootElem = reqDoc.getRootElement();
		
		Element soapHeaderNS = rootElem.getChild("Header",soapEnvNS);

		Element bodyElem = rootElem.getChild("Body",soapEnvNS);

		// The first child of Body is taken as the request whatever its name; an empty Body throws
		// IndexOutOfBoundsException and a missing Body a NullPointerException.
		Element listRequestElem = (Element)bodyElem.getChildren().get(0);
		Namespace bdeNS = listRequestElem.getNamespace();
		
		String nameSpace = bdeNS.getURI();
		// The record set name is the URI text after the last occurrence of character 47; when it
		// does not occur, lastIndexOf gives -1 and the whole URI is used.
		String recordSetName = nameSpace.substring(nameSpace.lastIndexOf(47)+1);

		Element dataAreaElem = listRequestElem.getChild("DataArea",bdeNS);
		EpnyRecordList recordList = null;
		// A missing or empty DataArea skips the store entirely and leaves recordList null, which
		// later yields an empty DataArea in the reply.
		if (dataAreaElem!=null && !dataAreaElem.getChildren().isEmpty()) {
			BDEDataStore.getEpnyRecordSet(recordSetName);
			recordList = BDEDataStore.parseDataArea(dataAreaElem);

			BDEDataStore.addToStore(recordList);
		}

		/******************************************************************************************
				BUILD RESPONSE
		*******************************************************************************************/
		Element respRootElem = JDOMUtils.createJdomElement("Envelope", soapEnvNS);
		Document respDoc = JDOMUtils.createNewDocument(respRootElem);
		Element respBodyElem = JDOMUtils.createJdomElement("Body",soapEnvNS);
		respRootElem.addContent(respBodyElem);

		Element respListResponseElem = JDOMUtils.createJdomElement("ChangeResponse",bdeNS);
		respBodyElem.addContent(respListResponseElem);

		Element respControlAreaElem = JDOMUtils.createJdomElement("ControlArea",bdeNS);
		respListResponseElem.addContent(respControlAreaElem);
		
		Element respDataAreaElem = JDOMUtils.createJdomElement("DataArea",bdeNS);
		respListResponseElem.addContent(respDataAreaElem);

		if (recordList!=null) {
			Iterator it = recordList.values().iterator();
			while (it.hasNext()) {
				EpnyRecord record2 = (EpnyRecord) it.next();
				setDataAreaWithIdentities(respDataAreaElem,record2);	
			}
		}
		
		return respDoc;
	}
}
