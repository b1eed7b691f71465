package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.eai.DeleteProducerInfo;
import com.quaretec.shr.data.dp.eai.EAIDPOperations;
import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.data.dp.eai.InsertProducerInfo;
import com.quaretec.shr.data.dp.eai.SelectProducerInfo;
import com.quaretec.shr.data.dp.eai.UpdateProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.math.BigDecimal;
import java.util.Calendar;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This adapts the <code> ConvertToXML </code> class in the DPClientAPI to
 * the difference in the transport XML spec for EAI. The associated dtd is not
 * subclassed because it has unique elements which disqualify it from
 * subclassing.
 */
public abstract class ConvertToXML implements SharedXMLElements, BioAttributeTypes {

  /**
   * Returns an xml doc, following our given DTD, which represents the
   * operation passed in.
   *
   * @param   operation     The operation to be represented and converted to XML.
   * @param   producerInfo  The producer info describing the operation.
   * @param   jDomRootDoc   Jdom root.
   *
   * @return  a Document object ready to be sent via a publisher.
   */
  public static Document convertStmtToXML(EAIDPOperations operation, Object producerInfo, Document jDomRootDoc)
    throws EAIError {
    Document newJdomDoc = null;

    // Values 0 to 3 build the field-based data form, and 4 to 7 build the SQL-statement form.
    // producerInfo must be the class cast in its case, or a ClassCastException is thrown. Any
    // other value raises EAIError.
    switch (operation.value() ) {
      case 0:
        newJdomDoc = (new ConvertInsertToXML((EAIProducerInfo) producerInfo, jDomRootDoc)).toXML();
        break;

      case 1:
        newJdomDoc = (new ConvertUpdateToXML((UpdateProducerInfo) producerInfo, jDomRootDoc)).toXML();
        break;

      case 2:
        newJdomDoc = (new ConvertDeleteToXML((DeleteProducerInfo) producerInfo, jDomRootDoc)).toXML();
        break;

      case 3:
        newJdomDoc = (new ConvertSelectToXML((EAIProducerInfo) producerInfo, jDomRootDoc)).toXML();
        break;

      case 4:
        newJdomDoc = (new ConvertInsertToSqlInXML((InsertProducerInfo) producerInfo, jDomRootDoc)).toXML();
        break;

      case 5:
        newJdomDoc = (new ConvertUpdateToSqlInXML((UpdateProducerInfo) producerInfo, jDomRootDoc)).toXML();
        break;

      case 6:
        newJdomDoc = (new ConvertDeleteToSqlInXML((DeleteProducerInfo) producerInfo, jDomRootDoc)).toXML();
        break;

      case 7:
        newJdomDoc = (new ConvertSelectToSqlInXML((SelectProducerInfo) producerInfo, jDomRootDoc)).toXML();
        break;

      default:
        throw new EAIError("DEFAULT_EAI_ERROR", "Unrecognized operation {0} received.", SuggestedCategory.EAI_DP,
            new String[] { operation.toString() });
    }

    return newJdomDoc;
  }


  public abstract Document toXML() throws EAIError;

  // ---------------------- UTILITIES -------------------------

  protected static void addDateElement(Element dateElem, Calendar date) {
    JDOMUtils.appendNewJdomElement(dateElem, "year", Integer.toString( date.get(Calendar.YEAR)));
    // Calendar.MONTH is zero-based, so January is written as 0.
    JDOMUtils.appendNewJdomElement(dateElem, "month", Integer.toString( date.get(Calendar.MONTH)));
    JDOMUtils.appendNewJdomElement(dateElem, "day", Integer.toString( date.get(Calendar.DAY_OF_MONTH)));
    JDOMUtils.appendNewJdomElement(dateElem, "hour", Integer.toString( date.get(Calendar.HOUR_OF_DAY)));
    JDOMUtils.appendNewJdomElement(dateElem, "minute", Integer.toString( date.get(Calendar.MINUTE)));
    JDOMUtils.appendNewJdomElement(dateElem, "second", Integer.toString( date.get(Calendar.SECOND)));
    JDOMUtils.appendNewJdomElement(dateElem, "millisecond",
        Integer.toString( date.get(Calendar.MILLISECOND)));
    // The zone is written as its ID string, not as an offset.
    JDOMUtils.appendNewJdomElement(dateElem, "time_zone", date.getTimeZone().getID());
  }

  /**
   * Converts constants used in DPStatements to Strings which may be
   * included in XML transmitted to the server {@link JDOMUtils.createStringForm()}.
   *
   * @param   value  the object to be converted.
   *
   * @return  String form of the given object.
   */
  protected static String constantToString(Object value) throws EAIError {
    String result = null;
    // A null value returns null rather than throwing.
    if (value != null) {
      if (value instanceof Boolean) {
        result = value.toString();
      }
      else if (value instanceof BigDecimal) {
        result = new Double(( (BigDecimal) value).doubleValue()).toString();
      }
      else if (value instanceof String || value instanceof GUID || value instanceof Number) {
        result = value.toString();
      }
      else if (value instanceof byte[]) {
        result = new String(Base64.encode( (byte[]) value));
      }
      else {
        // Any other type, such as java.util.Date, is rejected. Calendar values are handled by
        // writeValueObject before reaching here.
        throw new EAIError("EAI_VALUE_CONVERION_ERROR",
            "Cannot conver value {0} with type {1} to string.", SuggestedCategory.EAI_DP,
            new String[] { value.toString(), value.getClass().getName() });
      }
    }
    return result;
  }

  protected SQLFactory getSQLFactory(String dbProductName) {
    // The product name is normalized before the SQLFactory lookup.
    String normalisedDbName = DBDatabaseMetaData.getNormalizedDbProductName(dbProductName);
    return SQLFactory.getInstance(normalisedDbName);
  }


  /**
   * Writes the field value into an appropriate place in the XML Element.
   *
   * @param  element     the XML Element under which data will be written.
   * @param  fieldValue  the field value to be written out.
   * @param  dataType    the data type of the field value.
   *
   * @throws  EAIError
   */
  protected static void writeValueObject(Element element, Object fieldValue, String dataType) throws EAIError {

    // dataType is consulted only for GUID values, where it must be non-null. For BINARY, the
    // GUID's string form is turned into bytes with the platform default charset and then
    // Base64-encoded. Anything that is neither a Calendar nor a GUID goes through
    // constantToString, so a null value yields a string_value with null text.
    if (fieldValue instanceof Calendar) {
      Element dateElem = JDOMUtils.appendNewJdomElement(element, "date_value");
      addDateElement(dateElem, (Calendar) fieldValue);
    }
    else if (fieldValue instanceof GUID) {
      if (dataType.equals(EAIDataTypes.BINARY)) {
        byte[] guidBytes = fieldValue.toString().getBytes();
        JDOMUtils.appendNewJdomElement(element, "guid_value", constantToString(guidBytes));
      }
      else {
        JDOMUtils.appendNewJdomElement(element, "guid_value", constantToString(fieldValue));
      }
    }
    else {
      JDOMUtils.appendNewJdomElement(element, "string_value", constantToString(fieldValue));
    }
  }

}
