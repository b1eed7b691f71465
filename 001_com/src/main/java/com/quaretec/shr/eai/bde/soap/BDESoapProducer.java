package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSetMap;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIDeleteRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIInsertRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIUpdateRecordSetImpl;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exchange.webdav.WebDAVUtils;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * This class is an abstract helper class for BDE Producers.
 */
public abstract class BDESoapProducer
  implements BusinessDataProducer
{

  /**
   * Subclasses return the SOAP operation name.
   */
  public abstract String getOperation();

  /**
   * Generates an update element.  This calls generateIdentity
   * to generate the identity for this record set as well as generating
   * elements for all the fields in the eaiDataSet. 
   *  @param eaiRecordSet The eaiDataSet for this record set.
   * @param bdeElem
   * @throws com.quaretec.shr.eai.exception.EAIError
   */
  protected void generateUpdateElement(EAIRecordSet eaiRecordSet,
                                                                                        Element bdeElem)
    throws EAIError
  {
    // Field and child elements take the namespace of the element passed in, so the whole tree
    // stays in one namespace.
    Namespace bdeNS = bdeElem.getNamespace();

    // Identity is written first, so key elements come before the data fields.
    generateIdentity(eaiRecordSet,bdeElem);

    EAIDataField[] eaiDataFields = eaiRecordSet.getFields();

    for (int i = 0; i < eaiDataFields.length; ++i)
    {
      String fieldName = eaiDataFields[i].getName();
      Object fieldValue = eaiDataFields[i].getValue();
      String fieldType = eaiDataFields[i].getType();
      Element fieldElem = JDOMUtils.createJdomElement(fieldName,bdeNS);
      bdeElem.addContent(fieldElem);
      BDESoapProducer.writeValueObject(fieldElem, fieldValue, fieldType);
    }

    // Children are written after the fields. Each gets an actionType from its concrete record set
    // class, and any other class is sent as "unchanged" but still recursed into.
    EAIRecordSetMap changeMap = eaiRecordSet.getChildrenMap();

    if (changeMap != null)
    {
      Iterator crsIt = changeMap.values().iterator();
      while(crsIt.hasNext())
      {
        EAIRecordSet childEAIRecordSet = (EAIRecordSet)crsIt.next();

        Element childElem = JDOMUtils.createJdomElement(childEAIRecordSet.getName(),bdeNS);
        if(childEAIRecordSet instanceof EAIUpdateRecordSetImpl)
        {
          childElem.setAttribute("actionType","change");
        }
        else if(childEAIRecordSet instanceof EAIInsertRecordSetImpl)
        {
          childElem.setAttribute("actionType","create");
        }
        else if(childEAIRecordSet instanceof EAIDeleteRecordSetImpl)
        {
          childElem.setAttribute("actionType","delete");
        }
        else
        {
          childElem.setAttribute("actionType","unchanged");
        }
        bdeElem.addContent(childElem);

        // Recursion happens after the child is attached, so generateIdentity can walk up through
        // it to find keys that ancestors already carry.
        generateUpdateElement(childEAIRecordSet, childElem);
      }
    }

  }


 /**
  * Generates an identity element.
  *
  * @param eaiRecordSet The eaiRecordSet for which the we want to
  * generate the identity.
  * @param dataAreaElem
  * @throws com.quaretec.shr.eai.exception.EAIError
  */
 protected void generateIdentity(EAIRecordSet eaiRecordSet,
                                 Element dataAreaElem)
   throws EAIError
 {
   Namespace bdeNS = dataAreaElem.getNamespace();

   EAIIdentity eaiIdentity = eaiRecordSet.getEAIIdentity();

   // An identity with artificial fields writes no key elements at all.
   if (eaiIdentity.hasArtificialFields())
     return;

   EAIDataField[] eaiIdentityField = eaiIdentity.getIdentity();
   
   for (int i = 0; i < eaiIdentityField.length; ++i)
   {
     String fieldName = eaiIdentityField[i].getName();
     Object fieldValue = eaiIdentityField[i].getValue();
     String fieldType = eaiIdentityField[i].getType();
     //Check if this field is already sent
     Element parentElem = dataAreaElem.getParent();
     // A key is left out when some ancestor up to the root has a first child of that name whose
     // text equals the value. getChildText yields a String, so only String values can match; other
     // types are always written.
     boolean keySent = false;
     while(parentElem != null)
     {
     Object parentValue = parentElem.getChildText(fieldName,bdeNS);
     if(parentValue != null && parentValue.equals(fieldValue))
     {
       keySent = true;
       break;
     }
     parentElem = parentElem.getParent();
     }
     if(!keySent)
    {
     Element fieldElem = JDOMUtils.createJdomElement(fieldName,bdeNS);
     dataAreaElem.addContent(fieldElem);
     BDESoapProducer.writeValueObject(fieldElem, fieldValue, fieldType);
    }
   }
 }

 /**
  * Writes the literal object to a text element.
  *
  * @param element the Element to write the text to.
  * @param fieldValue
  * @param fieldType
  * @throws com.quaretec.shr.eai.exception.EAIError
  */
  protected static void writeValueObject(Element  element,
                                       Object   fieldValue,
                                       String   fieldType) throws EAIError
 {
   String valueAsString = null;

   // Null values skip conversion, so no conversion error is raised for them.
   if (fieldValue != null)
   {
     // BigDecimal must be tested before the general Number branch, since it is also a Number. It
     // goes through double: 12.5 gives "12.5" and 10000000 gives "1.0E7", and digits beyond double
     // precision are rounded.
     if (fieldValue instanceof Calendar) // DATE and DATETIME
       valueAsString = WebDAVUtils.calendarToDAVDate((Calendar) fieldValue);
     else if (fieldValue instanceof Boolean) // BOOLEAN
       valueAsString = ((Boolean) fieldValue).toString();
     else if (fieldValue instanceof BigDecimal) // NUMBER
       valueAsString = new Double(((BigDecimal) fieldValue).doubleValue()).toString();
     else if ((fieldValue instanceof String) || // TEXT, TINYTEXT
                (fieldValue instanceof GUID) || // SYSTEM_GUID
                (fieldValue instanceof Number)) // INTEGER, BOOLEAN, NUMBER?
       valueAsString = fieldValue.toString();
     else if (fieldValue instanceof byte[]) // Handle binary data
       valueAsString = new String(Base64.encode((byte[])fieldValue));
     else
       throw new EAIError("EAI_VALUE_CONVERION_ERROR",
                          "Cannot convert value {0} with type {1} to string.",
                          SuggestedCategory.EAI_DP,
                          new String[] { fieldValue.toString(),
                                            fieldValue.getClass().getName() });
   }

   element.setText(valueAsString);
 }
}
