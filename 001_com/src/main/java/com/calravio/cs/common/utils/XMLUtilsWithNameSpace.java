/*
 * Namespace-aware XML helpers. A private factory with namespace awareness on and external entities
 * off parses strings and URIs and creates new documents, and a shared TransformerFactory
 * serializes nodes to text. Builder helpers create namespaced elements and attributes under a
 * parent and append text to them. Reader helpers walk direct children, read namespaced attributes
 * with "" turned into null, and key or sort children by an attribute value. The parse methods set
 * validating to false on the shared factory before each parse.
 */
package com.calravio.cs.common.utils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class XMLUtilsWithNameSpace 
{
	

	/**
	 * Kept private so callers cannot change its configuration.
	 */
	private static DocumentBuilderFactory sm_factory = DocumentBuilderFactory.newInstance();
	private static TransformerFactory sm_transform_factory = TransformerFactory.newInstance();
	
	static 
	{
		// Namespace awareness lets parsed documents answer getAttributeNS and namespaced element
		// queries by URI and local name.
		sm_factory.setNamespaceAware(true);
		// Do not resolve external entities in parsed documents
		try {
			sm_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sm_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
	}
	
	static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";
	static final String XMLNS = "xmlns";
	static final String XML = "xml";
	static final String XML_URI = "http://www.w3.org/XML/1998/namespace";

	/**
	 * tagName may be qualified as prefix:name, and the prefix is taken from it. root must be owned
	 * by a document; for a Document node getOwnerDocument returns null.
	 */
	public static Element createElementNS(Node root, String nameSpaceURI, String tagName) 
	{
		//Get the owner document
	   	Document ownerDocument = root.getOwnerDocument();
		
	  	Element element = ownerDocument.createElementNS(nameSpaceURI,tagName);
		// append the new element to root
	   	root.appendChild(element);
		return element;
	}
	
	public static Element createElementNSWithText(Node root, String nameSpaceURI, String tagName,String textValue) 
	{
		//Get the owner document
	   	Document ownerDocument = root.getOwnerDocument();
	
	  	Element element = ownerDocument.createElementNS(nameSpaceURI,tagName);
		// append the new element to root
	   	root.appendChild(element);
		//set the text value
		setTextToNamedElement(element,nameSpaceURI,textValue);
		return element;
	}


	/**
	 * A null textValue becomes an empty text node. Any other object is written through its
	 * toString.
	 */
	public static void setTextToNamedElement(Element element, String nameSpaceURI, Object textValue) {

		if (element == null)
			return;

		Document doc = null;
		doc = element.getOwnerDocument();
		
		//If textValue is null, set it to empty string
		if ( null == textValue) textValue = "";
			
		Text holdText = doc.createTextNode(textValue.toString());
		element.appendChild(holdText);
		
		return;
	}
	
	public static void setAttributeNS(Element root, String nameSpaceURI, String attributeName, String attributeValue) 
	{
		root.setAttributeNS(nameSpaceURI,attributeName,attributeValue);
	}

	public static Document getNewDocument() throws Exception {
		DocumentBuilder builder = sm_factory.newDocumentBuilder();
		return builder.newDocument();
	}
	
	/**
	 * Turns the "" returned for a missing attribute into null, so an attribute that is present but
	 * empty also reads as null.
	 */
	public static String getAttributeNS(Element el, String namespaceURI, String localPart)
	{
		String sRet = null;
		sRet = el.getAttributeNS(namespaceURI, localPart);
		if ("".equals(sRet))	sRet = null;
		return sRet;
	}
	
	/**
	 * Skips text, comment and other non-element nodes, and returns null when there is no element
	 * child.
	 */
	public static Element getFirstChildElement(Element elem, String nameSpaceURI)
    {
        for ( Node n = elem.getFirstChild(); n != null; n = n.getNextSibling() ) {
            if ( n.getNodeType() == Node.ELEMENT_NODE ) {
                return (Element)n;
            }
        }
        return null;
    }

    public static Element getNextSiblingElement(Element elem, String namespaceURI)
    {
        for ( Node n = elem.getNextSibling(); n != null; n = n.getNextSibling() ) {
            if ( n.getNodeType() == Node.ELEMENT_NODE ) {
                return (Element)n;
            }
        }
        return null;
    }
    
    /**
     * Same as XMLUtils.getElementText: the first direct text node, untrimmed, or "" when there is
     * none.
     */
    public static String getElementText(Element rootElement, String namespaceURI) {

		if (rootElement == null)
			return "";

		if (rootElement.hasChildNodes()) {
			NodeList childNodes = rootElement.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				if (childNodes.item(i).getNodeType()==Node.TEXT_NODE)
					return childNodes.item(i).getNodeValue();
			}
		}
		return "";
	}
    
    /**
     * The first call sets an attribute named xml:xmlns in the XML namespace with XMLNS_URI as its
     * value. The second declares xmlns:prefix bound to namespaceURI.
     */
    public static void setNameSpaceEntries(Element ele, String namespaceURI, String prefix)
    {
    	setAttributeNS(ele,XML_URI, XML+":"+XMLNS, XMLNS_URI);
    	setAttributeNS(ele,XMLNS_URI, XMLNS+":"+prefix, namespaceURI);
    }
    
    /**
     * Keyed by each child's attribute value, so duplicates keep the last text. A child without the
     * attribute gives a null key, which makes Hashtable.put throw NullPointerException.
     */
    public static Map getTextsOfElements(Element rootElement, String namespaceURI, String attributeName) {

		Hashtable eleTextPair = new Hashtable();
		if (rootElement == null)
			return null;

		NodeList elementList = rootElement.getChildNodes();
		int len = elementList.getLength();
		Element ele = null;
		for (int i = 0; i < len; i++) {
			Node node = elementList.item(i);
			if (node.getNodeType()==Node.ELEMENT_NODE) {
				ele = (Element) node;
				eleTextPair.put(getAttributeNS(ele,namespaceURI, attributeName), getElementText(ele,namespaceURI));
			}
		}
		return eleTextPair;
	}
	
	/**
	 * Includes every child node (text, comments and elements) in document order.
	 */
	public static List getAllChildNodes(Element rootElement, String namespaceURI)
	{
		List childNodesList = new ArrayList();
		if (rootElement == null)
		return null;

		NodeList elementList = rootElement.getChildNodes();
		int len = elementList.getLength();
		Element ele = null;
		for (int i = 0; i < len; i++) 
		{
			Node node = elementList.item(i);
			childNodesList.add(node);
			
		}
		return childNodesList;
	}
	
	/**
	 * For each position n from 1 to the child count, scans all children and adds those whose
	 * attribute equals n. Example: children with order 2 and 1 give [second, first]. Every child
	 * must be an element with a numeric attribute: a whitespace text node causes
	 * ClassCastException, and a missing attribute makes parseInt throw.
	 */
	public static List getAllChildNodesByOrder(Element rootElement, String namespaceURI, String attributeName)
	{
		List childNodesList = new ArrayList();
		List sortedChildNodesList = new ArrayList();
		if (rootElement == null)
		return null;

		NodeList elementList = rootElement.getChildNodes();
		int len = elementList.getLength();
		Element ele = null;
		for (int i = 0; i < len; i++) 
		{
			Node node = elementList.item(i);
			childNodesList.add(node);
			
		}
		for(int z=0;z<len;z++)
		{
			for(int y=0;y<len;y++)
		 	{
				Element e = (Element) childNodesList.get(y);
				if(Integer.parseInt(getAttributeNS(e,namespaceURI,attributeName))==(z+1))
				sortedChildNodesList.add(e);
			}	
		}
		return sortedChildNodesList;
	}
	
	/**
	 * The parser resolves the URI itself, so it may be a file URI or a URL.
	 */
	public static Document parseURI(String uri) throws Exception {
		sm_factory.setValidating(false);
		DocumentBuilder builder = sm_factory.newDocumentBuilder();
		return builder.parse(uri);
	}
	public static Document parseXMLString(String dataXML) throws Exception {
		sm_factory.setValidating(false);
		DocumentBuilder builder = sm_factory.newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(dataXML)));
	}
	
	/**
	 * A new Transformer is created from the shared factory on each call; only the factory is
	 * reused.
	 */
	public static String getXMLString(Node data) throws Exception {
		Transformer t = sm_transform_factory.newTransformer();
		
		StringWriter sw = new StringWriter();
		StreamResult sr = new StreamResult(sw);
		DOMSource ds = new DOMSource(data);
		
		t.transform(ds, sr);
		
		return sw.toString();
	}
    
}
