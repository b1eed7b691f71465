/*
 * Debug processor that prints to standard output each SAX start tag with its attributes, and each
 * end tag with the text gathered since the previous tag. While it is on top of a ProcessingStack
 * it receives every event forwarded to that stack. It pops itself when the end tag matching its
 * configured namespace and local name arrives.
 */
package com.quaretec.shr.sso.service.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PrintProcessor
extends DefaultHandler implements IXMLProcessor
{
    private String _nameSpaceURI, _localName;
    /**
     * Holds the text since the last start or end tag; for <directory>a<x/>b</directory> the
     * closing directory tag prints b, because the x tags reset it after a.
     */
    private StringBuffer characterdata = new StringBuffer();
    private ProcessingStack _processingStack;

    public PrintProcessor(String a_NameSpaceURI, String a_LocalName)
    {
        _nameSpaceURI = a_NameSpaceURI;
        _localName    = a_LocalName;
    }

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
        System.out.println("StartElement\n"
                         + "\tnamespaceURI = " + namespaceURI + "\n"
                         + "\tlocalName = " + localName + "\n"
                         + "\tqName = " + qName
                         );

        for (int i=0; i < atts.getLength(); i++)
        {
            System.out.println("Attribute\n"
                             + "\tLocalName = " + atts.getLocalName(i) + "\n"
                             + "\tQName = " + atts.getQName(i) + "\n"
                             + "\tType = " + atts.getType(i) + "\n"
                             + "\tURI = " + atts.getURI(i) + "\n"
                             + "\tValue = " + atts.getValue(i)
                             );
        }

        characterdata = new StringBuffer();
    }

    public void endElement(String namespaceURI, String localName, String qName)
         throws SAXException
    {
        System.out.println("EndElement\n"
                         + "\tnamespaceURI = " + namespaceURI + "\n"
                         + "\tlocalName = " + localName + "\n"
                         + "\tqName = " + qName + "\n"
                         + "\tValue = " + characterdata.toString()
                         );

        characterdata = new StringBuffer();

        if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
        {
            // The stack was set by ProcessingStack.push; the first matching end tag pops this
            // processor, including the end tag of a nested element with the same name and
            // namespace.
            _processingStack.pop();
        }
    }

    /**
     * A parser may split one text run over several calls, so the text is appended rather than
     * assigned.
     */
    public void characters(char[] ch, int start, int length)
         throws SAXException
    {
        characterdata.append(ch, start, length);
    }
}
