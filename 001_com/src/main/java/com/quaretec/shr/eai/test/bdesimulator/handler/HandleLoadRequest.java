/*
 * Replaces the stored records of one record set from a ListResponse carried in a SOAP Body. The
 * record set name comes from the ListResponse namespace; the old records are deleted first, then
 * new ones are taken either from the request's DataArea or, when it has none, from a file named
 * after the record set. The reply echoes a ListResponse that lists identity fields only for
 * records taken from the request.
 */
package com.quaretec.shr.eai.test.bdesimulator.handler;

import com.quaretec.shr.eai.test.bdesimulator.BDEDataStore;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecord;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordList;
import com.quaretec.shr.eai.test.bdesimulator.util.JDOMUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Handles a Load request: replaces the stored records of the record set with
 * the ones from the ListResponse, or loads them from
 * &lt;recordSetName&gt;_listresponse.xml when no DataArea is given.
 */
public class HandleLoadRequest extends HandleRequest {
	public HandleLoadRequest() {
	}
	
	public Document processRequest(Document reqDoc) throws Throwable {
		Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV","http://schemas.xmlsoap.org/soap/envelope/");
		Element rootElem = reqDoc.getRootElement();

		Vector rqsts = new Vector();
		Element bodyElem = rootElem.getChild("Body",soapEnvNS);

		List childBodyElem = bodyElem.getChildren();
		Element listResponseElem = null;
		// Children are matched by local name alone, so a ListResponse in any namespace is
		// accepted, and the first match wins.
		for(int i=0;i<childBodyElem.size();i++) {
			Element e = (Element)childBodyElem.get(i);
		    String name = e.getName();
		
			if (name.equals("ListResponse")) {
				listResponseElem = e;
				break;
			}
		}
		if (listResponseElem==null) {
			System.out.println("Error: Cannot find <ListResponse>");
			// Callers receive a null document instead of a SOAP reply when no ListResponse is
			// present.
			return null;
		}
			
		Namespace bdeNS = listResponseElem.getNamespace();
		String nameSpace = bdeNS.getURI();
		String recordSetName = nameSpace.substring(nameSpace.lastIndexOf(47)+1);

		// delete previously loaded data
		BDEDataStore.deleteRecordSetFromStore(recordSetName);

		Element dataAreaElem = listResponseElem.getChild("DataArea",bdeNS);
		EpnyRecordList recordList = null;
		// Both branches run after the old records were deleted, so an exception from loading or
		// parsing leaves the set without them.
		if (dataAreaElem==null) {
	 		// For a record set named Person the file read is Person_listresponse.xml; recordList
	 		// stays null on this path, so the reply has no DataArea.
	 		BDEDataStore.load(recordSetName+"_listresponse.xml");
		} else {
			BDEDataStore.parseEpnyRecordSet(dataAreaElem);
			recordList = BDEDataStore.parseDataArea(dataAreaElem);

			if (recordList!=null)
				BDEDataStore.addToStore(recordList);
		}

		/******************************************************************************************
				BUILD RESPONSE
		*******************************************************************************************/
		Element respRootElem = JDOMUtils.createJdomElement("Envelope", soapEnvNS);
		Document respDoc = JDOMUtils.createNewDocument(respRootElem);
		Element respBodyElem = JDOMUtils.createJdomElement("Body",soapEnvNS);
		respRootElem.addContent(respBodyElem);

		Element respListResponseElem = JDOMUtils.createJdomElement("ListResponse",bdeNS);
		respBodyElem.addContent(respListResponseElem);

		if (recordList!=null) {
			Element respDataAreaElem = JDOMUtils.createJdomElement("DataArea",bdeNS);
			respListResponseElem.addContent(respDataAreaElem);

			Iterator it = recordList.values().iterator();
			while (it.hasNext()) {
				EpnyRecord record2 = (EpnyRecord) it.next();
				setDataAreaWithIdentities(respDataAreaElem,record2);	
			}
		}
		
		return respDoc;
	}
}
