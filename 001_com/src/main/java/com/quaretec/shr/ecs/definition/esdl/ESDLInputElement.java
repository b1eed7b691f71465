/*
 * Wraps an operation's input element and reads the SOAP body element nested in it, along with that
 * body's namespace attribute.
 */
package com.quaretec.shr.ecs.definition.esdl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ESDLInputElement extends ESDLNamedElement
{
   private final String SOAP_BODY="soap:body";
   private final String NAMESPACE="namespace";
    
    public ESDLInputElement( Document ownerDocument, int indent )
    {
    	super( ownerDocument, ESDLTag.INPUT, indent);
    }
    
    public ESDLInputElement( Element wsdlElement )
    {
    	super(wsdlElement);
    }
    
    public Element getSOAPBodyElement()
    {
        Element bodyElement = getElementByTagName(SOAP_BODY);
        return bodyElement;
    }
    
    public String getSOAPBodyNamespace() {
        Element bodyElement = getSOAPBodyElement();
        // With no soap:body descendant this returns an empty string, which is the same value DOM
        // gives for a missing attribute.
        if (bodyElement == null) {
            return "";
        }
        return bodyElement.getAttribute(NAMESPACE);
    }
    
    public String getMessage() {
      // Unlike the output wrapper, this returns the message attribute with any prefix kept.
      return getAttribute(ESDLTag.MESSAGE);
    }
}
