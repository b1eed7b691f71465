package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * ObjectDeserializer is a front end to the XML Deserialization module.  An
 * instance of ObjectDeserializer is obtained and the setDeserializer and
 * setXSLTransformer methods are used to set up the desired deserialization
 * and transformation actions. The {@link #deserialize(String)} method is
 * used to convert an XML string into EpnyObjects.
 */

public class ObjectDeserializer {

  private static ILoggerCategory _log =
        LoggerFactory.getInstance(ObjectDeserializer.class);

  /**
   * Factory that creates and configures the XML deserializers.
   */
  private XMLDeserializerFactory xmldf = XMLDeserializerFactory.newInstance();

  private String _lastPK = null;


  /**
   * Set the XSLT file to be used for an object type.
   * @param objectType the EpC class for which transformation should be
   *                   performed
   * @param xslPath the path to the XSL file to be used
   */
  public void setXSLTransformer (String objectType, String xslPath)
    throws XMLException {
    xmldf.setXSLTransformer (objectType, xslPath);
  }


  /**
   * Set the XMLDeserializer for an object type.
   * @param objectType the EpC class
   * @param className the fully qualified name of an XMLDeserializer-
   *                  implementing class; this class will be instantiated
   *                  and initialized to deserialize the specified object-
   *                  type.
   */
  public void setDeserializer (String objectType, String className) {
    xmldf.setDeserializer (objectType, className);
  }


  /**
   * Deserialize the specified String into objects managed by the Advanced
   * Data Manager.
   * @param xml the input XML string which contains objects and relationships
   */
  public void deserialize (String xml)
  throws XMLException {
    deserialize(xml, null);
  }


  /**
   * Deserialize the specified String into objects managed by the Advanced
   * Data Manager.
   * @param xml the input XML string which contains objects and relationships
   * @param xdec the XMLDeserializerContext object that contains flags which
   *             effect deserialization behavior.
   */
  public int deserialize (String xml, XMLDeserializerContext xdec)
  throws XMLException {
    boolean setContext = false;
    if (_log.isDebugEnabled()) {
      Object[] p = { "ObjectDeserializer.deserialize(String xml)" };
      _log.debug ("LOG_XML_OBJ_DESER_METHOD_ENTRY", "Entered: method {0}", 0L, p);
    }
    EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
    EpnyUserContext euc = ((EpnyServiceManagerServer)esm).getUserContext();
    if (euc == null || euc.getSecurityHandle() == null) {
      ((EpnyServiceManagerServer)esm).setSuperUserContext();
      setContext = true;
    }
    XMLDeserializer xmld = xmldf.newXMLDeserializer();
    try {
      if (xdec != null) xmld.init (xdec);
      _lastPK = xmld.deserialize (xml);
    } finally {
      if (setContext) ((EpnyServiceManagerServer)esm).setUserContext (euc);
    }
    if (_log.isDebugEnabled()) {
      Object[] p = { "ObjectDeserializer.deserialize(String xml)" };
      _log.debug ("LOG_XML_OBJ_DESER_METHOD_EXIT", "Exiting: method {0}", 0L, p);
    }
    return ((XMLDeserializerImpl)xmld)._numDeserialized;
  }


  /**
   * Deserialize the specified String into objects managed by the Advanced
   * Data Manager.
   * @param xml the input XML string which contains objects and relationships
   * @param xdec the XMLDeserializerContext object that contains flags which
   *             effect deserialization behavior.
   * @param serverStopped true if the server is stopped, in which case no
   *             user context is set up; false to set up a super user
   *             context when none is present
   */
  public int deserialize (String xml, XMLDeserializerContext xdec,
                          boolean serverStopped)
  throws XMLException {
    boolean setContext = false;
    if (_log.isDebugEnabled()) {
      Object[] p = { "ObjectDeserializer.deserialize(String xml)" };
      _log.debug ("LOG_XML_OBJ_DESER_METHOD_ENTRY", "Entered: method {0}", 0L, p);
    }
    EpnyServiceManager esm = null;
    EpnyUserContext euc = null;
    if (serverStopped) {
      // all good, no usercontext will be needed.
    } else {
      esm = EpnyServiceManagerFactory.getInstance();
      euc = ((EpnyServiceManagerServer)esm).getUserContext();
      if (euc == null || euc.getSecurityHandle() == null) {
        ((EpnyServiceManagerServer)esm).setSuperUserContext();
        setContext = true;
      }
    }
    XMLDeserializer xmld = xmldf.newXMLDeserializer();
    try {
      if (xdec != null) xmld.init (xdec);
      _lastPK = xmld.deserialize (xml);
    } finally {
      if (setContext) ((EpnyServiceManagerServer)esm).setUserContext (euc);
    }
    if (_log.isDebugEnabled()) {
      Object[] p = { "ObjectDeserializer.deserialize(String xml)" };
      _log.debug ("LOG_XML_OBJ_DESER_METHOD_EXIT", "Exiting: method {0}", 0L, p);
    }
    return ((XMLDeserializerImpl)xmld)._numDeserialized;
  }


  /**
   * @return the primary key of the last object deserialized
   */
  public String getLastPK() {
    return _lastPK;
  }
}
