package com.quaretec.shr.sso.service.config;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sends each SSO-namespace start tag to sub-processors found in _tagTable by xsi:type value or by
 * local name. It never pops itself, so it stays on the stack for the whole parse.
 */
public class HashProcessor
extends DefaultHandler implements IXMLProcessor
{
    public static final String XMLSchemaInstanceNamespaceURI = "http://www.w3.org/2000/10/XMLSchema-instance";
    public static final String SSOInstanceNamespaceURI = "http://www.quaretec.com/shr/sso";
    private Hashtable _tagTable = new Hashtable();
    private ProcessingStack _processingStack;

    public void setProcessingStack(ProcessingStack a_processingStack)
    {
        _processingStack = a_processingStack;
    }
    
    public void startElement(String namespaceURI
                           , String localName
                           , String qName
                           , Attributes atts)
         throws SAXException
    {
        // Elements outside the SSO namespace push nothing, so no processor is waiting for their
        // end tag.
        if (!namespaceURI.equals(SSOInstanceNamespaceURI))
        {
            return;
        }

        // first check for the type attribute, then for the tag itself
        int index = atts.getIndex(XMLSchemaInstanceNamespaceURI, "type");

        // If both the type value and the local name are registered, only the type processor is
        // pushed.
        if (index != -1)
        {
            String assignedType = atts.getValue(index);
            IXMLProcessor proc = (IXMLProcessor)_tagTable.get(assignedType);

            if (proc == null)
            {
                // continue processing with the localName;
            }
            else
            {
                _processingStack.push(proc); // will get popped by some closing tag at some point
                proc.startElement(namespaceURI, localName, qName, atts);
                return;
            }
        }
        IXMLProcessor proc = (IXMLProcessor)_tagTable.get(localName);

        if (proc == null)
        {
            // unexpected tag
        }
        else
        {
            _processingStack.push(proc); // will get popped by some closing tag at some point
            proc.startElement(namespaceURI, localName, qName, atts);
        }
    }

    /**
     * This does nothing on purpose. Pops are done by the pushed processors or through
     * popProcessingStack.
     */
    public void endElement(String namespaceURI, String localName, String qName)
         throws SAXException
    {
    }

    public void addProcessor(String a_Key, IXMLProcessor a_proc)
    {
        // Hashtable replaces the earlier processor when a key repeats, and throws
        // NullPointerException on a null key or value.
        _tagTable.put(a_Key, a_proc);
    }

    public void popProcessingStack()
    {
        _processingStack.pop();
    }
}
