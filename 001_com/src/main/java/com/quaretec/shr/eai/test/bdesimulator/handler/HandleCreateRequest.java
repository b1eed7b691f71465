/*
 * Answers a SOAP Create request much as a Change is answered, but fills in missing identity values
 * through the inherited createIdentities before storing each parsed record, so both the store and
 * the reply carry the generated values. The reply is a CreateResponse whose DataArea is written by
 * the local setDataArea, which nests each record's identity fields and its child records.
 */
package com.quaretec.shr.eai.test.bdesimulator.handler;

import com.quaretec.shr.eai.test.bdesimulator.BDEDataStore;
import com.quaretec.shr.eai.test.bdesimulator.EpnyField;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecord;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordList;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordSet;
import com.quaretec.shr.eai.test.bdesimulator.util.JDOMUtils;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/*
 * When creating a record there will be cases when the incoming identity does not have the identity field <id>
 * filled in i.e. <Identity id="">
 * In these cases we need to create a unique #
 */
public class HandleCreateRequest extends HandleRequest {
	public HandleCreateRequest() {
	}
	
	public Document processRequest(Document reqDoc) throws Throwable {
		// RETRIEVE HEADER INFO
		int offsetIndex=0;
		Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV","http://schemas.xmlsoap.org/soap/envelope/");
		Element rootElem = reqDoc.getRootElement();

		Element soapHeaderNS = rootElem.getChild("Header",soapEnvNS);

		Element bodyElem = rootElem.getChild("Body",soapEnvNS);

		// Only the first Body child is read; its namespace is reused for every element of the
		// reply.
		Element listRequestElem = (Element)bodyElem.getChildren().get(0);
		Namespace bdeNS = listRequestElem.getNamespace();
		
		String nameSpace = bdeNS.getURI();
		// Text after the last occurrence of character 47 in the URI; when there is none, the whole
		// URI becomes the name.
		String recordSetName = nameSpace.substring(nameSpace.lastIndexOf(47)+1);

		Element dataAreaElem = listRequestElem.getChild("DataArea",bdeNS);
		EpnyRecordList recordList = null;
		if (dataAreaElem!=null && !dataAreaElem.getChildren().isEmpty()) {
			BDEDataStore.getEpnyRecordSet(recordSetName);
			recordList = BDEDataStore.parseDataArea(dataAreaElem);
			
			// Identities must be created before addToStore, so records are stored with their
			// generated values rather than with null identity values.
			Iterator it = recordList.values().iterator();
			while (it.hasNext()) {
				EpnyRecord record2 = (EpnyRecord) it.next();
				createIdentities(record2);
			}

			BDEDataStore.addToStore(recordList);
		}


		/******************************************************************************************
				BUILD RESPONSE
		*******************************************************************************************/
		Element respRootElem = JDOMUtils.createJdomElement("Envelope", soapEnvNS);
		Document respDoc = JDOMUtils.createNewDocument(respRootElem);
		Element respBodyElem = JDOMUtils.createJdomElement("Body",soapEnvNS);
		respRootElem.addContent(respBodyElem);

		Element respListResponseElem = JDOMUtils.createJdomElement("CreateResponse",bdeNS);
		respBodyElem.addContent(respListResponseElem);

		Element respControlAreaElem = JDOMUtils.createJdomElement("ControlArea",bdeNS);
		respListResponseElem.addContent(respControlAreaElem);
		
		Element respDataAreaElem = JDOMUtils.createJdomElement("DataArea",bdeNS);
		respListResponseElem.addContent(respDataAreaElem);

		// recordList stays null when the request had no DataArea children, and the reply then
		// carries an empty DataArea.
		if (recordList!=null) {
			Iterator it = recordList.values().iterator();
			while (it.hasNext()) {
				EpnyRecord record2 = (EpnyRecord) it.next();
				setDataArea(respDataAreaElem,record2);	
			}
		}
		
		return respDoc;
	}


	// Writes the identity fields of the record and, recursively, of its child records
	protected void setDataArea(Element dataAreaElem, EpnyRecord record) {
		EpnyRecordSet epnyRecordSet = record.getEpnyRecordSet();
		String recordSetName = epnyRecordSet.getRecordSetName();
		Namespace bdeNS = dataAreaElem.getNamespace();
			
		// Each record becomes an element named after its record set and appended to the given
		// parent; child records are appended inside this element, so the XML nesting follows the
		// record nesting.
		Element recordElem = JDOMUtils.createJdomElement(recordSetName,bdeNS);
		dataAreaElem.addContent(recordElem);

		for (int i=0; i<epnyRecordSet.getNumFields(); i++) {
			EpnyField field = epnyRecordSet.getFieldAt(i);
			String fieldName = field.getFieldName();

			// type 10 holds a list of child records
			if (field.getType() == EpnyField.TYPE_RECORD_LIST) {	
				EpnyRecordList  epnyRecordList  = (EpnyRecordList) record.getValue(fieldName);
				if (epnyRecordList!=null) {
					Iterator iterator = epnyRecordList.values().iterator();
					while (iterator.hasNext()) {
						EpnyRecord record2 = (EpnyRecord) iterator.next();
						setDataArea(recordElem,record2);
					}
				}
			} else {
				// Fields that are neither record lists nor identity fields are left out of the
				// reply; identity values are cast to String, so a value of another type throws
				// ClassCastException.
				if (epnyRecordSet.isFieldIdentity(fieldName)) {
					Element respFieldElem = JDOMUtils.createJdomElement(fieldName,bdeNS);
					recordElem.addContent(respFieldElem);
					respFieldElem.setText((String)record.getValue(fieldName));  // <field_name>value</field_name>
				} 
			}
		}
	}
	
}
