/*
 * Builds, reads and saves the DOM document that carries the generator's parameters.
 * parseCommandLineArgs starts from an empty bto_generator document, or from the document in the
 * -xmlargs file, and collects "-name value" pairs into a map. setParamsToXML then writes that map
 * as param children of a single params element. getParamsFromXML reads those elements back into a
 * map. saveXMLArgsFile writes the whole document, pretty-printed, to the file named by the xmlargs
 * parameter. Every method is static, and they share only the element and attribute names below.
 */
package com.quaretec.shr.bto;

import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A core class in Business Transaction Objects ( BTOs ) provides
 * the utility methods to manage the XML based parameters passed to the BTO generator.
 */

public abstract class BTOGeneratorXML
{
  /**
   * Used only for debug messages, each guarded by isDebugEnabled.
   */
  private static final ILoggerCategory _log = LoggerFactory.getInstance(BTOGeneratorXML.class);
  /**
   * Root element name of the document that createEmptyDocument builds.
   */
  public static final String BTO_GENERATOR_ELEM = "bto_generator";
  public static final String BTO_ELEM = "bto";
  public static final String BTO_NAME_ATTR = "name";
  public static final String BTO_SRC_FILE_ATTR = "src_file";
  public static final String BTO_CLASS_FILE_ATTR = "class_file";
  public static final String BTO_CLASS_ELEM = "bto_class";
  public static final String BTO_ACCESSOR_ELEM = "bto_accessor";
  public static final String BTO_ACCESSOR_IMPL_ELEM = "bto_accessor_impl";
  public static final String BTO_WSDL_ELEM = "wsdl";
  public static final String BTO_WSDL_WSDLFILE_ATTR = "wsdl_file";
  public static final String BTO_WSDL_DEPLOY_ATTR = "deploy_file";
  public static final String BTO_WSDL_UNDEPLOY_ATTR = "undeploy_file";
  public static final String BTO_ENDPOINTURL_ELEM = "endpoint_url";
  public static final String BTO_DEPENDENCIES_ELEM = "dependencies";
  public static final String BTO_DEPENDENCIES_CLASS_ELEM = "class";
  public static final String ATTRIBUTE_DOMAIN_ELEM = "attribute_domain";
  public static final String ATTRIBUTE_DOMAIN_NAME_ATTR = "name";
  public static final String ATTRIBUTE_DOMAIN_SRC_FILE_ATTR = "src_file";
  public static final String ATTRIBUTE_DOMAIN_CLASS_FILE_ATTR = "class_file";
  public static final String DEFAULT_XML_SPEC_FILE_NAME = "btogen_spec.xml";
  /**
   * A params element holds param children, each with a name attribute and its value as text.
   */
  public static final String PARAMS_ELEM = "params";
  public static final String PARAM_ELEM = "param";
  public static final String PARAM_NAME_ATTR = "name";
  public static final String PARAM_SRC = "src";
  public static final String PARAM_DEST="dest";
  public static final String PARAM_LOCATION_URL="location";
  public static final String PARAM_BTOS = "btos";
  /**
   * Key under which parseCommandLineArgs records the -xmlargs path, later read by saveXMLArgsFile.
   */
  public static final String PARAM_XMLARGS_FILE = "xmlargs";

