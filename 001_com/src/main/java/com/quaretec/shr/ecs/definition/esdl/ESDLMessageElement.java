/*
 * Wraps a message element and, once at construction, builds a wrapper for each part element found
 * beneath it, in document order.
 */
package com.quaretec.shr.ecs.definition.esdl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ESDLMessageElement extends ESDLNamedElement
{
    
    private ESDLPartElement[] parts;
    
    public ESDLMessageElement( Document ownerDocument, int indent ) {
		super( ownerDocument, ESDLTag.MESSAGE, indent );
    }
	
    public ESDLMessageElement( Element wsdlElement )
    {
        super(wsdlElement);
        
        NodeList nl = getElementsByTagName( ESDLTag.PART );
        
        // A message with no parts, such as the empty request message in the sample, leaves parts
        // null, so getPartElements returns null rather than an empty array.
        if( nl!=null && nl.getLength()>0 ) {
            parts = new ESDLPartElement[nl.getLength()];
            
            for(int i=0;i<nl.getLength();i++) {
                Element el = (Element)nl.item(i);
                parts[i] = new ESDLPartElement(el);
            }
        }
    }

	public ESDLPartElement[] getPartElements() {
		return parts;   
    }

	static ESDLMessageElement[] newArray( NodeList list ) {
		throw new java.lang.UnsupportedOperationException();
	}

	ESDLPartElement newPartElement() {
		throw new java.lang.UnsupportedOperationException();
	}

}
