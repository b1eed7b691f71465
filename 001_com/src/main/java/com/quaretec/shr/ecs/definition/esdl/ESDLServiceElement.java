/*
 * Wraps a DOM service element and indexes its port elements by name, so getPortElement resolves a
 * port with one map lookup and returns null for an unknown name.
 */
package com.quaretec.shr.ecs.definition.esdl;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ESDLServiceElement extends ESDLNamedElement{
	
	private HashMap ports;

	public ESDLServiceElement(Element element) {
		super(element);
		ports = new HashMap();
		// ADD ALL THE PORT ELEMENTS HERE
		NodeList nl = element.getElementsByTagName(ESDLTag.PORT);
		if(nl != null && nl.getLength()>0){
			for(int i=0; i<nl.getLength(); i++){
				ESDLPortElement port = new ESDLPortElement((Element)nl.item(i));
				ports.put(port.getName(), port);
			}
		}
	}
	
	public ESDLServiceElement(Document ownerDocument, int indent){
		super(ownerDocument, ESDLTag.SERVICE, indent);
	}
	
	public ESDLPortElement getPortElement(String port)
	{
		return (ESDLPortElement)ports.get(port);
	}
	

}
