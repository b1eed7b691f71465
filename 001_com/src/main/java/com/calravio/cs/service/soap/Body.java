/*
 * Converts a SOAP 1.2 Body between its object form and DOM. marshall appends an env:Body element
 * under the sink and writes its attributes. It then emits each entry, either through the entry's
 * own Serializer implementation or by deep-importing a DOM Element. unmarshall reads each child
 * element back as a Fault or a Method. The namespace stack given to marshall is shared with every
 * entry serializer and popped only after all entries are written.
 */
package com.calravio.cs.service.soap;

import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Body
{
  /**
   * Ordered entries: Serializer objects or DOM Elements when marshalling, and Fault or Method
   * objects after unmarshall.
   */
  private List bodyEntries    = new Vector();
  private AttributeHandler attrHandler = new AttributeHandler();

  // getters/setters
  public void setAttribute(final QName attrQName, final String value)
  {
    attrHandler.setAttribute(attrQName, value);
  }

  public String getAttribute(final QName attrQName)
  {
    return attrHandler.getAttribute(attrQName);
  }

  public void removeAttribute(final QName attrQName)
  {
    attrHandler.removeAttribute(attrQName);
  }

  public void declareNamespace(final String nsPrefix, final String namespaceURI)
  {
    attrHandler.declareNamespace(nsPrefix, namespaceURI);
  }

  /**
   * Stores the caller's list itself rather than a copy, so later changes by the caller show up
   * here; null is accepted and makes marshall write an empty Body.
   */
  public void setBodyEntries(final List bodyEntries)
  {
    this.bodyEntries = bodyEntries;
  }

  public void addEntry(final Object obj)
  {
    bodyEntries.add(obj);
  }

  public List getBodyEntries()
  {
    return bodyEntries;
  }
  
  public void marshall(final String inScopeEncStyle, final Node sink, 
                       final NameSpaceStack nsStack, final XMLJavaMappingRegistry xjmr)
    throws IllegalArgumentException, IOException
  {
    attrHandler.populateNSStack(nsStack);

    // determine the encoding style
    final String declEncStyle = getAttribute(new QName("http://www.w3.org/2003/05/soap-envelope", 
                                                       "encodingStyle")); 
    // An encodingStyle attribute on the Body overrides the inherited style; without it the
    // caller's inScopeEncStyle is handed to every entry.
    final String actualEncStyle = (declEncStyle != null) ? declEncStyle : inScopeEncStyle;
    // get the prefix for the envelope URI
    final String soapEnvNSPrefix = attrHandler.getUniquePrefixFromURI(
      "http://www.w3.org/2003/05/soap-envelope", "env", nsStack);
    // create the Body element
    final Document ownerDocument = sink.getOwnerDocument();
    // The Body element is appended before any entry is serialized, because every entry uses it as
    // its sink.
    final Element body = ownerDocument.createElementNS("http://www.w3.org/2003/05/soap-envelope", 
                                                       soapEnvNSPrefix + ":" + "Body");
    sink.appendChild(body);
    
    // output the namespace declarations and other attributes as well
    attrHandler.marshall(body);
    // serialize all the body entries
    if (bodyEntries != null)
    {
      Object obj;
      Serializer ser;

      final Iterator entryIterator = bodyEntries.iterator();
      while (entryIterator.hasNext())
      {
        obj = entryIterator.next();
        
        if (obj instanceof Serializer)
        {
          ser = (Serializer)obj;
          // The entry is passed both as the serializer and as the value to serialize, with no
          // context.
          ser.marshall(actualEncStyle, obj.getClass(), obj, null, body, nsStack, xjmr);
        }
        // DOM elements are copied under the Body; anything else is rejected.
        else if (obj instanceof Element)
        {
          body.appendChild(ownerDocument.importNode((Element)obj, true));
        }
        else
        {
          // Entries written before this point stay appended to the Body when this throws.
          throw new IllegalArgumentException("Unknown type of body entry: '" + 
                                             obj.getClass() + "'");
        }
      }
    }

    // Popped only after every entry is written, so entries resolve prefixes against the namespaces
    // this Body placed on the stack.
    nsStack.popScope();
  }
  
  /**
   * Unmarshall the Body element
   * 
   */
  public static Body unmarshall(final String inScopeEncStyle, final QName elementType, 
                                final Node src, final XMLJavaMappingRegistry xjmr)
  {
    // src must be an Element; any other Node fails this cast with ClassCastException.
    final Element root = (Element)src;
    final Body body = new Body();
    final List bodyEntries = new Vector();
    
    // the AttributeHandler will take care of all the body attributes and 
    // namespace declarations etc.
    body.attrHandler = AttributeHandler.unmarshall(root);

    // iterate through each element in the body and if it's the Fault element then
    // make a Fault object out of it, otherwise a Method object out of it.
    for (Element el = DOMUtils.getFirstChildElement(root); el != null; 
         el = DOMUtils.getNextSiblingElement(el))
    {
      // Only children matching the Fault element name become Fault objects; every other child
      // element is read as a Method, kept in document order.
      if (Constants.Q_ELEM_FAULT.matches(el))
      {
        // Fault object
        final Fault fault = Fault.unmarshall(inScopeEncStyle, el, xjmr);
        bodyEntries.add(fault);
      }
      else
      {
        // Method object
        final Method method = Method.unmarshall(inScopeEncStyle, elementType, el, xjmr);
        bodyEntries.add(method);
      }
    }

    body.setBodyEntries(bodyEntries);
    return body;
  }
  
  public String toString()
  {
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw);

    pw.print("[Attributes=" + attrHandler + "] ");
    pw.print("[BodyEntries=");
    // With two entries the output is "[Attributes=...] [BodyEntries=", a line break, "[(0)=...]"
    // and "[(1)=...]" on their own lines, then "]"; a null list gives "[BodyEntries=]".
    if (bodyEntries != null)
    {
      pw.println();
      for (int i=0; i<bodyEntries.size(); i++)
        pw.println("[(" + i + ")=" + bodyEntries.get(i) + "]");
    }
    pw.print("]");

    return sw.toString();
  }
}
