package com.quaretec.shr.util.xml;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.date.DateUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;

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
 * This is used to implement all the operations on XML objects.
 */
public class XMLUtil extends DefaultHandler {
    private XMLUtil() {
        super();
    }
    
    public void warning(org.xml.sax.SAXParseException e)
    throws org.xml.sax.SAXException {
        System.out.println("VALIDATION WARNING:---------------------------");
        System.out.println(e);
    }
    
    public void error(SAXParseException e)
    throws org.xml.sax.SAXException {
        System.out.println("VALIDATION ERROR:---------------------------");
        System.out.println(e);
    }
    
    public void fatalError(SAXParseException e)
    throws org.xml.sax.SAXException {
        System.out.println("VALIDATION FATALERROR:---------------------------");
        System.out.println(e);
    }


    /**
     * Creates an XML Document object from an URL
     * @param url is the URL where the XML document is located
     * @return the new document created from the URL
     */
    public static Document createDocumentFromURL(String url)
        throws ParserConfigurationException, IOException, SAXException 
	{
        Document d = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        d = builder.parse( url );
        return d;
    }

    /**
     * Creates an XML Document object from an URL
     * @param url is the URL where the XML document is located
     * @param validate is a Boolean to determine if the document should
     * be validated when parsed
     * @return the new document created from the URL
     */
    public static Document createDocumentFromURL(String url, Boolean validate)
        throws ParserConfigurationException, IOException, SAXException
	{
        Document d = null;
        // builds a DocumentFactory object that provides a 
        // way to instantiate the DOM document.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        
        factory.setValidating(validate.booleanValue());
        // gets a DocumentBuilder object from the 
        // DocumentBuilderFactory.
        DocumentBuilder builder = factory.newDocumentBuilder();
        // validation problems are reported to the console
		builder.setErrorHandler(new XMLUtil());
        // builds a parser from the DocumentBuilder
        // and produces a newly allocated tree in the 
        // DOM document.
        d = builder.parse( url );
        return d;
    }

    /**
     * Creates an XML Document object from a file
     * @param fileName is the file name where the XML document is located
     * @return the new document created from the file
     */
    public static Document createDocumentFromFile(String fileName)
        throws ParserConfigurationException, IOException, SAXException
	{
        FileInputStream fis = new FileInputStream( fileName );
        return createDocumentFromInputStream( fis );
    }


    /**
     * Creates an XML Document object from a file
     * @param fileName is the file name where the XML document is located
     * @param er is the entity resolver to use, or null for the default one
     * @return the new document created from the file
     */
    public static Document createDocumentFromFile(String fileName, EntityResolver er)
        throws ParserConfigurationException, IOException, SAXException
	{
        FileInputStream fis = new FileInputStream( fileName );
        return createDocumentFromInputStream( fis, er );
    }

    /**
     * Creates an XML Document object from a file
     * @param fileName is the file name where the XML document is located
     * @param validate is a Boolean to determine if the document should
     * be validated when parsed
     * @return the new document created from the file
     */
    public static Document createDocumentFromFile(String fileName, Boolean validate)
        throws ParserConfigurationException, IOException, SAXException
	{
        FileInputStream fis = new FileInputStream( fileName );
        return createDocumentFromInputStream( fis, validate );
    }

    /**
     * Creates an XML Document object from an input stream
     * @param is is an InputStream that contains an XML document
     * @return the new document created from the InputStream
     */
    public static Document createDocumentFromInputStream(InputStream is)
        throws ParserConfigurationException, IOException, SAXException
	{
        Document d = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        
        DocumentBuilder builder = factory.newDocumentBuilder();
        d = builder.parse( is );
        return d;
    }

    /**
     * Creates an XML Document object from an input stream
     * @param is is an InputStream that contains an XML document
     * @param er is the entity resolver to use, or null for the default one
     * @return the new document created from the InputStream
     */
    public static Document createDocumentFromInputStream(InputStream is, EntityResolver er)
        throws ParserConfigurationException, IOException, SAXException
	{
        Document d = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
		if(er != null)
        	builder.setEntityResolver(er);
        d = builder.parse( is );
        return d;
    }

