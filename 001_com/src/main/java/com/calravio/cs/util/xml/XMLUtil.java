/*
 * Builds W3C DOM documents from URLs, files, streams and strings, turns documents and elements
 * back into text, finds and appends child nodes, escapes and unescapes XML text, and reads typed
 * attribute values. Each parse method makes its own DocumentBuilderFactory, so no parser state is
 * shared between calls. The file and string overloads hand off to the InputStream overloads. The
 * Boolean-validate variants register a new XMLUtil instance as the SAX error handler, which is why
 * the class extends DefaultHandler. The typed getXML readers share one rule for a missing
 * attribute: if it is required they throw SSAException, otherwise they return null, or 0 for
 * getXMLInt.
 */
package com.calravio.cs.util.xml;

import com.calravio.cs.util.date.DateUtil;
import com.calravio.cs.util.exception.SSAException;
import com.calravio.cs.util.file.FileUtils;
import com.calravio.cs.util.helpers.GUID;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility methods for common XML tasks
 */
public class XMLUtil extends DefaultHandler {
	/**
	 * Private, so only this class can create instances; the only ones made are the error handlers
	 * inside the validating parse methods.
	 */
	private XMLUtil() {
		// Enforce non-static
	}

	/**
	 * Called by the parser for warnings during parses that use this handler; it prints a banner
	 * and the exception to standard output and then returns, so parsing goes on.
	 */
	public void warning(SAXParseException e) throws SAXException {
		System.out.println("VALIDATION WARNING:---------------------------");
		System.out.println(e);
	}

	/**
	 * Recoverable errors, such as validity violations when validation is on, are only printed and
	 * not rethrown, so the parse does not stop on them and the document is still returned.
	 */
	public void error(SAXParseException e) throws SAXException {
		System.out.println("VALIDATION ERROR:---------------------------");
		System.out.println(e);
	}

	/**
	 * Prints the fatal error but does not throw it itself, unlike DefaultHandler's own fatalError.
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		System.out.println("VALIDATION FATALERROR:---------------------------");
		System.out.println(e);
	}

	/**
	 * Parses the document at the given URI string with a namespace-aware, non-validating builder
	 * and no handler set here.
	 */
	public static Document createDocumentFromURL(String url)
			throws ParserConfigurationException, IOException, SAXException {
		Document d = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness matters to getElement, which matches on getLocalName; on a builder
		// that is not namespace-aware, parsed elements report a null local name and that lookup
		// would never match.
		factory.setNamespaceAware(true); // never forget this!
		DocumentBuilder builder = factory.newDocumentBuilder();

		d = builder.parse(url);
		return d;
	}

