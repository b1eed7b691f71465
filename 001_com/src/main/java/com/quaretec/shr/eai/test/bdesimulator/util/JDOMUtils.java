package com.quaretec.shr.eai.test.bdesimulator.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.DOMBuilder;
import org.jdom.input.DefaultJDOMFactory;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Helper methods for creating, parsing and printing JDOM documents.
 */
public class JDOMUtils {
	// keys for Parser configuration settings
	private static final String SAX_PARSER = "SAXParser";
	private static final String DTD_VALIDATION_ENABLED = "DTDValidationEnabled";
	public static final String DEFAULT_SAX_DRIVER_CLASS =
		"org.apache.xerces.parsers.SAXParser";
	public static final String DEFAULT_DOM_ADAPTER_CLASS = 
		"org.jdom.adapters.XercesDOMAdapter";

	private static String _indent = "    ";
	private static boolean _newlines = true;
	private static DOMBuilder _domBuilder = null;
	private static XMLOutputter _xmlOutputter =
		new XMLOutputter(_indent, _newlines);
	private static SAXBuilder _saxBuilder = null;
	private static SAXBuilder _saxBuilderNoValidation = new SAXBuilder(DEFAULT_SAX_DRIVER_CLASS, false);
	public static boolean _dtdValidationEnabled = true;

	static
	{
		// check if there is a SAXParser
		String saxParser = DEFAULT_SAX_DRIVER_CLASS;
		if (saxParser == null)
		{
			_saxBuilder = new SAXBuilder(_dtdValidationEnabled);
			_saxBuilderNoValidation = new SAXBuilder(false);
		}
		else
		{
			_saxBuilder = new SAXBuilder(saxParser,
				_dtdValidationEnabled);
			_saxBuilderNoValidation = new SAXBuilder(saxParser, false);
		}

		_domBuilder = new DOMBuilder(_dtdValidationEnabled);
		// Resolve external entities and DTDs to empty content.
		_saxBuilderNoValidation.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}


	//==========================================================================================
	/**
	 * creates an org.jdom.Element object using the default Namespace_URI
	 * 
	 * @param name java.lang.String qualified element namespace name
	  */
	public static Element createJdomElement(String name) {
		return new Element(name);
	}

	//==========================================================================================
	/**
	 * creates an org.jdom.Element object using the supplied Namespace_URI/Prefix information
	 * 
	 * @param name java.lang.String qualified element namespace name
	 * @param prefix java.lang.String namespace prefix to use with this element name
	 * @param uri java.lang.String namespace namespace URI
	  */
	public static Element createJdomElement(
		String name,
		String prefix,
		String uri) {
		// Note: jdom provided validation is good enough at this layer.
		Namespace ns = null;
		ns = Namespace.getNamespace(uri);
		if (ns == null) {
			return new Element(name, prefix, uri);
		}
		else {
			return createJdomElement(name, ns);
		}
	}

	//==========================================================================================
	/**
	 * creates an org.jdom.Element object using the supplied Namespace_URI/Prefix information
	 * 
	 * @param name java.lang.String qualified element namespace name
	 * @param ns org.jdom.Namespace namespace object
	  */
	public static Element createJdomElement(String name, Namespace ns) {
		return new Element(name,ns);
	}
	 
	//==========================================================================================
	/**
	 * return a new org.jdom.Element attached to parent org.jdom.Element node
	 * 
	 * @param elem org.jdom.Element parent node for this element
	 * @param name java.lang.String qualified element name
	  */
	 public static Element appendNewJdomElement(Element elem, String name) {
	   	Element newElem = createJdomElement(name);
		return appendNewJdomElement(elem, newElem);
	 }

	//==========================================================================================
	/**
	 * return a new org.jdom.Element (with text data set) attached to parent org.jdom.Element node
	 * 
	 * @param elem org.jdom.Element parent node for this element
	 * @param name java.lang.String qualified element name
	 * @param value java.lang.String element text data
	  */
	 public static Element appendNewJdomElement(
	 	Element elem,
		 String name,
		 String value) {
		Element newElem = appendNewJdomElement(elem, name);
		newElem.setText(value);
		return newElem;
	 }

	//==========================================================================================
	/**
	 * return a new org.jdom.Element attached to parent org.jdom.Element node
	 * 
	 * @param parentElem org.jdom.Element parent node for this element
	 * @param childElem org.jdom.Element element to append as child to parent node
	  */
	public static Element appendNewJdomElement(Element parentElem, Element childElem) {
		parentElem.addContent(childElem);
		return (childElem);
	}

	//==========================================================================================
	/**
	 * creates a JDOM Document for the given root element
	 * 
	 * @param rootElement org.jdom.Element element to use as new document root
	  */
	public static Document createNewDocument(
		Element rootElement
		) {
		Document newDoc =
			new DefaultJDOMFactory().document(rootElement);
		return newDoc;
	}
	 
