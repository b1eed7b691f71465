package com.calravio.cs.service.xml;

import org.w3c.dom.Node;

/**
 * A qualified XML name: a namespace URI (may be empty) and a local part.
 */
public class QName
{
    private String namespaceURI;
    private String localPart;

    public QName(String namespaceURI, String localPart)
    {
        this.namespaceURI = (namespaceURI == null) ? "" : namespaceURI;
        this.localPart = localPart;
    }

    public String getNamespaceURI()
    {
        return namespaceURI;
    }

    public String getLocalPart()
    {
        return localPart;
    }

    /**
     * True when the node's namespace URI and local name equal this name's. A node
     * built without namespace support is compared by its node name.
     */
    public boolean matches(Node node)
    {
        if (node == null)
        {
            return false;
        }
        String nodeURI = node.getNamespaceURI();
        String nodeLocal = node.getLocalName();
        if (nodeLocal == null)
        {
            nodeLocal = node.getNodeName();
        }
        return namespaceURI.equals(nodeURI == null ? "" : nodeURI) && localPart.equals(nodeLocal);
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof QName))
        {
            return false;
        }
        QName other = (QName)obj;
        return namespaceURI.equals(other.namespaceURI) && localPart.equals(other.localPart);
    }

    public int hashCode()
    {
        return namespaceURI.hashCode() ^ localPart.hashCode();
    }

    /**
     * Renders as namespaceURI:localPart.
     */
    public String toString()
    {
        return namespaceURI + ':' + localPart;
    }
}
