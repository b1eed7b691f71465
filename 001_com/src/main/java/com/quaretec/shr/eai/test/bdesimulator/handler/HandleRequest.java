/*
 * Base class for the SOAP request handlers: each subclass implements processRequest, which takes a
 * parsed JDOM request document and returns a JDOM reply. The shared helpers turn a typed field
 * element into a Java value, fill in missing identity values before records are stored, and write
 * a record tree's identity fields into a reply DataArea. The last two walk child record lists
 * recursively in the same way.
 */
package com.quaretec.shr.eai.test.bdesimulator.handler;

import com.quaretec.shr.eai.test.bdesimulator.EpnyField;
import com.quaretec.shr.eai.test.bdesimulator.EpnyIdentity;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecord;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordList;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordSet;
import com.quaretec.shr.eai.test.bdesimulator.util.JDOMUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Element;
import org.jdom.Namespace;
import org.w3c.dom.Document;

public abstract class HandleRequest {
	protected String _securityType;
	protected String _securityUserName;
	protected String[] _securityUserRole;
	protected String _securityDominoUserName;
	protected String _securityDominoPassword;

	public HandleRequest() {
	}

	/**
	 * Request and reply are org.jdom.Document, written out in full because the imported Document
	 * type is the W3C DOM one.
	 */
	public abstract org.jdom.Document processRequest(org.jdom.Document reqDoc) throws Throwable;

	/**
	 * Reads one incoming field by its declared type: dates come from a date_value child, numbers
	 * and encrypted text from string_value, and any other type is the raw string_value text; a
	 * missing string_value yields null.
	 */
	protected Object parseIncomingField(EpnyField epnyField, Element dataFieldElem) {
		String stringValue = null;
		Object value = null;
		switch (epnyField.getType()) {
			case EpnyField.TYPE_DATE :
				Element dateValueElem = dataFieldElem.getChild("date_value");
				// Only year is checked; if it exists, month, day, hour, minute, second and
				// time_zone must also exist, and all but time_zone must hold integers, or a
				// NullPointerException or NumberFormatException escapes.
				if (dateValueElem==null || dateValueElem.getChild("year")==null) {
					value = null;
				} else {
					Element yearElem = dateValueElem.getChild("year");
					Element monthElem = dateValueElem.getChild("month");
					Element dayElem = dateValueElem.getChild("day");
					Element hourElem = dateValueElem.getChild("hour");
					Element minuteElem = dateValueElem.getChild("minute");
					Element secondElem = dateValueElem.getChild("second");
					Element millisecondElem = dateValueElem.getChild("millisecond");
					Element tzElem = dateValueElem.getChild("time_zone");

					int year = Integer.parseInt(yearElem.getText());
					int month = Integer.parseInt(monthElem.getText());
					int day = Integer.parseInt(dayElem.getText());
					int hour = Integer.parseInt(hourElem.getText());
					int minute = Integer.parseInt(minuteElem.getText());
					int second = Integer.parseInt(secondElem.getText());
					String timeZone = tzElem.getText();
					// GregorianCalendar counts months from 0, so month text 0 means January.
					Calendar cal = new GregorianCalendar(year, month, day, hour, minute, second);

					// TimeZone.getTimeZone treats an unknown zone ID as GMT.
					cal.setTimeZone(TimeZone.getTimeZone(timeZone));
					Date date = cal.getTime();
					value = date;
				} 
				break;
			case EpnyField.TYPE_FLOAT :
				stringValue = safeGetElementNodeValue(dataFieldElem, "string_value");
				if (stringValue!=null) {
					// Non-numeric text, including an empty element, throws NumberFormatException.
					value = new Double(stringValue);
				}
				break;
			case EpnyField.TYPE_INT :
				stringValue = safeGetElementNodeValue(dataFieldElem, "string_value");
				if (stringValue!=null) {
					value = new Integer(stringValue);
				}
				break;
			case EpnyField.TYPE_ENCRYPTED :
				String encryptedValue = safeGetElementNodeValue(dataFieldElem, "string_value");
				try {
					value = EpnyField.decrypt(encryptedValue);
				} catch (UnsupportedEncodingException e) {
					// value stays null
				}
				break;

			default : 
				value = safeGetElementNodeValue(dataFieldElem, "string_value");
				break;
		}
		return value;
	}