	public static Document createDocumentFromURL(String url, Boolean validate)
			throws ParserConfigurationException, IOException, SAXException {
		Document d = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true); // never forget this!
		// The Boolean is unboxed here, so passing null throws NullPointerException before any
		// parsing.
		factory.setValidating(validate);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// With this handler in place, validation errors are printed instead of thrown (see error
		// above).
		builder.setErrorHandler(new XMLUtil());
		d = builder.parse(url);
		return d;
	}

	/**
	 * Each file overload opens the named file as a raw stream and passes it to the InputStream
	 * overload with the same extra argument, so the parser settings are those of that overload.
	 */
	public static Document createDocumentFromFile(String fileName)
			throws ParserConfigurationException, IOException, SAXException {
		FileInputStream fis = new FileInputStream(fileName);
		return createDocumentFromInputStream(fis);
	}

	public static Document createDocumentFromFile(String fileName,
			EntityResolver er) throws ParserConfigurationException, IOException,
			SAXException {
		FileInputStream fis = new FileInputStream(fileName);
		return createDocumentFromInputStream(fis, er);
	}

	public static Document createDocumentFromFile(String fileName,
			Boolean validate) throws ParserConfigurationException, IOException,
			SAXException {
		FileInputStream fis = new FileInputStream(fileName);
		return createDocumentFromInputStream(fis, validate);
	}

	/**
	 * Namespace-aware and non-validating, with no custom error handler or entity resolver.
	 */
	public static Document createDocumentFromInputStream(InputStream is)
			throws ParserConfigurationException, IOException, SAXException {
		Document d = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true); // never forget this!
		DocumentBuilder builder = factory.newDocumentBuilder();

		d = builder.parse(is);
		return d;
	}

	/**
	 * Method which takes an inputstream and an optional EntityResolver and
	 * creates a new XML document Does not validate XML Added EntityResolver to
	 * parser
	 */
	public static Document createDocumentFromInputStream(InputStream is,
			EntityResolver er) throws ParserConfigurationException,
			IOException, SAXException {
		Document d = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true); // MUST DO this
		DocumentBuilder builder = factory.newDocumentBuilder();
		// A null resolver keeps the builder's default entity resolution, so passing null behaves
		// like the one-argument overload.
		if (er != null)
			builder.setEntityResolver(er);

		d = builder.parse(is);
		return d;
	}

	/**
	 * Method which takes an inputstream and creates a new XML document,
	 * optionally validating it. Validation problems are printed to standard
	 * output.
	 */
	public static Document createDocumentFromInputStream(InputStream is,
			Boolean validate) throws ParserConfigurationException, IOException,
			SAXException {
		Document d = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true); // MUST DO this
		factory.setValidating(validate);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new XMLUtil());

		d = builder.parse(is);
		return d;
	}

	/**
	 * Method which takes a string and creates a new XML document
	 */
	public static Document createDocumentFromString(String xmlString, String enc)
			throws ParserConfigurationException, IOException, SAXException {
		// Note that the encoding that a subsequent call to toString generates
		// might be different
		byte[] stringBytes = xmlString.getBytes(enc);

		// The parser reads the encoding from the bytes and their XML declaration, not from enc, so
		// enc must match the declared encoding (or UTF-8 when none is declared). An unknown enc
		// makes getBytes throw UnsupportedEncodingException, which is an IOException.
		return createDocumentFromInputStream(new ByteArrayInputStream(
				stringBytes));
	}

	/**
	 * Method which takes a string and creates a new XML document. In an attempt
	 * to parse the string properly, we check the string's encoding type by
	 * looking at the 1st line. The encoding type is then passed to the method
	 * which actually parses the String.
	 */
	public static Document createDocumentFromString(String xmlString)
			throws ParserConfigurationException, IOException, SAXException {
		// Only an exact prefix match selects UTF-16: double quotes, uppercase UTF-16, single
		// spaces and nothing between the encoding and the closing ?>. So encoding='UTF-16' in
		// single quotes, or a standalone attribute, falls through to UTF8, the Java charset alias
		// for UTF-8.
		String encoding = "";
		// discern the encoding type
		if (xmlString
				.startsWith("<?xml version=\"1.0\" encoding=\"UTF-16\"?>")) {
			encoding = "UTF-16";
		} else {
			// set default
			encoding = "UTF8";
		}
		return createDocumentFromString(xmlString, encoding);
	}

	/**
	 * Method which returns an empty Document.
	 */
	public static Document createDocument()
			throws ParserConfigurationException, IOException, SAXException {
		// Gives an empty document from a namespace-aware builder; nothing is parsed.
		Document d = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true); // never forget this!
		DocumentBuilder builder = factory.newDocumentBuilder();
		d = builder.newDocument();
		return d;
	}

	/**
	 * Convert a document into a string.
	 */
	public static String convertDocumentToString(Document doc) {
		// Copies the DOM into a JDOM tree with a non-validating DOMBuilder and prints it with the
		// default XMLOutputter settings; toString uses this as its fallback serializer.
		DOMBuilder domBuilder = new DOMBuilder(false);
		XMLOutputter converter = new XMLOutputter();
		return converter.outputString(domBuilder.build(doc));
	}

	/**
	 * Tries the XMLSerializer first. On any Throwable it prints the stack trace to standard output
	 * and falls back to convertDocumentToString. If that also fails it returns "". So this method
	 * does not throw, and callers have to read "" as a failure.
	 */
	public static String toString(Document doc, OutputFormat output) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLSerializer s = new XMLSerializer(out, output);
			s.serialize(doc);
			// The bytes are decoded with the same encoding the serializer wrote them in. An
			// encoding name the JVM does not know throws here, which leads to the fallback path.
			return out.toString(output.getEncoding());
		} catch (Throwable t) {
			// todo: fix exception handling. is this even worth it?
			t.printStackTrace(System.out);
		}
		// todo: i guess we only get here if something's wrong
		// if this don't work, we're really in trouble
		try {
			return XMLUtil.convertDocumentToString(doc);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		}
		// apparently, something is mucked up with this
		// document... just return an empty string
		return "";
	}

	/**
	 * Method which converts an Element to a String. Great for debugging
	 */
	public static String toString(Element element) throws DOMException,
			IOException {
		StringWriter sw = new StringWriter();
		// Method xml, UTF-8 and indenting on; because output goes to a StringWriter, the encoding
		// only sets the text of the declaration and no bytes are converted.
		OutputFormat of = new OutputFormat("xml", "UTF-8", true);
		XMLSerializer xmlSerializer = new XMLSerializer(sw, of);
		xmlSerializer.serialize(element);

		return sw.toString();
	}

	/**
	 * Method which converts a Document to a String. Great for debugging
	 */
	public static String toString(Document d) {
		return toString(d, new OutputFormat());
	}

	/**
	 * Get the element with the given name from the given parent element
	 */
	public static Element getElement(String elementName, Element parentElement) {
		// Looks only at direct children and returns the first element whose local name equals
		// elementName, whatever its namespace, so a:item and b:item both match "item". A null
		// parent gives null. A null elementName throws NullPointerException once a child element
		// is reached.
		if (parentElement != null) {
			NodeList elements = parentElement.getChildNodes();
			for (int i = 0; i < elements.getLength(); i++) {
				if (elements.item(i)
						.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
						&& elementName.equals(elements.item(i)
								.getLocalName())) {
					return (Element) (elements.item(i));
				}
			}
		}
		return null;
	}

	public static Element getFirstChildElement(Element parentElement) {
		// Skips text, comments and other non-element children, such as whitespace between tags; a
		// null parent throws NullPointerException.
		NodeList childNodes = parentElement.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			if (childNodes.item(i)
					.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
				return (Element) childNodes.item(i);
		}

		return null;
	}

	/**
	 * Get the descendant element of this element with the given attribute
	 * value for the given attribute name
	 */
	public static Element getElement(Element parentElement,
			String elementName, String attrName, String attrValue) {
		// Unlike the two-argument getElement, this searches all descendants in document order,
		// matches on the tag name with any prefix, and compares attribute values ignoring case.
		// getAttribute gives "" for an absent attribute, so attrValue "" also matches elements
		// that lack the attribute, and a null attrValue never matches.
		if (parentElement == null)
			return null;
		NodeList elements = parentElement.getElementsByTagName(elementName);
		if (elements != null && elements.getLength() > 0) {
			for (int i = 0; i < elements.getLength(); i++) {
				Element currNode = (Element) (elements.item(i));
				if (currNode.getAttribute(attrName).equalsIgnoreCase(attrValue))
					return currNode;
			}
		}
		return null;
	}

	/**
	 * Appends a new child element in the parent's namespace that holds one text node; an existing
	 * child with the same name is not replaced, so two calls leave two children.
	 */
	public static void setValue(Element node, String name, String value) {
		Document doc = node.getOwnerDocument();

		Element namen = doc.createElementNS(node.getNamespaceURI(), name);
		Text valuen = doc.createTextNode(value);
		namen.appendChild(valuen);
		node.appendChild(namen);
	}

	/**
	 * Get the value of the given element as a String.
	 */
	public static String getValue(String elementName, Element parentElement) {
		// Returns the value of the first child node only. For text or CDATA that is its content,
		// for an element child it is null, and for text broken up by a comment only the first
		// piece comes back.
		Element child = getElement(elementName, parentElement);
		if (child != null) {
			Node firstChild = child.getFirstChild();
			if (firstChild != null)
				return firstChild.getNodeValue();
		}
		return null;
	}

	public static void appendXMLToBuf(String elemName, String[] xmlAttrNames,
			Object[] xmlAttrValues, StringBuffer buf) throws SSAException {
		// closeTag true gives a self-closing tag.
		appendXMLToBuf(elemName, xmlAttrNames, xmlAttrValues, buf, true);
	}

	public static void appendXMLToBuf(String elemName, String[] xmlAttrNames,
			Object[] xmlAttrValues, StringBuffer buf, boolean closeTag)
			throws SSAException {
		// The element name is written unescaped and is always followed by a space, so with one
		// attribute the result reads <item a="1" />.
		buf.append("<").append(elemName).append(" ");

		// If the argument check below fails, buf already holds the "<name " text written above
		// when the exception is thrown.
		appendXMLToBuf(xmlAttrNames, xmlAttrValues, buf);

		// With closeTag false the start tag is left open, as <item a="1" >, and the caller has to
		// append the content and the matching end tag.
		if (closeTag)
			buf.append("/>");
		else
			buf.append(">");
	}

	public static void appendXMLToBuf(String[] xmlAttrNames,
			Object[] xmlAttrValues, StringBuffer buf) throws SSAException {
		// Both arrays must be non-null and the same length, and buf non-null, or SSAException is
		// thrown before anything is appended. A null value skips its attribute entirely instead of
		// writing it empty. Names go in as given; only values are escaped.
		if (xmlAttrNames != null && xmlAttrValues != null && buf != null
				&& xmlAttrNames.length == xmlAttrValues.length) {
			for (int i = 0; i < xmlAttrNames.length; i++) {
				Object value = xmlAttrValues[i];
				if (value != null) {
					buf.append(xmlAttrNames[i]).append("=\"").append(
							XMLUtil.xmlEscape(value.toString())).append("\" ");
				}
			}
		} else
			throw new SSAException("EXP_XML_UTIL_APPEND_XML_TO_BUF",
					"Invalid arguments.");
	}

	/**
	 * Convenience method to create and build labels
	 */
	public static void addLabels(Map map, StringBuffer buf) {
		// Expects a map from label type to a map from locale name to message, all Strings. Each
		// pair is written as one label element, in the maps' iteration order. A null outer map
		// adds nothing; a null inner map throws NullPointerException. A null message comes back
		// null from xmlEscape and is appended as the text null.
		if (map == null) {
			return;
		}

		Iterator iLabelTypes = map.keySet().iterator();

		while (iLabelTypes.hasNext()) {
			String labelType = (String) iLabelTypes.next();
			Map localeToLabelMap = (Map) map.get(labelType);
			Iterator iLocales = localeToLabelMap.keySet().iterator();

			while (iLocales.hasNext()) {
				String localeName = (String) iLocales.next();
				String message = (String) localeToLabelMap.get(localeName);

				// Example: type "title", locale "en" and message "A&B" give <label type="title"
				// locale="en">A&amp;B</label>.
				buf.append("<label type=\"").append(
						XMLUtil.xmlEscape(labelType)).append("\" locale=\"")
						.append(XMLUtil.xmlEscape(localeName)).append("\">");
				buf.append(XMLUtil.xmlEscape(message));
				buf.append("</label>");
			}
		}
	}

	public static Element addElementToNode(String elemName,
			String[] xmlAttrNames, Object[] xmlAttrValues, Node toNode)
			throws SSAException {
		// The formatter flag is false, so Date values are written with Date.toString.
		return addElementToNode(elemName, xmlAttrNames, xmlAttrValues, toNode,
				false);
	}

	/**
	 * Add an element with certain attributes to the end of the node's children
	 */
	public static Element addElementToNode(String elemName,
			String[] xmlAttrNames, Object[] xmlAttrValues, Node toNode,
			boolean useBioAttributeFormatter) throws SSAException {
		// Same argument rule as the StringBuffer version, checked here before any node is created,
		// so a bad call leaves toNode unchanged.
		if (xmlAttrNames == null || xmlAttrValues == null || toNode == null
				|| xmlAttrNames.length != xmlAttrValues.length)
			throw new SSAException("EXP_XML_UTIL_ADD_ELEMENT_TO_ELEMENT",
					"Invalid arguments.");

		// The element is appended to toNode before its attributes are set.
		Element elem = createElement(toNode, elemName);

		for (int i = 0; i < xmlAttrNames.length; i++) {
			Object value = xmlAttrValues[i];
			if (value != null) {
				// Date values go through DateUtil.DATE_FORMAT only when the flag is set.
				// Otherwise, and for every other type, toString is used. Null values leave the
				// attribute absent.
				if (value instanceof Date && useBioAttributeFormatter)
					elem.setAttribute(xmlAttrNames[i], DateUtil.DATE_FORMAT
							.format((java.util.Date) value));
				else
					elem.setAttribute(xmlAttrNames[i], value.toString());
			}
		}
		return elem;
	}

	/**
	 * A Document has no owner document, which is why the instanceof branch is needed. The new
	 * element takes the parent's namespace URI; a Document node reports null, so a root made this
	 * way has no namespace. Appending a second root to a Document throws DOMException.
	 */
	public static Element createElement(Node node, String elemName) {
		Document doc;

		if (node instanceof Document)
			doc = (Document) node;
		else
			doc = node.getOwnerDocument();

		Element elem = doc.createElementNS(node.getNamespaceURI(), elemName);
		node.appendChild(elem);
		return elem;
	}

	/**
	 * Finds the document the same way as createElement and appends the section as the last child
	 * of node.
	 */
	public static CDATASection createCDataSection(Node node, String data) {
		Document doc;

		if (node instanceof Document)
			doc = (Document) node;
		else
			doc = node.getOwnerDocument();

		CDATASection cDataSection = doc.createCDATASection(data);
		node.appendChild(cDataSection);
		return cDataSection;
	}

	/**
	 * The text is stored raw and escaped only when the tree is serialized, so passing xmlEscape
	 * output here would write & as &amp;amp;.
	 */
	public static Text createTextSection(Node node, String data) {
		Document doc;

		if (node instanceof Document)
			doc = (Document) node;
		else
			doc = node.getOwnerDocument();

		Text text = doc.createTextNode(data);
		node.appendChild(text);
		return text;
	}

	public static Node addTextElementToNode(String elemName, String text,
			Node toNode) {
		// Null text adds nothing and returns null, so optional values can be passed without a
		// check; an empty string still creates the element with an empty text node.
		if (text == null)
			return null;

		Element textNode = createElement(toNode, elemName);
		createTextSection(textNode, text);

		return textNode;
	}

	/**
	 * DOM version of the StringBuffer addLabels, with the same map shape and order. Attribute and
	 * text values are set raw because the serializer escapes them.
	 */
	public static void addLabels(Map map, Node toNode) {
		if (map == null)
			return;

		Iterator iLabelTypes = map.keySet().iterator();

		while (iLabelTypes.hasNext()) {
			String labelType = (String) iLabelTypes.next();
			Map localeToLabelMap = (Map) map.get(labelType);
			Iterator iLocales = localeToLabelMap.keySet().iterator();

			while (iLocales.hasNext()) {
				String localeName = (String) iLocales.next();
				String message = (String) localeToLabelMap.get(localeName);

				Element elem = createElement(toNode, "label");
				elem.setAttribute("type", labelType);
				elem.setAttribute("locale", localeName);

				createTextSection(elem, message);
			}
		}
	}

	public static void addLabelsWithElement(Map labelsMap, Node toNode) {
		// A null or empty map adds nothing, so no empty labels wrapper appears; otherwise one
		// wrapper is appended to toNode and every label goes inside it.
		if (labelsMap == null || !labelsMap.keySet().iterator().hasNext())
			return;

		Element labels = createElement(toNode, "labels");
		addLabels(labelsMap, labels);
	}

	/**
	 * The quick check looks only for the five markup characters, so "a\nb" is returned as is. Once
	 * a markup character is present, line breaks are encoded too: "a<\nb" becomes "a&lt;&#xA;b".
	 */
	public static String xmlEscape(String s) {
		if (s == null)
			return s;
		else if (s.indexOf("<") == -1 && s.indexOf("&") == -1
				&& s.indexOf(">") == -1 && s.indexOf("'") == -1
				&& s.indexOf("\"") == -1)
			return s;

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			char c;
			if ((c = s.charAt(i)) == '<')
				buf.append("&lt;");
			else if (c == '&')
				buf.append("&amp;");
			else if (c == '>')
				buf.append("&gt;");
			else if (c == '\'')
				buf.append("&apos;");
			else if (c == '"')
				buf.append("&quot;");
			else if (c == '\n')
				buf.append("&#xA;");
			else if (c == '\r')
				buf.append("&#xD;");
			else
				buf.append(c);
		}

		return buf.toString();
	}

	/**
	 * Escapes the first length characters, always including line breaks, with no shortcut. Returns
	 * a new array even when nothing changed. A length larger than the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static char[] xmlEscape(char[] s, int length) {
		if (s == null)
			return s;

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < length; i++) {
			char c;
			if ((c = s[i]) == '<')
				buf.append("&lt;");
			else if (c == '&')
				buf.append("&amp;");
			else if (c == '>')
				buf.append("&gt;");
			else if (c == '\'')
				buf.append("&apos;");
			else if (c == '"')
				buf.append("&quot;");
			else if (c == '\n')
				buf.append("&#xA;");
			else if (c == '\r')
				buf.append("&#xD;");
			else
				buf.append(c);
		}

		return buf.toString().toCharArray();
	}

	/**
	 * Undoes the escapes xmlEscape writes. At each position it looks at a window of up to six
	 * characters. On a match it appends the character and advances i by the entity length minus
	 * one, because the loop's i++ takes the last step. Example: in "a&amp;b", at i=1 the window
	 * "&amp;b" matches, i becomes 5, the loop moves to 6 and copies b, giving "a&b".
	 */
	public static String xmlDecode(String s) {
		if (s == null)
			return s;
		else if (s.indexOf("&lt;") == -1 && s.indexOf("&amp;") == -1
				&& s.indexOf("&gt;") == -1 && s.indexOf("&apos;") == -1
				&& s.indexOf("&quot;") == -1 && s.indexOf("&#x") == -1)
			return s;

		// The decoded text is never longer than the input, because each step consumes at least one
		// input character and appends exactly one.
		StringBuffer buf = new StringBuffer(s.length() + 100);

		for (int i = 0; i < s.length(); i++) {
			// Near the end of the string the window shrinks so substring does not run past the
			// last character.
			String c = s.substring(i, (i + 6 > s.length()) ? s.length()
					: i + 6);
			if (c.startsWith("&lt;")) {
				buf.append("<");
				i += 3;
			} else if (c.startsWith("&amp;")) {
				buf.append("&");
				i += 4;
			} else if (c.startsWith("&gt;")) {
				buf.append(">");
				i += 3;
			} else if (c.startsWith("&apos;")) {
				buf.append("'");
				i += 5;
			} else if (c.startsWith("&quot;")) {
				buf.append("\"");
				i += 5;
			} else if (c.startsWith("&#xA;")) {
				buf.append('\n');
				i += 4;
			} else if (c.startsWith("&#xD;")) {
				buf.append('\r');
				i += 4;
			} else
				buf.append(c.charAt(0));
		}

		return buf.toString();
	}

	public static Integer getXMLInteger(Element elem, String name)
			throws SSAException {
		return getXMLInteger(elem, name, false);
	}

	public static Integer getXMLInteger(Element elem, String name,
			boolean required) throws SSAException {
		// An attribute that is present but empty or not numeric is not treated as missing: the
		// Integer constructor throws NumberFormatException, which is not wrapped in SSAException.
		// Surrounding spaces also fail, for example " 5".
		if (!elem.hasAttribute(name)) {
			if (required) {
				throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
						"Required attribute {0} is missing.",
						new Object[] { name });
			} else {
				return null;
			}
		}

		return new Integer(elem.getAttribute(name));
	}

	public static int getXMLInt(Element elem, String name) throws SSAException {
		return getXMLInt(elem, name, false);
	}

	public static int getXMLInt(Element elem, String name, boolean required)
			throws SSAException {
		// An absent optional attribute returns 0, which looks the same as an explicit "0".
		if (!elem.hasAttribute(name)) {
			if (required) {
				throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
						"Required attribute {0} is missing.",
						new Object[] { name });
			} else {
				return 0;
			}
		}

		return (new Integer(elem.getAttribute(name))).intValue();
	}

	public static Boolean getXMLBoolean(Element elem, String name)
			throws SSAException {
		return getXMLBoolean(elem, name, false);
	}

	public static Boolean getXMLBoolean(Element elem, String name,
			boolean required) throws SSAException {
		// Present values never fail: new Boolean gives true only for "true" in any case, and false
		// for anything else, including "".
		if (!elem.hasAttribute(name)) {
			if (required) {
				throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
						"Required attribute {0} is missing.",
						new Object[] { name });
			} else {
				return null;
			}
		}

		return new Boolean(elem.getAttribute(name));
	}

	public static Double getXMLDouble(Element elem, String name)
			throws SSAException {
		return getXMLDouble(elem, name, false);
	}

	public static Double getXMLDouble(Element elem, String name,
			boolean required) throws SSAException {
		// Present values parse through Double's string rules, so "1e3" gives 1000.0 and
		// surrounding whitespace is trimmed. Bad text throws NumberFormatException without a
		// wrapper.
		if (!elem.hasAttribute(name)) {
			if (required) {
				throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
						"Required attribute {0} is missing.",
						new Object[] { name });
			} else {
				return null;
			}
		}

		return new Double(elem.getAttribute(name));
	}

	public static Long getXMLLong(Element elem, String name)
			throws SSAException {
		return getXMLLong(elem, name, false);
	}

	public static Long getXMLLong(Element elem, String name, boolean required)
			throws SSAException {
		// Same rule as getXMLInteger: bad or empty text throws NumberFormatException.
		if (!elem.hasAttribute(name)) {
			if (required) {
				throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
						"Required attribute {0} is missing.",
						new Object[] { name });
			} else {
				return null;
			}
		}

		return new Long(elem.getAttribute(name));
	}

	public static GUID getXMLGUID(Element elem, String name)
			throws SSAException {
		return getXMLGUID(elem, name, false);
	}

	public static GUID getXMLGUID(Element elem, String name, boolean required)
			throws SSAException {
		// Unlike the other readers, an empty value counts as missing here: it throws when required
		// and returns null otherwise. Non-empty values are uppercased before the GUID is built.
		if (!elem.hasAttribute(name))
			if (required)
				throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
						"Required attribute {0} is missing.",
						new Object[] { name });
			else
				return null;

		String value = elem.getAttribute(name).toUpperCase();
		if (value.length() > 0)
			return new GUID(value);
		else if (required)
			throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
					"Required attribute {0} is missing.", new Object[] { name });

		return null;
	}

	public static String getXMLString(Element elem, String name)
			throws SSAException {
		return getXMLString(elem, name, false);
	}

	public static String getXMLString(Element elem, String name,
			boolean required) throws SSAException {
		// A present but empty attribute gives "" and not null, so callers can tell an empty
		// attribute from an absent one.
		if (!elem.hasAttribute(name)) {
			if (required) {
				throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
						"Required attribute {0} is missing.",
						new Object[] { name });
			} else {
				return null;
			}
		}

		return elem.getAttribute(name);
	}

	public static Date getXMLDate(Element elem, String name)
			throws SSAException {
		return getXMLDate(elem, name, false);
	}

	public static Date getXMLDate(Element elem, String name, boolean required)
			throws SSAException {
		if (!elem.hasAttribute(name)) {
			if (required) {
				throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING",
						"Required attribute {0} is missing.",
						new Object[] { name });
			} else {
				return null;
			}
		} else {
			// Tries the default-locale DateFormat date-time style first, then
			// DateUtil.DATE_FORMAT. Only when both fail is SSAException thrown, and it wraps the
			// second ParseException.
			try {
				return DateFormat.getDateTimeInstance().parse(
						XMLUtil.getXMLString(elem, name));
			} catch (ParseException pex1) {
				try {
					return DateUtil.DATE_FORMAT.parse(XMLUtil.getXMLString(elem,
							name));
				} catch (ParseException pex) {
					throw new SSAException("EXP_XML_UTIL_GET_XML_DATE",
							"Exception while parsing date in xml.", pex);
				}
			}
		}
	}

	public static String toXMLDate(Date date) {
		// Uses the same default-locale format that getXMLDate tries first, so on the same locale a
		// value written here reads back through that first attempt.
		return DateFormat.getDateTimeInstance().format(date);
	}

	public static String getParentType(Element elem) {
		// The parent is cast to Element, so a document's root element, whose parent is the
		// Document, throws ClassCastException; a detached element has no parent and throws
		// NullPointerException.
		Element parent = (Element) elem.getParentNode();
		return parent.getTagName();
	}

	public static String getXMLValue(Element elem) throws SSAException {
		return getXMLValue(elem, false);
	}

	public static String getXMLValue(Element elem, boolean required)
			throws SSAException {
		Node childNode;

		// Reads only the first child's value, as getValue does. An element as first child gives
		// null even when required is true; throwing happens only when there is no child at all.
		if ((childNode = elem.getFirstChild()) != null) {
			return childNode.getNodeValue();
		} else if (required) {
			throw new SSAException("EXP_XML_REQUIRED_ATTRIBUTE_VALUE_MISSING",
					"Required attribute value is missing.");
		} else {
			return null;
		}
	}

	public static Document createDocumentFromFile(String fileName,
			XMLLoadDescriptor ld) throws ParserConfigurationException,
			IOException, SAXException {
		// Both streams are closed in the finally block after the parse, whether or not it
		// succeeds.
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			fis = new FileInputStream(fileName);
			bis = new BufferedInputStream(fis);
			return createDocumentFromInputStream(fis, ld);
		} finally {
			FileUtils.safeClose(bis);
			FileUtils.safeClose(fis);
		}
	}

	public static Document createDocumentFromInputStream(InputStream is,
			XMLLoadDescriptor ld) throws ParserConfigurationException,
			IOException, SAXException {
		// Every option comes from the descriptor. Unlike the other overloads, namespace awareness
		// is not forced on, so with _namespaceAware false the local-name match in getElement will
		// not find parsed children.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setCoalescing(ld._coalescing);
		factory.setExpandEntityReferences(ld._expandEntityReferences);
		factory.setIgnoringComments(ld._ignoringComments);
		factory.setNamespaceAware(ld._namespaceAware);
		factory.setValidating(ld._validating);

		DocumentBuilder builder = factory.newDocumentBuilder();
		// A null resolver keeps the builder's default entity resolution.
		if (ld._entityResolver != null)
			builder.setEntityResolver(ld._entityResolver);

		return builder.parse(is);
	}

	/**
	 * Fixed set of parser options that createDocumentFromInputStream applies one by one to the
	 * factory and builder; the entity resolver may be null.
	 */
	public static class XMLLoadDescriptor {
		public final boolean _coalescing;
		public final boolean _expandEntityReferences;
		public final boolean _ignoringComments;
		public final boolean _namespaceAware;
		public final boolean _validating;
		public final EntityResolver _entityResolver;

		public XMLLoadDescriptor(boolean coalescing,
				boolean expandEntityReferences, boolean ignoringComments,
				boolean namespaceAware, boolean validating,
				EntityResolver entityResolver) {
			this._coalescing = coalescing;
			this._expandEntityReferences = expandEntityReferences;
			this._ignoringComments = ignoringComments;
			this._namespaceAware = namespaceAware;
			this._validating = validating;
			this._entityResolver = entityResolver;
		}
	}

	/**
	 * Compares the tag name including any prefix, so "ns:item" does not equal "item"; on a
	 * mismatch it throws a RuntimeException that names both values.
	 */
	public static void assertXML(Element n, String name) {
		if (!n.getTagName().equals(name)) {
			throw new RuntimeException("Tag name is " + n.getTagName()
					+ " : was expectiong " + name);
		}
	}

	/**
	 * An absent attribute reads as "", so an expected value of "" passes when the attribute is
	 * missing. A null expected value always fails. The failure throws a RuntimeException with no
	 * message.
	 */
	public static void assertXMLAttribute(Element n, String attribute,
			String value) {
		if (!n.getAttribute(attribute).equals(value)) {
			throw new RuntimeException();
		}
	}
}
