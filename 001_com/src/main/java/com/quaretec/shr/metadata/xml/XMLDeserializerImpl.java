/*
 * Turns an XML document into persisted Bio objects. The string is parsed, and each element under
 * the root becomes one object: it is found by primary key or created, then its attributes are set
 * from its child elements. Related objects and collections are handled by recursing through
 * deserializeChild and deserializeLookup. All passes share one XMLDeserializerContext, which holds
 * the Bio caches by key and by GUID, the id-to-GUID map, the parent id, relationship and module-id
 * stacks, pending fix-up fields and queued deletions. init must run before any deserialize call,
 * because every path reads that context.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.soap.encoding.soapenc.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps per-instance state, so one instance serves one run at a time. That state is the context, a
 * lazily filled primary-key-name cache and the count of processed objects.
 */
public class XMLDeserializerImpl implements XMLDeserializer {

  private static ILoggerCategory _log =
    LoggerFactory.getInstance(XMLDeserializerImpl.class);

  /**
   * Asked once per element for a type-specific deserializer; when it returns one, that
   * deserializer handles the element instead of the code here.
   */
  private XMLDeserializerFactory xmldf = null;
  /**
   * Null until init is called; deserialize(Element) may swap it for the length of one call and
   * restores it in its finally block.
   */
  private XMLDeserializerContext xmldc = null;
  /**
   * Maps an object type name to its primary key attribute names. It is filled on first use by
   * getPKAttributeNames and never cleared, so it lasts as long as this instance.
   */
  private HashMap pkAttributes = new HashMap();
  /**
   * Reset to zero at the start of each deserialize(Element) call and incremented once per non-text
   * child of the root element.
   */
  public int _numDeserialized = 0;

  /**
   * Only the factory is stored; the context stays null until init.
   */
  public XMLDeserializerImpl(XMLDeserializerFactory xmldf) {
    this.xmldf = xmldf;
  }

  /**
   * The same context object is later handed to any custom deserializer, so objects they create
   * land in the same caches.
   */
  public void init(XMLDeserializerContext context) {
    this.xmldc = context;
  }

  /**
   * The returned value is the key of whatever the last processed child of the root produced. It is
   * null when the root has no children other than text.
   */
  public String deserialize(String xml) throws XMLException {
    // Parses the xml and returns the first primary key value
    // of the last deserialized object
    final String methodname = "XMLDeserializerImpl.deserialize(String xml)";
    if (_log.isDebugEnabled())
      _log.debug("LOG_XML_DESER_IMPL_ENTRY", "Entered: method {0}", 
        0, new Object[] { methodname });

    // The XML is read as characters from the string, so any encoding named in the XML declaration
    // does not affect decoding.
    InputSource xmlStream = new InputSource(new StringReader(xml));
    Document doc = null;
    PrimaryKey pk = null;
    String ret = null;
    try {
      // A fresh factory is made on every call. Namespace awareness is left at its default of off,
      // which is why later code strips prefixes from qualified tag names itself.
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // do not resolve external entities or DTDs
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // Parse failures such as SAXException or IOException reach the generic catch below and are
      // wrapped.
      doc = dbf.newDocumentBuilder().parse(xmlStream);

      // getDocumentElement returns an Element, so the Element overload runs. The root is therefore
      // treated as a container whose children are the objects, not as an object itself.
      pk = this.deserialize(doc.getDocumentElement());

      if (pk != null) {
        // Uses whichever attribute name the key's iterator yields first. For a key built from an
        // id attribute, that is the id value or the GUID generated for it.
        ret = pk.getAttrValue((String) pk.getAttributeIterator().next())
          .toString();
      }
    } catch (XMLException xmle) {
      _log.error(xmle);
      throw xmle;
    } catch (Exception e) {
      // Anything that is not already an XMLException, including parser errors, is wrapped with the
      // original as its cause.
      XMLException xmle =
        new XMLException(
          "EXP_XML_DESERIALIZER_FAILED",
          "Deserializer failed",
          0L,
          e,
          new Object[0]);
      _log.error(xmle);
      throw xmle;
    } finally {
      if (_log.isDebugEnabled())
        _log.debug(
          "LOG_XML_DESER_IMPL_EXIT",
          "Exiting: method {0}",
          0,
          new Object[] { methodname });
    }
    return ret;

  }

