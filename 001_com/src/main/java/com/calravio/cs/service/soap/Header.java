/*
 * Converts a SOAP 1.2 Header between its object form and DOM. marshall resolves the encoding style
 * and registers this Header's namespaces on the shared stack. It then appends an env:Header
 * element and writes each entry: Parameters go through the serializer registered for their Java
 * type, and DOM Elements are deep-imported. The namespace scope is popped at the end of marshall.
 * unmarshall turns every child element into a Parameter, using a deserializer looked up from the
 * element's type.
 */
package com.calravio.cs.service.soap;

import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Parameter;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.encod.SoapEncUtils;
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

public class Header
{
  /**
   * Live list returned by getHeaderEntries; holds Parameters or DOM Elements for marshalling, and
   * only Parameters after unmarshall.
   */
  private List headerEntries = new Vector();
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
   * Appends to the existing entries instead of replacing them, so calling this with a list of two
   * and then a list of three leaves five entries.
   */
  public void setHeaderEntries(final List headerEntries)
  {
    this.headerEntries.addAll(headerEntries);
  }

  public List getHeaderEntries()
  {
    return headerEntries;
  }

  public void addHeaderEntry(final Object obj)
  {
    headerEntries.add(obj);
  }
  
  public void marshall(final String inScopeEncStyle, final Node sink, 
                       final NameSpaceStack nsStack, final XMLJavaMappingRegistry xjmr)
    throws IllegalArgumentException, IOException
  {
    // figure out the encoding style first.
    final String declEncStyle = getAttribute(new QName("http://www.w3.org/2003/05/soap-envelope", 
                                                       "encodingStyle")); 
    // A Header-level encodingStyle attribute wins over the inherited one; the chosen value both
    // picks each Parameter's serializer and is passed into it.
    final String actualEncStyle = (declEncStyle != null) ? declEncStyle : inScopeEncStyle; 

    attrHandler.populateNSStack(nsStack);

    // get the prefix for the envelope URI
    final String soapEnvNSPrefix = attrHandler.getUniquePrefixFromURI(
      "http://www.w3.org/2003/05/soap-envelope", "env", nsStack);

    // print the header
    if (headerEntries != null)
    {
    	final Document ownerDocument = sink.getOwnerDocument();
    	final Element header = ownerDocument.createElementNS("http://www.w3.org/2003/05/soap-envelope", 
      		soapEnvNSPrefix + ":" + "Header");
    	sink.appendChild(header);
    	
      // output the namespace declarations and other attributes as well
      attrHandler.marshall(header);

      Parameter headerEntry;
      Serializer ser;

      final Iterator entryIterator = headerEntries.iterator();
      while (entryIterator.hasNext())
      {
        Object obj = entryIterator.next();

        // these should all be Parameters (name-value pairs)
        if (obj instanceof Parameter)
        {
          headerEntry = (Parameter)obj;
          // The serializer is chosen by the Parameter's declared Java type, not by the runtime
          // class of its value.
          ser = xjmr.querySerializer(headerEntry.getType(), actualEncStyle);
          // The Parameter's name goes in as context and its value as the object to serialize, with
          // the Header element as the sink.
          ser.marshall(actualEncStyle, headerEntry.getType(), headerEntry.getValue(), 
                       headerEntry.getName(), header, nsStack, xjmr);
        }
        // DOM elements are written as they are; anything else is rejected.
        else if (obj instanceof Element)
        {
          // The deep import copies the element and its whole subtree into this document before
          // appending.
          header.appendChild(ownerDocument.importNode((Element)obj, true));
        }
        else
        {
          throw new IllegalArgumentException("Unknown type of body entry: '" + 
                                             obj.getClass() + "'");
        }
      }
    }

    // Popped even when headerEntries is null and no Header element was written.
    nsStack.popScope();
  }

  /**
   * @param src DOM Element node src/parent node
   */
  public static Header unmarshall(final String inScopeEncStyle, final QName elementType, 
                                  final Node src, final XMLJavaMappingRegistry xjmr)
    throws IllegalArgumentException
  {
    final Element root = (Element)src;
    final Header header = new Header();

    // the AttributeHandler will take care of all the header attributes and 
    // namespace declarations etc.
    header.attrHandler = AttributeHandler.unmarshall(root);

    // iterate through each element in the header to make a Parameter object
    for (Element el = DOMUtils.getFirstChildElement(root); el != null; 
         el = DOMUtils.getNextSiblingElement(el))
    {
      // The element's declared type, together with the caller's encoding style, selects the
      // deserializer.
      QName paramQName = SoapEncUtils.getTypeQName(el);
      DeSerializer deser = xjmr.queryDeserializer(paramQName, inScopeEncStyle);
      Bean paramBean = deser.unmarshall(inScopeEncStyle, paramQName, el, xjmr);

      // getTagName returns the qualified name, so a child written as "ns1:token" becomes a
      // Parameter named "ns1:token"; each Parameter is given the in-scope encoding style.
      final Parameter param = new Parameter(el.getTagName(), paramBean.type, 
        paramBean.value, inScopeEncStyle);	
      header.addHeaderEntry(param);
    }

    return header;
  }
  
  public String toString()
  {
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw);

    pw.print("[Attributes=" + attrHandler + "] ");
    pw.print("[HeaderEntries={");
    if (headerEntries != null)
    {
      for (int i=0; i<headerEntries.size(); i++)
      {
        // Entries are separated by ", ", so entries A and B print as "[HeaderEntries={[A], [B]}]".
        if (i > 0)
          pw.print(", ");
        pw.print("[" + headerEntries.get(i) + "]");
      }
    }
    pw.print("}]");

    return sw.toString();
  }
}
