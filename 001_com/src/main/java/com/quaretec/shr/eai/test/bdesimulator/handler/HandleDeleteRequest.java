/*
 * Answers a SOAP Delete request by parsing the records in the first Body element's DataArea only
 * to obtain their identities, then removing each identity from the data store. The reply is a
 * DeleteResponse with an empty ControlArea and, unlike the Create and Change replies, no DataArea.
 */
package com.quaretec.shr.eai.test.bdesimulator.handler;

import com.quaretec.shr.eai.test.bdesimulator.BDEDataStore;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecord;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordList;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordSet;
import com.quaretec.shr.eai.test.bdesimulator.util.JDOMUtils;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class HandleDeleteRequest extends HandleRequest {
	public HandleDeleteRequest() {
	}


	
	public Document processRequest(Document reqDoc) throws Throwable {
		int offsetIndex=0;

		Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV","http://schemas.xmlsoap.org/soap/envelope/");
		Element rootElem = reqDoc.getRootElement();
		
		Element soapHeaderNS = rootElem.getChild("Header",soapEnvNS);

		Element bodyElem = rootElem.getChild("Body",soapEnvNS);

		// An empty Body throws IndexOutOfBoundsException here; the element's namespace both
		// selects the record set and is reused for the reply.
		Element listRequestElem = (Element)bodyElem.getChildren().get(0);
		Namespace bdeNS = listRequestElem.getNamespace();
		
		String nameSpace = bdeNS.getURI();
		// Text after the last occurrence of character 47 in the namespace URI, or the whole URI
		// when it has none.
		String recordSetName = nameSpace.substring(nameSpace.lastIndexOf(47)+1);

		Element dataAreaElem = listRequestElem.getChild("DataArea",bdeNS);
		EpnyRecordList recordList = null;
		if (dataAreaElem!=null && !dataAreaElem.getChildren().isEmpty()) {
			EpnyRecordSet epnyRecordSet = BDEDataStore.getEpnyRecordSet(recordSetName);
			recordList = BDEDataStore.parseDataArea(dataAreaElem);

			BDEDataStore.getRecordList(epnyRecordSet.getRecordSetName());
			
			// Records are deleted one by one by their identity; a missing or empty DataArea
			// deletes nothing yet still gets a normal DeleteResponse.
			Iterator it = recordList.values().iterator();
			while (it.hasNext()) {
				EpnyRecord record2 = (EpnyRecord) it.next();
				BDEDataStore.deleteFromStore(record2.getIdentity());
			}
		}


		/******************************************************************************************
				BUILD RESPONSE
		*******************************************************************************************/
		Element respRootElem = JDOMUtils.createJdomElement("Envelope", soapEnvNS);
		Document respDoc = JDOMUtils.createNewDocument(respRootElem);
		Element respBodyElem = JDOMUtils.createJdomElement("Body",soapEnvNS);
		respRootElem.addContent(respBodyElem);

		Element respListResponseElem = JDOMUtils.createJdomElement("DeleteResponse",bdeNS);
		respBodyElem.addContent(respListResponseElem);

		Element respControlAreaElem = JDOMUtils.createJdomElement("ControlArea",bdeNS);
		respListResponseElem.addContent(respControlAreaElem);
		
		return respDoc;
	}
}
