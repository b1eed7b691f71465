package com.quaretec.shr.aef.element;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.Message;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Generic Event class that holds the Properties for an Event.
 * fromXML populates the Properties from an event given as XML.
 * equivalent toXML function is provided to turn the event back into an XML string.
 */
public class Event implements Serializable
{

   /* Special JMS Message Properties that are used by RPC callbacks and event subscribers */
   public static String REPLY_TO_DESTINATION = "replyToDestination";
   public static String REPLY_TO_OBJECT = "replyToObject";
   public static String SECURITY_SSO_TOKEN = "ssoToken";
   public static String MESSAGE_ID = "messageId";

   /**
    *  Map of Event Property Names to event property Values
    */
   private HashMap eventProperties = new HashMap();

   /* JMS Message Headers */
   private transient Message _messageHeader;

   public Event()
   {
   }

   /**
    * Null xml yields an empty event, because fromXML(String) returns early.
    */
   public Event(String xml) throws AEFCatchableException
   {
      this.fromXML(xml);
   }

   public Event(Document doc)
   {
      this.fromXML(doc);
   }

   /**
    * A repeated name replaces the earlier value.
    */
   public void setEventProperty(String name, Object value)
   {
      eventProperties.put(name, value);
   }

   /**
    * Iterates names only; fetch values with getEventProperty. HashMap gives no fixed order.
    */
   public Iterator getEventPropertiesIterator()
   {
      return eventProperties.keySet().iterator();
   }

   /**
    * Get a property from the Event using its name
    * @param name - Property name
    */
   public Object getEventProperty(String name)
   {
      return eventProperties.get(name);
   }

   public void fromXML(String xml) throws AEFCatchableException
   {
      // Null input leaves the existing properties untouched rather than throwing.
      if (xml == null) return;

      try
      {
         Document document = XMLUtil.createDocumentFromString(xml, System.getProperty("file.encoding"));
         fromXML(document);
      }
      catch (Exception e)
      {
         Object[] args = {xml};
         throw new AEFCatchableException(
            "EXP_CANNOT_PARSE_EVENT",
            "Cannot create event from xml: {0}",
            e,
            args);
      }
   }

   public void fromXML(Document document)
   {
     Element eventRoot = document.getDocumentElement();

     // Other root tags are ignored. getElementsByTagName searches all descendants, so nested field
     // elements also count.
     if (eventRoot != null && eventRoot.getTagName().equals("event"))
     {
        NodeList fields = eventRoot.getElementsByTagName("field");

        for (int i = 0; i < fields.getLength(); i++)
        {
          Element field = (Element) fields.item(i);
          String fieldName = field.getAttribute("name");
          String fieldValue = field.getAttribute("value");

          // getAttribute returns an empty string, not null, for a missing attribute, so a field
          // with no value still stores "".
          if (fieldName != null && fieldValue != null)
          {
            // Parsed values are always Strings, whatever type they had when written.
            setEventProperty(fieldName, fieldValue);
          }
        }
     }
   }

   public String toXML()
   {
      StringBuffer sb = new StringBuffer(512);

      sb.append("<event>");

      // Field order follows the HashMap and is not fixed. Values are written through toString.
      Object[] keys = eventProperties.keySet().toArray();
      if (keys != null)
      {
         Object name = null;
         Object value = null;

         for (int i = 0; i < keys.length; i++)
         {
             name = keys[i];
             value = eventProperties.get(name);
             sb.append("<field name=\"").append(XMLUtil.xmlEscape(String.valueOf(name))).append("\" ");
             sb.append("value=\"").append(XMLUtil.xmlEscape(String.valueOf(value))).append("\"/>");
         }
      }

      sb.append("</event>");

      return sb.toString();
   }

   /**
    * Allow JMS Message Properties such as correlation id and the reply to destination to be stored.
    * @param m - the JMS Message
    */
   public void setMessageHeader(Message m)
   {
      // The header is transient, so serializing the event drops it and keeps only the property
      // map.
      _messageHeader = m;
   }

   public Message getMessageHeader()
   {
      return _messageHeader;
   }
}
