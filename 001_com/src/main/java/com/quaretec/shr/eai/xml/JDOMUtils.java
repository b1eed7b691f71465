package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIFatalException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.jdom.DocType;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.DOMBuilder;
import org.jdom.input.DefaultJDOMFactory;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;

// **************************************************************************************
// Package: com.quaretec.shr.eai.xml
//    Top: XML Parsing and Extraction
// **************************************************************************************
//
// Class: JDOMUtils
// Type: Utility class that does anything that deals with JDOM stuff... like getting the
//       jdom document from a string, and getting the string from the jdom document,
//       and all that sort of stuff.
//
// Interfaces: NONE
//
// Description:  All methods of this class are static methods.
//
// Notes: (1) INHERITS: java.lang.Object
//
// **************************************************************************************
public class JDOMUtils
{
	private static final String SAX_PARSER = "SAXParser";
	private static final String DTD_VALIDATION_ENABLED = "DTDValidationEnabled";
	public static final String DEFAULT_SAX_DRIVER_CLASS = "org.apache.xerces.parsers.SAXParser";
	public static final String DEFAULT_DOM_ADAPTER_CLASS = "org.jdom.adapters.XercesDOMAdapter";
	public static final String EAI_DEFAULT_ENCODING = "EAIDefaultEncoding";
	private static String _indent = "    ";
	private static boolean _newlines = true;

	// A single static DOM outputter, using the Xerces DOM adapter, is shared by all
	//   conversions to DOM.
	private static DOMOutputter _domOutputter = new DOMOutputter(DEFAULT_DOM_ADAPTER_CLASS);
	private static DOMBuilder _domBuilder = null;
	
	// Static outputter for indented output, shared by all calls.
	private static XMLOutputter _xmlOutputter = new XMLOutputter(_indent, _newlines);
	// Also created the static compact version of the xml outputter.
	private static XMLOutputter _xmlOutputterCompact = new XMLOutputter();

	private static SAXBuilder _saxBuilder = null;
	private static SAXBuilder _saxBuilderNoValidation = new SAXBuilder(DEFAULT_SAX_DRIVER_CLASS,false);
	
	public static boolean _dtdValidationEnabled = true;
	
	public static final String FEATURE_ALLOW_JAVA_ENCODINGS= "http://apache.org/xml/features/allow-java-encodings";
	private static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
	private static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
	private static final String FEATURE_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
	// Default encoding used in system
	static private String _eaiDefaultEncoding = "UTF-8";
	
    static
	{
		String saxParser = DEFAULT_SAX_DRIVER_CLASS;
		Metadata metadata = null;
		
		GlobalConstant gc = null;

		// Inside the server the parser, validation and encoding may be overridden by
		//   global constants from the metadata.
		if (EAIUtils.inServerProcess() == true)
		{
			try
			{
				metadata = EAIUtils.getDefaultMetadata();
			}
			catch (EAIError e)
			{
				throw new EAIFatalException("EAI_LOAD_METADATA_ERROR", "Failed at loading metadata.", e);
			}

			gc = metadata.getGlobalConstant(SAX_PARSER);
			if (gc != null)
			{
				saxParser = gc.getGlobalConstantString();
			}

			gc = metadata.getGlobalConstant(DTD_VALIDATION_ENABLED);
			if (gc != null)
			{				
				_dtdValidationEnabled = gc.getGlobalConstantBoolean();
			}

			gc = metadata.getGlobalConstant(EAI_DEFAULT_ENCODING);
			if (gc != null)
			{
				_eaiDefaultEncoding = gc.getGlobalConstantString();
				// The outputters write, and declare, the encoding their bytes are decoded with.
				_xmlOutputter.setEncoding(_eaiDefaultEncoding);
				_xmlOutputterCompact.setEncoding(_eaiDefaultEncoding);
			}
		}

		if (saxParser == null)
		{	
			_saxBuilder = new SAXBuilder(_dtdValidationEnabled);
			_saxBuilderNoValidation = new SAXBuilder(false);
		}
		else 
		{
			_saxBuilder = new SAXBuilder(saxParser, _dtdValidationEnabled);
			_saxBuilderNoValidation = new SAXBuilder(saxParser, false);
		}
	
		_domBuilder = new DOMBuilder(_dtdValidationEnabled);
		_saxBuilder.setEntityResolver(new EAIEntityResolver());

		_saxBuilder.setFeature(FEATURE_ALLOW_JAVA_ENCODINGS,true);
		_saxBuilderNoValidation.setFeature(FEATURE_ALLOW_JAVA_ENCODINGS,true);

		// External entities are not expanded; the non-validating builder also
		//   skips external DTDs and external parameter entities.
		_saxBuilder.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES,false);
		_saxBuilderNoValidation.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES,false);
		_saxBuilderNoValidation.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES,false);
		_saxBuilderNoValidation.setFeature(FEATURE_LOAD_EXTERNAL_DTD,false);
	}
	
