package com.quaretec.shr.workflow.xml;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * <p>Wrap different implementation of DOM parser so that we can plug
 * different implementation of DOM parser in. Implementations of this
 * class must have a no-argument public constructor so that additional
 * DOM parser implementation wrappers can be added by name, if
 * necessary.</p>
 *
 */

public interface DOMParserWrapper {
    /**
     * Parse.
     *
     * @param uri   The URI to parse.
     *
     * @return The DOM document.
     */
    public Document parse(String uri) throws Exception;

    /**
     * Parse.
     *
     * @param source   The input source to parse.
     *
     * @return The DOM document.
     */
    public Document parse(InputSource source) throws Exception;

    /**
     * Set parser feature.
     *
     * @param featureId   The feature Id.
     * @param state       The feature state.
     */
    public void setFeature(String featureId, boolean state)
    throws SAXNotRecognizedException, SAXNotSupportedException;


}