    /**
     * Creates an XML Document object from an input stream
     * @param is is an InputStream that contains an XML document
     * @param validate is a Boolean to determine if the document should
     * be validated when parsed
     * @return the new document created from the InputStream
     */
    public static Document createDocumentFromInputStream(InputStream is, Boolean validate)
        throws ParserConfigurationException, IOException, SAXException
	{
        Document d = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        
        factory.setValidating(validate.booleanValue());
        // gets a DocumentBuilder object from the 
        // DocumentBuilderFactory.
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler( new XMLUtil() );
        d = builder.parse( is );
        return d;
    }

    /**
     * Creates an XML Document object from an XML string
     * @param xmlString is a String that contains an XML document
     * @param encoding is the encoding used to convert the string to bytes
     * @return the new document created from the xmlString
     */
    public static Document createDocumentFromString(String xmlString,String encoding)
        throws ParserConfigurationException, IOException, SAXException
    {
        byte[] stringBytes = xmlString.getBytes(encoding);
        
        return createDocumentFromInputStream(new ByteArrayInputStream(stringBytes));
    }
    
    public static Document createDocumentFromString(String xmlString)
    throws ParserConfigurationException, IOException, SAXException
    {
        String encoding;
        
        if (xmlString.startsWith("<?xml version=\"1.0\" encoding=\"UTF-16\"?>"))
            encoding = "UTF-16";
        else 
            encoding = "UTF8";
        
        return createDocumentFromString(xmlString,encoding);
    }

    /**
     * Creates a new empty XML Document object
     * @return the new document created
     */
    public static Document createDocument()
        throws ParserConfigurationException, IOException, SAXException
	{
        Document d = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        
        DocumentBuilder builder = factory.newDocumentBuilder();
        d = builder.newDocument();
        return d;
    }

    /**
     * Returns the XML string corresponding to the XML document passed
     * @param doc is the XML document
     * @return the XML document in string format
     */
    public static String convertDocumentToString(Document doc) {
        DOMBuilder domBuilder = new DOMBuilder( false );
        XMLOutputter converter = new XMLOutputter( );
        String output = converter.outputString( domBuilder.build(doc) );
        return output;
    }

    /**
     * Returns the XML string corresponding to the XML document passed honoring the output format passed.
     * @param doc is the XML document
     * @param output the XML output format
     * @return the XML document in string format
     */
    public static String toString(Document doc, OutputFormat output)
    {

    	String result = "";
    	
    	try
    	{	
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            
            XMLSerializer s = new XMLSerializer(out, output);
            s.serialize(doc);
            
            result = out.toString(output.getEncoding());
    	}
    	catch(Throwable t)
    	{	t.printStackTrace(System.out);
    		try
    		{
    			result = convertDocumentToString(doc);
    		}
    		catch(Throwable t2)
    		{	
    			t2.printStackTrace(System.out);
    			result = "";
    		}
    	}
    	
    	return result;
    }

    /**
     * Converts a DOM Element to String
     * @param element is the element to Convert 
     * @return the string representation of the node 
     * @exception DOMException
     * @exception IOException 
     */
    public static String toString(Element element)
    throws DOMException, IOException 
	{
		StringWriter sw = new StringWriter();
		OutputFormat of = new OutputFormat("xml","UTF-8",true);
		        
		XMLSerializer xmlSerializer = new XMLSerializer(sw,of);
		xmlSerializer.serialize(element);
		        
		return sw.toString();        
    }

    /**
     * Returns the XML string corresponding to the XML document passed
     * @param doc is the XML document
     * @return the XML document in string format
     */
    public static String toString(Document doc)
    {
    	OutputFormat output = new OutputFormat();
        return toString(doc, output);
    }


    /**
     * Gets an element by name from the element passed
     * @param elementName is the name of the element to retrieve
     * @param parentElement is the element from where to retrieve the child element
     * @return the first child element in the parentElement that matches elementName
     */
    public static Element getElement(String elementName, Element parentElement) {
        if ( parentElement != null ) {
            Node n = parentElement.getFirstChild();
            while (n != null) {
                if (n instanceof Element && elementName.equals(n.getNodeName())) {
                    return (Element) n;
                }
                n = n.getNextSibling();
            }
        }
        return null;
    }