// **************************************************************************************
// Method: convertJdomToDom
// Description:  Converts the passed in JDOM document into a new org.w3c.dom.Document.
// Parameters: jdomDoc - The JDOM document to be converted to a DOM document.
// Return Value: org.w3c.dom.Document - The converted DOM document reference (NULL
//               if there was an issue converting the JDOM document).
//
// **************************************************************************************
	public static Document convertJdomToDom(org.jdom.Document jdomDoc)
	{
		Document returnDom = null;

		try
		{
			returnDom = _domOutputter.output(jdomDoc);
		}
		catch (JDOMException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}

		// Return the completed dom document implementation.
		return returnDom;
	}
	
// **************************************************************************************
// Method: convertDomToJdom
// Description:  Converts the passed in DOM document into a new org.jdom.Document.
// Parameter: domDoc - The DOM document to be converted to a JDOM document.
// Return Value: org.jdom.Document - The converted JDOM document reference.
//
// **************************************************************************************
	public static org.jdom.Document convertDomToJdom(Document domDoc)
	{
		return _domBuilder.build(domDoc);
	}
	
// **************************************************************************************
// Method: createJdomElement
// Description: Creates the JDOM form of the passed in element name
// Parameter: name - String of element name for some one-level element.
// Return Value: Element - The JDOM Element version of the passed in element name.
//
// **************************************************************************************
	public static Element createJdomElement(String name)
	{
		return new Element(name);
	}
	
// **************************************************************************************
// Method: createJdomElement
// Description: Creates the JDOM form of the passed in element name, prefix, and URI
// Parameter: name - String of element name for some one-level element.
//            prefix - String representing the element's prefix.
//            uri - String representing the namespace URI the element will reside in.
// Return Value: Element - The JDOM Element version of the passed in element name.
//
// **************************************************************************************
	public static Element createJdomElement(String name, String prefix, String uri)
	{
		// Use the namespace for the URI if one is available, otherwise fall back to
		//   the constructor taking prefix and URI.
		Namespace ns = Namespace.getNamespace(uri);
		if(ns == null)
		{
			return new Element(name, prefix, uri);
		}
		else
		{
			return createJdomElement(name, ns);
		}
	}


// **************************************************************************************
// Method: createJdomElement
// Description: Creates the JDOM form of the passed in element name and Namespace
// Parameter: name - String of element name for some one-level element.
//            ns - Namespace associated with the element
// Return Value: Element - The JDOM Element version of the passed in element name.
//
// **************************************************************************************
	public static Element createJdomElement(String name, Namespace ns)
	{
		return new Element(name, ns);
	}

