/*
 * Wraps a message part and returns its element and type attributes exactly as written, prefixes
 * included, so a type of xsd:string comes back unchanged.
 */
package com.quaretec.shr.ecs.definition.esdl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ESDLPartElement extends ESDLNamedElement{
	
	public ESDLPartElement( Document ownerDocument, int indent )
	{
		super( ownerDocument, ESDLTag.PART,indent );
	}

	public ESDLPartElement( Element wsdlElement){		
		super(wsdlElement);
	}
	
	public String getElement()
	{
		return getAttribute(ESDLTag.ELEMENT);
	}

	public String getType()
	{
		// DOM getAttribute gives an empty string, not null, when the attribute is absent.
		return getAttribute(ESDLTag.TYPE);
	}
	public static ESDLPartElement [] newArray(NodeList list) {
		throw new java.lang.UnsupportedOperationException();
	}
  
	public void setElement( String value )
	{
		throw new java.lang.UnsupportedOperationException();
	}

	public void setType( String value )
	{
		throw new java.lang.UnsupportedOperationException();
	}
}
