/*
 * Static helpers that parse XML text or files into DOM documents, serialize DOM nodes back to text
 * or files, and convert between elements and plain Java lists and maps. One shared
 * DocumentBuilderFactory, configured once with external entity resolution turned off, serves
 * parseXmlString and parseXmlFile, while getNewDocument builds its own default factory.
 * getListFromElement and setListToElement form a pair over a nested list format.
 * getAttrsMapFromElement and setAttrsMapToElement form a pair over a map whose "#text" key carries
 * the element's text. Many readers rely on getElementText, which sees only the first direct text
 * node.
 */
package com.calravio.cs.common.utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class XMLUtils {
	/**
	 * Shared by the parse and save methods. Each of them calls setValidating on it, so the flag
	 * left by the last call stays in effect for every later caller.
	 */
	public static DocumentBuilderFactory sm_factory = DocumentBuilderFactory.newInstance();

	static {
		// Do not resolve external entities in parsed documents
		try {
			// If the parser does not support these features, the ParserConfigurationException is
			// swallowed and the factory keeps its defaults.
			sm_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sm_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
	}

	public XMLUtils() {
	}

	/**
	 * Forces non-validating parsing and creates a new builder for each call. The input must be a
	 * complete document, and malformed text makes parse throw.
	 */
	public static Document parseXmlString(String dataXML) throws Exception {
		sm_factory.setValidating(false);
		DocumentBuilder builder = sm_factory.newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(dataXML)));
	}
	
	/**
	 * Serializes the node with an identity Transformer and parses the text again, so the result is
	 * a new standalone Document whose root copies the node. Changes to the copy do not reach the
	 * original tree.
	 */
	public static Document parseNode(Node node) throws Exception {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer t = tf.newTransformer();
		
		StringWriter sw = new StringWriter();
		StreamResult sr = new StreamResult(sw);
		DOMSource ds = new DOMSource(node);
		
		t.transform(ds,sr);
		
		return XMLUtils.parseXmlString(sw.toString());
	}
	
	/**
	 * Same serialization as parseNode, but it returns the text itself using the Transformer's
	 * default output settings.
	 */
	public static String getStringFromNode(Node node) throws Exception {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer t = tf.newTransformer();
		
		StringWriter sw = new StringWriter();
		StreamResult sr = new StreamResult(sw);
		DOMSource ds = new DOMSource(node);
		
		t.transform(ds,sr);
		
		return sw.toString();
	}

	/**
	 * The validating flag is set on the shared factory before the lock is taken. FileReader
	 * decodes the file with the platform default charset, not with the encoding the XML declares.
	 */
	public static Document parseXmlFile(String filename, boolean validating) throws Exception {
		sm_factory.setValidating(validating);
		Document doc = null;
		// The lock makes builder creation and parsing one at a time among callers of this method
		// only.
		synchronized (sm_factory) {
			File file = new File(filename);
			InputSource ic = new InputSource(new FileReader(file));
			DocumentBuilder builder = sm_factory.newDocumentBuilder();
			doc = builder.parse(ic);
		}
		return doc;
	}

	/**
	 * The validating argument only sets the shared parser factory's flag for later parses; the
	 * write goes through a new identity Transformer.
	 */
	public static void saveXMLFile(String filename, boolean validating, Document doc) throws Exception {
		sm_factory.setValidating(validating);
		FileWriter fWriter = null;
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			fWriter = new FileWriter(filename);
			StreamResult result = new StreamResult(fWriter);
			transformer.transform(source, result);
			fWriter.close();
		} finally {
			try {
				// The finally block still closes the writer when transform throws. Close errors
				// are ignored, and closing an already closed FileWriter has no effect.
				if (fWriter != null)
					fWriter.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each child element becomes a list [name, text, attributes, children], where the last three
	 * are present only when non-empty. Positions are therefore not fixed, and readers must test
	 * entry types the way setListToElement does. Example: <a x="1">hi<b/></a> gives ["a", "hi",
	 * {x=1}, [["b"]]].
	 */
	public static ArrayList getListFromElement(Element rootElement) {
		ArrayList elements = new ArrayList();
		ArrayList childElement = null;
		String childElementName = null;
		String elementTextValue = null;
		Hashtable attributes = null;
		ArrayList childElementsofChildElement = null;
		Element elementToProcess = null;

		// Returns an empty list rather than null, so the recursive call at each leaf element ends
		// cleanly.
		if (rootElement == null || !rootElement.hasChildNodes())
			return elements;

		NodeList nodeList = rootElement.getChildNodes();
		int len = nodeList.getLength();
		for (int i = 0; i < len; i++) {
			// Text, comment and other non-element children are skipped here; the element's text
			// arrives through getElementText instead.
			if (nodeList.item(i).getNodeType()==Node.ELEMENT_NODE) {
				elementToProcess = (Element) nodeList.item(i);
				childElementName = elementToProcess.getNodeName();
				elementTextValue = XMLUtils.getElementText(elementToProcess);
				// The element's text is kept only as a list entry, so the "#text" key is dropped
				// from the attribute map.
				attributes = (Hashtable) XMLUtils.getAttrsMapFromElement(elementToProcess);
				attributes.remove("#text");
				childElementsofChildElement = getListFromElement(elementToProcess);

				// Whitespace-only text is left out, but text that is kept is stored untrimmed.
				// Only the element's first direct text node counts.
				childElement = new ArrayList();
				childElement.add(childElementName);	//Format:
											// childElement[(string)element
											// name, (string)element's text,
											// (hashtable)element's attributes,
											// (Array)element's child elements]

				if (!elementTextValue.trim().equals(""))
					childElement.add(elementTextValue);

				if (attributes != null && attributes.size() > 0)
					childElement.add(attributes);

				if (childElementsofChildElement != null && childElementsofChildElement.size() > 0)
					childElement.add(childElementsofChildElement);

				elements.add(childElement);
			}
		}
		return elements;
	}

	/**
	 * Inverse of getListFromElement. Each entry must be an ArrayList whose first item becomes a
	 * new child of rootElement. Later items are handled by type: a String appends text, a
	 * Hashtable goes through setAttrsMapToElement, and an ArrayList recurses with the new element
	 * as root. Other types are ignored. Example: ["a","hi",{x=1},[["b"]]] appends <a
	 * x="1">hi<b/></a>.
	 */
	public static void setListToElement(ArrayList rootArrayList, Element rootElement) {

		if (rootElement == null || rootArrayList == null)
			return;
		if (rootArrayList.size() == 0)
			return;

		ArrayList childArrayList = null;
		String childElementName = null;
		String elementTextValue = null;
		Hashtable attributes = null;
		ArrayList childArrayListsOfChildArrayList = null;
		Object curObj = null;

		// New nodes are created in rootElement's own document so that appendChild accepts them.
		Document doc = rootElement.getOwnerDocument();
		Node txtNode = null;
		Element elementToProcess = null;
		for (int rootLoop = 0; rootLoop < rootArrayList.size(); rootLoop++) {
			childArrayList = (ArrayList) rootArrayList.get(rootLoop);
			for (int childLoop = 0; childLoop < childArrayList.size(); childLoop++) {
				curObj = childArrayList.get(childLoop);
				if (childLoop == 0) {
					// the first entry is the element name
					childElementName = curObj.toString();
					elementToProcess = doc.createElement(childElementName);
					rootElement.appendChild(elementToProcess);
					continue;
				}
				if (curObj instanceof String) {
					elementTextValue = curObj.toString();
					txtNode = doc.createTextNode(elementTextValue);
					elementToProcess.appendChild(txtNode);
				} else if (curObj instanceof Hashtable) {
					attributes = (Hashtable) curObj;
					XMLUtils.setAttrsMapToElement(attributes, elementToProcess);
				} else if (curObj instanceof ArrayList) {
					childArrayListsOfChildArrayList = (ArrayList) curObj;
					XMLUtils.setListToElement(childArrayListsOfChildArrayList, elementToProcess);
				}
			}
		}
	}

	/**
	 * getElementsByTagName searches every descendant in document order, not only direct children.
	 * The method returns null for null arguments but an empty list for a blank name.
	 */
	public static List getTextsOfNamedElements(Element rootElement, String elementName) {

		ArrayList nodeValues = new ArrayList();
		if (rootElement == null || elementName == null)
			return null;

		if (elementName.trim().length() > 0) {
			NodeList elementList = rootElement.getElementsByTagName(elementName);
			int len = elementList.getLength();
			for (int i = 0; i < len; i++) {
				Node node = elementList.item(i);
				if (node.getNodeType()==Node.ELEMENT_NODE)
					nodeValues.add(XMLUtils.getElementText((Element) node));
			}
		}

		return nodeValues;
	}

	/**
	 * Appends one child per value in list order, all with the same name. Each value must be a
	 * String because of the cast.
	 */
	public static void setTextsToNamedElements(Element rootElement, String elementName, ArrayList textValues) {

		if (rootElement == null || elementName == null || textValues == null)
			return;

		int len = textValues.size();
		if (len > 0) {
			Document doc = null;
			doc = rootElement.getOwnerDocument();

			for (int i = 0; i < len; i++) {
				Element holdElement = doc.createElement(elementName);
				Text holdText = doc.createTextNode((String) textValues.get(i));
				holdElement.appendChild(holdText);
				rootElement.appendChild(holdElement);
			}
		}

		return;
	}

	/**
	 * Keyed by element name, so for repeated names the last one wins. Example:
	 * <r><a>1</a><a>2</a></r> gives {a=2}.
	 */
	public static Map getTextsOfElements(Element rootElement) {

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
				eleTextPair.put(ele.getNodeName(), XMLUtils.getElementText(ele));
			}
		}
		return eleTextPair;
	}

	/**
	 * Children are appended in the Hashtable's enumeration order, which need not match insertion
	 * order. Values are written through toString.
	 */
	public static void setTextsToElements(Element rootElement, Hashtable eleTextPair) {

		if (rootElement == null || eleTextPair == null)
			return;

		int len = eleTextPair.size();
		if (len > 0) {
			Document doc = null;
			doc = rootElement.getOwnerDocument();

			for (Enumeration enumr = eleTextPair.keys(); enumr.hasMoreElements();) {
				String key = enumr.nextElement().toString();
				String val = eleTextPair.get(key).toString();
				Element holdElement = doc.createElement(key);
				Text holdText = doc.createTextNode(val);
				holdElement.appendChild(holdText);
				rootElement.appendChild(holdElement);
			}
		}
		return;
	}

	/**
	 * Maps each attribute name to its value and adds "#text" when the element has non-blank text.
	 * Example: <a x="1">hi</a> gives {x=1, #text=hi}.
	 */
	public static Map getAttrsMapFromElement(Element element) {
		Hashtable attributes = new Hashtable();
		NamedNodeMap nodeAttrs = element.getAttributes();
		for (int i = 0; i < nodeAttrs.getLength(); i++) {
			attributes.put(nodeAttrs.item(i).getNodeName().toString(), nodeAttrs.item(i).getNodeValue().toString());
		}

		String text = XMLUtils.getElementText(element);
		if (!text.trim().equals(""))
			attributes.put("#text", text);

		return attributes;
	}

	/**
	 * Keys and values must be Strings. "#text" appends a text node, and any other key sets an
	 * attribute, replacing one of the same name.
	 */
	public static void setAttrsMapToElement(Map map, Element element) {
		Iterator keys = map.keySet().iterator();
		String attrName = null;
		String attrValue = null;

		while (keys.hasNext()) {
			attrName = (String) keys.next();
			attrValue = (String) map.get(attrName);
			if (attrName.equals("#text")) {
				Text holdText = element.getOwnerDocument().createTextNode(attrValue);
				element.appendChild(holdText);
			} else {
				element.setAttribute(attrName, attrValue);
			}
		}
	}

	/**
	 * Fills the new element first and then appends it under rootElement.
	 */
	public static void setAttrsMapToElement(Map map, String elementName, Element rootElement) {
		Document doc = rootElement.getOwnerDocument();
		Element holdElement = doc.createElement(elementName);
		XMLUtils.setAttrsMapToElement(map, holdElement);
		rootElement.appendChild(holdElement);
	}

	/**
	 * Returns the untrimmed value of the first direct TEXT_NODE child. CDATA sections are a
	 * different node type and are skipped. Example: <a>x<b/>y</a> gives "x". The result is "" for
	 * a null element or one with no text, never null.
	 */
	public static String getElementText(Element rootElement) {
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
	 * Uses a fresh default factory rather than sm_factory, so the settings made on sm_factory do
	 * not apply here.
	 */
	public static Document getNewDocument() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.newDocument();
	}

	/**
	 * For an Element, the new element becomes its child. For a Document, it goes under the
	 * document element when the document has children, or becomes the root otherwise. Any other
	 * node type yields null.
	 */
	public static Element createElementForMarshal(Node xmlData, String elementToCreate) {
		if (xmlData == null)
			return null;
		Document doc = null;
		Element rootEle = null;
		if (xmlData.getNodeType()==Node.ELEMENT_NODE)
			rootEle = createElement((Element) xmlData, elementToCreate);
		else if (xmlData.getNodeType()==Node.DOCUMENT_NODE) {
			doc = (Document) xmlData;
			rootEle = doc.createElement(elementToCreate);

			if (doc.hasChildNodes()) {
				Element docEle = doc.getDocumentElement();
				docEle.appendChild(rootEle);
			} else
				doc.appendChild(rootEle);
		}
		return rootEle;
	}

	/**
	 * Returns the element itself, or the document's root, only when its node name equals
	 * elementToVerify exactly, prefix included; otherwise it returns null.
	 */
	public static Element getElementForUnmarshal(Node xmlData, String elementToVerify) {
		if (xmlData == null)
			return null;

		Document doc = null;
		Element rootEle = null;
		if (xmlData.getNodeType()==Node.ELEMENT_NODE) {
			if ((((Element) xmlData).getNodeName()).equals(elementToVerify))
				rootEle = (Element) xmlData;
		} else if (xmlData.getNodeType()==Node.DOCUMENT_NODE) {
			doc = (Document) xmlData;

			if (doc.hasChildNodes()) {
				Element docEle = doc.getDocumentElement();
				if ((docEle.getNodeName()).equals(elementToVerify))
					rootEle = docEle;
			}
		}
		return rootEle;
	}

	public static Element createElement(Element rootEle, String newChildElement) {
		Document doc = rootEle.getOwnerDocument();
		Element ele = doc.createElement(newChildElement);
		rootEle.appendChild(ele);
		return ele;
	}

	public static Element createElementWithText(Element rootEle, String newChildElementName, String newChildElementText) {
		Element element = XMLUtils.createElement(rootEle, newChildElementName);
		Text holdText = element.getOwnerDocument().createTextNode(newChildElementText);
		element.appendChild(holdText);
		return element;
	}
	
	/**
	 * Returns the node's value trimmed, or null when the node is null.
	 */
	public static String getXMLNodeValue(Node node)
	{
		
		if (node != null)
		{
				return node.getNodeValue().trim();
		}
		else 
		{
			return null;
		}
    }
	
	/**
	 * Reads the first matching descendant in document order. When none exists, item(0) is null and
	 * getElementText returns "".
	 */
	public static String getStringFromTagName(Element node, String tagname)
	{
		return getElementText((Element)node.getElementsByTagName(tagname).item(0));		
	}
}
