package com.quaretec.shr.ecs.definition.esdl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base wrapper around a DOM element. Subclasses read attributes and descendant tags through it.
 */
public class ESDLElement {
    /**
	 The wrapped DOM element.
	*/


    private Element wsdlElement;

	/**
	 * Keeps no DOM element, so the attribute and tag lookups here have nothing to read.
	 */
	protected ESDLElement( Document ownerDocument, String tagName, int indent ) {
	}


	public ESDLElement(Element wsdlElement){
		this.wsdlElement = wsdlElement;
	}

	protected void becomeRootElement() {
	}

	void blankLines( int number ) {
	}

	/**
	 Get an attribute.
	 
	 @param name Attribute name.
	 @return Attribute value.
	*/

	protected String getAttribute( String name ) {
		// DOM returns an empty string, not null, for a missing attribute.
		return wsdlElement.getAttribute(name);
	}

	/**
	 This returns the DOM element associated with this element.
	 
	 @return The DOM element associated with this element.
	*/

	Element getDomElement() {
		return wsdlElement;
	}

	protected ESDLElement getElementByName( String tagName, String name ) {
        throw new java.lang.UnsupportedOperationException();
	}

	/**
	 Get the first descendant element with the given tag name.
	 
	 @param name Tag name of the element desired.
	 @return The first matching element, or null if there is none.
	*/

	protected Element getElementByTagName(String name){
	
		// Matches the qualified tag name at any depth. The first match in document order wins,
		// even over a later direct child.
		NodeList nl  = wsdlElement.getElementsByTagName(name);
		if(nl!=null && nl.getLength()>0) {
			return(Element)nl.item(0);
		}
		return null;	
	}

	/**
	 Get list of elements by tag name.
	 
	 @param name Type of elements desired.
	 @return NodeList of elements of specified type.
	*/

	protected NodeList getElementsByTagName( String name ) {
		return wsdlElement.getElementsByTagName( name );
	}
	
}
