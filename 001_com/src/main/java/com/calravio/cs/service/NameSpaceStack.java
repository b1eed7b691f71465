package com.calravio.cs.service;

import com.calravio.cs.service.xml.NameSpaceDecl;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The namespace declarations in scope while a document is written. Each
 * element that declares namespaces pushes a scope and pops it when done.
 * Prefixes made up here are "ns1", "ns2", ..., unique within one stack.
 */
public class NameSpaceStack
{
    private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

    /** A list of scopes; each scope is a list of NameSpaceDecl. */
    private ArrayList scopes = new ArrayList();
    private int nsPrefixCount = 1;

    public NameSpaceStack()
    {
        pushScope();
    }

    public void pushScope()
    {
        scopes.add(new ArrayList());
    }

    /**
     * Drops the innermost scope; the outermost one is kept.
     */
    public void popScope()
    {
        if (scopes.size() > 1)
        {
            scopes.remove(scopes.size() - 1);
        }
        else
        {
            ((ArrayList)scopes.get(0)).clear();
        }
    }

    public void addNameSpaceDeclaration(String prefix, String uri)
    {
        ((ArrayList)scopes.get(scopes.size() - 1)).add(new NameSpaceDecl(prefix, uri));
    }

    /**
     * Returns the innermost prefix declared for the URI, or null.
     */
    public String getPrefixFromURI(String uri)
    {
        for (int i = scopes.size() - 1; i >= 0; i--)
        {
            ArrayList scope = (ArrayList)scopes.get(i);
            for (int j = scope.size() - 1; j >= 0; j--)
            {
                NameSpaceDecl decl = (NameSpaceDecl)scope.get(j);
                if (decl.URI.equals(uri))
                {
                    return decl.prefix;
                }
            }
        }
        return null;
    }

    /**
     * Returns the innermost URI declared for the prefix, or null.
     */
    public String getURIFromPrefix(String prefix)
    {
        for (int i = scopes.size() - 1; i >= 0; i--)
        {
            ArrayList scope = (ArrayList)scopes.get(i);
            for (int j = scope.size() - 1; j >= 0; j--)
            {
                NameSpaceDecl decl = (NameSpaceDecl)scope.get(j);
                if (decl.prefix.equals(prefix))
                {
                    return decl.URI;
                }
            }
        }
        return null;
    }

    /**
     * Returns the prefix in scope for the URI. If there is none, a new prefix is
     * made up, added to the current scope and declared on the sink when the sink
     * is an element.
     */
    public String getPrefixFromURI(String uri, Node sink)
    {
        String prefix = getPrefixFromURI(uri);
        if (prefix == null)
        {
            prefix = newPrefix();
            addNameSpaceDeclaration(prefix, uri);
            if (sink instanceof Element)
            {
                ((Element)sink).setAttributeNS(XMLNS_URI, "xmlns:" + prefix, uri);
            }
        }
        return prefix;
    }

    /**
     * Returns the prefix in scope for the URI. If there is none, a new prefix is
     * made up, added to the current scope and its declaration written to the sink.
     */
    public String getPrefixFromURI(String uri, Writer sink) throws IOException
    {
        String prefix = getPrefixFromURI(uri);
        if (prefix == null)
        {
            prefix = newPrefix();
            addNameSpaceDeclaration(prefix, uri);
            sink.write(" xmlns:" + prefix + "=\"" + uri + '"');
        }
        return prefix;
    }

    private String newPrefix()
    {
        String prefix;
        do
        {
            prefix = "ns" + nsPrefixCount++;
        }
        while (getURIFromPrefix(prefix) != null);
        return prefix;
    }

    public String toString()
    {
        return scopes.toString();
    }
}
