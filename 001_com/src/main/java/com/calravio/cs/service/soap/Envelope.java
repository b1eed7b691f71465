/*
 * Builds and reads the SOAP 1.2 envelope element: the envelope's own attributes and namespace
 * declarations live in an AttributeHandler, while the Header and Body write and read themselves
 * beneath it. Marshalling opens a namespace scope from the handler, makes sure the envelope,
 * encoding and schema namespaces have prefixes, writes the element, then writes Header before Body
 * and closes the scope last. Unmarshalling checks the root, reads its attributes and hands each
 * matching child to Header or Body with the encoding style in force.
 */
package com.calravio.cs.service.soap;

import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SOAP 1.2 envelope: an optional Header and a Body. Marshalling writes it
 * as the document element of an empty document, declaring the envelope,
 * encoding and XML Schema namespaces there.
 */
public class Envelope
{
    private AttributeHandler attrHandler = new AttributeHandler();
    private Header header;
    private Body body;

    public void setAttribute(QName attrQName, String value)
    {
        attrHandler.setAttribute(attrQName, value);
    }

    public String getAttribute(QName attrQName)
    {
        return attrHandler.getAttribute(attrQName);
    }

    public void declareNamespace(String nsPrefix, String namespaceURI)
    {
        attrHandler.declareNamespace(nsPrefix, namespaceURI);
    }

    public void setHeader(Header header)
    {
        this.header = header;
    }

    public Header getHeader()
    {
        return header;
    }

    public void setBody(Body body)
    {
        this.body = body;
    }

    public Body getBody()
    {
        return body;
    }

    /**
     * Writes the envelope into the document. The encoding style in scope is the
     * envelope's encodingStyle attribute, else SOAP 1.2 encoding.
     */
    public void marshall(Document document, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException, IOException
    {
        NameSpaceStack nsStack = new NameSpaceStack();
        attrHandler.populateNSStack(nsStack);
        // Runs before attrHandler.marshall so that any prefix declared here is among the
        // declarations written on the element; if the caller already bound env to another URI, the
        // prefix becomes env1, env2 and so on. Declarations added this way stay in the handler, so
        // marshalling again finds them in scope and declares nothing new.
        String envPrefix = attrHandler.getUniquePrefixFromURI(Constants.NS_URI_SOAP_ENV, "env", nsStack);
        attrHandler.getUniquePrefixFromURI(Constants.NS_URI_SOAP_ENC, "enc", nsStack);
        attrHandler.getUniquePrefixFromURI(Constants.NS_URI_2001_SCHEMA_XSI, "xsi", nsStack);
        attrHandler.getUniquePrefixFromURI(Constants.NS_URI_2001_SCHEMA_XSD, "xsd", nsStack);

        Element envelope = DOMUtils.createElementNS(document, Constants.NS_URI_SOAP_ENV,
                                                    envPrefix + ":" + Constants.ELEM_ENVELOPE);
        attrHandler.marshall(envelope);

        String declEncStyle = getAttribute(Constants.Q_ATTR_ENCODING_STYLE);
        String encStyle = (declEncStyle != null) ? declEncStyle : Constants.NS_URI_SOAP_ENC;
        if (header != null)
        {
            header.marshall(encStyle, envelope, nsStack, xjmr);
        }
        if (body != null)
        {
            body.marshall(encStyle, envelope, nsStack, xjmr);
        }
        // Closes the scope that populateNSStack opened, after Header and Body have been written
        // inside it.
        nsStack.popScope();
    }

    /**
     * Reads an envelope element.
     * @throws IllegalArgumentException when src is not a SOAP 1.2 Envelope
     */
    public static Envelope unmarshall(String inScopeEncStyle, QName elementType, Node src,
                                      XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException
    {
        if (!(src instanceof Element) || !elementType.matches(src))
        {
            throw new IllegalArgumentException("Root element of a SOAP message must be: '"
                + elementType + "', found: " + src);
        }
        Element root = (Element)src;
        Envelope env = new Envelope();
        env.attrHandler = AttributeHandler.unmarshall(root);
        String declEncStyle = env.getAttribute(Constants.Q_ATTR_ENCODING_STYLE);
        // An encodingStyle on the envelope overrides the one the caller passes in; unlike
        // marshall, no SOAP encoding default is applied here.
        String encStyle = (declEncStyle != null) ? declEncStyle : inScopeEncStyle;
        for (Element el = DOMUtils.getFirstChildElement(root); el != null;
             el = DOMUtils.getNextSiblingElement(el))
        {
            // Children are matched by namespace and local name; any other element is skipped, and
            // a repeated Header or Body replaces the earlier one.
            if (Constants.Q_ELEM_HEADER.matches(el))
            {
                env.setHeader(Header.unmarshall(encStyle, elementType, el, xjmr));
            }
            else if (Constants.Q_ELEM_BODY.matches(el))
            {
                env.setBody(Body.unmarshall(encStyle, elementType, el, xjmr));
            }
        }
        return env;
    }

    public String toString()
    {
        return "[Attributes=" + attrHandler + "] [Header=" + header + "] [Body=" + body + "]";
    }
}