// **************************************************************************************
// Method: appendNewJdomElement
// Description: Creates the JDOM form of the passed in element name, and appends it as a
//              child of the passed in JDOM element, parentElm.
// Parameter: parentElm - Parent JDOM element which we are going to attach the new element to.
//            childName - String of element name for some one-level element.
// Return Value: Element - The new JDOM Element.
//
// **************************************************************************************
	public static Element appendNewJdomElement(Element parentElm, String childName)
	{
		Element newChildElem = createJdomElement(childName);
		return appendNewJdomElement(parentElm,newChildElem);
	}

// **************************************************************************************
// Method: appendNewJdomElement
// Description: Creates the JDOM form of the passed in element name, sets its textual value,
//              and appends it as a child of the passed in JDOM element, parentElm.
// Parameter: parentElm - Parent JDOM element which we are going to attach the new element to.
//            childName - String of element name for some one-level element.
//            childValue - String value for the element
// Return Value: Element - The new JDOM Element.
//
// **************************************************************************************
	public static Element appendNewJdomElement(Element parentElm, String childName, String childValue)
	{
		Element newChildElm = appendNewJdomElement(parentElm, childName);
		newChildElm.setText(childValue);
		return(newChildElm);
	}

// **************************************************************************************
// Method: appendNewJdomElement
// Description: Appends the passed in child element to the passed in JDOM element,
//              parentElem.
// Parameter: parentElem - Parent JDOM element which we are going to attach the element to.
//            childElem - JDOM Element to be appended to parent
// Return Value: Element - The appended child element.
//
// **************************************************************************************
	public static Element appendNewJdomElement(Element parentElem, Element childElem)
	{
		parentElem.addContent(childElem);
		return childElem;
	}

// **************************************************************************************
// Method: createNewDocument
// Description: Creates and returns a new JDOM document with the given root element
//              and document type, using DefaultJDOMFactory.
// Parameter: rootElement - The JDOM root Element of the Document to be created
//            docType - The document type of the Document to be created
// Return Value: Document - The JDOM Document created from the passed in root element
//
// **************************************************************************************
	public static org.jdom.Document createNewDocument(Element rootElement, DocType docType)
	{
		return new DefaultJDOMFactory().document(rootElement,docType); 
	}


	public static org.jdom.Document createNewDocument(Element rootElement)
	{
		return new DefaultJDOMFactory().document(rootElement);
	}

// **************************************************************************************
// Method: createStringForm
// Description:  Outputs the JDOM Document in indented xml form and returns the string
//               form of it, decoded with the default encoding.
// Parameter: jdomDoc - The JDOM document to be converted to a straight string form.
// Return Value: String - The string that represents all that's in the original document. 
//
// **************************************************************************************
	public static String createStringForm(org.jdom.Document jdomDoc)
	{
		return(createStringForm(jdomDoc,false));
	}

// **************************************************************************************
// Method: createStringForm
// Description: Outputs the JDOM Element in pretty form, with indented text.
// Parameter: jdomElem - The JDOM Elem to be converted to a straight string form.
// Return Value: String - The string that represents all that's in the element. 
//
// **************************************************************************************
	public static String createStringForm(Element jdomElem)
	{
		return(createStringForm(jdomElem,false));
	}

// **************************************************************************************
// Method: createStringForm
// Description: Outputs the JDOM Element in pretty form, with indented text,
//              or in compact form, with no spaces.
// Parameter: jdomElem - The JDOM Elem to be converted to a straight string form.
//            compactForm - boolean
// Return Value: String - The string that represents all that's in the element
//               (null if an error occurred).
//
// **************************************************************************************
	public static String createStringForm(Element jdomElem, boolean compactForm)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try
		{
			if(compactForm == true)
			{
				_xmlOutputterCompact.output(jdomElem,bos);
			}
			else
			{
				_xmlOutputter.output(jdomElem,bos);
			}
			bos.flush();
			return bos.toString(getDefaultEncoding());
		}
		catch (IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
		    return null;
		}
	}