    /**
     * This method return first child Element of an Element object
     */
    public static Element getFirstChildElement (Element parentElement)
    {
        NodeList childNodes = parentElement.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                return (Element)childNodes.item(i);
        }
        return null;
    }

    /**
     * Gets an element by name from the element passed whose attribute's name is one specified and
     * whose attribute value is other also specified
     * @param elementName is the name of the element to retrieve
     * @param attrName is the name of the attribute that the element must have to be retrieved
     * @param attrValue is the value of the attribute that the element must have to be retrieved
     * (compared ignoring case)
     * @param parentElement is the element from where to retrieve the descendant element
     * @return the first descendant element in the parentElement that matches elementName and contains
     * attribute name of attrName and attribute value of attrValue
     */
    public static Element getElement(Element parentElement, String elementName, 
                                     String attrName, String attrValue)
    {
        if(parentElement != null)
        {
            NodeList elements = parentElement.getElementsByTagName(elementName);
            if(elements != null && elements.getLength() > 0)
            {
                for(int i=0; i < elements.getLength(); i++)
                {
                    Element currNode = (Element)elements.item(i);
                    if(currNode.getAttribute(attrName).equalsIgnoreCase(attrValue))
                        return currNode;
                }
            }
        }
        return null;

    }


    /**
     * Appends a new child element holding the given text value
     * @param node is the element to which the new child is appended
     * @param name is the name of the new child element
     * @param value is the text of the new child element
     */
    public static void setValue(Element node, String name, String value) {
        Document doc = node.getOwnerDocument();
        Element namen = doc.createElementNS(node.getNamespaceURI(), name );
        Text valuen = doc.createTextNode( value );
        namen.appendChild( valuen );
        node.appendChild( namen );
    }

    /**
     * Gets the value of an element 
     * @param elementName is the name of the element to retrieve
     * @param parentElement is the element from where to retrieve the child element
     * @return the nodeValue of the first node inside the child element with name elementName
     * inside parentElement
     */
    public static String getValue(String elementName, Element parentElement) {
        Element child = getElement(elementName, parentElement );
        if ( child != null ) {
            Node firstChild = child.getFirstChild();
            if ( firstChild != null ) {
                return firstChild.getNodeValue();
            }
        }
        return null;
    }

	public static void appendXMLToBuf(String elemName, String[] xmlAttrNames, 
								      Object[] xmlAttrValues, StringBuffer buf)
	throws EpiException
	{
		appendXMLToBuf(elemName, xmlAttrNames, xmlAttrValues, buf, true);
	}
    
	public static void appendXMLToBuf(String elemName, String[] xmlAttrNames, 
								      Object[] xmlAttrValues, StringBuffer buf,
									  boolean closeTag)
	throws EpiException
	{
		buf.append("<").append(elemName).append(" ");
		appendXMLToBuf(xmlAttrNames, xmlAttrValues, buf);
		if(closeTag)
			buf.append("/>");
		else
			buf.append(">");
	}

	public static void appendXMLToBuf(String[] xmlAttrNames, 
								   Object[] xmlAttrValues, StringBuffer buf)
	   throws EpiException
	{
		if(xmlAttrNames == null || xmlAttrValues == null || 
		   buf == null || xmlAttrNames.length != xmlAttrValues.length) 
			throw new EpiException("EXP_XML_UTIL_APPEND_XML_TO_BUF", "Invalid arguments.");

		for(int i=0; i<xmlAttrNames.length; i++)
		{
			Object value = xmlAttrValues[i];
			if(value != null)
			{
				buf.append(xmlAttrNames[i]).append("=\"").append(
					xmlEscape(value.toString())).append("\" ");
			}
		}
	}

    /**
     * add labels to the buf
     *
     * @param map of label type to a map of locale name to label message
     * @param buf label elements are added to this buf
     */
    public static void addLabels(Map map, StringBuffer buf)
    {
        if (map == null) return;

        Iterator iLabelTypes = map.keySet().iterator();
        while (iLabelTypes.hasNext()) {
            String labelType = (String) iLabelTypes.next();
            Map localeToLabelMap = (Map) map.get(labelType);
            Iterator iLocales = localeToLabelMap.keySet().iterator();
            while (iLocales.hasNext()) {
                String localeName = (String) iLocales.next();
                String message = (String) localeToLabelMap.get(localeName);
 
                buf.append("<label type=\"").append(xmlEscape(labelType)).append("\" locale=\"").append(
                localeName).append("\">");
                buf.append(xmlEscape(message));
                buf.append("</label>");
            }
        }
    }

 	/**
	 * This creates an element with xmlAttrNames/xmlAttrValues attributes at the 
	 * toNode passed. Throws if the parameters are missing or of different lengths.
	 */ 
	public static Element addElementToNode(String elemName, String[] xmlAttrNames,
											  Object[] xmlAttrValues, Node toNode)
	throws EpiException
	{
		return addElementToNode(elemName, xmlAttrNames, xmlAttrValues, toNode, false);
	}
    
	/**
	 * This creates an element with xmlAttrNames/xmlAttrValues attributes at the 
	 * toNode passed. Throws if the parameters are missing or of different lengths.
	 */
	public static Element addElementToNode(String elemName, String[] xmlAttrNames,
											  Object[] xmlAttrValues, Node toNode, 
											  boolean useBioAttributeFormatter)
	throws EpiException
	{
		if(xmlAttrNames == null || xmlAttrValues == null || toNode == null || 
		   xmlAttrNames.length != xmlAttrValues.length) 
			throw new EpiException("EXP_XML_UTIL_ADD_ELEMENT_TO_ELEMENT", "Invalid arguments.");
		
		Element elem = createElement(toNode, elemName);
		
		for(int i=0; i<xmlAttrNames.length; i++)
		{
			Object value = xmlAttrValues[i];
			if(value != null)

            {
                if (value instanceof Date && useBioAttributeFormatter)
					elem.setAttribute(xmlAttrNames[i], DateUtil.DATE_FORMAT.format((Date)value));
                else
					elem.setAttribute(xmlAttrNames[i], value.toString());
            }
		}	
		
		return elem;
	}
	
	public static Element createElement(Node node, String elemName) {
        Document doc;
        if(node instanceof Document)
        	doc = (Document) node;
        else	
        	doc = node.getOwnerDocument();
        Element elem = doc.createElementNS(node.getNamespaceURI(), elemName);
		node.appendChild(elem);
    	return elem;
	}	
	
    public static CDATASection createCDataSection(Node node, String data) 
    {
        Document doc;
        if(node instanceof Document)
        	doc = (Document) node;
        else	
        	doc = node.getOwnerDocument();
        CDATASection cDataSection = doc.createCDATASection( data );
		node.appendChild(cDataSection);
        return cDataSection;
    }    
    
    public static Text createTextSection(Node node, String data) 
    {
        Document doc;
        if(node instanceof Document)
        	doc = (Document) node;
        else	
        	doc = node.getOwnerDocument();
        Text text = doc.createTextNode( data );
		node.appendChild(text);
        return text;
    }    
    
	public static Node addTextElementToNode(String elemName, String text, Node toNode) 
	{
		if(text == null)
			return null;
		
		Element textNode = createElement(toNode, elemName);	
    	createTextSection(textNode, text);	
    	return textNode;
	}	
	
    public static void addLabels(Map map, Node toNode) 
    {
        if (map == null) return;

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
    
	public static void addLabelsWithElement(Map labelsMap, Node toNode) 
    {
		if(labelsMap == null || !labelsMap.keySet().iterator().hasNext())
			return;
		
        Element labels = createElement(toNode, "labels");
	    addLabels(labelsMap,labels);	
	}

    /**
     * Cleans up the send parameter such that it does not contain any xml specific characters
     * like brakets < >
     *
     * @param s is the string to escape
     * @return the escaped XML string
     */
    public static String xmlEscape(String s) {
		if(s == null)
			return s;
		if(s.indexOf("<") == -1 && s.indexOf("&") == -1 && s.indexOf(">") == -1 &&
		   s.indexOf("'") == -1 && s.indexOf("\"") == -1)
			return s;

        // replace the xml special characters and line breaks
        StringBuffer buf = new StringBuffer();
        char c;
        for (int i=0; i < s.length(); i++)
            if ((c=s.charAt(i)) == '<') buf.append("&lt;");
            else if (c == '&') buf.append("&amp;");
            else if (c == '>') buf.append("&gt;");
            else if (c == '\'') buf.append("&apos;");
            else if (c == '\"') buf.append("&quot;");
            else if (c == '\n') buf.append("&#xA;");
            else if (c == '\r') buf.append("&#xD;");
            else buf.append(c);
        return buf.toString();
    }
	
	//length is the number of leading chars of s that are to be xmlescaped;
	//the elements following that can be anything and are ignored
    public static char[] xmlEscape(char[] s, int length) {
		if(s == null)
			return s;
		StringBuffer buf = new StringBuffer();
        char c;
        for (int i=0; i < length; i++)
            if ((c=s[i]) == '<') buf.append("&lt;");
            else if (c == '&') buf.append("&amp;");
            else if (c == '>') buf.append("&gt;");
            else if( c == '\'') buf.append("&apos;");
            else if( c == '"' ) buf.append("&quot;");
            else if (c == '\n') buf.append("&#xA;");
            else if (c == '\r') buf.append("&#xD;");
            else buf.append(c);
        return buf.toString().toCharArray();
    }
	
	/**
	 * Reverse of xmlEscape.
	 */
	public static String xmlDecode(String s) {
		if(s == null)
			return s;
		//nothing to decode, return as is
		if(s.indexOf("&lt;") == -1 && s.indexOf("&amp;") == -1 && s.indexOf("&gt;") == -1 &&
		   s.indexOf("&apos;") == -1 && s.indexOf("&quot;") == -1 && s.indexOf("&#x") == -1)
			return s;
		
		StringBuffer buf = new StringBuffer(s.length() + 100);
		for(int i=0; i<s.length(); i++)
		{
			int sub;
			if(i+6 > s.length())
				sub = s.length();
			else
				//the longest entity, &apos;, is 6 chars long
				sub = i+6;
			
			String c = s.substring(i, sub);
			if(c.startsWith("&lt;"))
			{
				buf.append("<");
				i += 3;
			}			
			else if(c.startsWith("&amp;"))
			{
				buf.append("&");
				i += 4;
			}			
			else if(c.startsWith("&gt;"))
			{
				buf.append(">");
				i += 3;
			}
			else if(c.startsWith("&apos;"))
			{
				buf.append("\'");
				i += 5;
			}			
			else if(c.startsWith("&quot;"))
			{
				buf.append("\"");
				i += 5;
			}	
			else if(c.startsWith("&#xA;"))
			{
				buf.append('\n');
				i += 4;
			}	
			else if(c.startsWith("&#xD;"))
			{
				buf.append('\r');
				i += 4;
			}				
			else
				buf.append(c.charAt(0));		
		}
		
		return buf.toString();				
	}
    
                               
	public static Integer getXMLInteger(Element elem, String name) throws EpiException
	{
		return getXMLInteger(elem, name, false);
	}
    
	public static Integer getXMLInteger(Element elem, String name, boolean required) 
		throws EpiException
	{
		if(!elem.hasAttribute(name))
		{
			if(required)
				throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
			else
				return null;
		}
			
		return new Integer(elem.getAttribute(name));		
	}
	
	public static int getXMLInt(Element elem, String name) throws EpiException
	{
		return getXMLInt(elem, name, false);
	}
    
	public static int getXMLInt(Element elem, String name, boolean required)
		 throws EpiException  
	{
		if(!elem.hasAttribute(name))
		{
			if(required)
				throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
			else
				return 0;
		}
			
		return (new Integer(elem.getAttribute(name))).intValue();
	}
	
	public static Boolean getXMLBoolean(Element elem, String name) throws EpiException
	{
		return getXMLBoolean(elem, name, false);
	}
    
	public static Boolean getXMLBoolean(Element elem, String name, boolean required)
		 throws EpiException  
	{
		if(!elem.hasAttribute(name))
		{
			if(required)
				throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
			else
				return null;
		}
			
		return new Boolean((elem.getAttribute(name)));
	}
                               
    public static Double getXMLDouble(Element elem, String name) throws EpiException
    {
    	return getXMLDouble(elem, name, false);
    }
	
    public static Double getXMLDouble(Element elem, String name, boolean required) 
    	throws EpiException
    {
    	if(!elem.hasAttribute(name)) {
			if(required) {
				throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
	    	} else {
				return null;
	    	}
	    }
					
		
		return new Double(elem.getAttribute(name));
	}
                               
	public static Long getXMLLong(Element elem, String name) throws EpiException
	{
		return getXMLLong(elem, name, false);
	}
	
	public static Long getXMLLong(Element elem, String name, boolean required) 
		throws EpiException
	{
		if(!elem.hasAttribute(name))
		{
			if(required)
				throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
			else
				return null;
		}
			
		return new Long(elem.getAttribute(name));		
	}
    
	public static GUID getXMLGUID(Element elem, String name) throws EpiException
	{
		return getXMLGUID(elem, name, false);
	}
	
	public static GUID getXMLGUID(Element elem, String name, boolean required) 
		throws EpiException
	{
		if(!elem.hasAttribute(name))
		{
			if(required)
				throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
			else
				return null;
		}
			
		String value = elem.getAttribute(name).toUpperCase();
		if(value.length() > 0)
			return new GUID(value);
		else if(required)
			throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
		else 
			return null;			
	}
    
	public static String getXMLString(Element elem, String name) throws EpiException
	{
		return getXMLString(elem, name, false);
	}
    
	public static String getXMLString(Element elem, String name, boolean required)
		 throws EpiException  
	{
		if(!elem.hasAttribute(name))
		{
			if(required) 
				throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
			else
				return null;
		}
			
		return (elem.getAttribute(name));
	}
	
	
	public static Date getXMLDate(Element elem, String name) throws EpiException
	{
		return getXMLDate(elem, name, false);
	}
    
	public static Date getXMLDate(Element elem, String name, boolean required)
		 throws EpiException  
	{
		if(!elem.hasAttribute(name))
		{
			if(required) 
				throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_MISSING", 
				 "Required attribute {0} is missing.", new Object[] { name });
			else
				return null;
		}
			
		try
		{
			return DateFormat.getDateTimeInstance().parse(getXMLString(elem, name));
		}
		catch(ParseException pex1)
		{
			try
			{
				return DateUtil.DATE_FORMAT.parse(getXMLString(elem, name));
			}
			catch(ParseException pex)
			{
				throw new EpiException("EXP_XML_UTIL_GET_XML_DATE", 
				 "Exception while parsing date in xml.", pex);				
			}
		}
	}
	
	public static String toXMLDate(Date date)
	{
		return DateFormat.getDateTimeInstance().format(date);
	}	
	
	public static String getParentType(Element elem)
	{
		Element parent = (Element) elem.getParentNode();
		return parent.getTagName();
	}
	
	public static String getXMLValue(Element elem) throws EpiException 
	{
		return getXMLValue(elem, false);
	}	
	
	public static String getXMLValue(Element elem, boolean required) throws EpiException 
	{
		Node childNode;
	
		if((childNode = elem.getFirstChild()) != null)
			return childNode.getNodeValue();		
		else if(required)
			throw new EpiException("EXP_XML_REQUIRED_ATTRIBUTE_VALUE_MISSING", 
			 "Required attribute value is missing.");
		else
			return null;
	}


    public static Document createDocumentFromFile(String fileName, XMLLoadDescriptor ld)
        throws ParserConfigurationException, IOException, SAXException
    {
        FileInputStream fis = null;
        BufferedInputStream bis = null;

        try {
            fis = new FileInputStream( fileName );
            bis = new BufferedInputStream(fis);

            return createDocumentFromInputStream( fis, ld );
        }
        finally {
            FileUtils.safeClose(bis);
            FileUtils.safeClose(fis);
        }
    } 

    public static Document createDocumentFromInputStream(InputStream is, XMLLoadDescriptor ld)
        throws ParserConfigurationException, IOException, SAXException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        factory.setCoalescing(ld._coalescing);
        factory.setExpandEntityReferences(ld._expandEntityReferences);
        factory.setIgnoringComments(ld._ignoringComments);
        factory.setNamespaceAware(ld._namespaceAware);
        factory.setValidating(ld._validating);

        DocumentBuilder builder = factory.newDocumentBuilder();

        if(ld._entityResolver != null)
            builder.setEntityResolver(ld._entityResolver);

        return builder.parse( is );
    }


    public static class XMLLoadDescriptor
    {
        public final boolean _coalescing;
        public final boolean _expandEntityReferences;
        public final boolean _ignoringComments;
        public final boolean _namespaceAware;
        public final boolean _validating;
        public final EntityResolver _entityResolver;

        public XMLLoadDescriptor(boolean coalescing, boolean expandEntityReferences, boolean ignoringComments, boolean namespaceAware, boolean validating, EntityResolver entityResolver) {
            _coalescing = coalescing;
            _expandEntityReferences = expandEntityReferences;
            _ignoringComments = ignoringComments;
            _namespaceAware = namespaceAware;
            _validating = validating;
            _entityResolver = entityResolver;
        }
    }

	public static void assertXML(Element n, String name)
	{
		if (!n.getTagName().equals(name))
			throw new RuntimeException("Tag name is "+n.getTagName()+" : was expectiong "+name);
	}
	
	public static void assertXMLAttribute(Element n, String attribute, String value)
	{
		if (!n.getAttribute(attribute).equals(value))
			throw new RuntimeException();
	}

}
