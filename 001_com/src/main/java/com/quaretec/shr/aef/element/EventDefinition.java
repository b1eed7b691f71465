/*
 * Describes one event type: an id, display name, type string, optional primary property and
 * description, plus a set of EventField entries. Fields are kept in two maps, one keyed by name
 * and one by safe name, and addEventField fills both together so that lookups work with either
 * form. An instance is built from values or parsed from an eventDefinition XML root, and toXML
 * writes the same attributes and nested field elements back out.
 */
package com.quaretec.shr.aef.element;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds an Event definition, which is information about all possible events of a type.
 * An Object can be built directly from its values or parsed from XML.
 *
 * Can also return event definitions in XML.
 */
public class EventDefinition implements Serializable
{
  private String id;
  private String displayName;
  private String description;
  private String eventType;
  private String primaryEventProperty;
  /**
   * Keyed by EventField name; null until the first field is added.
   */
  private HashMap eventFields;
  /**
   * Keyed by EventField safe name; created and filled in step with eventFields.
   */
  private HashMap safeNameToEventFields;

  public EventDefinition(Document doc) throws AEFCatchableException
  {
    fromXML(doc);
  }

  public EventDefinition(String xml) throws AEFCatchableException
  {
    fromXML(xml);
  }

  public EventDefinition(String id, String displayName, String eventType)
  {
    this.id = id;
    this.displayName = displayName;
    this.eventType = eventType;
  }

  public String getId()
  {
    return id;
  }

  public String getEventType()
  {
    return eventType;
  }

  public void setPrimaryEventProperty(String name)
  {
    primaryEventProperty = name;
  }

  public String getPrimaryEventProperty()
  {
    return primaryEventProperty;
  }

  /**
   * Tries the exact name first and falls back to the safe-name map. For a field named "Order Id"
   * whose safe name is "OrderId", either string finds it.
   */
  public EventField getEventField(String name)
  {
     EventField ef = null;
     
     if (eventFields != null)
     {
       ef = (EventField)eventFields.get(name);
     }

     if (ef == null && safeNameToEventFields != null)
     {
       ef = (EventField) safeNameToEventFields.get(name);
     }

     return ef;
  }
  
  public EventField getEventFieldForSafeName(String name)
  {
    if(safeNameToEventFields != null)
    {
      return (EventField)safeNameToEventFields.get(name);
    }
    else return null;
  }


  /**
   * Returns null, not an empty iterator, when no field has been added, so callers must check
   * before iterating.
   */
  public Iterator getEventFieldIterator()
  {
    if (eventFields != null)
    {
      return eventFields.keySet().iterator();
    }
    else return null;
  }

  public void addEventField(EventField eventField)
  {
    // Both maps are created at the same point, so they are either both null or both present.
    if (eventFields == null)
    {
      eventFields = new HashMap();
      safeNameToEventFields = new HashMap();
    }

    // A field whose name or safe name is already present replaces the earlier entry in that map
    // only. Two names that differ only by spaces, such as "A B" and "AB", collide in the safe-name
    // map but not in the name map.
    eventFields.put(eventField.getName(), eventField);
    safeNameToEventFields.put(eventField.getSafeName(), eventField);
  }

  public void setDescription(String desc)
  {
    description = desc;
  }

  public String getDescription()
  {
    return description;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String toXML()
  {
    StringBuffer sb = new StringBuffer(1024);

    sb.append("<eventDefinition id=\"");
    // id, displayName and eventType are passed to xmlEscape as they are, while the optional
    // attributes below map null to an empty string.
    sb.append(XMLUtil.xmlEscape(id)).append("\" ");
    sb.append("displayName=\"").append(XMLUtil.xmlEscape(displayName)).append("\" ");
    sb.append("primaryEventProperty=\"").append((primaryEventProperty == null) ? "" : XMLUtil.xmlEscape(primaryEventProperty)).append("\" ");
    sb.append("type=\"").append(XMLUtil.xmlEscape(eventType)).append("\" ");
    sb.append("description=\"").append((description == null) ? "" : XMLUtil.xmlEscape(description)).append("\">");
    
    EventField field = null;
    if (eventFields != null)
    {
      Object key = null;
      // Field order follows HashMap iteration, so it need not match the order in which fields were
      // parsed or added.
      for (Iterator i = eventFields.keySet().iterator(); i.hasNext();)
      {
        key = i.next();
        field = (EventField) eventFields.get(key);
        sb.append(field.toXML());
      }
    }
    sb.append("</eventDefinition>");
    return sb.toString();
  }

  public void fromXML(Document document) throws AEFCatchableException
  {
    Element root = document.getDocumentElement();

    // Any other root tag leaves the object unpopulated without raising an error.
    if ((root != null) && (root.getTagName().equals("eventDefinition")))
    {
      this.id = root.getAttribute("id");

      this.displayName = root.getAttribute("displayName");

      this.eventType = root.getAttribute("type");

      this.primaryEventProperty = root.getAttribute("primaryEventProperty");
      // A missing attribute reads as "", so empty is turned back into null; this matches toXML,
      // which writes null as an empty attribute.
      this.primaryEventProperty = (primaryEventProperty.equals("")) ? null : primaryEventProperty;

      // getElementsByTagName searches all descendants, so field elements nested at any depth are
      // picked up, not only direct children.
      NodeList fields = root.getElementsByTagName("field");

      this.description = root.getAttribute("description");
      this.description = (description.equals("")) ? null : description;

      Element element;
      EventField field = null;
      if (fields != null)
      {
        int len = fields.getLength();
        for (int i = 0; i < len; i++)
        {
          element = (Element) fields.item(i);
          field = new EventField(element);
          addEventField(field);
        }
      }
    }
  }

  public void fromXML(String xml) throws AEFCatchableException
  {
    try
    {
      Document document = XMLUtil.createDocumentFromString(xml, System.getProperty("file.encoding"));
      fromXML(document);
    }
    catch (Exception e)
    {
      Object[] args = {xml};
      // Any failure, whether in building the document or in reading fields, is rethrown with the
      // original XML string as the message argument.
      throw new AEFCatchableException("EXP_CANNOT_PARSE_EVENT_DEFINITION", "Cannot create event definition object from xml: {0}", e, args);
    }
  }
}
