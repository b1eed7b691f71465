/*
 * Holds an alert's subject and body and converts them to and from a small XML form: a message root
 * with subject and body children, each carrying its value in a text attribute. An instance is
 * built either from the two strings or by parsing that XML. toXML writes the same shape that
 * fromXML reads, so the output of one can be fed to the other.
 */
package com.quaretec.shr.aef.element;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlertMessage implements Serializable {

  private static final int BUFFER_SIZE = 512;

  /**
   * The alert subject
   */
  private String subject;

  /**
   * The alert message
   */
  private String body;

  /**
   * Constructor
   * @param alert - Alert Message as XML
   * @throws AEFCatchableException on format errors during parsing
   */
   public AlertMessage(String alert) throws AEFCatchableException
  {
    // A null string leaves both subject and body null rather than raising an error.
    if(alert != null) 
    {
      fromXML(alert);
    }

  }
 /**
   * Constructor
   * @param subject
   * @param body
   */
   public AlertMessage(String subject, String body)
   {
      this.subject = subject;
      this.body = body;
   }

   public String getBody()
   {
      return body;
   }

   public String getSubject()
   {
      return subject;
   }

   public void setBody(String body)
   {
      this.body = body;
   }

   public void setSubject(String subject)
   {
      this.subject = subject;
   }

   public void fromXML(String msg) throws AEFCatchableException
   {
      try
      {
         Document document = XMLUtil.createDocumentFromString(msg,
         System.getProperty("file.encoding"));

         Element eventRoot = document.getDocumentElement();

         // Any other root tag is ignored without error and leaves the fields unchanged.
         if (eventRoot != null && eventRoot.getTagName().equals("message"))
         {
            // Only direct children are examined, and a repeated body or subject element overwrites
            // the earlier value.
            NodeList children = eventRoot.getChildNodes();

            for( int i=0; i<children.getLength(); i++)
            {
               if(children.item(i).getNodeType() == Node.ELEMENT_NODE)
               {
                  Element child = (Element)children.item(i);
                  if( child.getTagName().equals("body"))
                  {
                     // DOM getAttribute returns an empty string for a missing attribute, so a body
                     // element without a text attribute gives "" here, not null.
                     this.body = child.getAttribute("text");
                  }
                  else if( child.getTagName().equals("subject"))
                  {
                     this.subject = child.getAttribute("text");
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         // Any failure, including one from XMLUtil while building the document, is wrapped with
         // the original string as the message argument.
         Object[] args = {msg};
         throw new AEFCatchableException(
                "EXP_CANNOT_PARSE_ALERT_MSG",
                "Could not create alert from alert message {0}",
                e,
                args);
      }

   }

   public String toXML()
   {
      StringBuffer sb = new StringBuffer(BUFFER_SIZE);

      sb.append("<message>");

      sb.append("<subject text=\"");
      // Null is written as an empty attribute, so after a round trip through fromXML a null
      // subject comes back as "".
      sb.append((this.subject == null) ? "" : XMLUtil.xmlEscape(this.subject)).append("\"");
      sb.append("/>");

      sb.append("<body text=\"");
      sb.append((this.body == null) ? "" : XMLUtil.xmlEscape(this.body)).append("\" ");
      sb.append("/>");

      sb.append("</message>");

      return sb.toString();
   }
}
