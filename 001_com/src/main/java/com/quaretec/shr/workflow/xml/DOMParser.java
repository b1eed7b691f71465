package com.quaretec.shr.workflow.xml;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * <p>Simple DOM Parser.</p>
 *
 * <p>Parses an XML document into a DOM document using the Xerces
 * DOMParser, and reports parse problems through the ErrorHandler
 * interface.</p>
 *
 */
public class DOMParser implements DOMParserWrapper, ErrorHandler {

    //
    // Constants
    //
    public static final String CONDITION_XSD_PUBLICID = "-//XSD Condition//EN";
    public static final String CONDITION_XSD = "condition.xsd";
    //
    // Data
    //

    org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();

    //
    // Public methods
    //

    /*
     * Constructor: turns on validation and installs the condition XSD resolver.
     */
    public DOMParser() {
        try {
            parser.setFeature("http://xml.org/sax/features/validation", true);
            // Stops documents from loading other files through external entity declarations.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Only the condition XSD public ID is substituted. For any other entity the resolver
            // returns null, and the parser resolves it itself.
            parser.setEntityResolver(new MyResolver());
        }
        catch (SAXException e) {
           ILoggerCategory log = LoggerFactory.getInstance(getClass());
           log.error("LOG_WF_CREATE_DOMPARSER_FAILED", "Create DOMParser failed.",0L, e);
        }
        // set error handler
        // NOTE: DOM Level 2 prefers the use of exceptions instead
        //       of the ErrorHandler interface. Xerces throws a
        //       SAXParseException when errors occur during parsing.
        // FIXME: Should not print message to the console.
        parser.setErrorHandler(this);
    }


    /**
     * Parse.
     *
     * @param uri   The URI to parse.
     *
     * @return The DOM document.
     */
    public Document parse(String uri) throws Exception {
        // One Xerces parser serves every call, so an instance handles one parse at a time.
        // getDocument returns the result of the latest parse.
        parser.parse(uri);
        return parser.getDocument();
    }

    /**
     * Parse.
     *
     * @param is    The input source
     *
     * @return The DOM document.
     */
    public Document parse(InputSource is) throws Exception {
        parser.parse(is);
        return parser.getDocument();
    }

    /**
     * set feature.
     *
     * @param featureId   The feature Id.
     * @param state       The feature state.
     */
    public void setFeature(String featureId, boolean state)
    throws SAXNotRecognizedException, SAXNotSupportedException{
        parser.setFeature(featureId, state);
    }

    //
    // ErrorHandler methods
    //

    /** Warning. */
    //FIXME: Should not printing message to console.
    public void warning(SAXParseException ex) {
        // Warnings and recoverable errors, including schema validation errors, are only printed.
        // Parsing continues and the document is still returned; only fatal errors stop the parse.
        System.err.println("[Warning] "+
                           getLocationString(ex)+": "+
                           ex.getMessage());
    }

    /** Error. */
    //FIXME: Should not printing message to console.
    public void error(SAXParseException ex) {
        System.err.println("[Error] "+
                           getLocationString(ex)+": "+
                           ex.getMessage());
    }

    /** Fatal error. */
    //FIXME: Should not printing message to console.
    public void fatalError(SAXParseException ex)
        throws SAXException {
        System.err.println("[Fatal Error] "+
                           getLocationString(ex)+": "+
                           ex.getMessage());
        // Rethrowing aborts the parse, and evalCondition receives it as a SAXParseException.
        throw ex;
    }

    //
    // Private methods
    //

    /** Returns a string of the location. */
    private String getLocationString(SAXParseException ex) {
        StringBuffer str = new StringBuffer();

        String systemId = ex.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1)
                systemId = systemId.substring(index + 1);
            str.append(systemId);
        }
        str.append(':');
        str.append(ex.getLineNumber());
        str.append(':');
        str.append(ex.getColumnNumber());

        return str.toString();

    } // getLocationString(SAXParseException):String


    class MyResolver implements EntityResolver{

            public InputSource resolveEntity(String publicId, String systemId)
                throws SAXException, IOException {
                // XSD for condition.
                if(publicId != null && publicId.equals(CONDITION_XSD_PUBLICID)){
                    InputSource src = new InputSource();
                    src.setPublicId(publicId);
                    String system_id = systemId;
                    if(systemId == null){
                       system_id = CONDITION_XSD;
                    }
                    // The resource is looked up relative to this class's package. A missing
                    // resource returns null here, and the InputStreamReader constructor then
                    // throws NullPointerException. The character stream is used in preference to
                    // the byte stream and decodes with the platform default charset.
                    InputStream is = this.getClass().getResourceAsStream(system_id);
                    src.setByteStream(is);
                    src.setCharacterStream(new InputStreamReader(is));
                    return src;
                }
                return null;
            }


    }

} // class DOMParser
