/*
 * Wraps a port type and, once at construction, indexes its operations by name for lookup by method
 * name.
 */
package com.quaretec.shr.ecs.definition.esdl;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ESDLPortTypeElement extends ESDLNamedElement {
    private HashMap operationElements =null;
    
    public ESDLPortTypeElement( Document ownerDocument, int indent )
    {
        super( ownerDocument,  ESDLTag.PORTTYPE ,indent);
    }
    
    public ESDLPortTypeElement( Element wsdlElement )
    {
      super( wsdlElement );
      NodeList nl = getElementsByTagName (ESDLTag.OPERATION );
      // With no operations the map stays null; a repeated operation name keeps only the last one
      // in document order.
      if( nl!=null && nl.getLength()>0 ) {
          int size=nl.getLength();
          operationElements = new HashMap(size);
          for(int i=0;i<size;i++) {
              ESDLOperationElement el =  (new ESDLOperationElement( (Element)nl.item(i)));
              operationElements.put(el.getName(),el);
          }
      }
    }
    
    
    /**
     * The key is the operation's name attribute exactly as written.
     */
    public ESDLOperationElement getOperationElement(String operation) {
      return(ESDLOperationElement)operationElements.get(operation);
    }
}
