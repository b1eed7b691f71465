/*
 * Appends a select request to the given JDOM document and returns that same document. toXML adds a
 * "data" element under the existing root, then fills it in a fixed order: paging (either fetch_all
 * or a max size with an offset), the names and types of the identity and other fields of each
 * record set, optional sort fields, and the filter. Every value is read from the producer info
 * held since construction, and each call to toXML appends another "data" element.
 */
package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAISortDataField;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class performs the conversion from SelectProducerInfo object to the XML
 * required to be placed on the EAI queue in the appropriate format.
 */
public class ConvertSelectToXML extends ConvertToXML implements SelectXMLElements {

  /**
   * Source of every value written into the request; it is read again on each toXML call.
   */
  private EAIProducerInfo _selectProducerInfo;
  /**
   * Modified in place and returned by toXML; it must already have a root element.
   */
  private Document _jDomRootDoc;

  /**
   * ConvertSelectToXML constructor
   *
   * @param  producerInfo  Parent for this producer.
   * @param  jDomRootDoc   Jdom root XML form.
   */
  public ConvertSelectToXML(EAIProducerInfo producerInfo, Document jDomRootDoc) {
    _selectProducerInfo = producerInfo;
    _jDomRootDoc = jDomRootDoc;
  }


  /**
   * Only used when the query max size is positive; it is always paired with offset_index.
   */
  private void createResultMaxSizeElement(Element element) throws EAIError {
    JDOMUtils.appendNewJdomElement(element, "query_max_size",
                                    Integer.toString(_selectProducerInfo.getQueryMaxSize()));
  }

  private void createResultOffsetIndexElement(Element element) throws EAIError {
    JDOMUtils.appendNewJdomElement(element, "offset_index",
                                    Integer.toString(_selectProducerInfo.getOffsetIndex()));
  }

  /**
   * Used instead of max size and offset when the max size is zero or negative, so "fetch_all"
   * never appears together with those elements.
   */
  private void createResultFetchAllElement(Element element) throws EAIError {
    JDOMUtils.appendNewJdomElement(element, "fetch_all", "true");
  }

  /**
   * Writes one record_set per record set, in array order, with identity fields before the other
   * fields. Each data_field carries only a name and a type, with no value, so the request names
   * the columns to return.
   */
  private void createRequiredDataField(Element element) throws EAIError {
    Element requiredFieldElem = JDOMUtils.appendNewJdomElement(element, "required_data_field");
    EAIRecordSet[] requiredRecordSets = _selectProducerInfo.getRecordSets();
    for (int i = 0; i < requiredRecordSets.length; i++) {
      Element recordSetElem = JDOMUtils.appendNewJdomElement(requiredFieldElem, "record_set");
      JDOMUtils.appendNewJdomElement(recordSetElem, "record_set_name",requiredRecordSets[i].getName());
      EAIDataField[] identityFields = requiredRecordSets[i].getIdentity();
      for (int j = 0; j < identityFields.length; j++) {
        addRequiredField(recordSetElem, identityFields[j]);
      }
      EAIDataField[] requiredFields = requiredRecordSets[i].getFields();
      for (int j = 0; j < requiredFields.length; j++) {
        addRequiredField(recordSetElem, requiredFields[j]);
      }
    }
  }

  private void addRequiredField(Element recordSetElem, EAIDataField field) {
    Element fieldElem = JDOMUtils.appendNewJdomElement(recordSetElem, "data_field");
    JDOMUtils.appendNewJdomElement(fieldElem, "name", field.getName());
    JDOMUtils.appendNewJdomElement(fieldElem, "type", field.getType());
  }

  /**
   * A null sort array adds no sort_data_field at all, while an empty array adds an empty
   * sort_data_field element.
   */
  private void createOrderByRecordSet(Element element) throws EAIError {
    EAISortDataField[] sortFields = _selectProducerInfo.getSortDataFields();
    if (sortFields != null) {
      Element sortElement = JDOMUtils.appendNewJdomElement(element, "sort_data_field");
      for (int i = 0; i < sortFields.length; i++) {
        Element sortFieldElem = JDOMUtils.appendNewJdomElement(sortElement, "order_by_data_field");
        JDOMUtils.appendNewJdomElement(sortFieldElem, "record_set_name", sortFields[i].getRecordSetName());
        JDOMUtils.appendNewJdomElement(sortFieldElem, "name", sortFields[i].getDataFieldName());
        // Written as the text "true" or "false".
        JDOMUtils.appendNewJdomElement(sortFieldElem, "is_ascending", new Boolean(sortFields[i].isAscending()).toString());
      }
    }
  }

  private void createFilter(Element element) throws EAIError {
    JDOMUtils.appendNewJdomElement(element, "filter", _selectProducerInfo.getFilter());
  }


  /**
   * toXML method creates a Document object of the form described in the XML
   * spec for a select SHR CONSUMER operation.
   *
   * @return A Document object representing the XML form of a select operation.
   */
  public Document toXML() throws EAIError {
    // Indexes the first record set, so there must be at least one record set before anything is
    // appended.
    EAIDPLogger.trace("Converting selecting from " + _selectProducerInfo.getRecordSets()[0].getName() + " to XML document.");
    Element rootElement = _jDomRootDoc.getRootElement();
    Element selectElement = JDOMUtils.appendNewJdomElement(rootElement, "data");
    int maxSize = _selectProducerInfo.getQueryMaxSize();
    // For example, a max size of 50 with offset 100 gives query_max_size 50 and offset_index 100,
    // while a max size of 0 or -1 gives only fetch_all true.
    if (maxSize <= 0) {
      createResultFetchAllElement(selectElement);
    }
    else {
      createResultMaxSizeElement(selectElement);
      createResultOffsetIndexElement(selectElement);
    }
    // These three calls fix the child order after the paging elements: required fields, then sort,
    // then filter.
    createRequiredDataField(selectElement);
    createOrderByRecordSet(selectElement);
    createFilter(selectElement);
    // Only serialises the whole document when debug logging is on, so the string conversion is
    // skipped otherwise.
    if (EAIDPLogger.isDebugEnabled()) {
      EAIDPLogger.debugLogPrint("EAI_DP_CONVERTED_FORM", "Converted form is -------- {0}",
          JDOMUtils.createStringForm(_jDomRootDoc));
    }
    return _jDomRootDoc;
  }


}