	/**
	 * Returns the text of the first direct child with this name in no namespace, or null when
	 * there is none; getText gives an empty string, not null, for an empty element.
	 */
	public static String safeGetElementNodeValue(Element parentElem, String elementName) {
		List nodeList = parentElem.getChildren(elementName);
		String node;
		Element stringValueElem;
		
		if (nodeList==null) {
			return null;
		} 
		if (nodeList.size()<=0) {
			return null; 
		}
		stringValueElem = (Element)nodeList.get(0);
		if (stringValueElem == null) {
			return null;
		}
		
		node = stringValueElem.getText();
		
		return node;
	}

	// Writes nothing by default; subclasses may override
	protected void generateFieldXML(EpnyField epnyField, Document respDoc, Element fieldElem, Object value) {
	}

	// Fills in missing identity values, then recurses into child record lists
	protected void createIdentities(EpnyRecord record) {
		EpnyIdentity identity = record.getIdentity();
		EpnyRecordSet epnyRecordSet = record.getEpnyRecordSet();

		// Each identity field that is still null gets the record set name followed by its sequence
		// ID; for set Order and sequence ID 12 the value is Order12.
		for (int i=0; i<identity.getNumFields(); i++) {
			EpnyField field = identity.getFieldAt(i);
			
			if (identity.getValue(field.getFieldName())==null) {
				String unique = epnyRecordSet.getRecordSetName()+epnyRecordSet.getSequenceID();
				identity.setValue(field.getFieldName(),unique);
			}
		}

		// Child records in record-list fields are handled depth first, so every nested record also
		// gets its identities filled.
		for (int i=0; i<epnyRecordSet.getNumFields(); i++) {
			EpnyField field = epnyRecordSet.getFieldAt(i);

			// type 10 holds a list of child records
			if (field.getType() == EpnyField.TYPE_RECORD_LIST) {	
				EpnyRecordList  epnyRecordList  = (EpnyRecordList) record.getValue(field.getFieldName());
				if (epnyRecordList!=null) {
					Iterator iterator = epnyRecordList.values().iterator();
					while (iterator.hasNext()) {
						EpnyRecord record2 = (EpnyRecord) iterator.next();
						createIdentities(record2);
					}
				}
			} 
		}
	}

	// Writes the identity fields of the record and, recursively, of its child records
	protected void setDataAreaWithIdentities(Element dataAreaElem, EpnyRecord record) {
		EpnyRecordSet epnyRecordSet = record.getEpnyRecordSet();
		String recordSetName = epnyRecordSet.getRecordSetName();
		Namespace bdeNS = dataAreaElem.getNamespace();
			
		// One element per record, named after its record set and appended to the given parent;
		// child records are nested inside it rather than in the top DataArea.
		Element recordElem = JDOMUtils.createJdomElement(recordSetName,bdeNS);
		dataAreaElem.addContent(recordElem);

		for (int i=0; i<epnyRecordSet.getNumFields(); i++) {
			EpnyField field = epnyRecordSet.getFieldAt(i);
			String fieldName = field.getFieldName();

			if (field.getType() == EpnyField.TYPE_RECORD_LIST) {	
				EpnyRecordList  epnyRecordList  = (EpnyRecordList) record.getValue(fieldName);
				if (epnyRecordList!=null) {
					Iterator iterator = epnyRecordList.values().iterator();
					while (iterator.hasNext()) {
						EpnyRecord record2 = (EpnyRecord) iterator.next();
						setDataAreaWithIdentities(recordElem,record2);
					}
				}
			} else {
				// Only identity fields are written, each cast to String, so an identity value of
				// another type throws ClassCastException.
				if (epnyRecordSet.isFieldIdentity(fieldName)) {
					Element respFieldElem = JDOMUtils.createJdomElement(fieldName,bdeNS);
					recordElem.addContent(respFieldElem);
					String value = (String)record.getValue(fieldName);
					respFieldElem.setText(value);  // <field_name>value</field_name>
				} 
			}
		}
	}
}