  /**
   * Handles the node as a single object. There is no unit-of-work setup, no deletion pass and no
   * save, so the context must already carry a unit of work and the caller owns the commit.
   */
  public PrimaryKey deserialize(Node node) throws XMLException {
    final String methodname = "XMLDeserializerImpl.deserialize(Node node)";
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_ENTRY",
        "Entered: method {0}",
        0,
        new Object[] { methodname });
    try {
      PrimaryKey pk = deserializeChild(node, false);
      return pk;
    } catch (XMLException xmle) {
      _log.error(xmle);
      throw xmle;
    } finally {
      if (_log.isDebugEnabled())
        _log.debug(
          "LOG_XML_DESER_IMPL_EXIT",
          "Exiting: method {0}",
          0,
          new Object[] { methodname });
    }

  }

  /**
   * The unit of work is set up only when the context lacks one. In that case this call also saves
   * it and cleans up the service; otherwise the caller's unit of work is used and left unsaved.
   */
  public PrimaryKey deserialize(Element rootElement) throws XMLException {
    // this is the method for procesing documents containing multiple Objects
    final String methodname =
      "XMLDeserializerImpl.deserialize(Element rootElement)";
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_ENTRY",
        "Entered: method {0}",
        0,
        new Object[] { methodname });
    BioService bioService = null;
    UnitOfWork uow = null;
    // Kept so that the finally block can put back the caller's context if a new one is created
    // below.
    XMLDeserializerContext origContext = this.xmldc;

    PrimaryKey childPkValue = null;
    try {
      /* Initialize the Deserializer's context */
      if (this.xmldc.getUnitOfWork() == null) {
        // The service is looked up by the application.name system property. Because it belongs to
        // this call, it is saved here and released in the finally block.
        bioService =
          BioServiceUtil.getBioService(System.getProperty("application.name"));
        uow = bioService.getUnitOfWork();
        // This replaces the context passed to init for this call; anything set on the old one does
        // not carry over. It happens before the labels flag is read, so the flag lands on the new
        // context. The context passed to init is restored when this call ends.
        xmldc = new XMLDeserializerContext(uow);
      } else {
        // Reusing the caller's unit of work also means bioService stays null, which later skips
        // both the save and the cleanup.
        uow = this.xmldc.getUnitOfWork();
      }
      //Get and Set the 'labels-for-attr-domains' attribute
      NamedNodeMap nnm = rootElement.getAttributes();
      Node objTypeNode = nnm.getNamedItem("labels-for-attr-domains");

      if (objTypeNode != null) {
        String labels = objTypeNode.getNodeValue();
        if ("true".equals(labels)) {
          this.xmldc.setLabelsForAttributeDomains(true);
        }
      }
      // The DOM child list also includes whitespace text nodes between the object elements.
      NodeList nl = rootElement.getChildNodes();

      // The logged count is the raw child-node count. For example, three object elements each on
      // their own line sit among four whitespace nodes, so seven is logged.
      if (_log.isDebugEnabled())
        _log.info(
          "LOG_XML_DESERIALIZE_OBJ_SIZE",
          "Number of objects to be deserialized = {0}",
          0,
          new Object[] { new Integer(nl.getLength())});

      if (nl != null) {
        this._numDeserialized = 0;
        for (int i = 0; i < nl.getLength(); i++) {
          Node childNode = nl.item(i);

          String childQName = childNode.getNodeName();
          // Only nodes named #text are skipped. Comment or processing-instruction nodes still
          // reach deserializeChild, which returns null for them because they have no attributes.
          if (childQName != null
            && (!childQName.equalsIgnoreCase("#text"))) {

            // The result is overwritten for each child, so a trailing node that yields null makes
            // the whole call return null.
            childPkValue = deserializeChild(childNode, false);

            if (_log.isInfoEnabled()) {
              _log.info(
                "LOG_XML_DESERIALIZE_OBJ_PROCESSED",
                "Number of objects already deserialized = {0}",
                0,
                new Object[] { new Integer(i + 1)});
            }
            this._numDeserialized = this._numDeserialized + 1;
          }
        }
      }
      // If an object was reinserted, then it's ok. But if it was planned for deletion,
      // but not reinserted, then it should be deleted.
      xmldc.deleteBiosThatWerentReinserted(_log);

      // bioService is non-null only when this call created the unit of work, so caller-owned work
      // is never committed here.
      if (bioService != null) {
        uow.save();
        if (_log.isInfoEnabled()) {
          _log.info(
            "LOG_XML_DESERIALIZE_DATA_SAVED",
            "Committed {0} objects",
            0,
            new Object[] { new Integer(nl.getLength())});
        }
      }

    } catch (Exception ex) {
      // Every failure is wrapped here, including XMLExceptions from the children, which therefore
      // arrive nested one level deeper than elsewhere.
      XMLException xmle =
        new XMLException(
          "EXP_XML_DESERIALIZE_OBJECT_FAILED",
          "Deserialization failed",
          0L,
          ex,
          new Object[0]);
      _log.error(xmle);
      throw xmle;
    } finally {
      // The context is restored only in the branch that replaced it; when the caller's unit of
      // work was used, xmldc was never changed.
      if (bioService != null) {
        bioService.cleanup();
        xmldc = origContext;
      }
      if (_log.isDebugEnabled())
        _log.debug(
          "LOG_XML_DESER_IMPL_EXIT",
          "Exiting: method {0}",
          0,
          new Object[] { methodname });
    }
    return childPkValue;

  }

  /**
   * Reads the automatic-key flag from the metadata's primary key record set for the given type.
   */
  public boolean isPKAutoGenerated(String objectType) {
    BioType bioTypeObj = this.xmldc.getMetadata().getBioType(objectType);
    RecordSetType rst = bioTypeObj.getPrimaryKeyRecordSetType();
    return rst.isAutomaticPrimaryKey();
  }

  /**
   * Resolves a key to a Bio in two steps: first the context cache, then a query-by-example against
   * the store. A result is returned only when the store finds exactly one match.
   */
  public Bio retrieveObject(String objectType, PrimaryKey pk)
    throws XMLException {

    final String methodname =
      "XMLDeserializerImpl.retrieveObject(String objectType, PrimaryKey pk)";
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_ENTRY",
        "Entered: method {0}",
        0,
        new Object[] { methodname });

    // A null or empty key short-circuits before any lookup. Callers such as deserializeLookup rely
    // on this to treat an element without key data as not found.
    if (pk == null || pk.size() == 0)
      return null;

    BioService bioService = null;
    UnitOfWork uow = this.xmldc.getUnitOfWork();
    try {
      Bio bio = null;

      // check in XMLDeserializerContext 
      if ((bio = this.xmldc.getBioForPrimaryKey(pk)) != null) {
        return bio;
      }

      if (uow == null) {
        // Only when the context has no unit of work; the service obtained here is released in the
        // finally block.
        bioService =
          BioServiceUtil.getBioService(System.getProperty("application.name"));
        uow = bioService.getUnitOfWork();
      }
      // The helper Bio serves as a template. Each attribute set on it becomes a match condition in
      // the query that getQuery produces.
      HelperBio hBio = uow.createHelperBio(objectType);
      hBio.useForQBE();
      Iterator it = pk.getAttributeIterator();
      while (it.hasNext()) {
        String attr = (String) it.next();
        // Values go in exactly as held in the key, which are usually text from the XML or a
        // generated GUID string.
        hBio.set(attr, pk.getAttrValue(attr));
      }
      BioCollection lookupBios = uow.findByQuery(hBio.getQuery());
      // Zero matches and more than one match both give null, so an ambiguous key is treated like a
      // missing one.
      if (lookupBios != null && lookupBios.size() == 1) {
        return lookupBios.elementAt(0);
      } else {
        return null;
      }
    } catch (EpiDataException ede) {
      // EpiDataException is caught first so that data-layer failures get the retrieve message with
      // the type and key. An XMLException passes through below unwrapped.
      throw new XMLException(
        "EXP_XML_DESERIALIZE_RETRIEVE_OBJECT_FAILED",
        "Retrieve of object type {0} with Primary Key {1} failed",
        0L,
        ede,
        new Object[] { objectType, pk.toString()});
    } catch (Exception ex) {
      // Check if the XMLException type exception was caught
      if (ex instanceof XMLException) {
        // rethrow as is to prevent a nested exception
        throw (XMLException) ex;
      } else {
        throw new XMLException(
          "EXP_XML_DESERIALIZE_RETRIEVE_OBJECT_FAILED",
          "Retrieve of object type {0} with Primary Key {1} failed",
          0L,
          ex,
          new Object[] { objectType, pk.toString()});
      }
    } finally {
      if (bioService != null)
        bioService.cleanup();
      if (_log.isDebugEnabled())
        _log.debug(
          "LOG_XML_DESER_IMPL_EXIT",
          "Exiting: method {0}",
          0,
          new Object[] { methodname });
    }

  }

  /**
   * Returns true only when retrieveObject finds the object. It also caches the result in the
   * context, so later getBioForPrimaryKey calls for the same key hit without a query.
   */
  public boolean lookupObject(String objectType, PrimaryKey pk)
    throws XMLException {
    final String methodname =
      "XMLDeserializerImpl.lookupObject(String objectType, PrimaryKey pk)";
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_ENTRY",
        "Entered: method {0}",
        0,
        new Object[] { methodname });

    try {
      Bio bio = retrieveObject(objectType, pk);
      if (bio == null) {
        return false;
      } else {
        // add in bio cache
        this.xmldc.addBioForPrimaryKey(pk, bio);
        return true;
      }
    } catch (Exception ex) {
      // Every failure is wrapped as a lookup failure, including an XMLException from
      // retrieveObject.
      throw new XMLException(
        "EXP_XML_DESERIALIZE_LOOKUP_FAILED",
        "Lookup of object type {0} with Primary Key {1} failed",
        0L,
        ex,
        new Object[] { objectType, pk.toString()});
    } finally {
      if (_log.isDebugEnabled())
        _log.debug(
          "LOG_XML_DESER_IMPL_EXIT",
          "Exiting: method {0}",
          0,
          new Object[] { methodname });
    }

  }

  /**
   * Converts the text of the element's first child node to the Java type that the attribute's
   * metadata declares. The attribute is searched up the superclass chain when the type itself does
   * not declare it.
   */
  public Object getChildValue(Node child, BioType bioType, String attrName)
    throws XMLException {
    final String methodname =
      "XMLDeserializerImpl.getChildValue(Node child, BioType bioType, String attrName)";
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_ENTRY",
        "Entered: method {0}",
        0,
        new Object[] { methodname });

    // Only the first child node is read. An empty element gives null, and if the text is split
    // across several nodes only the first part is used.
    Node firstChild = child.getFirstChild();
    if (firstChild == null)
      return null;

    String firstChildValue = firstChild.getNodeValue();
    Object returnValue = null;
    // get uitype of the attribute from the dictionary
    AttributeType attrType = bioType.getAttributeType(attrName);
    // Check if the attribute was found
    if (attrType == null) {
      // Try to get it from superclass
      BioType superClass = bioType.getSuperclass();
      // Walks up through superclasses until the attribute is found or the chain ends.
      while (superClass != null) {
        attrType = superClass.getAttributeType(attrName);
        if (attrType != null) {
          break;
        } //if
        superClass = superClass.getSuperclass();
      }//while            
    }//if

    // An unknown attribute is an error here, whereas the attribute walk in deserializeChild
    // silently skips unknown child elements.
    if (attrType == null) {
      throw new XMLException(
        "EXP_XML_DESER_ATTR_TYPE_NOT_FOUND",
        "Attribute Type not found for {0} on Bio Type {1}",
        new Object[] { attrName, bioType.getName()});
    }

    try {
      // Any type code not listed falls to default and yields null, which the caller then sets on
      // the Bio.
      switch (attrType.getAttributeType()) {
        case BioAttributeTypes.STRING_TYPE :
          {
            returnValue = firstChildValue;
            break;
          }
        case BioAttributeTypes.INT_TYPE :
          {
            // Integer.decode also accepts radix prefixes: "0x1F" gives 31, "#10" gives 16, and
            // "010" is read as octal 8.
            returnValue = Integer.decode(firstChildValue);
            break;
          }
        case BioAttributeTypes.FLOAT_TYPE :
          {
            // Float.valueOf accepts exponent notation, so "1e3" gives 1000.0.
            returnValue = Float.valueOf(firstChildValue);
            break;
          }
        case BioAttributeTypes.DECIMAL_TYPE :
          {
            returnValue = new BigDecimal(firstChildValue);
            break;
          }
        case BioAttributeTypes.BINARY_TYPE :
          {
            // Decodes Base64 text into a byte array.
            returnValue = Base64.decode(firstChildValue);
            break;
          }
        case BioAttributeTypes.DATE_TYPE :
          {
            // "NOW" stands for the current time
            if ("NOW".equals(firstChildValue)) {
              returnValue = Calendar.getInstance();
            } else {
              // Any other text is parsed with the UI date format. A parse failure there reaches
              // the generic catch and is wrapped.
              returnValue =
                BioAttributeFormatter.parseDateWithUIDateFormat(
                  firstChildValue);
            } // if else
            break;
          }
        case BioAttributeTypes.BOOLEAN_TYPE :
          {
            // Any text other than "true", ignoring case, becomes false; no exception is raised.
            returnValue = Boolean.valueOf(firstChildValue);
            break;
          }
        case BioAttributeTypes.GUID_TYPE :
          {
            returnValue = new GUID(firstChildValue);
            break;
          }
        case BioAttributeTypes.BIOREF_TYPE :
          {
            returnValue = BioRef.createBioRefFromString(firstChildValue);
            break;
          }
        default :
          break;
      }
    } catch (java.lang.NumberFormatException nfe) {
      // The type code indexes TYPE_STRINGS, which supplies a readable type name for the message.
      throw new XMLException(
        "EXP_XML_DESERIALIZE_FORMAT_FAILED",
        "Type conversion failed for attribute {0} with value {1} from String to {2}",
        0L,
        nfe,
        new Object[] {
          attrName,
          firstChildValue,
          BioAttributeTypes.TYPE_STRINGS[attrType.getAttributeType()]});

    } catch (Exception ex) {
      // rethrow XMLException as is to prevent a nested exception
      if (ex instanceof XMLException) {
        throw (XMLException) ex;
      }
      throw new XMLException(
        "EXP_XML_DESERIALIZE_FORMAT_FAILED",
        "Type conversion failed for attribute {0} with value {1} from String to {2}",
        0L,
        ex,
        new Object[] {
          attrName,
          firstChildValue,
          BioAttributeTypes.TYPE_STRINGS[attrType.getAttributeType()]});

    } finally {
      if (_log.isDebugEnabled())
        _log.debug(
          "LOG_XML_DESER_IMPL_EXIT",
          "Exiting: method {0}",
          0,
          new Object[] { methodname });
    }
    return returnValue;

  }

  /**
   * Returns the raw text of the first child node with no type conversion. Used when the context
   * asks for domain labels instead of stored values.
   */
  public String getChildLabel(Node child) {
    final String methodname = "XMLDeserializerImpl.getChildLabel(Node child)";
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_ENTRY",
        "Entered: method {0}",
        0,
        new Object[] { methodname });

    Node firstChild = child.getFirstChild();
    if (firstChild == null)
      return null;
    return firstChild.getNodeValue();
  }

  /**
   * True only when the context's labels flag is on and the attribute has an attribute domain in
   * the metadata.
   */
  public boolean shouldGetChildLabel(BioType bioType, String attrName) {
    boolean shouldGetIt = false;
    if (this.xmldc.getLabelsForAttributeDomains()) {
      AttributeType at = bioType.getAttributeType(attrName,true);
      if (at.getAttributeDomain() != null) {
        shouldGetIt = true;
      }
    }
    return shouldGetIt;    
  }
  /**
   * @param childNode The node to process.
   * @param relationExists Not used by this implementation.
   */
  public PrimaryKey deserializeChild(Node childNode, boolean relationExists)
    throws XMLException {
    // The steps run in a fixed order: resolve the type and any custom deserializer, build the key,
    // find or create the Bio, and register it in the context. Then the module id and key
    // attributes are set, child elements are walked by mapping type, and earlier forward
    // references to this element's id are patched. Registering the Bio before the walk is what
    // lets nested elements refer back to it.
    final String methodname =
      "XMLDeserializerImpl.deserializeChild(Node childNode, boolean relationExists)";
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_ENTRY",
        "Entered: method {0}",
        0,
        new Object[] { methodname });

    boolean isUpdate = false;
    boolean addedModuleId = false;
    String nodeQName = childNode.getNodeName();
    // The tag's local name is the default object type; an object-type attribute below overrides
    // it.
    String nodeName = XMLHelper.getLocalNameOfTag(nodeQName);
    PrimaryKey pk = null;

    NamedNodeMap nnm = childNode.getAttributes();
    // Text and comment nodes have no attributes, so they produce a null key and nothing else
    // happens.
    if (nnm == null) {
      return null;
    }
    UnitOfWork uow = this.xmldc.getUnitOfWork();
    Bio elementBio = null;

    XMLDeserializer customDeserializer = null;

    // Get the object-type tag attribute
    Node objTypeNode = nnm.getNamedItem("object-type");

    if (objTypeNode != null) {
      nodeName = objTypeNode.getNodeValue();
      if (nodeName == null)
        throw new XMLException(
          "EXP_XML_DESER_OBJ_TYPE_MISSING",
          "Missing object type attribute");
    }

    // When a type-specific deserializer exists, it receives the shared context and its key is
    // returned as is. None of the steps below run for that element.
    if ((customDeserializer = this.xmldf.newXMLDeserializer(nodeName)) != null) {
      // custom deserializer class found. Use it
      customDeserializer.init(this.xmldc);
      return customDeserializer.deserialize(childNode);
    }

    Node idNode = nnm.getNamedItem("id");

    // get primary key attributes information for this object
    String[] pkAttrNames = getPKAttributeNames(nodeName);

    // Checked only after the key names are fetched, so an unknown type may fail first inside
    // getPKAttributeNames.
    BioType bioTypeObj = this.xmldc.getMetadata().getBioType(nodeName);
    if (bioTypeObj == null) {
      throw new XMLException(
        "EXP_XML_DESERIALIZE_DEFINITION_NOT_FOUND",
        "Object definition for type {0} not found",
        new Object[] { nodeName });
    }

    String pkAttrValue = null;
    String parentPkFieldName = null;

    // First thing we have to do is find out PrimaryKey for this object

    // Create a pk object and add attributes to it
    // We would assume that the pkattr names are returned in order
    // and that is how we add the attributes to the pk object
    pk = new PrimaryKey(nodeName);
    boolean isNew = false;
    if (idNode != null) {
      //use GUID from the node
      String nodeId = idNode.getNodeValue();
      // An id starting with NEWGUID asks for a fresh GUID and marks the object as new. The
      // original id text is still mapped to that GUID further down, so other elements can refer to
      // it.
      if (nodeId.startsWith("NEWGUID")) {
        // Use the newly generated GUID
        pkAttrValue = GUID.getRandomGuidAsStringForInsert();
        isNew = true;
      } else {
        pkAttrValue = nodeId;
      }
      // With an id, only the first key attribute gets a value; any further key attributes stay
      // absent from the key.
      pk.addAttrValue(pkAttrNames[0], pkAttrValue);
    } else {
      // Id was not given in the child node, so lookup 
      // PK attr names from XML to prime the PrimaryKey object
      for (int l = 0; l < pkAttrNames.length; l++) {
        // Without an id, each key attribute is read from the child element of the same name.
        pk.addAttrValue(
          pkAttrNames[l],
          XMLHelper.getChildNodeValue(childNode, pkAttrNames[l]));
      }

      // Still need to set something since code below 
      // always expects pkAttrValue to be defined
      pkAttrValue = GUID.getRandomGuidAsStringForInsert();
    }

    // In case we've already recreated this pk combination
    // in a previous document, then set elementBio to it
    try {
      boolean alreadyRecreated = false;
      // A freshly generated GUID cannot be cached yet, so new objects skip the cache check.
      if (!isNew) {
        alreadyRecreated = ((elementBio = this.xmldc.getBioForPrimaryKey(pk)) != null);
      }
      // There are four outcomes. A NEWGUID id creates a Bio. A cached key reuses the cached Bio as
      // an update. A key that is not cached but found in the store is also an update. A key found
      // nowhere creates a Bio and sets isNew.
      if ((isNew) || (!alreadyRecreated && ((elementBio = retrieveObject(nodeName, pk)) == null))) {
        isNew = true;
        elementBio = uow.createBio(nodeName);
        if (_log.isInfoEnabled()) {
          _log.info(
            "LOG_XML_DESER_IMPL_NEW_PK_INFO",
            "Deserializing object with Primary Key {0}",
            0,
            new Object[] { pk.toString()});
        }
      } else {
        isUpdate = true;
      }
    } catch (Exception ex) {
      throw new XMLException(
        "EXP_XML_DESER_IMPL_SET_ATTR_FAILED",
        "Setting attribute {0} with value {1} failed for object type {2}",
        0L,
        ex,
        new Object[] {
          parentPkFieldName,
          this.xmldc.getParentId(),
          nodeName });
    }


    // Map node id and new GUID
    if (idNode != null) {
      // Maps the id text as written in the XML to the key value used for this object. Without an
      // id, the generated GUID maps to itself.
      this.xmldc.addIdToGUID(idNode.getNodeValue(), pkAttrValue);
    } else {
      this.xmldc.addIdToGUID(pkAttrValue, pkAttrValue);
    }

    // Add this object for both the GUID and the PrimaryKey
    // so that lookups get first priority.
    this.xmldc.addBio(pkAttrValue, elementBio);
    this.xmldc.addBioForPrimaryKey(pk, elementBio);

    // Deal with the App_Module_ID. If it has an attribute in the XML object
    // definition, then add it to the list in the Context. Otherwise, assume
    // the value is the same as the one on the parent object.
    Node moduleIdNode = nnm.getNamedItem("app-module-id");
    // Only types that declare app_module_id take part. A module id given on this element is pushed
    // onto the context and popped after the children, so nested elements without their own value
    // inherit it.
    if (bioTypeObj.getAttributeNames().contains("app_module_id")) {
      String moduleId = null;
      if (moduleIdNode != null) {
        moduleId = moduleIdNode.getNodeValue();
        addedModuleId = true;
        this.xmldc.addModuleId(moduleId);
      } else {
        moduleId = this.xmldc.getParentModuleId();
      }
      try {
        elementBio.set("app_module_id", moduleId);
      } catch (Exception ex) {
        throw new XMLException(
          "EXP_XML_DESER_IMPL_SET_ATTR_FAILED",
          "Setting attribute {0} with value {1} failed for object type {2}",
          0L,
          ex,
          new Object[] { "app_module_id", moduleId, nodeName });
      }
    }

    // First of all, set the primary key
    int attridx = 0;
    try {
      for (attridx = 0; attridx < pkAttrNames.length; attridx++) {
        AttributeType attributeType = bioTypeObj.getAttributeType(pkAttrNames[attridx]);
        // On an existing Bio, key attributes that are not updateable are left untouched; on a new
        // Bio all of them are set.
        if ((attributeType.isUpdateable()) || (isNew))   {
          elementBio.set(pkAttrNames[attridx], pk.getAttrValue(pkAttrNames[attridx]));
        }
      }
    } catch (Exception ex) {
      throw new XMLException(
        "EXP_XML_DESER_IMPL_SET_ATTR_FAILED",
        "Setting attribute {0} with value {1} failed for object type {2}",
        0L,
        ex,
        new Object[] {
          pkAttrNames[attridx],
          pk.getAttrValue(pkAttrNames[attridx]),
          nodeName });
    }


    // Walk all the attributes.
    NodeList childList = childNode.getChildNodes();
    // Each element child names one attribute; its handling depends on the attribute's mapping type
    // in the metadata.
    try {
      if (childList != null) {
        for (int i = 0; i < childList.getLength(); i++) {
          Node child = childList.item(i);
          String childQName = child.getNodeName();
          if (childQName != null
            && (!childQName.equalsIgnoreCase("#text"))) {

            String childName = XMLHelper.getLocalNameOfTag(childQName);
            // Check if this attributename is a valid attribute 
            // in the Meta info.
            AttributeType attrType = bioTypeObj.getAttributeType(childName);
            // Check if the attribute was found
            if (attrType == null) {
              // attempt to get it from super class
              BioType superClass = bioTypeObj.getSuperclass();
              while (superClass != null) {
                attrType = superClass.getAttributeType(childName);
                if (attrType != null) {
                  break;
                } //if
                superClass = superClass.getSuperclass();
              }//while            
            }//if            

            // Child elements matching no attribute on the type or its superclasses are skipped
            // without error.
            if (attrType != null) {
              int attrMapping = attrType.getMappingType();
              RelationshipType rt = null;
              // Non-updateable attributes are ignored on existing objects, so the XML can change
              // them only when the object is being created.
              if ((attrType.isUpdateable()) || (isNew))   {
                switch (attrMapping) {
                  // Mapping types 1 and 2 carry plain values, either converted from text or set as
                  // domain labels.
                  case 1 :
                  case 2 :
                    {
                      // Check if labels for attribute domains has been set
                      if (shouldGetChildLabel(bioTypeObj, childName)) {
                        String label = getChildLabel(child);
                        if (label != null) {
                          elementBio.setLabel(childName, label);
                        }
                      } else {
                        // The raw converted value is set first; when it turns out to be a
                        // reference, it is overwritten below.
                        Object chObj = getChildValue(child, bioTypeObj, childName);

                        elementBio.set(childName, chObj);

                        boolean refid = false;

                        // is it new??
                        if (chObj != null
                          && chObj instanceof String
                          && ((String) chObj).startsWith("NEWGUID")) {
                          refid = true;
                        }

                        // it is not new but requires fixing... 
                        if (refid || childHasRefIdAttr(child)) {
                          // The value can be null when ref-id is set on an empty element.
                          String valueString = (chObj == null) ? null : chObj.toString();

                          String refBioGUID =
                            this.xmldc.getGUID(valueString);

                          if (refBioGUID == null) {
                            // Referenced object not known yet, fix the field later
                            XMLDeserializerContext.FixField ff =
                              new XMLDeserializerContext
                                .FixField(pkAttrValue, childName);
                            this.xmldc.addFixField(valueString, ff);
                          } else {
                            // Referenced object is known, set its primary key
                            Bio refBio =
                              this.xmldc.getParentBio(refBioGUID);
                            String[] refBioPKNames =
                              getPKAttributeNames(refBio.getTypeName());
                            elementBio.set(
                              childName,
                              refBio.get(refBioPKNames[0]));
                          }

                        }
                      }
                      break;
                    }
                  // Mapping type 4 holds a single related object. The parent id and relationship
                  // are pushed so that nested deserialization runs with this object as its parent,
                  // and they are popped before the result is set.
                  case 4 :
                    {
                      RelMappedAttributeType rmat =
                        (RelMappedAttributeType) attrType;
                      rt =
                        rmat.getRelationshipTypeElement().getRelationshipType();
                      PrimaryKey parentPK = null;

                      this.xmldc.addParentId(pkAttrValue);
                      this.xmldc.addParentRel(rt);

                      // Check if this is an update to an existing bio
                      // and this is a cascade delete, then keep track of it 
                      // for deletion
                      if (isUpdate && rmat.isCascadeDelete()) {
                        try {
                          Bio deleteBio = (Bio) elementBio.get(childName);
                          if (deleteBio != null) {
                            keepTrackOfDeletedBio(deleteBio);
                          }
                        } catch (EpiDataReadUninitializedException e) {
                          // The object must not be loaded
                        }

                      }

                      // With cascade delete the nested element is an owned object to deserialize
                      // fully; an empty element leaves the attribute unchanged. Without cascade
                      // delete it is only a reference to resolve.
                      if (rmat.isCascadeDelete()) {
                        // If the child has child nodes...deserialize it.
                        if (child.hasChildNodes()) {
                          parentPK = deserializeChild(child, true);
                        }
                      } else {
                        // Do not deserialize the object, just lookup the parent
                        parentPK = deserializeLookup(child);
                      }
                      this.xmldc.removeParentId();
                      this.xmldc.removeParentRel();
                      // Set the parentPK on the bio
                      if (parentPK != null) {
                        // The key is turned back into a Bio through retrieveObject, which hits the
                        // context cache first.
                        elementBio.set(
                          childName,
                          retrieveObject(
                            parentPK.getObjectType(),
                            parentPK));
                      }
                      break;
                    }
                  // Mapping type 5 holds a collection. Each nested element is deserialized or
                  // resolved in turn and added to the collection.
                  case 5 :
                    {
                      RelMappedAttributeType rmat =
                        (RelMappedAttributeType) attrType;
                      rt =
                        rmat.getRelationshipTypeElement().getRelationshipType();

                      // Check if this is an update to an existing bio
                      // and this is a cascade delete, then keep track of it 
                      // for deletion
                      if (isUpdate && rmat.isCascadeDelete()) {
                        // Each row from getAttributes is an Object array whose first element is
                        // the member Bio. Every current member is queued for deletion so that
                        // members missing from the XML are removed later.
                        BioCollection bc =
                          elementBio.getBioCollection(childName);
                        Object[] objs = bc.getAttributes(new String[] { "Bio" });
                        for (int idx = 0; idx < objs.length; idx++) {
                          Bio deleteBio = (Bio) ((Object[]) objs[idx])[0];
                          keepTrackOfDeletedBio(deleteBio);
                        }
                      }

                      NodeList collectionList = child.getChildNodes();
                      if (collectionList != null) {

                        this.xmldc.addParentId(pkAttrValue);
                        this.xmldc.addParentRel(rt);
                        // Every child node is passed on, including whitespace text. In the cascade
                        // branch, text nodes give a null key and are skipped by the null check.
                        for (int j = 0; j < collectionList.getLength(); j++) {
                          Node childsChild = collectionList.item(j);
                          PrimaryKey childPk = null;
                          if (rmat.isCascadeDelete()) {
                            childPk = deserializeChild(childsChild, true);
                          } else {
                            childPk = deserializeLookup(childsChild);
                          }
                          if (childPk != null) {
                            // Members are only added here; removing old members happens through
                            // the deletion queue at the end of the run.
                            elementBio.addToBioCollection(
                              childName,
                              retrieveObject(
                                (childPk.getObjectType()),
                                childPk));
                          }
                        }
                        this.xmldc.removeParentId();
                        this.xmldc.removeParentRel();
                      }
                      break;
                    }
                  // Mapping type 6 is always treated as a reference. deserializeLookup may still
                  // create the object when it is not found and the element is not lookup-only.
                  case 6 :
                    {
                      PrimaryKey parentPK =
                        deserializeLookup(child);
                      elementBio.set(
                        childName,
                        retrieveObject(parentPK.getObjectType(), parentPK));
                      break;
                    }
                  // Mapping types 8 and 9 branch on the data type. A single Bio is resolved as a
                  // reference, a collection is ignored, and anything else is handled like a plain
                  // value.
                  case 8 :
                  case 9 :
                    {
                      if (attrType
                        .getAttributeType() == BioAttributeTypes.BIO_TYPE) {
                        PrimaryKey parentPK = deserializeLookup(child);
                        if (parentPK != null) {
                          elementBio.set(
                            childName,
                            retrieveObject(
                              parentPK.getObjectType(),
                              parentPK));
                        }
                      } else if (
                        attrType.getAttributeType()
                          == BioAttributeTypes.BIOCOLLECTION_TYPE)
                        {
                        // nothing to set for this attribute type
                      } else {

                        // Check if labels for attribute domains has been set
                        if (shouldGetChildLabel(bioTypeObj, childName)) {
                          String label = getChildLabel(child);
                          if (label != null) {
                            elementBio.setLabel(childName, label);
                          }
                        } else {
                          Object chObj =
                            getChildValue(child, bioTypeObj, childName);

                          elementBio.set(childName, chObj);

                          // first check if the child value is "NEWGUID..." or
                          // whether there is a "ref-id" attribute for PK attr
                          if (chObj != null
                            && chObj instanceof String
                            && (((String) chObj).startsWith("NEWGUID")
                              || childHasRefIdAttr(child))) {

                            String valueString = (String) chObj;

                            String refBioGUID =
                              this.xmldc.getGUID(valueString);
                            if (refBioGUID == null) {
                              // Referenced object not known yet, fix the field later
                              XMLDeserializerContext
                                .FixField ff =
                                new XMLDeserializerContext
                                  .FixField(
                                  pkAttrValue,
                                  childName);
                              this.xmldc.addFixField(valueString, ff);
                            } else {
                              // Referenced object is known, set its primary key
                              Bio refBio =
                                this.xmldc.getParentBio(refBioGUID);
                              String[] refBioPKNames =
                                getPKAttributeNames(refBio.getTypeName());
                              elementBio.set(
                                childName,
                                refBio.get(refBioPKNames[0]));
                            }
                          }
                        }
                      }
                      break;
                    }
                } //switch
              } // if updateable
            }
          }
        }
      }
    } catch (XMLException xmle) {
      throw xmle;
    } catch (Exception ex) {
      if (ex instanceof XMLException) {
        // rethrow as is to prevent a nested exception
        throw (XMLException) ex;
      }
      throw new XMLException(
        "EXP_XML_DESER_IMPL_FAILED",
        "Deserialization failed for object with Primary Key {0}",
        0L,
        ex,
        new Object[] { pk.toString()});
    }

    // Popped only if this element pushed its own module id, so siblings fall back to the parent's
    // value.
    if (addedModuleId) {
      this.xmldc.removeParentModuleId();
    }

    try {
      // Objects deserialized earlier may have referenced this node's id;
      // set those fields to the primary key value of this object.
      if (idNode != null) {
        String curNodeId = idNode.getNodeValue();

        ArrayList al = this.xmldc.getFixFields(curNodeId);
        if (al != null && al.size() != 0) {
          Iterator itr = al.iterator();
          while (itr.hasNext()) {
            XMLDeserializerContext.FixField ff =
              (XMLDeserializerContext.FixField) itr.next();
            
            // guidStr is the referring object's GUID, registered with addBio when that object was
            // processed.
            Bio bio = this.xmldc.getParentBio(ff.guidStr);
            bio.set(ff.attrName, pkAttrValue);
          }
        }
      }

    } catch (Exception ex) {
      throw new XMLException(
        "EXP_XML_DESER_IMPL_FAILED",
        "Deserialization failed for object with Primary Key {0}",
        0L,
        ex,
        new Object[] { pk.toString()});
    } finally {
      if (_log.isDebugEnabled())
        _log.debug(
          "LOG_XML_DESER_IMPL_EXIT",
          "Exiting: method {0}",
          0,
          new Object[] { methodname });
    }
    // The key holds either the id or generated GUID, or the key values read from child elements.
    return pk;

  }
  /**
   * The Boolean constructor gives true only for "true", ignoring case; a missing attribute gives
   * false.
   */
  public boolean childHasRefIdAttr(Node child) {
    NamedNodeMap nnm = child.getAttributes();
    Node refIdNode = nnm.getNamedItem("ref-id");
    if (refIdNode != null) {
      String refIdValue = refIdNode.getNodeValue();
      if (refIdValue != null) {
        return (new Boolean(refIdValue)).booleanValue();
      }
    }
    return false;
  }

  /**
   * Resolves an element that points at another object. A key is built from lookup-only pairs or an
   * is-ref id, then checked in the context, then in the store. If nothing matches and the element
   * is not lookup-only, it is deserialized as a new object.
   */
  public PrimaryKey deserializeLookup(Node childNode) throws XMLException {
    final String methodname =
      "XMLDeserializerImpl.deserializeLookup(Node childNode)";
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_ENTRY",
        "Entered: method {0}",
        0,
        new Object[] { methodname });

    NamedNodeMap nnm = childNode.getAttributes();
    Node objTypeNode = nnm.getNamedItem("object-type");
    // object-type is required here, whereas deserializeChild falls back to the tag name.
    if (objTypeNode == null)
      throw new XMLException(
        "EXP_XML_DESER_IMPL_OBJ_TYPE_MISSING",
        "Node is missing 'object-type' attribute");
    String objTypeName = objTypeNode.getNodeValue();
    if (objTypeName == null)
      throw new XMLException(
        "EXP_XML_DESER_IMPL_OBJ_TYPE_MISSING",
        "Node is missing 'object-type' attribute");

    PrimaryKey pk = new PrimaryKey(objTypeName);

    Node lookupNode = nnm.getNamedItem("lookup-only");
    boolean is_lookup = false;
    // With lookup-only="true", every element child becomes a key entry named by its local tag. The
    // key can therefore use non-key attributes, since retrieveObject queries by whatever names the
    // key holds.
    if (lookupNode != null && new Boolean(lookupNode.getNodeValue()).booleanValue()) {
      is_lookup = true;
      // Find and set the AVPs for the object
      NodeList childList = childNode.getChildNodes();
      for (int i = 0; i < childList.getLength(); i++) {
        Node attr = childList.item(i);
        String childQName = attr.getNodeName();
        if (childQName != null && (!childQName.equalsIgnoreCase("#text"))
          && attr.getNodeType() == Node.ELEMENT_NODE) {
          String attrName = XMLHelper.getLocalNameOfTag(childQName);
          // A nested element carrying any lookup-only attribute is resolved recursively, and the
          // cached Bio for its key becomes the value.
          if (attr.getAttributes().getNamedItem("lookup-only") != null) {
            PrimaryKey recursiveKey = deserializeLookup(attr);
            pk.addAttrValue(attrName, this.xmldc.getBioForPrimaryKey(recursiveKey));
          } else {
            Node firstChild = attr.getFirstChild();
            // An empty child element contributes a null value to the key.
            pk.addAttrValue(attrName, (firstChild == null) ? null : firstChild.getNodeValue());
          }
        }
      }
    }

    Node isRefNode = nnm.getNamedItem("is-ref");
    String nodeId = null;
    // is-ref is read only when lookup-only did not apply, and is-ref="false" is an error. With
    // neither attribute, the key stays empty, retrieveObject returns null, and the element falls
    // through to full deserialization.
    if ((!is_lookup) && (isRefNode != null)) {
      if (!new Boolean(isRefNode.getNodeValue()).booleanValue()) {
        throw new XMLException(
          "EXP_XML_DESER_IMPL_ISREF_FALSE",
          "Node's 'is-ref' tag attribute is set to false");
      }

      // Node is an is-ref="true" node
      Node idNode = nnm.getNamedItem("id");
      // get primary key attributes information for this object
      String[] pkAttrNames = getPKAttributeNames(objTypeName);

      // Check if the idNode is present
      if (idNode != null && pkAttrNames.length == 1) {
        nodeId = idNode.getNodeValue();
        pk.addAttrValue(pkAttrNames[0], nodeId);
      } else {
        // Id was not given in the child node, so lookup 
        // PK attr names from XML to prime the PrimaryKey object
        for (int i = 0; i < pkAttrNames.length; i++) {
          pk.addAttrValue(
            pkAttrNames[i],
            XMLHelper.getChildNodeValue(childNode, pkAttrNames[i]));
        }
      }
    }

    /*
    *  Do a lookup by PK attr value.
    */
    if (_log.isDebugEnabled())
      _log.debug(
        "LOG_XML_DESER_IMPL_EXIT",
        "Exiting: method {0}",
        0,
        new Object[] { methodname });

    // Object has already been deserialized in this context
    if (this.xmldc.getBioForPrimaryKey(pk) != null) {  
      return pk;
    }

    // On success, lookupObject has already cached the Bio under this key.
    if (lookupObject(objTypeName, pk)) {
      return pk;
    } else {
      if (is_lookup) {
        // If this should have been a lookup... throw exception
        throw new XMLException(
          "EXP_XML_DESER_IMPL_UNSATISFIED_LOOKUP",
          "Node has is-lookup='true' but no matching Bio was found: {0}",
          new String[] {pk.toString()});
      }

      // Might be a new one, so deserialize it(not a lookup)
      return deserializeChild(childNode, false);
    }
  }

  /**
   * Fetches the key names from XMLHelper once per type and serves them from the cache after that.
   */
  private String[] getPKAttributeNames(String objectType)
    throws XMLException {
    String[] attrs = (String[]) pkAttributes.get(objectType);
    if (attrs == null) {
      attrs = XMLHelper.getPKAttributeNames(objectType);
      pkAttributes.put(objectType, attrs);
    }
    return attrs;
  }

  /**
   * Builds a key from the Bio's current key values read as strings, so it compares with keys built
   * from XML text. The Bio is queued in the context, and deleteBiosThatWerentReinserted deletes it
   * unless the same key is written again.
   */
  private void keepTrackOfDeletedBio(Bio bio)
    throws XMLException, EpiDataException {
    String objectType = bio.getTypeName();
    PrimaryKey pk = new PrimaryKey(objectType);
    String[] pkAttributeNames = getPKAttributeNames(objectType);
    for (int i = 0; i < pkAttributeNames.length; i++) {
      pk.addAttrValue(pkAttributeNames[i], bio.getString(pkAttributeNames[i]));
    }
    this.xmldc.addBioToDeleteIfNotReinserted(pk, bio);
  }
}
