/*
 * Wraps a service's port element and gives the binding it names without a prefix, along with the
 * location from its nested SOAP address.
 */
package com.quaretec.shr.ecs.definition.esdl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ESDLPortElement extends ESDLNamedElement
{
    
    private final String SOAP_ADDRESS="soap:address";
    private final String LOCATION="location";
	
	public ESDLPortElement( Document ownerDocument, int indent )
	{
		  super(ownerDocument,ESDLTag.PORT,indent);
	}
	
    public ESDLPortElement( Element wsdlElement )
    {
        super(wsdlElement);
    }
    
    public Element getSOAPAddressElement()
    {
        Element addressElement = getElementByTagName(SOAP_ADDRESS);
        return addressElement;
    }
    
    public String getSOAPAddressLocation() {
        Element addressElement = getSOAPAddressElement();
        
        return addressElement.getAttribute(LOCATION);
    }
    
    public String getBindingName() {
      String bindingName = super.getAttribute(ESDLTag.BINDING);
      // Keeps the text after the first colon, so prefix:Binding gives Binding, the key form used
      // for binding lookups; with no colon the whole value is kept.
      return bindingName.substring(bindingName.indexOf(":")+1);
    }     
}