	//==========================================================================================
	/**
	 * creates a JDOM Document for the given root element and DOCTYPE
	 * 
	 * @param rootElement org.jdom.Element element to use as new document root
	 * @param docType org.jdom.DocType DOCTYPE declaration for the document
	  */
	public static Document createNewDocument(
		Element rootElement,
		DocType docType
		) {
		Document newDoc =
			new DefaultJDOMFactory().document(
				rootElement,
				docType);
		return newDoc;
	}
	 
	//==========================================================================================
	/**
	 * creates a String representation for an org.jdom document
	 * 
	 * @param jdomDoc org.jdom.Document document object to create string from
	  */
	 public static String createStringForm(Document jdomDoc) {
		String outStr = null;
	    try {
	      outStr = _xmlOutputter.outputString(jdomDoc);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return outStr;
	  }
	 
	//==========================================================================================
	/**
	 * creates a String representation for an org.jdom document
	 * 
	 * @param jdomDoc org.jdom.Document document object to create string from
	  */
	   public static String createStringFormCompact(Document jdomDoc) {
		String outStr = null;
	    try {
	      outStr = _xmlOutputter.outputString(jdomDoc);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return outStr;
	  }
	 
	//==========================================================================================
	/**
	 * creates a String representation for an org.jdom document element
	 * 
	 * @param elem org.jdom.Element element object to create string from
	  */
	public static String createStringForm(Element elem) {
		String outStr = null;
	    try {
	      outStr = _xmlOutputter.outputString(elem);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return outStr;
	}
	 
	//==========================================================================================
	/**
	 * creates a org.jdom.Document representation for an xml serialized file
	 * 
	 * @param file java.io.File file object of XML doc
	  */
	public static Document getJdomDoc(File file) {
		Document doc = null;
		try {
			doc = _saxBuilder.build(file);
		}
		catch (JDOMException | java.io.IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	 
	//==========================================================================================
	/**
	 * creates a org.jdom.Document representation for an xml serialized file
	 * 
	 * @param file java.io.File file object of XML doc
	 * @param saxB org.jdom.input.SAXBuilder builder used to parse the file
	  */
	public static Document getJdomDoc(File file, SAXBuilder saxB) {
		Document doc = null;
		try {
			doc = saxB.build(file);
		}
		catch (JDOMException | java.io.IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	 
	//==========================================================================================
	/**
	 * creates a org.jdom.Document representation for an xml serialized file
	 * 
	 * @param file java.io.File file object of XML doc
	 * @param validation boolean if true use DTD validation parser else use non-validating parser
	  */
  public static Document getJdomDoc(File file, boolean validation)
  {
    Document doc = null;
    try
    {
      if(validation)
      {
        doc = _saxBuilder.build(file);
      }
      else
      {
        doc = _saxBuilderNoValidation.build(file);
      }
    }
    catch(JDOMException | java.io.IOException e)
    {
      e.printStackTrace();
    }
    return doc;
  }
	 
	//==========================================================================================
	/**
	 * creates a org.jdom.Document representation for an xml serialized InputStream
	 * 
	 * @param xmlDocStream java.io.InputStream stream of data in XML
	  */
	public static Document getJdomDoc(InputStream xmlDocStream) {
		Document doc = null;
		try {
			doc = _saxBuilder.build(xmlDocStream);
		}
		catch (JDOMException | java.io.IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	 
	//==========================================================================================
	/**
	 * creates a org.jdom.Document representation for a String containing xml data
	 * 
	 * @param xmlDocString java.lang.String String of data in XML
	  */
  public static Document getJdomDoc(String xmlDocString) {
    Document doc = null;
    try
    {
      StringReader stringReader =
        new StringReader(xmlDocString);
      doc = _saxBuilderNoValidation.build(stringReader);
      stringReader.close();
    }
    catch (JDOMException | java.io.IOException e) {
      e.printStackTrace();
    }
    return doc;
  }
	 
	//==========================================================================================
	/**
	 * creates a org.jdom.Document representation for an xml serialized InputStream
	 * 
	 * @param xmlDocStream java.io.InputStream stream of data in XML
	 * @param saxB org.jdom.input.SAXBuilder builder used to parse the stream
	  */
	public static Document getJdomDoc(InputStream xmlDocStream, SAXBuilder saxB) {
		Document doc = null;
		try {
			doc = saxB.build(xmlDocStream);
		}
		catch (JDOMException | java.io.IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	 
	//==========================================================================================
	/**
	 * creates a org.jdom.Document representation for an xml serialized InputStream
	 * 
	 * @param xmlDocStream java.io.InputStream stream of data in XML
	 * @param validation boolean if true use DTD validation parser else use non-validating parser
	  */
  public static Document getJdomDoc(InputStream xmlDocStream, boolean validation)
  {
    Document doc = null;
    try
    {
      if (validation)
      {
        doc = _saxBuilder.build(xmlDocStream);
      }
      else
      {
        doc = _saxBuilderNoValidation.build(xmlDocStream);
      }
    }
    catch (JDOMException | java.io.IOException e)
    {
      e.printStackTrace();
    }
    return doc;
  }
	 
	//==========================================================================================
	/**
	 * returns the TEXT value for a given child node of an org.jdom.Element object
	 * 
	 * @param thisNode org.jdom.Element parent of desired child node
	 * @param childNodeName java.lang.String Name of desired child node
	 * @return java.lang.String text value of desired child node
	  */
	public static String getChildNodeText(Element thisNode, String childNodeName) {
		String childNodeText = null;
		Element childNode = getChildNode(thisNode, childNodeName);
		if (childNode == null)
			return null;
		childNodeText = childNode.getTextTrim();
		return childNodeText;
	}

	//==========================================================================================
	/**
	 * returns a child node of an org.jdom.Element object by name
	 * 
	 * @param thisNode org.jdom.Element parent of desired child node
	 * @param childNodeName java.lang.String Name of desired child node
	 * @return org.jdom.Element desired child node
	  */

	public static Element getChildNode(Element thisNode, String childNodeName) {
		Element childNode = null;
		if (thisNode == null)
			return null;
		if (childNodeName == null)
			return null;
		childNode = thisNode.getChild(childNodeName);
		return childNode;
	}
	 
	//==========================================================================================
	/**
	 * returns a the TEXT value of an org.jdom.Element object
	 * 
	 * @param thisNode org.jdom.Element node
	 * @return java.lang.String text value of node
	  */
	public static String getCurrentNodeText(Element thisNode) {
		return thisNode.getTextTrim();
	}

	//==========================================================================================
	/**
	 * returns the root element of org.jdom document object
	 * 
	 * @param jdomDoc org.jdom.Document document object to get root node from
	 * @return org.jdom.Element document root
	  */
	public static Element getRootElement(Document jdomDoc) {
		return jdomDoc.getRootElement();
	}

	//==========================================================================================
	/**
	 * returns the local name of an org.jdom.Element object
	 * 
	 * @param elem org.jdom.Element element object to get the name from
	 * @return java.lang.String name of element object
	  */
	public static String getElementName(Element elem) {
		return elem.getName();
	}

	//==========================================================================================
	/**
	 * returns the root element name of an org.jdom.Document object
	 * 
	 * @param jdomDoc org.jdom.Document document object to get root name from
	 * @return java.lang.String name of document root element
	  */
	public static String getRootElementName(Document jdomDoc) {
		return getElementName(getRootElement(jdomDoc));
	}

	//==========================================================================================
	/**
	 * returns list of all child elements for an org.jdom.Element object
	 * 
	 * @param elem org.jdom.Element element object to get children from
	 * @return java.util.List list of child org.jdom.Element nodes
	  */
	public static List getAllChildren(Element elem) {
		if (elem == null)
			return null;
		return elem.getChildren();
	}

	//==========================================================================================
	/**
	 * returns list of child elements with the given name for an org.jdom.Element object
	 * 
	 * @param elem org.jdom.Element element object to get children from
	 * @param name java.lang.String name of requested node
	 * @return java.util.List list of child org.jdom.Element nodes
	  */
	public static List getChildren(Element elem, String name) {
		if (elem == null)
			return null;
		if (name == null)
			return null;
		return elem.getChildren(name);
	}

	//==========================================================================================
	/**
	 * used for testing methods in this class
	 * 
	 * @param args java.lang.String[] command line arguments (optional)
	  */
	public static void main(String[] args) throws java.lang.Exception {
		String xmlDoc =
			"<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
				"\t<D:propfind xmlns:D=\"DAV:\">\n" +
				"\t\t<D:prop xmlns:R=\"http://www.foo.bar/boxschema/\">\n" +
				"\t\t\t<R:bigbox/>\n" +
				"\t\t\t<R:author/>\n" +
				"\t\t\t<R:DingALing/>\n" +
				"\t\t\t<R:Random/>\n" +
				"\t\t</D:prop>\n" +
				"\t</D:propfind>\n";
		String namespaceUri = "DAV:";
		String namespacePrefix = "D";
		Element rootElem = createJdomElement("propfind", namespacePrefix, namespaceUri);
		Document doc = createNewDocument(rootElem);
		Namespace ns = Namespace.getNamespace(namespaceUri);
		Element elem = createJdomElement("prop",ns);
		Element newElem = appendNewJdomElement(rootElem, elem);
		namespaceUri = "http://www.foo.bar/boxschema/";
		namespacePrefix = "R";
		Namespace ns2 = Namespace.getNamespace(namespaceUri);
		elem = createJdomElement("bigbox",ns2);
		appendNewJdomElement(newElem, elem);
		elem = createJdomElement("author",ns2);
		appendNewJdomElement(newElem, elem);
		elem = createJdomElement("DingALing",ns2);
		appendNewJdomElement(newElem, elem);
		elem = createJdomElement("DingALing2",ns);
		appendNewJdomElement(newElem, elem);
		System.out.println(
			"DOM Document created = \n" + createStringForm(doc));
		System.out.println(
			"***** Other XML Document is = \n" + xmlDoc);
		ByteArrayInputStream inp = new ByteArrayInputStream(xmlDoc.getBytes());
		Document doc1 = getJdomDoc(inp,false);
		System.out.println(
			"DOM Document created = \n" + createStringForm(doc1));
	}

}
