/*
 * Wraps a binding element of a parsed service description, indexing every operation element found
 * beneath it by its name attribute and recording the port type it refers to with any prefix
 * stripped. The parsing constructor does all the work once; the getters only read the map, the
 * name array and the port type it filled.
 */
package com.quaretec.shr.ecs.definition.esdl;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ESDLBindingElement extends ESDLNamedElement
{
    HashMap operationElements;
	String[] operationNames;
    String portType;
	
    public ESDLBindingElement( Document ownerDocument, int indent )
    {
		super( ownerDocument, ESDLTag.BINDING, indent );
    }
    
	
    public ESDLBindingElement( Element bindingElement )
    {
      super( bindingElement );
      NodeList nl  = bindingElement.getElementsByTagName(ESDLTag.OPERATION);
      if(nl!=null) {
          operationElements = new HashMap(nl.getLength()); 
          operationNames = new String[nl.getLength()];
          // Operations go into the map by name, so a repeated name keeps only the later one there,
          // while operationNames keeps both in document order.
          for(int i=0;i<nl.getLength();i++) {
            ESDLOperationElement operationElement = new ESDLOperationElement((Element)nl.item(i));
            operationElements.put(operationElement.getName(),operationElement);
            operationNames[i] = operationElement.getName();
          }    
      }
     		
      portType = bindingElement.getAttribute(ESDLTag.TYPE);
      if(portType!=null && !portType.equals("") ) {
        // Keeps the text after the first colon, so prefix:Port gives Port; with no colon indexOf
        // is -1 and the whole value is kept.
        portType = portType.substring(portType.indexOf(":")+1);
      }
    }

	/**
	 * @param operation
	 * @return ESDLOperationElement  for the operation name that is passed
	 */
	public ESDLOperationElement getOperationElement(String operation)
	{
	  return (ESDLOperationElement)operationElements.get(operation);	
	}


	public String getType() {
		return portType;
	}

	public String[] getOperations()
	{
	   return operationNames;
	}
    
}