// **************************************************************************************
// Method: createStringForm
// Description: Outputs the JDOM Document in pretty form, with indented text,
//              or in compact form, with no spaces.
// Parameter: jdomDoc - The JDOM Document to be converted to a straight string form.
//            compactForm - boolean
// Return Value: String - The string that represents all that's in the original document
//               (null if an error occurred).
//
// **************************************************************************************
	public static String createStringForm(org.jdom.Document jdomDoc, boolean compactForm)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try
		{
			if(compactForm == true)
			{
				_xmlOutputterCompact.output(jdomDoc,bos);
			}
			else
			{
				_xmlOutputter.output(jdomDoc,bos);
			}
			bos.flush();
			return bos.toString(getDefaultEncoding());
		}
		catch (IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}
  }

// **************************************************************************************
// Method: getJdomDoc
// Description:  Creates and returns a JDOM Document object from the provided file,
//               using the validating builder.
// Parameters: file - The file which should be parsed by JDOM.
// Return Value: Document - The JDOM Document reference (null if error occurred).
//
// **************************************************************************************
	public static org.jdom.Document getJdomDoc(File file)
	{
		try
		{
			return(_saxBuilder.build(file));
		}
		catch (JDOMException | IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}
	}

// **************************************************************************************
// Method: getJdomDoc
// Description:  Previous method now with ability to pass in a SAXBuilder instance
// Parameters: file - The file which should be parsed by JDOM.
//             saxBuilder - the specific instance of a SAX builder for this method
// Return Value: Document - The JDOM Document reference (null if error occurred).
//
// **************************************************************************************
	public static org.jdom.Document getJdomDoc(File file, SAXBuilder saxBuilder)
	{
		try
		{
			return(saxBuilder.build(file));
		}
		catch (JDOMException | IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}
	}
	
// **************************************************************************************
// Method: getJdomDoc
// Description:  Yet another method to return a JDOM Document object from a file, but this
//               time with a second parameter, doValidation, which will be a 
//               boolean denoting whether or not the processing should validate a DTD in
//               the xml document.
// Parameter: file - The file which should be read into memory and parsed by JDOM.
//            doValidation - boolean to determine whether to validate DTD in the xml doc.
// Return Value: Document - The JDOM Document reference (null if error occurred).
//
// **************************************************************************************
	public static org.jdom.Document getJdomDoc(File file, boolean doValidation)
	{
		try
		{
			if(doValidation == true)
			{
				return(_saxBuilder.build(file));
			}
			else
			{
				return(_saxBuilderNoValidation.build(file));
			}
		}
		catch (JDOMException | IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}
	}


// **************************************************************************************
// Method: getJdomDoc
// Description:  Creates and returns a JDOM Document from an input stream, using the
//               validating builder.
// Parameter: xmlDocStream - stream of the xml Document
// Return Value: Document - The JDOM Document reference (null if error occurred).
//
// **************************************************************************************
	public static org.jdom.Document getJdomDoc(InputStream xmlDocStream)
	{
		try
		{
			return(_saxBuilder.build(xmlDocStream));
		}
		catch (JDOMException | IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}
	}
	
// **************************************************************************************
// Method: getJdomDoc
// Description:  Creates and returns a JDOM Document from a string, without DTD
//               validation.
// Parameter: xmlDocString - xml Document as a String 
// Return Value: Document - The JDOM Document reference (null if error occurred).
//
// **************************************************************************************
	public static org.jdom.Document getJdomDoc(String xmlDocString)
	{
		try
		{
			StringReader stringReader = new StringReader(xmlDocString);
			org.jdom.Document doc = _saxBuilderNoValidation.build(stringReader);
			stringReader.close();
			
			return(doc);
		}
		catch (JDOMException | IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}
	}
	
