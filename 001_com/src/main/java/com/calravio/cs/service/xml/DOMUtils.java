package com.calravio.cs.service.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

/**
 * DOM helpers for the SOAP layer: namespace-aware parsing and writing, child
 * element walking and element creation.
 */
public class DOMUtils
{
    private static final DocumentBuilderFactory ms_factory = DocumentBuilderFactory.newInstance();

    static
    {
        ms_factory.setNamespaceAware(true);
        try
        {
            ms_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            ms_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            ms_factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
        ms_factory.setXIncludeAware(false);
    }

    private static DocumentBuilder newBuilder() throws ParserConfigurationException
    {
        synchronized (ms_factory)
        {
            return ms_factory.newDocumentBuilder();
        }
    }

    /**
     * Returns a new empty namespace-aware document.
     */
    public static Document getNewDocument() throws ParserConfigurationException
    {
        return newBuilder().newDocument();
    }

    /**
     * Parses the XML text into a namespace-aware document.
     */
    public static Document parseXMLString(String xml) throws Exception
    {
        return newBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Writes the node (a document or an element) as XML text without an XML
     * declaration. Namespace declarations missing from the tree are added.
     */
    public static String getXMLString(Node node) throws Exception
    {
        DOMImplementationLS ls = (DOMImplementationLS)DOMImplementationRegistry.newInstance()
            .getDOMImplementation("LS");
        LSSerializer serializer = ls.createLSSerializer();
        serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
        LSOutput out = ls.createLSOutput();
        java.io.StringWriter sw = new java.io.StringWriter();
        out.setCharacterStream(sw);
        serializer.write(node, out);
        return sw.toString();
    }

    /**
     * Returns the first child element of the element, or null.
     */
    public static Element getFirstChildElement(Element element)
    {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                return (Element)n;
            }
        }
        return null;
    }

    /**
     * Returns the next sibling element of the element, or null.
     */
    public static Element getNextSiblingElement(Element element)
    {
        for (Node n = element.getNextSibling(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                return (Element)n;
            }
        }
        return null;
    }

    /**
     * Appends a new element in the name's namespace, without a prefix, to the parent
     * and returns it. Its tag name is the local part.
     */
    public static Element createElement(Element parent, QName name)
    {
        Document doc = parent.getOwnerDocument();
        String uri = name.getNamespaceURI();
        Element element = doc.createElementNS("".equals(uri) ? null : uri, name.getLocalPart());
        parent.appendChild(element);
        return element;
    }

    /**
     * Appends a new element with the namespace URI and qualified name to the sink
     * (a document or an element) and returns it.
     */
    public static Element createElementNS(Node sink, String namespaceURI, String qualifiedName)
    {
        Document doc = (sink.getNodeType() == Node.DOCUMENT_NODE) ? (Document)sink : sink.getOwnerDocument();
        Element element = doc.createElementNS(namespaceURI, qualifiedName);
        sink.appendChild(element);
        return element;
    }

    /**
     * Sets an attribute with the namespace URI and qualified name on the element.
     */
    public static void setAttributeNS(Element element, String namespaceURI, String qualifiedName, String value)
    {
        element.setAttributeNS(namespaceURI, qualifiedName, value);
    }

    /**
     * Returns the value of the attribute with the namespace URI and local name, or
     * null when the element has no such attribute.
     */
    public static String getAttributeNS(Element element, String namespaceURI, String localPart)
    {
        if (!element.hasAttributeNS(namespaceURI, localPart))
        {
            return null;
        }
        return element.getAttributeNS(namespaceURI, localPart);
    }

    /**
     * Returns the text content of the element's child text nodes.
     */
    public static String getChildCharacterData(Element element)
    {
        StringBuffer sb = new StringBuffer();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                sb.append(n.getNodeValue());
            }
        }
        return sb.toString();
    }
}
