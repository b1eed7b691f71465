package com.calravio.cs.util.xml;

import java.io.File;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Static helpers over one shared SAXBuilder that is configured once, when the class loads.
 */
public class JDOMUtil  {

    private static SAXBuilder _saxBuilderNoValidation;

    static {
        String FEATURE_ALLOW_JAVA_ENCODINGS = "http://apache.org/xml/features/allow-java-encodings";
        String saxParser  =  "org.apache.xerces.parsers.SAXParser";

        boolean validateOnParse = false;
        // The Xerces parser is named explicitly because the allow-java-encodings feature set below
        // is specific to Xerces.
        _saxBuilderNoValidation = new SAXBuilder(saxParser, validateOnParse);
        // Must tell the parser to allow encodings that are known to the J2SE but not in the xml spec
        _saxBuilderNoValidation.setFeature(FEATURE_ALLOW_JAVA_ENCODINGS, true);
        // do not resolve external entities
        _saxBuilderNoValidation.setFeature("http://xml.org/sax/features/external-general-entities", false);
        _saxBuilderNoValidation.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    public JDOMUtil() {
    }

    /**
     * A JDOMException or an I/O error during parsing is swallowed and gives null, so callers must
     * check the result for null.
     */
    public static Document getJdomDoc(File file) {
        try {
            return _saxBuilderNoValidation.build(file);
        } catch (JDOMException e) {
            return null;
        } catch (java.io.IOException e) {
            return null;
        }
    }


    //     return the text of the first child element with the name childNodeName
    //     whitespaces are trimmed from beginning/end
    public static String getChildNodeText(Element thisNode, String childNodeName) {
        Element elem = getChildNode(thisNode, childNodeName);
        if (elem == null) {
            return null;
        } else {
            return elem.getTextTrim();
        }
    }

    /**
     * Only the first direct child with this name is returned. A null node or a null name gives
     * null instead of an exception.
     */
    public static Element getChildNode(Element thisNode, String childNodeName) {
        if (thisNode == null) return null;
        if (childNodeName == null) return null;

        return thisNode.getChild(childNodeName);
    }
}