// **************************************************************************************
// Method: getJdomDoc
// Description:  Creates and returns a JDOM Document object from the input stream,
//               using the given SAX builder.
// Parameters: xmlDocStream - stream of the xml Document
//             saxBuilder - the specific instance of a SAX builder for this method
// Return Value: Document - The JDOM Document reference (null if error occurred).
//
// **************************************************************************************
	public static org.jdom.Document getJdomDoc(InputStream xmlDocStream, SAXBuilder saxBuilder)
	{
		try
		{
			return(saxBuilder.build(xmlDocStream));
		}
		catch (JDOMException | IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}
	}


// **************************************************************************************
// Method: getJdomDoc
// Description:  Returns a JDOM Document object from an input stream, with a second
//               parameter, doValidation, which will be a boolean denoting whether or
//               not the processing should validate a DTD in the xml document.
// Parameter: xmlDocStream - stream of the xml Document.
//            doValidation - boolean to determine whether to validate DTD in the xml doc.
// Return Value: Document - The JDOM Document reference (null if error occurred).
//
// **************************************************************************************
	public static org.jdom.Document getJdomDoc(InputStream xmlDocStream, boolean doValidation)
	{
		try
		{
			if(doValidation == true)
			{
				return(_saxBuilder.build(xmlDocStream));
			}
			else
			{
				return(_saxBuilderNoValidation.build(xmlDocStream));
			}
		}
		catch (JDOMException | IOException e)
		{
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_JDOM_ERROR", "JDOM error." , e));
			return null;
		}
	}
	

// **************************************************************************************
// Method: getChildNodeText
// Description:  Returns the trimmed textual content of the named child element.
//               If the passed in thisNode or childNodeName is null, or the child
//               is not found, this method will return null.  If the child element
//               is empty, it returns an empty string, "".
// Parameter: thisNode - The Jdom Element (not Document) to look for the child with the
//                       name childNodeName.
//            childNodeName - The name of the child element to be found for thisNode.
// Return Value: String - The textual content of the child node.
//
// **************************************************************************************
	public static String getChildNodeText(Element thisNode, String childNodeName)
	{
		Element elem = getChildNode(thisNode, childNodeName);
		if (elem == null)
		{
			return null;
		}
		return elem.getTextTrim();
	}

	
// **************************************************************************************
// Method: getChildNode
// Description:  Returns the childNode of the present node, if it exists.
// Parameter: thisNode - The Jdom Element (not Document) to look for the child with the
//                       name childNodeName.
//            childNodeName - The name of the child element to be found for thisNode.
// Return Value: Element - The first child element of the current node
//								that has the passed in name.
//               null if the element is not found
//
// **************************************************************************************
	public static Element getChildNode(Element thisNode, String childNodeName)
	{
		Element elem = null;

		if (thisNode==null)
		{
			return null;
		}

		// Make sure the element name exists
		if (childNodeName == null)
		{
			return null;
		}

		elem = thisNode.getChild(childNodeName);
		
		return elem;
	}
	
// **************************************************************************************
// Method: getCurrentNodeText
// Description:  Method that takes the given element's text value
// Parameter: thisNode The element whose text value is required
// Return Value: text 
// 
// **************************************************************************************
	public static String getCurrentNodeText(Element thisNode)
	{
		return thisNode.getTextTrim();
	}


// **************************************************************************************
// Method: getRootElement
// Description:  Method that takes the given document, jdomDoc, and returns its root
//               child element.
// Parameter: jdomDoc - the JDOM document reference for which we want the root
//                      child element of.
// Return Value: Element - the JDOM child Element reference of the given jdomDoc.
//
// **************************************************************************************
	public static Element getRootElement(org.jdom.Document jdomDoc)
	{
		return jdomDoc.getRootElement();
	}
	
// **************************************************************************************
// Method: getElementName
// Description:  Get method used to return an element's name.
// Parameter: elem - the JDOM Element to return the name of
// Return Value: String - the element's name
//
// **************************************************************************************
	public static String getElementName(Element elem)
	{
		return elem.getName();
	}
	
	
