/*
 * Adds the name attribute to the wrapped-element base, reading it once at construction; the
 * document-building constructor leaves it null until setName is called.
 */
package com.quaretec.shr.ecs.definition.esdl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ESDLNamedElement extends ESDLElement
{
    private String name;
    
    protected ESDLNamedElement( Document ownerDocument, String tagName, int indent ) {
      super(ownerDocument,tagName,indent);
    }

    public ESDLNamedElement( Element esdlElement )
    {
    	super( esdlElement );
    	this.name = esdlElement.getAttribute("name");
    }

    
    public String getName() {
     return name;
    }
	void setName(String value) {
     this.name = value;
    }
}
