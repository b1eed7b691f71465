/*
 * Carries a SOAP 1.2 fault as three strings and converts it to and from DOM. The Throwable
 * constructor fills the fields from an exception. Marshall, called through the Serializer
 * interface, builds the fault tree beneath the sink, and the static unmarshall reads one back from
 * its children. The fault written is the src argument, not this object.
 */
package com.calravio.cs.service.soap;

import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.xml.DOMUtils;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SOAP 1.2 fault reporting an exception thrown by the called service. The
 * fault code is the exception's class name (Utils.getException turns it back
 * into an exception), the fault string and the fault actor carry its message.
 * Written as env:Fault with env:Code/env:Value, env:Reason/env:Text and
 * env:Role children.
 */
public class Fault implements Serializer
{
    private String faultCode;
    private String faultString;
    private String faultActorURI;

    public Fault()
    {
    }

    public Fault(Throwable t)
    {
        // getName gives the binary class name, so a nested exception class comes out as
        // Outer$Inner.
        faultCode = t.getClass().getName();
        // With no message, Throwable.toString supplies the class name, so this constructor never
        // leaves the fault string null.
        faultString = (t.getMessage() != null) ? t.getMessage() : t.toString();
        faultActorURI = faultString;
    }

    public String getFaultCode()
    {
        return faultCode;
    }

    public void setFaultCode(String faultCode)
    {
        this.faultCode = faultCode;
    }

    public String getFaultString()
    {
        return faultString;
    }

    public void setFaultString(String faultString)
    {
        this.faultString = faultString;
    }

    public String getFaultActorURI()
    {
        return faultActorURI;
    }

    public void setFaultActorURI(String faultActorURI)
    {
        this.faultActorURI = faultActorURI;
    }

    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException, IOException
    {
        Fault fault = (Fault)src;
        nsStack.pushScope();
        // Reuses whatever prefix the envelope namespace has in scope, such as env1 when Envelope
        // had to rename it; env is used only when no prefix is bound, and nothing is declared
        // here.
        String p = nsStack.getPrefixFromURI(Constants.NS_URI_SOAP_ENV);
        if (p == null)
            p = "env";
        Element faultEl = DOMUtils.createElementNS(sink, Constants.NS_URI_SOAP_ENV, p + ":" + Constants.ELEM_FAULT);
        Element code = DOMUtils.createElementNS(faultEl, Constants.NS_URI_SOAP_ENV, p + ":" + Constants.ELEM_CODE);
        Element value = DOMUtils.createElementNS(code, Constants.NS_URI_SOAP_ENV, p + ":" + Constants.ELEM_VALUE);
        // String.valueOf writes a null code or string as the text "null", while the Role element
        // is created only when the actor is set.
        value.appendChild(faultEl.getOwnerDocument().createTextNode(String.valueOf(fault.faultCode)));
        Element reason = DOMUtils.createElementNS(faultEl, Constants.NS_URI_SOAP_ENV, p + ":" + Constants.ELEM_REASON);
        Element text = DOMUtils.createElementNS(reason, Constants.NS_URI_SOAP_ENV, p + ":" + Constants.ELEM_TEXT);
        text.appendChild(faultEl.getOwnerDocument().createTextNode(String.valueOf(fault.faultString)));
        if (fault.faultActorURI != null)
        {
            Element role = DOMUtils.createElementNS(faultEl, Constants.NS_URI_SOAP_ENV, p + ":" + Constants.ELEM_ROLE);
            role.appendChild(faultEl.getOwnerDocument().createTextNode(fault.faultActorURI));
        }
        nsStack.popScope();
    }

    /**
     * Reads an env:Fault element.
     */
    public static Fault unmarshall(String inScopeEncStyle, Node src, XMLJavaMappingRegistry xjmr)
    {
        // A child that appears twice overwrites the earlier value; a field with no matching child
        // stays null.
        Fault fault = new Fault();
        for (Element el = DOMUtils.getFirstChildElement((Element)src); el != null;
             el = DOMUtils.getNextSiblingElement(el))
        {
            // Children are matched by local name alone, in any namespace. Code and Reason read the
            // text of their first child element (Value, Text) and are skipped when it is missing,
            // while Role holds its text directly.
            String name = el.getLocalName();
            Element child = DOMUtils.getFirstChildElement(el);
            if (Constants.ELEM_CODE.equals(name) && child != null)
            {
                // Only the code is trimmed; the reason and role text are kept as written.
                fault.faultCode = DOMUtils.getChildCharacterData(child).trim();
            }
            else if (Constants.ELEM_REASON.equals(name) && child != null)
            {
                fault.faultString = DOMUtils.getChildCharacterData(child);
            }
            else if (Constants.ELEM_ROLE.equals(name))
            {
                fault.faultActorURI = DOMUtils.getChildCharacterData(el);
            }
        }
        return fault;
    }

    public String toString()
    {
        return "[faultCode=" + faultCode + "] [faultString=" + faultString
            + "] [faultActorURI=" + faultActorURI + "]";
    }
}
