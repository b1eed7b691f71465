/*
 * Parses the sample SSO configuration with a validating Xerces SAX parser and prints the elements
 * it recognises. The handler forwards every start tag, end tag and text event to whichever
 * processor is on top of its ProcessingStack. A root HashProcessor at the bottom picks a processor
 * for each SSO-namespace element by its xsi:type value, or else by its local name, and pushes it.
 * The pushed printer then receives everything until its own end tag pops it. Composite directories
 * get a nested dispatcher whose own table handles the NTLM and LDAP directories inside them.
 */
package com.quaretec.shr.sso.service.config;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TestSampleConfig
extends DefaultHandler
{
    private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    public static final String XMLSchemaInstanceNamespaceURI = "http://www.w3.org/2000/10/XMLSchema-instance";
    public static final String SSOInstanceNamespaceURI = "http://www.quaretec.com/shr/sso";

    /**
     * HashProcessor that also prints, and pops itself at the directory end tag; its table is
     * consulted only for elements nested inside a composite directory.
     */
    static class PrintHashProcessor
        extends HashProcessor
    {
        private String _nameSpaceURI, _localName;
        private StringBuffer characterdata;
        /**
         * HashProcessor's stack field is private, so this copy is kept for the pop in endElement.
         */
        private ProcessingStack _processingStack;

        private final TestSampleConfig owner;
     
        PrintHashProcessor(TestSampleConfig owner)
        {
            this.owner = owner;
            _nameSpaceURI = SSOInstanceNamespaceURI;
            _localName = "directory";
            characterdata = new StringBuffer();
        }
        
        public void setProcessingStack(ProcessingStack a_processingStack)
        {
            // Both fields must be set, because the superclass pushes nested processors with its
            // own copy.
            super.setProcessingStack(a_processingStack);
            _processingStack = a_processingStack;
        }
    
        public void startElement(String namespaceURI
                           , String localName
                           , String qName
                           , Attributes atts)
            throws SAXException
        {
            // Dispatch runs first. For the composite element itself, neither its type nor the
            // local name directory is a key in this table, so it is only printed. A nested
            // NTLM-typed directory pushes a PrintProcessor, which prints that start tag before it
            // is printed here as well.
            super.startElement(namespaceURI, localName, qName, atts);
        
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
            super.endElement(namespaceURI, localName, qName);
        
            System.out.println("EndElement\n"
                               + "\tnamespaceURI = " + namespaceURI + "\n"
                               + "\tlocalName = " + localName + "\n"
                               + "\tqName = " + qName + "\n"
                               + "\tValue = " + characterdata.toString()
                               );
        
            characterdata = new StringBuffer();
        
            if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
            {
                // Pops this processor and returns events to the root HashProcessor that pushed it.
                _processingStack.pop();
            }
        }
    
        public void characters(char[] ch, int start, int length)
            throws SAXException
        {
            characterdata.append(ch, start, length);
        }
    }
    
    /**
     * Runs one parse of the sample file found on the system class path and reports any failure to
     * standard error.
     */
    public static void main(String[] args)
    {
        String parserName = DEFAULT_PARSER_NAME;
        boolean validate = true;
        boolean setNameSpaces = true;
        boolean setSchemaSupport = true;
        String configFileName = "com/quaretec/shr/sso/service/config/sampleconfig.xml";

        try
        {
            InputStream configfile = new BufferedInputStream(
                ClassLoader.getSystemResourceAsStream(configFileName)
                        );
            TestSampleConfig handler = new TestSampleConfig();
            // The parser class is loaded by name, so Xerces must be on the class path; otherwise
            // the general catch below reports the exception.
            XMLReader parser = (XMLReader)
                    Class.forName(parserName).newInstance();
            parser.setContentHandler(handler);
            // DefaultHandler's error() does nothing, so validation errors are passed over; only
            // fatal errors stop the parse with an exception.
            parser.setErrorHandler(handler);
            
            parser.setFeature("http://xml.org/sax/features/validation",
                              validate);
            parser.setFeature("http://xml.org/sax/features/namespaces",
                              setNameSpaces);
            // This feature name is specific to Xerces; together with validation and namespaces it
            // makes the parser check the document against its XML Schema.
            parser.setFeature("http://apache.org/xml/features/validation/schema",
                              setSchemaSupport);
            
            // then parse the doc
            long time = System.currentTimeMillis();
            parser.parse(new InputSource(configfile));
            time = System.currentTimeMillis() - time;

        }
        catch (SAXParseException spe)
        {
            // Caught before SAXException, its superclass, so parse errors print their own trace.
            spe.printStackTrace(System.err);
        }
        catch (SAXException se)
        {
            // A SAXException may wrap another exception; when it does, the wrapped exception's
            // trace is printed instead.
            if (se.getException() != null)
            {
                se.getException().printStackTrace(System.err);
            }
            else
            {
                se.printStackTrace(System.err);
            }
        }
        catch (FileNotFoundException Ex)
        {
            Ex.printStackTrace(System.err);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Field initialisers run before the constructor body, so both objects exist when the
     * constructor fills and pushes them.
     */
    private HashProcessor startProcessor = new HashProcessor();
    private ProcessingStack proc_stack = new ProcessingStack();

    TestSampleConfig()
    {
        PrintHashProcessor php = new PrintHashProcessor(this);
        // These two entries belong to the composite dispatcher and serve typed directories inside
        // a composite; the same types met elsewhere go through the root's entries below.
        php.addProcessor(
            "NTLM_Directory_Specification"
          , new PrintProcessor(
                SSOInstanceNamespaceURI
              , "directory")
            );
        php.addProcessor(
            "LDAP_Directory_Specification"
          , new PrintProcessor(
                SSOInstanceNamespaceURI
              , "directory")
            );
        // Keyed by xsi:type value; the composite directory is the one type that gets a dispatcher
        // rather than a printer.
        startProcessor.addProcessor("Composite_Directory_Specification", php);
        startProcessor.addProcessor(
            "NTLM_Directory_Specification"
          , new PrintProcessor(
            SSOInstanceNamespaceURI
          , "directory")
        );
        startProcessor.addProcessor(
            "LDAP_Directory_Specification"
          , new PrintProcessor(
                SSOInstanceNamespaceURI
              , "directory")
            );
        // Matched by a type value or, failing that, by the local name hash_algorithm; the printer
        // pops at the hash_algorithm end tag.
        startProcessor.addProcessor("hash_algorithm", new PrintProcessor(
            SSOInstanceNamespaceURI
          , "hash_algorithm")
        );
        startProcessor.addProcessor("Default_External_SSO_Integration", new PrintProcessor(
            SSOInstanceNamespaceURI
          , "externalSSOVendor")
        );		
		    // An element with type Default_External_SSO_Integration and local name
		    // externalSSOVendor pushes only the type printer, which pops at the end tag.
		    startProcessor.addProcessor("externalSSOVendor",new PrintProcessor(
            SSOInstanceNamespaceURI
          , "externalSSOVendor")
        );
        startProcessor.addProcessor("portal", new PrintProcessor(
            SSOInstanceNamespaceURI
          , "portal")
        );
        // Pushing through ProcessingStack hands the root its stack, which
        // HashProcessor.startElement needs for each push. The root's empty endElement never pops
        // it, so peek below finds a processor throughout the parse.
        proc_stack.push(startProcessor);
    }

    /**
     * Sends the start tag only to the top processor, so a pushed printer sees child elements in
     * any namespace while the root ignores non-SSO ones.
     */
    public void startElement(String namespaceURI
                           , String localName
                           , String qName
                           , Attributes atts)
         throws SAXException
    {
        ((IXMLProcessor)proc_stack.peek()).startElement(
            namespaceURI
          , localName
          , qName
          , atts
         );
    }

    /**
     * The top processor gets the end tag, which is how a pushed printer sees its own closing tag
     * and removes itself.
     */
    public void endElement(String namespaceURI, String localName, String qName)
         throws SAXException
    {
        ((IXMLProcessor)proc_stack.peek()).endElement(
            namespaceURI
          , localName
          , qName
         );
    }

    /**
     * Text goes to the top processor, so each printer collects only the text that arrives while it
     * is on top.
     */
    public void characters(char[] ch, int start, int length)
         throws SAXException
    {
        ((IXMLProcessor)proc_stack.peek()).characters(ch, start, length);
    }
}
