/*
 * Wraps an operation's output element and reads the nested SOAP body, its namespace, and the
 * message the output refers to.
 */
package com.quaretec.shr.ecs.definition.esdl;

import com.quaretec.shr.util.xml.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ESDLOutputElement extends ESDLNamedElement
{
   private final String SOAP_BODY="soap:body";
   private final String NAMESPACE="namespace";
    
    public ESDLOutputElement( Document ownerDocument,int indent )
    {
    	super( ownerDocument, ESDLTag.OUTPUT ,indent);
    }
    
    public ESDLOutputElement( Element wsdlElement )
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
        if (bodyElement == null) {
            return "";
        }
        return bodyElement.getAttribute(NAMESPACE);
    }
    public String getMessage() {
    	// QName splits the prefixed attribute, so prefix:Name yields Name, which is the form the
    	// definitions index uses as a message key.
    	QName qName = new QName(getAttribute(ESDLTag.MESSAGE));
    	return qName.getLocalPart();
    }
}
