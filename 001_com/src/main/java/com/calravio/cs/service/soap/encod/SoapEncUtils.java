package com.calravio.cs.service.soap.encod;

import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.Constants;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for SOAP-encoded values: the xsi:type and xsi:nil attributes.
 */
public class SoapEncUtils
{
    /**
     * Returns the XML type of an encoded value: its xsi:type attribute, with the
     * prefix resolved in the element's scope. An element without xsi:type that is
     * in a namespace (as the registry objects are) is typed by its own name.
     * Otherwise null.
     */
    public static QName getTypeQName(Element el)
    {
        String type = DOMUtils.getAttributeNS(el, Constants.NS_URI_2001_SCHEMA_XSI, Constants.ATTR_TYPE);
        if (type != null)
        {
            return parseQName(type, el);
        }
        String uri = el.getNamespaceURI();
        if (uri != null && uri.length() > 0)
        {
            return new QName(uri, el.getLocalName());
        }
        return null;
    }

    /**
     * Resolves a "prefix:local" value in the scope of the element.
     */
    public static QName parseQName(String value, Element el)
    {
        int colon = value.indexOf(':');
        String prefix = (colon == -1) ? null : value.substring(0, colon);
        String uri = el.lookupNamespaceURI(prefix);
        return new QName(uri, value.substring(colon + 1));
    }

    /**
     * True when the element carries xsi:nil="true" (or "1").
     */
    public static boolean isNull(Element el)
    {
        String nil = DOMUtils.getAttributeNS(el, Constants.NS_URI_2001_SCHEMA_XSI, Constants.ATTR_NIL);
        return "true".equals(nil) || "1".equals(nil);
    }

    /**
     * Returns "prefix:local" for the name, declaring a prefix for its namespace on
     * the element when none is in scope.
     */
    public static String prefixedName(QName name, Element el, NameSpaceStack nsStack)
    {
        String uri = name.getNamespaceURI();
        if ("".equals(uri))
        {
            return name.getLocalPart();
        }
        return nsStack.getPrefixFromURI(uri, el) + ":" + name.getLocalPart();
    }

    /**
     * Appends an element named by the context (the accessor name), or by the type's
     * local part when there is none, and marks it with the xsi:type. The caller
     * has pushed a scope for the element.
     */
    public static Element generateStructureHeader(QName elementType, Object context, Node sink,
                                                  NameSpaceStack nsStack)
    {
        String name = (context != null) ? context.toString() : elementType.getLocalPart();
        Element el = DOMUtils.createElementNS(sink, null, name);
        el.setAttributeNS(Constants.NS_URI_2001_SCHEMA_XSI,
                          nsStack.getPrefixFromURI(Constants.NS_URI_2001_SCHEMA_XSI, el) + ":" + Constants.ATTR_TYPE,
                          prefixedName(elementType, el, nsStack));
        return el;
    }

    /**
     * Writes a null value: an element with its xsi:type, if the Java type has one,
     * and xsi:nil="true".
     */
    public static Element generateNullStructure(String inScopeEncStyle, Class javaType, Object context,
                                                Node sink, NameSpaceStack nsStack,
                                                XMLJavaMappingRegistry xjmr)
    {
        QName elementType;
        try
        {
            elementType = xjmr.queryElementType(javaType, inScopeEncStyle);
        }
        catch (IllegalArgumentException e)
        {
            elementType = Constants.anyType2001QName;
        }
        nsStack.pushScope();
        Element el = generateStructureHeader(elementType, context, sink, nsStack);
        el.setAttributeNS(Constants.NS_URI_2001_SCHEMA_XSI,
                          nsStack.getPrefixFromURI(Constants.NS_URI_2001_SCHEMA_XSI, el) + ":" + Constants.ATTR_NIL,
                          "true");
        nsStack.popScope();
        return el;
    }
}
