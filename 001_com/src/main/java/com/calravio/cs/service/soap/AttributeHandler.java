package com.calravio.cs.service.soap;

import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.xml.NameSpaceDecl;
import com.calravio.cs.service.xml.QName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The attributes and namespace declarations of one envelope element (Envelope,
 * Header or Body).
 */
public class AttributeHandler
{
    /** QName -> String value, in the order set */
    private Map attributes = new LinkedHashMap();
    /** NameSpaceDecl list, in the order declared */
    private ArrayList namespaces = new ArrayList();

    public void setAttribute(QName attrQName, String value)
    {
        attributes.put(attrQName, value);
    }

    public String getAttribute(QName attrQName)
    {
        return (String)attributes.get(attrQName);
    }

    public void removeAttribute(QName attrQName)
    {
        attributes.remove(attrQName);
    }

    public void declareNamespace(String nsPrefix, String namespaceURI)
    {
        namespaces.add(new NameSpaceDecl(nsPrefix, namespaceURI));
    }

    /**
     * Opens a scope on the stack holding this element's namespace declarations.
     * The caller pops it when the element is written.
     */
    public void populateNSStack(NameSpaceStack nsStack)
    {
        nsStack.pushScope();
        for (int i = 0; i < namespaces.size(); i++)
        {
            NameSpaceDecl decl = (NameSpaceDecl)namespaces.get(i);
            nsStack.addNameSpaceDeclaration(decl.prefix, decl.URI);
        }
    }

    /**
     * Returns the prefix in scope for the URI. If there is none, the default
     * prefix (or, when that one is taken, the default prefix with a number) is
     * declared on this element and on the stack.
     */
    public String getUniquePrefixFromURI(String namespaceURI, String defaultPrefix, NameSpaceStack nsStack)
    {
        String prefix = nsStack.getPrefixFromURI(namespaceURI);
        if (prefix == null)
        {
            prefix = defaultPrefix;
            for (int i = 1; nsStack.getURIFromPrefix(prefix) != null; i++)
            {
                prefix = defaultPrefix + i;
            }
            declareNamespace(prefix, namespaceURI);
            nsStack.addNameSpaceDeclaration(prefix, namespaceURI);
        }
        return prefix;
    }

    /**
     * Writes the namespace declarations and the attributes onto the element.
     */
    public void marshall(Element element)
    {
        for (int i = 0; i < namespaces.size(); i++)
        {
            NameSpaceDecl decl = (NameSpaceDecl)namespaces.get(i);
            element.setAttributeNS(Constants.NS_URI_XMLNS, "xmlns:" + decl.prefix, decl.URI);
        }
        Iterator it = attributes.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry)it.next();
            QName name = (QName)e.getKey();
            String uri = name.getNamespaceURI();
            if ("".equals(uri))
            {
                element.setAttribute(name.getLocalPart(), (String)e.getValue());
            }
            else
            {
                String prefix = element.lookupPrefix(uri);
                if (prefix == null)
                {
                    prefix = prefixDeclaredFor(uri);
                }
                element.setAttributeNS(uri, (prefix == null ? "" : prefix + ":") + name.getLocalPart(),
                                       (String)e.getValue());
            }
        }
    }

    private String prefixDeclaredFor(String uri)
    {
        for (int i = namespaces.size() - 1; i >= 0; i--)
        {
            NameSpaceDecl decl = (NameSpaceDecl)namespaces.get(i);
            if (decl.URI.equals(uri))
                return decl.prefix;
        }
        return null;
    }

    /**
     * Reads the attributes and namespace declarations of the element.
     */
    public static AttributeHandler unmarshall(Element element)
    {
        AttributeHandler handler = new AttributeHandler();
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            Attr attr = (Attr)attrs.item(i);
            String uri = attr.getNamespaceURI();
            if (Constants.NS_URI_XMLNS.equals(uri))
            {
                String local = attr.getLocalName();
                if (!"xmlns".equals(local))
                    handler.declareNamespace(local, attr.getValue());
            }
            else
            {
                String local = (attr.getLocalName() != null) ? attr.getLocalName() : attr.getName();
                handler.setAttribute(new QName(uri, local), attr.getValue());
            }
        }
        return handler;
    }

    public String toString()
    {
        return "[NamespaceDeclarations=" + namespaces + "] [Attributes=" + attributes + "]";
    }
}