// **************************************************************************************
// Method: getRootElementName
// Description:  Method that takes the given document, jdomDoc, and returns its root
//               child element's name.  It's just two utility calls in one.
// Parameter: jdomDoc - the JDOM document reference for which we want the root
//                      child element name of.
// Return Value: String - the JDOM child Element name of the given jdomDoc.
//
// **************************************************************************************
	public static String getRootElementName(org.jdom.Document jdomDoc)
	{
		return getElementName(getRootElement(jdomDoc));
	}
	
// **************************************************************************************
// Method: getAllChildren
// Description:  Method that takes the given element, and returns all of its immediate
//               children.
// Parameter: elem - the JDOM Element to return the list of all children to
// Return Value: List - a List of all the direct child nodes (null if elem is null).
//
// **************************************************************************************
	public static List getAllChildren(Element elem)
	{
		if (elem == null)
		{
			return null;
		}

		return elem.getChildren();
	}

	
// **************************************************************************************
// Method: getChildren
// Description:  Method that takes the given element, and returns a list of all of
//               its immediate children, with name passed in as name
// Parameter: elem - the JDOM Element to return the list of all children to
//            name - name of children to look for
// Return Value: java.util.List - a List of all the direct child nodes of the specified
//                                name (null if elem or name is null).
//
// **************************************************************************************
	public static List getChildren(Element elem, String name)
	{
		if ((elem == null) || (name == null))
		{
			return null;
		}

		return elem.getChildren(name);
	}


// **************************************************************************************
// Method: main
// Description: test driver method, demonstrates how to use the JDOMUtils class.
//
// **************************************************************************************
	public static void main(String args[]) throws Exception
	{
		ByteArrayInputStream inp = null;
		String xmlDoc = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
			"	<D:propfind xmlns:D=\"DAV:\">\n" +
			"		<D:prop xmlns:R=\"http://www.foo.bar/boxschema/\">\n" +
			"			<R:bigbox/>\n" +
			"			<R:author/>\n" +
			"			<R:DingALing/>\n" +
			"			<R:Random/>\n" +
			"		</D:prop>\n" +
			"	</D:propfind>\n";

			String namespaceUri = "DAV:";
			String namespacePrefix = "D";
			org.jdom.Element newElem = null;
			Element elem = null;

			Element rootElem = JDOMUtils.createJdomElement("propfind",namespacePrefix,namespaceUri);
			org.jdom.Document doc = JDOMUtils.createNewDocument(rootElem);
			Namespace ns = Namespace.getNamespace(namespaceUri);
			elem = JDOMUtils.createJdomElement("prop",ns);
			newElem = JDOMUtils.appendNewJdomElement(rootElem,elem);

			namespaceUri = "http://www.foo.bar/boxschema/";
			namespacePrefix="R";
			Namespace ns2 = Namespace.getNamespace(namespaceUri);
			elem = JDOMUtils.createJdomElement("bigbox",ns2);
			elem = JDOMUtils.appendNewJdomElement(newElem,elem);

			elem = JDOMUtils.createJdomElement("author",ns2);
			elem = JDOMUtils.appendNewJdomElement(newElem,elem);

			elem = JDOMUtils.createJdomElement("DingALing",ns2);
			elem = JDOMUtils.appendNewJdomElement(newElem,elem);

			elem = JDOMUtils.createJdomElement("DingALing2",ns);
			elem = JDOMUtils.appendNewJdomElement(newElem,elem);
			
			System.out.println("DOM Document created = \n" + JDOMUtils.createStringForm(doc));

			System.out.println("***** Other XML Document is = \n" + xmlDoc);
			inp = new ByteArrayInputStream(xmlDoc.getBytes());
			doc = JDOMUtils.getJdomDoc(inp,false);
			System.out.println("DOM Document created = \n" + JDOMUtils.createStringForm(doc));
	}

	public static String getDefaultEncoding()
	{
		return(_eaiDefaultEncoding);
	}

}