    /**
     * getElementsByTagName searches all descendants, so param elements anywhere in the document
     * are collected, not only those under params. When two share a name, the later one in document
     * order wins.
     */
    public static HashMap getParamsFromXML(org.w3c.dom.Document doc)
                                   throws EpiException
    {
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_BTOGENERATORXML_GET_PARAMS_FROM_XML",
                       "Get parameters from XML", SuggestedCategory.BTO);
        }
        HashMap params = new HashMap();
        org.w3c.dom.NodeList paramList = doc.getElementsByTagName(PARAM_ELEM);
        for (int i = 0; i < paramList.getLength(); i++) {
            org.w3c.dom.Element paramElem = (org.w3c.dom.Element)paramList.item(i);
            String name = paramElem.getAttribute(PARAM_NAME_ATTR);
            String value = XMLUtil.getXMLValue(paramElem);
            params.put(name, value);
        }
        return (params);
    }

    /**
     * Rewrites only the first params element, or one created under the root if none exists. All of
     * its existing children are removed before one param is appended per map entry, so the
     * document ends up holding exactly the map. Entries appear in HashMap iteration order, which
     * is unspecified.
     */
    public static void setParamsToXML(org.w3c.dom.Document doc, HashMap paramMap) throws EpiException
    {
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_BTOGENERATORXML_SET_PARAMS_TO_XML",
                       "Put parameters in XML", SuggestedCategory.BTO);
        }
        org.w3c.dom.NodeList paramsList = doc.getElementsByTagName(PARAMS_ELEM);
        org.w3c.dom.Element paramsElem;
        if (paramsList.getLength() == 0) {
            paramsElem = doc.createElement("params");
            // Appending to getDocumentElement requires the document to have a root element.
            doc.getDocumentElement().appendChild(paramsElem);
        }
        else {
            paramsElem = (org.w3c.dom.Element)paramsList.item(0);
        }
        org.w3c.dom.NodeList children = paramsElem.getChildNodes();
        // the child list is live, so remove from the end
        for (int i = children.getLength() - 1; i >= 0; i--) {
            org.w3c.dom.Node child = children.item(i);
            paramsElem.removeChild(child);
        }
        Iterator it = paramMap.keySet().iterator();
        while (it.hasNext()) {
            // Keys and values are cast to String, so a map holding other types fails with
            // ClassCastException.
            String paramName = (String)it.next();
            String paramValue = (String)paramMap.get(paramName);
            org.w3c.dom.Element paramElem = doc.createElement(PARAM_ELEM);
            paramElem.setAttribute(PARAM_NAME_ATTR, paramName);
            paramElem.appendChild(doc.createTextNode(paramValue));
            paramsElem.appendChild(paramElem);
        }
    }

  /**
   * Parses "<bto_generator/>". Any parser failure is wrapped in EpiException.
   */
  public static Document createEmptyDocument()
                                      throws EpiException
  {
    try {
      String emptyDocString = "<" + BTO_GENERATOR_ELEM + "/>";
      return (XMLUtil.createDocumentFromString(emptyDocString));
    }
    catch (Exception e) {
      throw new EpiException("EXP_CREATE_EMPTY_DOC",
                             "Exception in creating empty document", e);
    }
  }

  public static Document parseCommandLineArgs(String[] args)
                                       throws EpiException
  {
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_BTOGENERATORXML_PARSE_COMMAND_LINE_ARGS",
                 "Parse command line arguments", SuggestedCategory.BTO);
    }
    Document doc = createEmptyDocument();
    HashMap params = new HashMap();
    if (args.length > 0) {
      for (int i = 0; i < args.length; i++) {
        String arg = args[i].trim();

        // A help flag anywhere returns null at once, and parameters already collected are dropped.
        if ( arg.equals("-?") || arg.equalsIgnoreCase("-h") || arg.equalsIgnoreCase("-help") ) {
          return null;
        }

        if (arg.equals("-xmlargs")) {
          try {
            // The value is taken from the next argument. A trailing -xmlargs with no value throws
            // out of bounds, and the catch below wraps that in EpiException.
            String fn = args[++i];
            params.put(BTOGeneratorXML.PARAM_XMLARGS_FILE, fn);
            File f = new File(fn);
            if (f.exists()) {
              // The loaded document replaces the empty one. Any param elements it held are cleared
              // by setParamsToXML at the end, so only command-line pairs remain. Pairs given
              // before -xmlargs still count, because they live in the map rather than in the
              // document.
              doc = XMLUtil.createDocumentFromFile(fn);
            }
          }
          catch (Exception e) {
            throw new EpiException("EXP_CREATE_DOC_FROM_FILE",
                                   "Exception in parsing XML doc file", e);
          }
        }
        else if (arg.startsWith("-")) {
          String name = arg.substring(1);
          // A trailing flag with no value throws ArrayIndexOutOfBoundsException here, outside any
          // catch. Arguments that do not start with "-" and are not consumed as values are
          // ignored.
          String value = args[++i];
          
          // If name.equals() "btos" and value.equalsIgnoreCase() "all"
          // then don't add it to the params map, in effect mapping "all" -> null
          value = value.trim();
          // Example: {"-src","a","-btos","ALL","-dest","b"} gives the map {src=a, dest=b}.
          if( !name.equals("btos") || !value.equalsIgnoreCase("all") ) {
              params.put(name, value);
          }
        }
      }
    }
    setParamsToXML(doc, params);
    return (doc);
  }

  public static String documentToIndentedString(org.w3c.dom.Document doc)
  {
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_BTOGENERATORXML_DOCUMENT_TO_INDENTED",
                 "Indent the XML document for readability", SuggestedCategory.BTO);
    }
    try {
      // Converts DOM to JDOM for pretty-printing. Any Throwable is printed to stdout and turned
      // into an empty string, so the caller receives "" rather than an exception.
      org.jdom.Document jdomDocument = JDOMUtils.convertDomToJdom(doc);
      return (JDOMUtils.createStringForm(jdomDocument));
    }
    catch (Throwable e) {
      e.printStackTrace(System.out);
      return ("");
    }
  }

  public static void saveDocumentToFile(org.w3c.dom.Document doc, String fileName)
                                 throws IOException
  {
    if (_log.isDebugEnabled()) {
      _log.debug("BTO_GENERATOR_XML_SAVE_FILE",
                 "Saving document to file {0}", SuggestedCategory.BTO, fileName);
    }
    File f = new File(fileName);
    if (f.exists()) {
      // The file is deleted first and then rewritten by FileWriter, which uses the platform
      // default encoding.
      f.delete();
    }
    String str = documentToIndentedString(doc);
    // Turns every backslash in the text into a forward slash, parameter values included, e.g.
    // "c:\out" becomes "c:/out".
    str = str.replace('\\', '/');
    FileWriter fw = new FileWriter(f);
    fw.write(str);
    fw.close();
  }

  public static String saveXMLArgsFile(org.w3c.dom.Document doc)
                                throws IOException, EpiException
  {
    HashMap params = BTOGeneratorXML.getParamsFromXML(doc);
    String xmlArgsFile = (String)params.get(PARAM_XMLARGS_FILE);
    // Prints the name even when it is null, before the null check.
    System.out.println("Saving XML Args File " + xmlArgsFile);
    if (xmlArgsFile == null){
      // Without an xmlargs parameter nothing is written and null is returned.
      return (null);
    }
    BTOGeneratorXML.saveDocumentToFile(doc, xmlArgsFile);
    return (xmlArgsFile);
  }
}
