/*
 * Describes one property of an event definition: its name, display name, type, an external lookup
 * key, whether it can be subscribed to, a description, and optional lists of values and labels.
 * Each constructor derives safeName from name after name is set. toXML writes a field element with
 * these attributes and nested value and label elements. fromXML reads that shape back and turns
 * empty optional attributes into null.
 */
package com.quaretec.shr.aef.element;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds specific event information about a field (Property) of an Event definition.
 *
 */
public class EventField implements Serializable
{

  private String name;
  private String safeName;
  private String displayName;
  private String type;
  private String externalLookupKey;
  private String[] values;
  private String[] labels;
  private boolean subscribable;
  private String description;


  /**
   * Construct object from XML Element
   */
  protected EventField(Element element) throws AEFCatchableException
  {
     // setSafeName must run after fromXML, because it is derived from the name that fromXML sets.
     fromXML(element);
     this.setSafeName();
  }


  public EventField(String xml) throws AEFCatchableException
  {
    fromXML(xml);
    this.setSafeName();
  }

  public EventField(String name, String displayName, String type)
  {
    this.name = name;
    this.displayName = displayName;
    this.type = type;
    this.setSafeName();
  }

  public String[] getLabels()
  {
    return labels;
  }

  public void setLabels(String[] labels)
  {
    this.labels = labels;
  }

  public String[] getValues()
  {
    return values;
  }

  public void setValues(String[] values)
  {
    this.values = values;
  }

  /**
   * The report type is stored in externalLookupKey, which is the same field getReportType reads
   * and toXML writes as the externalLookupKey attribute.
   */
  public void setReportType(String key)
  {
    this.externalLookupKey = key;
  }

  public void setSubscribable(boolean flag)
  {
    this.subscribable = flag;
  }

  public void setDescription(String desc)
  {
    this.description = desc;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public String getReportType()
  {
    return externalLookupKey;
  }

  public String getDescription()
  {
    return description;
  }

  public boolean isSubscribeable()
  {
    return subscribable;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String getSafeName()
  {
    return safeName;
  }

  /**
   * Set the safe name, so that fields with spaces in their names can be accessed.
   * replaces invalid syntax characters (ie " ") by removing them.
   */
  private void setSafeName()
  {
    // Only the constructors call this. Calling a fromXML overload later changes name but leaves
    // safeName derived from the earlier name.
    this.safeName = StringAlgorithms.replace(this.name, " ", "");
  }

  public String toXML()
  {
    StringBuffer sb = new StringBuffer(512);
    sb.append("<field ");
    sb.append("name=\"").append(XMLUtil.xmlEscape(name)).append("\" ");
    sb.append("displayName=\"").append((displayName == null) ? "" : XMLUtil.xmlEscape(displayName)).append("\" ");
    sb.append("type=\"").append(XMLUtil.xmlEscape(type)).append("\" ");
    sb.append("externalLookupKey=\"").append((externalLookupKey == null) ? "" : XMLUtil.xmlEscape(externalLookupKey)).append("\" ");
    // Written as "true" or "false". On reading, Boolean.valueOf yields false for any other text,
    // including a missing attribute.
    sb.append("subscribable=\"").append(subscribable).append("\" ");
    sb.append("description=\"").append((description == null) ? "" : XMLUtil.xmlEscape(description)).append("\">");

    // All values are written before all labels, each as its own element.
    if (values != null)
    {
      for (int i = 0; i < values.length; i++)
      {
        sb.append("<value>");
        sb.append(XMLUtil.xmlEscape(values[i]));
        sb.append("</value>");
      }
    }
    if (labels != null)
    {
      for (int i = 0; i < labels.length; i++)
      {
        sb.append("<label>");
        sb.append(XMLUtil.xmlEscape(labels[i]));
        sb.append("</label>");
      }
    }
    sb.append("</field>");

    return sb.toString();
  }

  public void fromXML(Element field)
  {
    // An element with any other tag is ignored and the existing state is kept.
    if (field != null &&  field.getTagName().equals("field"))
    {
      // Unlike the optional attributes, name and type are not normalised, so a missing name is
      // stored as "" rather than null.
      this.name = field.getAttribute("name");

      this.displayName = field.getAttribute("displayName");
      this.displayName = (displayName.equals("")) ? null : displayName;

      this.type = field.getAttribute("type");
      this.externalLookupKey = field.getAttribute("externalLookupKey");
      this.externalLookupKey = (externalLookupKey.equals("")) ? null : externalLookupKey;

      this.description = field.getAttribute("description");
      this.description = (description.equals("")) ? null : description;

      this.subscribable = Boolean.valueOf(field.getAttribute("subscribable")).booleanValue();

      // getElementsByTagName searches all descendants, not only direct children.
      NodeList nl = field.getElementsByTagName("value");
      values = getAttributes(nl);

      nl = field.getElementsByTagName("label");
      labels = getAttributes(nl);
    }
  }

  public void fromXML(String xml) throws AEFCatchableException
  {
    try
    {
      // The root element is handed on whatever its tag is; a root that is not a field element is
      // then ignored by the Element overload.
      Document document =  XMLUtil.createDocumentFromString(xml, System.getProperty("file.encoding"));
      Element field = document.getDocumentElement();
      fromXML(field);
    }
    catch (Exception e)
    {
      Object[] args = {xml};
      throw new AEFCatchableException("EXP_CANNOT_PARSE_EVENT_FIELD", "Cannot create event field from xml: {0}", e, args);
    }
  }

  /**
   * Returns one slot per element in nl. A slot holds that element's text when its first child is a
   * text node and stays null otherwise, so <value/> gives null. An empty NodeList gives an empty
   * array, not null.
   */
  protected String[] getAttributes(NodeList nl)
  {
    Element value;
    Node text;
    String[] attribs = null;

    if (nl != null)
    {
      int len = nl.getLength();
      attribs = new String[len];
      for (int i = 0; i < len; i++)
      {
        value = (Element) nl.item(i);

        if (value.hasChildNodes())
        {
          text = value.getFirstChild();
          if (text.getNodeType() == Node.TEXT_NODE)
          {
            // Only the first child is read, so text split across several nodes is cut short, and a
            // CDATA section as first child leaves the slot null because its node type is not
            // TEXT_NODE.
            attribs[i] = ((Text)text).getData();
          }
        }
      }
    }
    return attribs;
  }
}
