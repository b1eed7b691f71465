package com.quaretec.shr.ecs.definition.esdl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ESDLOperationElement extends ESDLNamedElement
{
	
	private final String SOAP_OPERATION ="soap:operation";
	private final String SOAP_ACTION="soapAction";
	
	private ESDLInputElement inputElement =null;
	private ESDLOutputElement outputElement =null;
	
	public ESDLOperationElement( Document ownerDocument,int indent ) {
		  super(ownerDocument,ESDLTag.OPERATION,indent);
	}

    public ESDLOperationElement( Element wsdlElement )
    {
        super(wsdlElement);
        // Input and output wrappers are created only when the descendant exists, because each
        // wrapper reads the name attribute from the element it is given. The first match at any depth is used.
        Element input = getElementByTagName(ESDLTag.INPUT);
        Element output = getElementByTagName(ESDLTag.OUTPUT);
        if (input != null)
            inputElement  = new ESDLInputElement(input);
        if (output != null)
            outputElement = new ESDLOutputElement(output); 
    }
    
    public String getSOAPAction()
    {
        // Found by the literal "soap:operation" tag name, so the document's SOAP prefix must be
        // "soap".
        Element bodyElement = getElementByTagName(SOAP_OPERATION);
        if (bodyElement == null)
            return "";
        return bodyElement.getAttribute(SOAP_ACTION);
    }

	public ESDLInputElement getInputElement()
	{
	  return inputElement;	
	}
	
	public ESDLOutputElement getOutputElement()
	{
	  return outputElement;	
	}
	
}
