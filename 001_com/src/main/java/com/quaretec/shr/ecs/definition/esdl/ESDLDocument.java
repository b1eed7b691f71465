/*
 * Loads a service description from a file name or a URL into a DOM document through XMLUtil and
 * wraps its root element as the definitions index. Both loading constructors parse first and then
 * call init, so the index is ready when construction returns. The indent-only constructor builds
 * neither, so getDefinitionsElement returns null.
 */
package com.quaretec.shr.ecs.definition.esdl;

import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ESDLDocument
{
	Document document = null;
    ESDLDefinitionsElement defElement = null;
	int indent = 0;
	
	/**
	 Construct an esdl document from a file.
	*/

	public ESDLDocument( String fileName ) throws
					ParserConfigurationException, IOException, SAXException
	{
		document = XMLUtil.createDocumentFromFile(fileName);
		init();
	}

	/**
	 Construct an esdl document from a URL.
	*/

	public ESDLDocument( URL documentURL ) throws
					ParserConfigurationException, IOException, SAXException
	{
		String url = documentURL.toString();
		document = XMLUtil.createDocumentFromURL(url);
		init();
	}
	
	/**
	 Create an empty document from scratch.
	*/

	public ESDLDocument( int indent )
	{
		this.indent = indent;
		}

	private void createDefinitionsElement( Element e ) {
		defElement = new ESDLDefinitionsElement( e );
	}
	
	private void init(){
			// The document element is the root definitions element, and all later lookups start
			// from it.
			Element e = this.document.getDocumentElement();
			createDefinitionsElement( e );
	}
	
	
	public ESDLDefinitionsElement getDefinitionsElement(){
		return defElement;
	}
	
}
