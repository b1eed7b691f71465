/*
 * Appends an update request to the given JDOM document and returns that same document. toXML adds
 * a "data" element under the root and one record_set per record set. Each record_set lists its
 * fields as updated_data_field entries holding the name, old value, new value and type. After the
 * fields it holds either the producer-level filter or, when the filter is null, an identity block
 * of the identity fields with their current values. Old values use the "old_" tags written by
 * writeOldValueObject, and new values use the inherited writeValueObject.
 */
package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.GUID;

import java.util.Calendar;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This performs the conversion from
 * <code> EAIProducerInfo </code> objects to the XML
 * required to be placed on the EAI queue in the appropriate format.
 */
public class ConvertUpdateToXML extends ConvertToXML implements UpdateXMLElements {

  private Document _jdomRootDoc;
  private EAIProducerInfo _updateProducerInfo;


  /**
   * ConvertUpdateToXML constructor
   *
   * @param producerInfo Represents this update statement
   * @param jdomRootDoc  top info
   */
  public ConvertUpdateToXML(EAIProducerInfo producerInfo, Document jdomRootDoc) {
    _jdomRootDoc = jdomRootDoc;
    _updateProducerInfo = producerInfo;
  }

  /**
   * Chooses the tag from the value's runtime type. A Calendar gives old_date_value with year,
   * month, day, hour, minute, second, millisecond and time zone children. A GUID gives
   * old_guid_value, Base64 of the GUID string's bytes when the type is BINARY and the GUID text
   * otherwise. Anything else goes through constantToString, which throws EAIError for unsupported
   * types.
   */
  private static void writeOldValueObject(Element element, Object fieldValue, String dataType)
    throws EAIError {

    if (fieldValue instanceof Calendar) {
      Element dateElem = JDOMUtils.appendNewJdomElement(element, "old_date_value");
      addDateElement(dateElem, (Calendar) fieldValue);
    }
    else if (fieldValue instanceof GUID) {
      if (dataType.equals(EAIDataTypes.BINARY)) {
        byte[] guidBytes = fieldValue.toString().getBytes();
        JDOMUtils.appendNewJdomElement(element, "old_guid_value", constantToString(guidBytes));
      }
      else {
        JDOMUtils.appendNewJdomElement(element, "old_guid_value", constantToString(fieldValue));
      }
    }
    else {
      JDOMUtils.appendNewJdomElement(element, "old_string_value", constantToString(fieldValue));
    }
  }

  /**
   * Each identity data_field is written as name, then current value, then type.
   */
  private void createIdentity(Element identityElem, EAIDataField[] identity) throws EAIError {
    for (int j = 0; j < identity.length; j++) {
      Element identityDataFieldElem = JDOMUtils.appendNewJdomElement(identityElem, "data_field");
      JDOMUtils.appendNewJdomElement(identityDataFieldElem, "name", identity[j].getName());
      writeValueObject(identityDataFieldElem, identity[j].getValue(), identity[j].getType());
      JDOMUtils.appendNewJdomElement(identityDataFieldElem, "type", identity[j].getType());
    }
  }

  private void setupUpdatedDataFieldElement(Element recordSetElem, EAIDataField[] fields)
    throws EAIError {
    for (int i = 0; i < fields.length; i++) {
      Element dataFieldElem = JDOMUtils.appendNewJdomElement(recordSetElem, "updated_data_field");
      JDOMUtils.appendNewJdomElement(dataFieldElem, "name", fields[i].getName());
      // Within each field element the old value is written before the new value, followed by the
      // type.
      writeOldValueObject(dataFieldElem, fields[i].getOldValue(), fields[i].getType());
      writeValueObject(dataFieldElem, fields[i].getValue(), fields[i].getType());
      JDOMUtils.appendNewJdomElement(dataFieldElem, "type", fields[i].getType());
    }
  }

  private Element createRecordSetElement(Element rootUpdateElem, EAIRecordSet recordSet) throws EAIError {
    Element recordSetElem = JDOMUtils.appendNewJdomElement(rootUpdateElem, "record_set");
    JDOMUtils.appendNewJdomElement(recordSetElem, "record_set_name", recordSet.getName());
    setupUpdatedDataFieldElement(recordSetElem, recordSet.getFields());
    // The filter belongs to the producer, not the record set, so every record set gets the same
    // filter text. A non-null filter replaces the identity block entirely.
    if (_updateProducerInfo.getFilter() != null) {
      JDOMUtils.appendNewJdomElement(recordSetElem, "filter", _updateProducerInfo.getFilter());
    }
    else {
      Element identityElem = JDOMUtils.appendNewJdomElement(recordSetElem, "identity");
      createIdentity(identityElem, recordSet.getIdentity());
    }
    return recordSetElem;
  }


  /**
   * toXML method creates a Document object of the form described in the XML
   * spec for an update SHR CONSUMER operation.  These operations are converted from an
   * SHRUpdate top-level DPStatement.
   *
   * @return A Document object representing the XML form of a SHRUpdate operation.
   */
  public Document toXML() throws EAIError {
    Element rootElement = _jdomRootDoc.getRootElement();
    Element updateElement = JDOMUtils.appendNewJdomElement(rootElement, "data");
    EAIRecordSet[] recordSets = _updateProducerInfo.getRecordSets();
    // Record sets are written in array order; an empty array leaves the "data" element with no
    // children.
    for (int i = 0; i < recordSets.length; i++) {
      EAIDPLogger.trace("Converting updating " + recordSets[i].getName() + " to XML document.");
      createRecordSetElement(updateElement, recordSets[i]);
    }
    // The serialised form is built only when debug logging is enabled.
    if (EAIDPLogger.isDebugEnabled()) {
      EAIDPLogger.debugLogPrint("EAI_DP_CONVERTED_FORM", "Converted form is -------- {0}",
          JDOMUtils.createStringForm(_jdomRootDoc));
    }
    return _jdomRootDoc;
  }

}
