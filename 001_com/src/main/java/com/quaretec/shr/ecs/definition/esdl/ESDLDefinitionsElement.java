/*
 * Builds the in-memory index of a whole service description from its root element. Every binding,
 * port type, service and message element found at any depth is wrapped and stored in a map keyed
 * by its name attribute. Name arrays in document order are kept for port types, services and
 * messages. The constructor fills everything in one pass, and the getters only look up those maps
 * and arrays. Each binding wrapper also indexes its own operations, which lets a caller walk from
 * a binding name to a port type, an operation and a message.
 */
package com.quaretec.shr.ecs.definition.esdl;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ESDLDefinitionsElement extends ESDLNamedElement
{
    private HashMap bindingElements;
    private HashMap portTypeElements;
    private HashMap serviceElements;
    private HashMap messageElements;
    private String[] serviceNames;
    private String[] portTypeNames;
    private String[] messageNames;

    public ESDLDefinitionsElement ( Element defElement )
    {
        super(defElement);

        NodeList nodeList= defElement.getElementsByTagName(ESDLTag.BINDING);
        int size = nodeList.getLength();
        // A kind with no elements leaves its map and name array null rather than empty.
        if(nodeList!=null && size > 0) {
            bindingElements = new HashMap(size);
            for(int i=0;i< size;i++) {
              ESDLBindingElement bindingElement = new ESDLBindingElement((Element)nodeList.item(i));
              bindingElements.put(bindingElement.getName(),bindingElement);
            }
        }

        nodeList= defElement.getElementsByTagName(ESDLTag.PORTTYPE);
        size = nodeList.getLength();
        if(nodeList!=null && size > 0) {
            portTypeElements = new HashMap(size);
            portTypeNames = new String[size];
            for(int i=0;i< size;i++) {
              ESDLPortTypeElement el = new ESDLPortTypeElement((Element)nodeList.item(i));
              portTypeElements.put(el.getName(),el);
              portTypeNames[i] = el.getName();
            }
        }


        nodeList= defElement.getElementsByTagName(ESDLTag.SERVICE);
        size = nodeList.getLength();
        if(nodeList!=null && size > 0) {
            serviceElements = new HashMap(size);
            serviceNames = new String[size];
            for(int i=0;i< size;i++) {
              ESDLServiceElement el = new ESDLServiceElement((Element)nodeList.item(i));
              serviceElements.put(el.getName(),el);
              serviceNames[i] = el.getName();
            }
        }


        nodeList= defElement.getElementsByTagName(ESDLTag.MESSAGE);
        size = nodeList.getLength();
        if(nodeList!=null && size > 0) {
            messageElements = new HashMap(size);
            messageNames = new String[size];
            for(int i=0;i< size;i++) {
              ESDLMessageElement el = new ESDLMessageElement((Element)nodeList.item(i));
              messageElements.put(el.getName(),el);
              messageNames[i] = el.getName();
            }
        }



    }

    /**
     * Keys are the raw name attributes, so callers pass names without a prefix, as returned by
     * ESDLBindingElement.getType or ESDLPortElement.getBindingName.
     */
    public ESDLPortTypeElement getPortTypeElement(String portType) {
      return (ESDLPortTypeElement)portTypeElements.get(portType);
    }

    public ESDLServiceElement getServiceElement(String serviceName) {
      return (ESDLServiceElement)serviceElements.get(serviceName);
    }
    
	public String[] getServiceNames()
    {
        return serviceNames;
    }
	public String[] getPortTypeNames()
	{
	  return portTypeNames;
    }
    
	public ESDLBindingElement getBindingElement( String bindingName )
	{
	  return (ESDLBindingElement)bindingElements.get(bindingName);	
	}
	

	public ESDLMessageElement getMessageElement(String messageName)
	{
	   return (ESDLMessageElement)messageElements.get(messageName);
    }
    
   /**
    * Copies the map values into a new array whose order follows the hash map, not the document.
    */
   public ESDLMessageElement[] getMessageElements()
   {
    	ESDLMessageElement []elements = new ESDLMessageElement [messageElements.size()];
    	messageElements.values().toArray(elements);
    	return elements;
   }
}
